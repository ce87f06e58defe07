package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK (not served): makes BitmapDescriptors.
 */
public class BitmapDescriptorFactory {

	/** Needs no context: the resource is decoded when the map first draws it. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null, null);
	}

	/** A snapshot of the view as it is now, laid out at its wanted size. */
	public static BitmapDescriptor fromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(0, bitmap, view);
	}
}
