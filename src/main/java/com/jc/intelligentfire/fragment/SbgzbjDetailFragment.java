/*
 * Shows one equipment fault record passed in the arguments and, when the record allows it, lets
 * the user submit handling details for it. newInstance stores the GzEntity under
 * "serializable_key". onPrepare reads it back into gzEntity and onCreate creates the database
 * service. onCreateView then injects the views and fills them from the record and the locally
 * stored building info. The confirm button sends the four text fields with the MaintainProcess
 * action, and a successful reply pops this fragment off the back stack.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.jc.intelligentfire.utils.EditTextUtil;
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

/**
 * 设备故障报警详情
 */
public class SbgzbjDetailFragment extends ActionBarFragment {
	/**
	 * Set only in onPrepare; initView dereferences it with no null check, so onPrepare must have
	 * run with the argument present before the view is built.
	 */
	private GzEntity gzEntity;
	/**
	 * Created in onCreate, which Android runs before onCreateView, so initView can use it.
	 */
	private DbServiceI dbServiceI;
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
	@ViewInject(R.id.weibao_unit_tv)
	private TextView weibaoUnitTv;
	@ViewInject(R.id.principal_tv)
	private TextView princicalTv;
	@ViewInject(R.id.phone_num_tv2)
	private TextView mPhoneNumTv;
	@ViewInject(R.id.fault_description_tv)
	private TextView faultTv;
	@ViewInject(R.id.status_tv)
	private TextView statusTv;
	@ViewInject(R.id.content_et)
	private EditText contentEt;
	@ViewInject(R.id.processing_et)
	private EditText processingEt;
	@ViewInject(R.id.report_et)
	private EditText reportEt;
	@ViewInject(R.id.result_et)
	private EditText resultEt;
	@ViewInject(R.id.confirm_btn)
	private Button confirmBtn;
	
	public static Fragment newInstance(GzEntity gzEntity) {
		Fragment fragment = new SbgzbjDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializable_key", gzEntity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("设备故障详情");
		Bundle bundle = getArguments();
		// Missing arguments or a missing key leave gzEntity as it was instead of throwing here.
		if(bundle != null && bundle.containsKey("serializable_key")){
			gzEntity = (GzEntity) bundle.getSerializable("serializable_key");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbServiceI = new DbServiceImpl();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sbgzbj_detail,container, false);
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The building name comes from the local database service, not from the fault record.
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
		// getStatus returns an object, so toString is needed for setText; a null status throws
		// here.
		statusTv.setText(gzEntity.getStatus().toString());
		// A record with isReort true gets a visible confirm button and blank, editable fields.
		// Otherwise the stored content, processing, report and result are shown read-only, and the
		// button keeps whatever visibility the layout gives it.
		if(gzEntity.isReort()){
			confirmBtn.setVisibility(View.VISIBLE);
		}else{
			contentEt.setText(gzEntity.getContent());
			processingEt.setText(gzEntity.getProcessing());
			reportEt.setText(gzEntity.getReport());
			resultEt.setText(gzEntity.getResult());
			contentEt.setEnabled(false);
			processingEt.setEnabled(false);
			reportEt.setEnabled(false);
			resultEt.setEnabled(false);
		}
	}

	@OnClick({R.id.confirm_btn})
	public void onViewClick(View view) {
		// Dispatches by view id; the @OnClick annotation binds only confirm_btn, so that is the
		// only case.
		switch (view.getId()) {
		case R.id.confirm_btn:
			submit();
			break;
		}
	}

	/**
	 * 提交处理信息，成功后返回上一页，并提示服务器返回的信息。
	 */
	private void submit() {
		String content = EditTextUtil.getText(contentEt);
		String processing = EditTextUtil.getText(processingEt);
		String reprot = EditTextUtil.getText(reportEt);
		String result = EditTextUtil.getText(resultEt);
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "MaintainProcess");
		// Appending "" turns the numeric id into the String that addBodyParameter takes.
		params.addBodyParameter("id", gzEntity.getId()+"");
		// The username comes from ShareData, not from the fault record.
		params.addBodyParameter("username", ShareData.getUserName());
		params.addBodyParameter("content", content);
		params.addBodyParameter("processing", processing);
		params.addBodyParameter("report", reprot);
		params.addBodyParameter("result", result);
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH,params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The data part of the reply is not read, so a wildcard type is enough
							// to get the success flag and message.
							Type type = new TypeToken<JsonModel<?>>() {}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(responseInfo.result,type);
							// Only success closes the page; the toast below shows the server
							// message in both cases.
							if (jsonModel.isSuccess()) {
								FragmentUtil.popBackStack();
							}
							ToastUtil.showShort(jsonModel.getMessage());
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// The finally block closes the dialog whether parsing succeeded or
							// threw.
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures show the library message, and the page stays open
						// with the user's input intact.
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}
}
