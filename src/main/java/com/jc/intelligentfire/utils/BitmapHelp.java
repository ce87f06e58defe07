/*
 * Lazily creates one BitmapUtils from the first context passed in and returns that same instance
 * on every later call.
 */
package com.jc.intelligentfire.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	/**
	 * 获得一个bitmapUtils
	 * @param appContext
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}

}
