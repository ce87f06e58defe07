/*
 * Lets the user file a new fault report. onActivityCreated starts the "GetEquipmentList" request,
 * whose groups fill the first spinner, and fills the building and user fields from the local
 * DbServiceI. Picking a group copies that group's equipment into the list behind the second
 * spinner. The menu item with id 0 sends "SubmitFault" with the selected equipment and the fault
 * text, and a success pops the fragment off the back stack. Both spinner adapters are backed by
 * the two list fields, which are only changed in place and followed by notifyDataSetChanged.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.jc.intelligentfire.entity.UserEntity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GzjlReportFragment extends ActionBarFragment implements
		MenuItem.OnMenuItemClickListener, AdapterView.OnItemSelectedListener {

	@ViewInject(R.id.buildingname_tv)
	private TextView buildingNameTv;
	@ViewInject(R.id.property_unit_tv)
	private TextView propertyUnitTv;
	@ViewInject(R.id.work_name_tv)
	private TextView workNameTv;
	@ViewInject(R.id.phone_tv)
	private TextView phoneTv;
	@ViewInject(R.id.equipment_group_sp)
	private Spinner equipmentGroupSp;
	@ViewInject(R.id.equipment_name_sp)
	private Spinner equipmentNameSp;
	@ViewInject(R.id.fault_et)
	private TextView faultEt;

	/**
	 * Backed by equipmentGroups, so the spinner shows whatever text each group's toString returns.
	 */
	private ArrayAdapter<EquipmentGroup<Equipment>> equipmentGroupAdapter;
	/**
	 * Backed by equipments, which onItemSelected refills whenever a group is chosen.
	 */
	private ArrayAdapter<Equipment> equipmentAdapter;

	/**
	 * Filled only by the getEquipment callback. Spinner positions index straight into it.
	 */
	List<EquipmentGroup<Equipment>> equipmentGroups = new ArrayList<EquipmentGroup<Equipment>>();
	/**
	 * Empty until a group with data is selected, and while it is empty submit refuses to send.
	 */
	List<Equipment> equipments = new ArrayList<Equipment>();

	private DbServiceI dbServiceI;

	public static Fragment newInstance() {
		Fragment fragment = new GzjlReportFragment();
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

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gzjl_report, container,
				false);
		ViewUtils.inject(this, view);
		// This has to follow ViewUtils.inject, because both spinners are injected fields and would
		// still be null before it.
		initStting();

		return view;

	}

	private void initStting() {
		equipmentGroupAdapter = new ArrayAdapter<EquipmentGroup<Equipment>>(
				activity, android.R.layout.simple_spinner_dropdown_item,
				equipmentGroups);
		equipmentGroupSp.setAdapter(equipmentGroupAdapter);
		equipmentGroupSp.setOnItemSelectedListener(this);

		equipmentAdapter = new ArrayAdapter<Equipment>(activity,
				android.R.layout.simple_spinner_dropdown_item, equipments);
		equipmentNameSp.setAdapter(equipmentAdapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView in the Android fragment lifecycle, so the
		// injected TextViews already exist when initData sets them.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		// The request is asynchronous, so the user fields below are filled before any equipment
		// arrives.
		getEquipment();

		UserEntity userEntity = dbServiceI.getCurrentUser();
		BuildingInfo buildingInfo = dbServiceI.getBuildingInfo();
		buildingNameTv.setText(buildingInfo.getBuildingname());
		propertyUnitTv.setText(userEntity.getCompanyname());
		workNameTv.setText(userEntity.getRealname());
		phoneTv.setText(userEntity.getTelephone());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}

	/**
	 * 动态添加按钮
	 * 
	 * @param menu
	 */
	private void addMenuButton(Menu menu) {
		// Item id 0 is the value onMenuItemClick switches on to call submit.
		MenuItem mnu = menu.add(0, 0, 0,
				"提交");
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mnu.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			submit();
			break;
		}
		return false;
	}

	/**
	 * 获取设备
	 */
	private void getEquipment() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetEquipmentList");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							Type type = new TypeToken<JsonModel<List<EquipmentGroup<Equipment>>>>() {
							}.getType();
							JsonModel<List<EquipmentGroup<Equipment>>> jsonModel = (JsonModel<List<EquipmentGroup<Equipment>>>) new Gson()
									.fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								// The old groups are dropped before adding, so a repeated load
								// does not duplicate entries.
								equipmentGroups.clear();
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
					public void onFailure(HttpException e, String msg) {
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	/**
	 * 提交故障报告
	 */
	private void submit() {
		String userName = ShareData.getUserName();
		// The selection is null when the equipment list is empty, for example before the groups
		// load or after picking a group without data.
		Equipment equipment = (Equipment) equipmentNameSp.getSelectedItem();
		if (equipment == null) {
			ToastUtil.showShort("请选择设备!");
			return;
		}
		String itemid = equipment.getId();
		String itemname = equipment.getName();
		// The fault text is sent as entered; no check here rejects an empty description.
		String fault = EditTextUtil.getText(faultEt);

		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "SubmitFault");
		params.addBodyParameter("username", userName);
		params.addBodyParameter("itemid", itemid);
		params.addBodyParameter("itemname", itemname);
		params.addBodyParameter("fault", fault);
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
							Type type = new TypeToken<JsonModel<?>>() {
							}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(
									response.result, type);
							if (jsonModel.isSuccess()) {
								FragmentUtil.popBackStack();
							}
							// The server message is shown for both accepted and rejected
							// submissions.
							ToastUtil.showShort(jsonModel.getMessage());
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

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the group spinner registers this listener. The switch on its id leaves any other
		// spinner ignored.
		switch (parent.getId()) {
		case R.id.equipment_group_sp:
			// The position indexes equipmentGroups directly because the group adapter is backed by
			// that list.
			EquipmentGroup<Equipment> equipmentGroup = equipmentGroups.get(position);
			List<Equipment> equipmentsTem = equipmentGroup.getData();
			// A group whose data is null leaves the equipment list empty.
			equipments.clear();
			if (equipmentsTem != null) {
				equipments.addAll(equipmentGroup.getData());
			}
			// The equipment spinner is refreshed even when the new group is empty, so no stale
			// items from the previous group remain.
			equipmentAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
