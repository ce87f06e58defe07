/*
 * Checks a fixed server for a newer build of the running app and, if one is found, offers to
 * download and install it. checkVersion reads the local version code and name, fetches a JSON text
 * with versionCode, versionName and versionContent, and shows the prompt from ifUpdateDialog when
 * the remote code is higher. Its update button calls update, which downloads the package behind a
 * progress dialog that cannot be dismissed; a back press goes through stopUpdateCheck, which can
 * cancel through the stored handler. The downloaded file is handed to the installer only after
 * hasInstalledSignature confirms that its package name and signatures match the running app.
 */
package com.jc.intelligentfire.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.FilePath;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

	/**
	 * Shared by every dialog, package lookup and the install intent.
	 */
	private Context context;
	/**
	 * Created anew on each update call, then read by the download callbacks and by
	 * stopUpdateCheck.
	 */
	ProgressDialog updateProgressDialog;
	/**
	 * Handle of the running download, kept so that stopUpdateCheck can cancel it.
	 */
	private HttpHandler handler;

	public UpdateUtil(Context context) {

		this.context = context;
	}

	/**
	 * 检查版本更新
	 */
	public boolean checkVersion() {

		// If the package lookup fails this is 0, so any positive remote code leads to the prompt.
		final int localVersion = getVersionCode(context);
		final String localVersionName = getVersionName(context);

		// The request is asynchronous, so the method returns before any answer arrives and the
		// outcome shows only as a dialog or a toast.
		MyHttpUtil.getInstanceGB().send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8088/xiaofang/appVersionCode.txt", new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							int newVersionCode = jsonObject
									.getInt("versionCode");
							String newViewsionName = jsonObject
									.getString("versionName");
							String newVersionContent = jsonObject
									.getString("versionContent");
							// Only a strictly newer code prompts: a local 5 against a remote 6
							// shows the dialog, while a remote 5 or lower does nothing.
							if (localVersion < newVersionCode) {
								ifUpdateDialog(localVersionName,
										newViewsionName, newVersionContent);
							}
						} catch (JSONException e) {
							// Reached when the body is not valid JSON or lacks one of the three
							// keys, because getInt and getString throw when a key is absent.
							ToastUtil
									.showShort(R.string.update_content_analysis_error);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort(R.string.update_fail);
					}
				});
		// The result is false whatever the server answers, because the check has not finished yet.
		return false;
	}

	/**
	 * 弹出更新提示框
	 */
	private void ifUpdateDialog(String localVersionName,
			String newViewsionName, String newVersionContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("更新提示");
		TextView textView = new TextView(context);
		textView.setPadding(20, 20, 20, 20);
		textView.setText("当前版本:" + localVersionName);
		textView.append("\n");
		// getString does not return null, so an empty value is the case skipped here; a blank name
		// leaves out its line and the blank line after it.
		if (!newViewsionName.equals("")) {
			textView.append("新版本：" + newViewsionName);
			textView.append("\n\n");
		}
		if (!newVersionContent.equals("")) {
			textView.append(newVersionContent);
		}
		builder.setView(textView);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				update();
			}
		});
		builder.create().show();
	}

	/**
	 * 具体更新
	 */
	private void update() {

		// A new dialog replaces the field on each call, so the callbacks and the cancel path act
		// on the current one.
		updateProgressDialog = new ProgressDialog(context);
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		// Touch and the default back handling cannot close it; the key listener below takes over
		// the back key.
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				int action = event.getAction();
				// Only the first down event of a back press counts, so a held key or its release
				// does not open more confirm dialogs; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0
						&& action == KeyEvent.ACTION_DOWN) {

					stopUpdateCheck();
					return true;
				}
				return false;
			}
		});

		HttpUtils http = new HttpUtils();
		String cachePath = FilePath.CACHE_PATH + "intelligentfire.apk";
		// The returned handle is stored before any cancel can be confirmed from the progress
		// dialog.
		handler = http.download("http://203.0.113.10:8088/xiaofang/intelligent_fire.apk", cachePath,
				false, false, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						updateProgressDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// Byte counts become the bar's max and position: with 5,000,000 total and
						// 1,250,000 received, the bar shows a quarter.
						updateProgressDialog.setMax((int) total);
						updateProgressDialog.setProgress((int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						updateProgressDialog.dismiss();
						File file = (File) responseInfo.result;

						// A rejected file is deleted so it stays out of the cache, and the user
						// sees the failure toast.
						if (file == null || !hasInstalledSignature(file)) {
							if (file != null) {
								file.delete();
							}
							ToastUtil.showShort(R.string.update_fail);
							return;
						}

						Uri uri = Uri.fromFile(file);
						Intent it = new Intent(Intent.ACTION_VIEW);
						// NEW_TASK lets startActivity work even when the context is not an
						// Activity.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setDataAndType(uri,
								"application/vnd.android.package-archive");
						context.startActivity(it);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						updateProgressDialog.dismiss();
						ToastUtil.showShort(msg);
					}
				});
	}

	/**
	 * 安装包须与当前应用包名及签名一致
	 */
	private boolean hasInstalledSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The archive info is null when the file cannot be parsed as a package.
		if (archive == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The arrays must match in order and content, and an archive with no signatures is
			// refused.
			return archive.signatures != null
					&& archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the download is refused.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 停止更新
	 */
	private void stopUpdateCheck() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("正在更新应用，确定退出？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Confirming closes the progress dialog and stops the transfer; choosing cancel
				// leaves the download running.
				updateProgressDialog.dismiss();
				handler.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取版本号名
	 */
	public String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			// Falls back to a resource string when the package lookup fails.
			versionName = context.getString(R.string.version_unknown);
		}
		return versionName;
	}

	/**
	 * 获取版本号
	 */
	public int getVersionCode(Context context) {
		// Stays 0 when the lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
