package com.jc.intelligentfire;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
