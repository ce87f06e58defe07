/*
 * Fetches the maintenance contract details for the current building from the server and shows them
 * in five text views. onCreateView inflates the layout and binds the fields with xUtils injection.
 * onActivityCreated then sends a POST whose callback parses the JSON and hands the first record to
 * setData. A progress dialog opens when the request starts and closes on success, on a parse error
 * or on a network failure.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.HtwbdwEntity;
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

/**
 * 合同维保单位
 */
public class HtwbdwFragment extends BaseMenuFragment{

	@ViewInject(R.id.unit_name_tv)
	private TextView unitNameTextView;
	@ViewInject(R.id.phone_num_tv)
	private TextView phoneNumTv;
	@ViewInject(R.id.address_tv)
	private TextView addressTv;
	@ViewInject(R.id.principal_tv)
	private TextView principalTv;
	@ViewInject(R.id.wb_date_tv)
	private TextView wbDateTv;
	
	/**
	 * Sets the action bar title to the menu name held by the inherited menus field.
	 */
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_htwbdw, container,false);
		// Injection fills the @ViewInject fields from this view, and setData writes to them, so
		// this must happen before any response arrives.
		ViewUtils.inject(this,view);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		request();
	}
	
	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getmaintaininfo");
		// The building is identified by the id stored in ShareData, so that id must be set before
		// this screen opens.
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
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
							Type type = new TypeToken<JsonModel<List<HtwbdwEntity>>>(){}.getType();
							JsonModel<List<HtwbdwEntity>> jsonModel = new Gson().fromJson(response.result, type);
							// Only the first element of data is shown. An empty list throws from
							// get(0), and the catch turns that into a toast with the exception
							// message. When isSuccess is false, nothing is displayed and no
							// message appears.
							if (jsonModel.isSuccess()) {
								HtwbdwEntity htwbdwEntity = jsonModel.getData().get(0);
								setData(htwbdwEntity);
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally{
							// Placed in finally so the dialog closes even when parsing or setData
							// throws.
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

	private void setData(HtwbdwEntity htwbdwEntity) {
		unitNameTextView.setText(htwbdwEntity.getName());
		phoneNumTv.setText(htwbdwEntity.getTelephone());
		addressTv.setText(htwbdwEntity.getAddress());
		principalTv.setText(htwbdwEntity.getWbmrealname());
		// The start date sits on the first line and the end date on the second, preceded by a
		// space, a separator character and a space.
		wbDateTv.setText(htwbdwEntity.getWbstartdate() + "\n \u81F3 "
				+ htwbdwEntity.getWbenddate());
	}

}
