/*
 * Shows one fault record and lets the user confirm it with the "PropertyConfirm" POST action.
 * newInstance stores the GzEntity in the arguments under "serializable_key", and onPrepare reads
 * it back into gzEntity. initView, called from onCreateView, fills the injected TextViews from
 * that entity and takes the building name from the local DbServiceI. It reads both gzEntity, which
 * is set only in onPrepare, and dbServiceI, which is set only in onCreate. The confirm button
 * appears only for repaired records, and a confirm the server accepts pops this fragment off the
 * back stack.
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
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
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

public class GzjlDetailFragment extends ActionBarFragment {

	@ViewInject(R.id.buildingname_tv)
	private TextView buildNameTv;
	@ViewInject(R.id.equipment_name_tv)
	private TextView equipmemntNameTv;
	@ViewInject(R.id.report_work_tv)
	private TextView reportWorkTv;
	@ViewInject(R.id.worknum_tv)
	private TextView workNumTv;
	@ViewInject(R.id.phone_num_tv)
	private TextView pPhoneNumTv;
	@ViewInject(R.id.fault_description_tv)
	private TextView faultTv;
	@ViewInject(R.id.weibao_unit_tv)
	private TextView weibaoUnitTv;
	@ViewInject(R.id.principal_tv)
	private TextView princicalTv;
	@ViewInject(R.id.phone_num_tv2)
	private TextView mPhoneNumTv;
	@ViewInject(R.id.status_tv)
	private TextView statusTv;
	@ViewInject(R.id.content_et)
	private TextView contentEt;
	@ViewInject(R.id.processing_et)
	private TextView processingEt;
	@ViewInject(R.id.report_et)
	private TextView reportEt;
	@ViewInject(R.id.result_et)
	private TextView resultEt;
	@ViewInject(R.id.confirm_btn)
	private Button confirmBtn;

	/**
	 * Stays null until onPrepare finds the "serializable_key" argument. initView and submit both
	 * dereference it.
	 */
	private GzEntity gzEntity;
	private DbServiceI dbServiceI;

	/**
	 * The key used here has to match the one onPrepare looks up, or gzEntity is never set.
	 */
	public static Fragment newInstance(GzEntity gzEntity) {
		Fragment fragment = new GzjlDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializable_key", gzEntity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbServiceI = new DbServiceImpl();
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("设备故障详情");

		Bundle arguments = getArguments();
		// When the arguments are missing or lack the key, gzEntity keeps whatever value it already
		// had.
		if (arguments != null && arguments.containsKey("serializable_key")) {
			gzEntity = (GzEntity) arguments.getSerializable("serializable_key");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gzjl_detail, container,
				false);
		ViewUtils.inject(this, view);
		initView(view);
		return view;

	}

	private void initView(View view) {
		// The building name comes from the local store rather than from the fault record.
		BuildingInfo buildingInfo = dbServiceI.getBuildingInfo();
		buildNameTv.setText(buildingInfo.getBuildingname());
		equipmemntNameTv.setText(gzEntity.getItemname());
		reportWorkTv.setText(gzEntity.getPrealname());
		workNumTv.setText(gzEntity.getPworknum());
		pPhoneNumTv.setText(gzEntity.getPmobilephone());
		faultTv.setText(gzEntity.getFault());
		weibaoUnitTv.setText(gzEntity.getMtname());
		princicalTv.setText(gzEntity.getMrealname());
		mPhoneNumTv.setText(gzEntity.getMmobilephone());

		// getStatus returns an object rather than a string, so its toString text is what the user
		// sees.
		statusTv.setText(gzEntity.getStatus().toString());
		contentEt.setText(gzEntity.getContent());
		processingEt.setText(gzEntity.getProcessing());
		reportEt.setText(gzEntity.getReport());
		resultEt.setText(gzEntity.getResult());

		// The button is only ever made visible here. For a record that is not repaired, its
		// visibility stays as the layout sets it.
		if (gzEntity.isRepaired()) {
			confirmBtn.setVisibility(View.VISIBLE);
		}

	}

	@OnClick({ R.id.confirm_btn })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_btn:
			// Submitting does not check any state first; the button is reachable only when
			// initView has made it visible.
			submit();
			break;
		}

	}

	/**
	 * Sends the record id and the stored user name. The server's message is shown as a toast
	 * whether or not it reports success, and only a success closes the screen.
	 */
	private void submit() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "PropertyConfirm");
		params.addBodyParameter("id", gzEntity.getId() + "");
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
							// The wildcard type is enough because only the success flag and
							// message are read from the reply.
							Type type = new TypeToken<JsonModel<?>>() {
							}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(
									response.result, type);
							if (jsonModel.isSuccess()) {
								FragmentUtil.popBackStack();
							}
							ToastUtil.showShort(jsonModel.getMessage());
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// Closing the dialog in finally keeps it from staying open when the
							// reply cannot be parsed.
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
