/*
 * Shows the details of one work record and, when the user is eligible, lets them confirm it on the
 * server. newInstance stores the summary JjbEntity in the arguments and onPrepare restores it.
 * onCreateView injects the views and decides whether the confirm button appears, while
 * onActivityCreated fetches the full detail record, whose first element fills the text views.
 * Clicking the confirm button posts a confirmation and, if the server accepts it, leaves the
 * screen by popping the back stack. Both requests show a progress dialog that every outcome
 * closes.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JjbDetailEntity;
import com.jc.intelligentfire.entity.JjbEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

public class JjbDetailFragment extends ActionBarFragment {

	@ViewInject(R.id.buildingname_tv)
	private TextView buildingnameTv;
	@ViewInject(R.id.workrealname_tv)
	private TextView workrealnameTv;
	@ViewInject(R.id.workuserworknum_tv)
	private TextView workuserworknumTv;
	@ViewInject(R.id.workusertelephone_tv)
	private TextView workusertelephoneTv;
	@ViewInject(R.id.runstate_tv)
	private TextView runstateTv;
	@ViewInject(R.id.time_tv)
	private TextView timeTv;
	@ViewInject(R.id.question_tv)
	private TextView questionTv;
	@ViewInject(R.id.nextrealname_tv)
	private TextView nextrealnameTv;
	@ViewInject(R.id.nexttelephone_tv)
	private TextView nexttelephoneTv;
	@ViewInject(R.id.nextworknum_tv)
	private TextView nextworknumTv;
	@ViewInject(R.id.yewei1_tv)
	private TextView yeweiTv1;
	@ViewInject(R.id.yewei2_tv)
	private TextView yeweiTv2;
	@ViewInject(R.id.managerrealname_tv)
	private TextView managerrealnameTv;
	@ViewInject(R.id.managermobilephone_tv)
	private TextView managermobilephoneTv;
	@ViewInject(R.id.confirm_btn)
	private Button confirmBtn;

	/**
	 * Summary entity from the arguments. Its id keys both the detail request and the confirmation,
	 * and its status, manager and check flag decide whether the button is shown.
	 */
	private JjbEntity jjbEntity;

	public static Fragment newInstance(JjbEntity jjbEntity) {
		Fragment fragment = new JjbDetailFragment();
		Bundle args = new Bundle();
		// This key must match the one onPrepare reads back.
		args.putSerializable("serializable_key", jjbEntity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("详细信息");
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("serializable_key"))
				jjbEntity = (JjbEntity) arguments.getSerializable("serializable_key");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jjb_detail, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	/**
	 * The confirm button becomes visible only when all three conditions hold: status equals "2",
	 * the manager value contains the ShareData user name, and isCheck is false. Otherwise it keeps
	 * the visibility set in the layout. jjbEntity, its status and its manager must be non-null
	 * here.
	 */
	private void init() {
		if (jjbEntity.getStatus().equals("2")
				&& jjbEntity.getManager().contains(ShareData.getUserName())&&!jjbEntity.isCheck()) {
			confirmBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The detail request is sent before the base class call, and jjbEntity must already be set
		// because its id goes into the request.
		request();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Bound through the annotation during ViewUtils.inject, so it can only fire after onCreateView
	 * has run.
	 */
	@OnClick(R.id.confirm_btn)
	public void onViewClick(View view) {
		confirm();
	}

	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetWorkRecordDetail");
		params.addBodyParameter("id", jjbEntity.getId());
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
							Type type = new TypeToken<JsonModel<List<JjbDetailEntity>>>(){}.getType();
							JsonModel<List<JjbDetailEntity>> jsonModel = new Gson().fromJson(response.result, type);
							// Only the first detail record is used. An empty data list throws from
							// get(0) and shows up as a toast, and a false isSuccess leaves the
							// views at their layout defaults.
							if (jsonModel.isSuccess()) {
								JjbDetailEntity detailEntity = jsonModel.getData().get(0);
								initData(detailEntity);
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally{
							// Placed in finally so the dialog closes even if parsing or initData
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

	private void initData(JjbDetailEntity jjDetailEntity) {
		buildingnameTv.setText(jjDetailEntity.getBuildingname());
		workrealnameTv.setText(jjDetailEntity.getWorkrealname());
		workuserworknumTv.setText(jjDetailEntity.getWorkuserworknum());
		workusertelephoneTv.setText(jjDetailEntity.getWorkusermobilephone());
		runstateTv.setText(jjDetailEntity.getRunstate());
		timeTv.setText(jjDetailEntity.getJiaobantime());
		questionTv.setText(jjDetailEntity.getQuestion());
		nextrealnameTv.setText(jjDetailEntity.getNextrealname());
		nexttelephoneTv.setText(jjDetailEntity.getNextmobilephone());
		nextworknumTv.setText(jjDetailEntity.getNextworknum());
		yeweiTv1.setText(jjDetailEntity.getYewei1());
		yeweiTv2.setText(jjDetailEntity.getYewei2());
		managerrealnameTv.setText(jjDetailEntity.getManagerrealname());
		managermobilephoneTv.setText(jjDetailEntity.getManagermobilephone());
	}

	private void confirm() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "PropertyConfirmWorkRecord");
		params.addBodyParameter("id", jjbEntity.getId());
		// The ShareData user name is sent along with the record id.
		params.addBodyParameter("username", ShareData.getUserName());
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
							// The data part is not read here, so a wildcard type is enough to get
							// the success flag and the message.
							Type type = new TypeToken<JsonModel<?>>(){}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								// On success the screen closes. The server message is shown as a
								// toast whether the server accepted or rejected the confirmation.
								FragmentUtil.popBackStack();
							}
							ToastUtil.showShort(jsonModel.getMessage());
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally{
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// On a network failure the screen stays open and only the failure message
						// is shown.
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});

	}

}
