package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK (not served): an image for a marker or an info window, from a
 * drawable resource (decoded when first drawn) or from a snapshot of a view.
 */
public class BitmapDescriptor {
	private final int resId;
	private final View view;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap, View view) {
		this.resId = resId;
		this.bitmap = bitmap;
		this.view = view;
	}

	/** The image, or null if it was recycled or cannot be decoded. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bitmap;
	}

	/** The view a fromView descriptor was taken from (null otherwise). */
	public View getView() {
		return view;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
