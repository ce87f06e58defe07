/*
 * Screen that inflates fragment_model and binds its views, plus two private routines that post the
 * GetCityPhoneList action to the shared server path. Both show a progress dialog when the request
 * starts and close it after a response or a failure, showing parse errors and failure messages as
 * toasts. The first parses the reply with an unspecified data type; the second expects a list of
 * Phone entries and keeps a page counter.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Phone;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

public class ModelFragment extends ActionBarFragment {

	/**
	 * Page counter for request(boolean): reset to 0 on refresh and raised by one for each further
	 * load, so the first load after a refresh makes it 1.
	 */
	int pageIndex = 0;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
	}

	/**
	 * Takes no arguments, so there is nothing for onPrepare to read.
	 */
	public static Fragment newInstance() {
		Fragment fragment = new ModelFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_model, container, false);
		ViewUtils.inject(this, view);

		return view;
	}

	/**
	 * 网络请求
	 */
	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetCityPhoneList");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// The wildcard leaves the data field untyped, so only the common reply
							// fields carry meaning here.
							Type type = new TypeToken<JsonModel<?>>() {
							}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(
									response.result, type);
							jsonModel.isSuccess();
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// Closes the dialog whether parsing succeeded or threw.
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	/**
	 * 网络请求
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void request(boolean isRefresh) {
		if (isRefresh) {
			pageIndex = 0;
		} else {
			pageIndex++;
		}
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetCityPhoneList");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// TypeToken captures the nested generic type, which a plain Class
							// cannot express, so Gson builds Phone objects rather than generic
							// maps.
							Type type = new TypeToken<JsonModel<List<Phone>>>() {
							}.getType();
							JsonModel<List<Phone>> jsonModel = new Gson()
									.fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								List<Phone> data = jsonModel.getData();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

}
