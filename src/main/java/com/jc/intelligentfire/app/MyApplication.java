/*
 * Stores the running Application in a static field for getInstance, and installs
 * MUncaughtExceptionHandler as the default handler for uncaught exceptions.
 */
package com.jc.intelligentfire.app;

import android.app.Application;

/**
 * 应用入口：保存全局实例，注册全局异常处理
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new MUncaughtExceptionHandler());
	}
}
