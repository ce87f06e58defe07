package com.jc.intelligentfire.utils;

import android.widget.Toast;

import com.jc.intelligentfire.app.MyApplication;

/**
 * Toasts shown with the application context, so any screen (or callback) can show one.
 */
public class ToastUtil {

	public static void showShort(String text) {
		Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String text) {
		Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
}
