/*
 * Shows today's people counts for the selected building: how many came in, went out and are
 * staying, from midnight to now. The header is filled locally in onCreateView from the stored
 * building and the current time. onActivityCreated then starts a chain of three POSTs to a
 * separate dashboard server. login saves the session cookies, getAreaId fetches the area id with
 * those cookies, and getInfo asks for today's counts for that area, with each step starting the
 * next only on success. A single progress dialog, opened when login starts, covers the whole chain
 * and is closed by whichever step ends it.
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
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.Rlcl;
import com.jc.intelligentfire.entity.RlclModel;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.DateTimeUtil;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RlclFragment extends BaseMenuFragment {
	
	@ViewInject(R.id.date_time_tv)
	private TextView dateTimeTv;
	@ViewInject(R.id.building_name_tv)
	private TextView bildNameTv;
	
	@ViewInject(R.id.stay_tv)
	private TextView stayTextView;
	@ViewInject(R.id.in_tv)
	private TextView inTextView;
	@ViewInject(R.id.out_tv)
	private TextView outTextView;
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rlcl, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}
	
	
    /**
     * The building comes from the local selection through DbServiceImpl, not from the network; the
     * range text is today's date with "00:00" as the start and the current time as the end.
     */
    private void init(){
    	DbServiceI servicei = new DbServiceImpl();
    	Building building = servicei.getSelectBuilding();
    	bildNameTv.setText(building.getBuildingname());
    	String date = DateTimeUtil.getDate();
    	dateTimeTv.setText(date + "    00:00" + " - " + DateTimeUtil.getTime());
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The chain starts here, after the view exists, because its last callback writes into the
    	// injected TextViews.
    	login();
    }
	
	/**
	 * Posts the login form with loginType "Ajax"; the "code" field of the reply must equal the
	 * string "0" for the chain to go on.
	 */
	private void login(){
		String path = "http://203.0.113.20:7510/datawise/login!doLogin.html";
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("username", "YOUR_USERNAME");
		params.addBodyParameter("password", "YOUR_PASSWORD");
		params.addBodyParameter("loginType", "Ajax");
		final HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject responseJSONObject  = new JSONObject(response.result);
					String status = responseJSONObject.getString("code");
					if (status.equals("0")) {
						// The cookie store is taken from the HttpUtils instance that sent the
						// login, cast to DefaultHttpClient, and put in MyHttpUtil.cookieStore
						// before getAreaId builds its Cookie header through
						// MyHttpUtil.getCookieValue.
						DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
						CookieStore cookieStore = httpClient.getCookieStore();
						MyHttpUtil.cookieStore = cookieStore;
						getAreaId();
					} else {
						// Any other code ends the chain with no message; only the dialog is
						// closed.
						DialogUtil.stopProgress(activity);
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
					DialogUtil.stopProgress(activity);
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}
		});
	}
	
	private void getAreaId(){
		String path = "http://203.0.113.20:7510/datawise/YDarea!getDashBoardArea.html";
		RequestParams params = MyHttpUtil.getUTFParams();
		// The Cookie header carries the login session onto this separately obtained HttpUtils
		// instance.
		params.setHeader("Cookie", MyHttpUtil.getCookieValue());
		HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject responseJSONObject  = new JSONObject(response.result);
					// The areaId field is read as a string and passed unchanged as the areaId
					// parameter of getInfo.
					String areaIds = responseJSONObject.getString("areaId");
					getInfo(areaIds);
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
					DialogUtil.stopProgress(activity);
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
			// No progress call here, because the dialog opened by login is still showing.
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	private void getInfo(String areaIds){
		String path = "http://203.0.113.20:7510/datawise/dataInterface!appGetStayCountData.html";
		RequestParams params = MyHttpUtil.getUTFParams();
		params.setHeader("Cookie", MyHttpUtil.getCookieValue());
		params.addBodyParameter("areaId", areaIds);
		// startDate is today's date, which matches the range shown in the header.
		params.addBodyParameter("startDate", DateTimeUtil.getDate());
		HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<RlclModel>() {
					}.getType();
					RlclModel rlclModel = new Gson().fromJson(response.result, type);
					if (rlclModel.isSuccess()) {
						setViewDate(rlclModel);
					}else{
						// An unsuccessful model shows its own message instead of updating the
						// counts.
						ToastUtil.showShort(rlclModel.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				}finally{
					// This is the last step of the chain, so the dialog is closed here whatever
					// the outcome.
					DialogUtil.stopProgress(activity);
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	private void setViewDate(RlclModel rlclModel){
		List<Rlcl> stayList = rlclModel.getStayList();
		// Only the first stay entry is shown; an empty list leaves the three counts as the layout
		// set them.
		if (stayList.size() > 0) {
			Rlcl rlcl = stayList.get(0);
			inTextView.setText(rlcl.getIn());
			outTextView.setText(rlcl.getOut());
			stayTextView.setText(rlcl.getStay());
		}
	}

}
