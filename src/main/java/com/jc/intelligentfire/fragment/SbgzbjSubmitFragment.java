/*
 * Lets the user report a new equipment fault by picking an equipment group, then a device, and
 * filling in text fields. After the activity is created, getEquipment loads the groups from the
 * server into equipmentGroups. Choosing a group refills equipments, which backs the device
 * spinner. Both spinners are bound to adapters over these same list objects, so the lists are
 * changed in place and their adapters notified instead of being replaced. The submit view sends
 * the MaintainSubmitFault action with the chosen device and text fields, and a successful reply
 * pops this fragment.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.Equipment;
import com.jc.intelligentfire.entity.EquipmentGroup;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 设备故障上报
 */
public class SbgzbjSubmitFragment extends ActionBarFragment implements AdapterView.OnItemSelectedListener {
	private DbServiceI dbServiceI;
	@ViewInject(R.id.buildingname_tv)
	private TextView buildingNameTv;
	@ViewInject(R.id.fault_et)
	private EditText faultEditText;
	@ViewInject(R.id.equipment_group_sp)
	private Spinner equipmentGroupSp;
	@ViewInject(R.id.equipment_name_sp)
	private Spinner equipmentNameSp;
	@ViewInject(R.id.content_et)
	private EditText contentEt;
	@ViewInject(R.id.processing_et)
	private EditText processingEt;
	@ViewInject(R.id.report_et)
	private EditText reportEt;
	@ViewInject(R.id.result_et)
	private EditText resultEt;
	
	private ArrayAdapter<Equipment> equipmentAdapter;
	private ArrayAdapter<EquipmentGroup<Equipment>> equipmentGroupAdapter;
	/**
	 * Backing lists for the two adapters; replacing these references would detach them from the
	 * spinners, so they are only cleared and refilled.
	 */
	List<EquipmentGroup<Equipment>> equipmentGroups = new ArrayList<EquipmentGroup<Equipment>>();
	List<Equipment> equipments = new ArrayList<Equipment>();
	
	public static Fragment newInstance() {
		Fragment fragment = new SbgzbjSubmitFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before onCreateView, where initView reads the building info.
		dbServiceI = new DbServiceImpl();
	}
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("设备故障上报");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sbgzbj_submit,container, false);
		ViewUtils.inject(this, view);
		initView();
		// initSet runs after injection because it needs the spinner fields; both adapters start
		// over empty lists.
		initSet();
		return view;
	}

	private void initSet() {
		equipmentGroupAdapter = new ArrayAdapter<EquipmentGroup<Equipment>>(activity, android.R.layout.simple_spinner_dropdown_item, equipmentGroups);
		equipmentGroupSp.setAdapter(equipmentGroupAdapter);
		// Only the group spinner gets the listener; the device spinner's choice is read later, in
		// request, through getSelectedItem.
		equipmentGroupSp.setOnItemSelectedListener(this);
		equipmentAdapter = new ArrayAdapter<Equipment>(activity, android.R.layout.simple_spinner_dropdown_item, equipments);
		equipmentNameSp.setAdapter(equipmentAdapter);
	}

	private void initView() {
		BuildingInfo buildingInfo = dbServiceI.getBuildingInfo();
		buildingNameTv.setText(buildingInfo.getBuildingname());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts once the adapters exist, because onSuccess notifies
		// equipmentGroupAdapter.
		getEquipment();
	}
	
	@OnClick({R.id.sumbit_tv})
	public void onViewClick(View view) {
		request();
	}
	
	/**
	 * 上报故障：必须先选择设备，提交成功后返回上一页，并提示服务器返回的信息。
	 */
	private void request() {
		// Null when equipments is empty, for example before any group is chosen or when the chosen
		// group has no devices; in that case nothing is sent.
		Equipment equipment = (Equipment) equipmentNameSp.getSelectedItem();
		if(equipment == null){
			ToastUtil.showShort("请选择设备!");
		}else{
			String userName = ShareData.getUserName();
			String content = EditTextUtil.getText(contentEt);
			String processing = EditTextUtil.getText(processingEt);
			String report = EditTextUtil.getText(reportEt);
			String result = EditTextUtil.getText(resultEt);
			// Device id and name both come from the selected Equipment object.
			String itemid = equipment.getId();
			String itemname = equipment.getName();
			String fault = EditTextUtil.getText(faultEditText);
			RequestParams params = MyHttpUtil.getUTFParams();
			params.addBodyParameter("action", "MaintainSubmitFault");
			params.addBodyParameter("username", userName);
			params.addBodyParameter("content", content);
			params.addBodyParameter("processing", processing);
			params.addBodyParameter("report", report);
			params.addBodyParameter("result", result);
			params.addBodyParameter("itemid", itemid);
			params.addBodyParameter("itemname", itemname);
			params.addBodyParameter("fault", fault);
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
								// The data part of the reply is not read, so a wildcard type is
								// enough to get the success flag and message.
								Type type = new TypeToken<JsonModel<?>>() {}.getType();
								JsonModel<?> jsonModel = new Gson().fromJson(responseInfo.result,type);
								// Only success closes the page; the toast below shows the server
								// message either way.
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
							ToastUtil.showShort(msg);
							DialogUtil.stopProgress(activity);
						}
					});
		}
	}
	
	/**
	 * 界面加载时获取设备分组列表，填充设备分组下拉框。
	 */
	private void getEquipment(){
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetEquipmentList");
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
							// The TypeToken keeps the nested generic types, so Gson builds
							// EquipmentGroup and Equipment objects rather than maps.
							Type type = new TypeToken<JsonModel<List<EquipmentGroup<Equipment>>>>() {}.getType();
							JsonModel<List<EquipmentGroup<Equipment>>> jsonModel = new Gson().fromJson(responseInfo.result,type);
							if (jsonModel.isSuccess()) {
								equipmentGroups.clear();
								// A successful reply with null data makes addAll throw, and the
								// catch turns that into a toast.
								equipmentGroups.addAll(jsonModel.getData());
								equipmentGroupAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Switches on the parent's id; only equipment_group_sp has a case, and selections from any
		// other parent are ignored.
		switch (parent.getId()) {
		case R.id.equipment_group_sp:
			// The position indexes equipmentGroups directly, which works because the group adapter
			// is built over this same list.
			EquipmentGroup<Equipment> equipmentGroup = equipmentGroups.get(position);
			List<Equipment> equipmentsTem = equipmentGroup.getData();
			// If a group has null data, the device spinner is left empty.
			equipments.clear();
			if(equipmentsTem != null){
				equipments.addAll(equipmentGroup.getData());
			}
			// Example: picking a group with three devices leaves equipments holding those three,
			// and request sends whichever one the device spinner then shows.
			equipmentAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
}
