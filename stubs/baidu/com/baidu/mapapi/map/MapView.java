package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served): a plain view for a BaiduMap. It has no base map:
 * it draws a plain ground, the lines and markers of its overlays (by zIndex) and the info window,
 * placed by the map's centre and zoom.
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		List<Overlay> overlays = new ArrayList<Overlay>(map.getOverlays());
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (Overlay overlay : overlays) {
			if (overlay instanceof Polyline) {
				paint.setColor(Color.rgb(0x3A, 0x7B, 0xD5));
				paint.setStrokeWidth(8);
				List<LatLng> points = ((Polyline) overlay).points;
				for (int i = 1; i < points.size(); i++) {
					canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
				}
			} else if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				drawAbove(canvas, marker.icon, marker.position, 0);
			}
		}
		InfoWindow window = map.getInfoWindow();
		if (window != null) {
			drawAbove(canvas, window.bd, window.position, window.yOffset);
		}
	}

	/** Draws the image centred above the point; a red dot where there is no image. */
	private void drawAbove(Canvas canvas, BitmapDescriptor bd, LatLng position, int yOffset) {
		Bitmap bitmap = bd == null ? null : bd.getBitmap(getContext());
		float x = x(position);
		float y = y(position) + yOffset;
		if (bitmap == null || bitmap.isRecycled()) {
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 10, paint);
		} else {
			float left = x - bitmap.getWidth() / 2f;
			canvas.drawBitmap(bitmap, null, new RectF(left, y - bitmap.getHeight(), left + bitmap.getWidth(), y), null);
		}
	}

	/** Pixels per degree: 256 pixels hold 360 degrees at zoom 0. */
	private float scale() {
		return (float) (256 * Math.pow(2, map.getMapStatus().zoom) / 360);
	}

	private float x(LatLng p) {
		return getWidth() / 2f + (float) (p.longitude - map.getMapStatus().target.longitude) * scale();
	}

	private float y(LatLng p) {
		return getHeight() / 2f - (float) (p.latitude - map.getMapStatus().target.latitude) * scale();
	}
}
