/*
 * Shows one title-and-body text fetched from the server once the fragment's activity exists.
 * onCreateView inflates the layout and binds the two text views through their ViewInject
 * annotations. onActivityCreated then posts a form request with action "getmzsm". Its callback
 * parses the JSON into a list wrapper and fills the views from the first entry. A progress dialog
 * opens when the request starts and closes on success, on a parse error and on failure.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JobDescription;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

public class JobDescriptionFragment extends ActionBarFragment {

	/**
	 * Takes no arguments, so the new instance carries no "menu_key" bundle, unlike the menu
	 * fragments.
	 */
	public static Fragment newInstance() {
		Fragment fragment = new JobDescriptionFragment();
		return fragment;
	}

	@ViewInject(R.id.title_tv)
	private TextView titleTv;
	@ViewInject(R.id.content_tv)
	private TextView contentTv;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("职责说明");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_job_description, container, false);
		// Binding must happen before the view is returned, because the callback in request writes
		// to titleTv and contentTv, which stay null until injected.
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent here rather than earlier so that both text views are already bound by onCreateView
		// when the response arrives.
		request();
	}

	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getmzsm");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The anonymous TypeToken subclass keeps the generic type
							// JsonModel<List<JobDescription>> at runtime, so Gson can build the
							// nested list.
							Type type = new TypeToken<JsonModel<List<JobDescription>>>() {
							}.getType();
							JsonModel<List<JobDescription>> jsonModel = new Gson()
									.fromJson(responseInfo.result, type);
							// Only the first element is shown. An empty or missing data list
							// throws here and is caught below, which toasts the exception message.
							if (jsonModel.isSuccess()) {
								JobDescription jobDescription = jsonModel
										.getData().get(0);
								titleTv.setText(jobDescription.getTitle());
								contentTv.setText(jobDescription.getContent());
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// Placed in finally so the dialog closes whether parsing succeeds, the
							// server reports failure, or an exception is caught.
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						ToastUtil.showShort(arg1);
						DialogUtil.stopProgress(activity);
					}

				});
	}
}
