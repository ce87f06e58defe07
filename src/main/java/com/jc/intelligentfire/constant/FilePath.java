/*
 * Builds, once at class load, the app's cache folder path under external storage; it ends with a
 * separator so file names can be appended directly.
 */
package com.jc.intelligentfire.constant;

import android.os.Environment;

import java.io.File;

public class FilePath {
	public static final String CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "intelligentfire"
			+ File.separator;
}
