package com.jc.intelligentfire.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in an app that shows its type.
 */
public class MimeUtil {

	/**
	 * @return the MIME type of the file: text for the drills' .txt attachments, any type otherwise
	 */
	private static String getMimeType(String fileName) {
		return fileName.toLowerCase(Locale.UK).endsWith(".txt") ? "text/plain" : "*/*";
	}

	/**
	 * An ACTION_VIEW intent for the file at filePath, with its MIME type.
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// the caller may start it from a non-activity context
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		return intent;
	}
}
