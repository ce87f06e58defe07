/*
 * Downloads a remote file into the cache directory behind a horizontal progress dialog, then
 * starts the activity that MimeUtil.openFile builds for it. browserFile creates the dialog, starts
 * the download and keeps the returned handler so the back key can cancel it; the download
 * callbacks move the dialog from show through progress to dismiss. Two static helpers classify a
 * file name by its extension, ignoring case.
 */
package com.jc.intelligentfire.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.jc.intelligentfire.constant.FilePath;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Locale;

public class FileUtils {
	private Context context;
	/**
	 * Set by browserFile; the dialog's back-key listener cancels the download through it.
	 */
	private HttpHandler handler;

	public FileUtils(Context con) {
		context = con;
	}

	ProgressDialog updateProgressDialog;

	/**
	 * 把文件保存在缓存目录并且打开
	 * 
	 * @param url
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 */
	public void browserFile(String url, String fileName) {

		// A new dialog per call; it cannot be cancelled by touch or the usual back handling, so
		// the key listener below is the only way out.
		updateProgressDialog = new ProgressDialog(context);
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				int action = event.getAction();
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0 && (action ==
						KeyEvent.ACTION_DOWN)) {
					// Cancelling leads to onCancelled, which dismisses the dialog; returning true
					// consumes the key.
					handler.cancel();
					return true;
				}
				return false;
			}
		});
		HttpUtils http = new HttpUtils();
		// The target name is CACHE_PATH plus fileName with no separator added, so the same name
		// maps to the same cached file.
		final String filePath = FilePath.CACHE_PATH + fileName;
		handler = http.download(url, filePath, true, false,
		new RequestCallBack<File>() {

			@Override
			public void onStart() {
				updateProgressDialog.show();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				updateProgressDialog.setMax((int) total);
				updateProgressDialog.setProgress((int) current);
			}


			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				updateProgressDialog.dismiss();
				
				Uri uri = Uri.fromFile(responseInfo.result);
				
				Intent openFile = MimeUtil.openFile(
						uri.getPath());		
				
				context.startActivity(openFile);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// HTTP 416 means the requested byte range cannot be served; the file already at
				// filePath is then treated as complete and opened.
				if (error.getExceptionCode() == 416) {
					Intent openFile = MimeUtil.openFile(filePath);
					context.startActivity(openFile);
				} else {
					ToastUtil.showShort(msg);
				}
				updateProgressDialog.dismiss();
			}

			@Override
			public void onCancelled() {
				updateProgressDialog.dismiss();
				super.onCancelled();
			}
		});
	}

	public static boolean isPicture(String fileName) {
		// Locale.UK keeps lowercasing independent of the device locale, so "PHOTO.JPG" matches
		// ".jpg".
		String fileFormat = fileName.toLowerCase(Locale.UK);
		return fileFormat.endsWith(".jpg") || fileFormat.endsWith(".jpeg")
				|| fileFormat.endsWith(".png");
	}

	public static boolean isMP4(String fileName) {
		return fileName.toLowerCase(Locale.UK).endsWith(".mp4");
	}

}
