package com.jc.intelligentfire.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of an image picked from the album (ACTION_GET_CONTENT): the uri may be a media
 * document, a plain content uri of the MediaStore or a file uri.
 */
public class AlbumUtils {

	/**
	 * @return whether the uri is a document of the media provider
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * The file path of uri, or null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (isMediaDocument(uri) && DocumentsContract.isDocumentUri(context, uri)) {
			// the document id is "type:id", e.g. "image:42"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (!"image".equals(split[0]) || split.length < 2) {
				return null;
			}
			return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
		}
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * The _data column (the file path) of the rows of uri that match the selection; a file uri
	 * gives its own path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
