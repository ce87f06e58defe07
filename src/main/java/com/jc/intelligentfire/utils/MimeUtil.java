package com.jc.intelligentfire.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in an app that shows its type.
 */
public class MimeUtil {

	// extension, MIME type
	private static final String[][] MIME_TABLE = {
			{ ".txt", "text/plain" }, { ".htm", "text/html" }, { ".html", "text/html" },
			{ ".xml", "text/xml" }, { ".pdf", "application/pdf" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".zip", "application/zip" }, { ".rar", "application/x-rar-compressed" },
			{ ".apk", "application/vnd.android.package-archive" },
			{ ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" }, { ".png", "image/png" },
			{ ".gif", "image/gif" }, { ".bmp", "image/bmp" },
			{ ".mp3", "audio/mpeg" }, { ".wav", "audio/x-wav" }, { ".amr", "audio/amr" },
			{ ".mp4", "video/mp4" }, { ".3gp", "video/3gpp" }, { ".avi", "video/x-msvideo" },
			{ ".dwg", "application/acad" } };

	/**
	 * @return the MIME type of the file name's extension, or any type when it is not known
	 */
	private static String getMimeType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			String ext = fileName.substring(dot).toLowerCase(Locale.UK);
			for (String[] mime : MIME_TABLE) {
				if (mime[0].equals(ext)) {
					return mime[1];
				}
			}
		}
		return "*/*";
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
