// Stand-in for the Baidu map SDK (not served): the image of a marker or an info window. The stand-in
// draws no map: it keeps no pixels, only the view a fromView descriptor was made of.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	/** The view a fromView descriptor was made of (null otherwise). */
	public View getView() {
		return view;
	}

	/** Holds no pixels, so there is nothing to free. */
	public void recycle() {
	}
}
