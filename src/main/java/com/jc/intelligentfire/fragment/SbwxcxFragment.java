/*
 * Shows a paged list of fault records for the current building, filtered by equipment group,
 * equipment, date and responsible person, and opens a detail page for a tapped record.
 * onCreateView wires the list and spinners and fires the first page request. onActivityCreated
 * loads the equipment groups afterwards, so that first request goes out before the spinners have
 * any entries. Choosing a group refills the equipment spinner from that group's data. The search
 * menu item, pull-to-refresh and returning to the page all reload from page 1, and results
 * accumulate in gzjlEntities, the list the adapter was built on.
 */
package com.jc.intelligentfire.fragment;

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
import com.jc.intelligentfire.adapter.GzjlAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.Equipment;
import com.jc.intelligentfire.entity.EquipmentGroup;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.jc.intelligentfire.widget.XListView.IXListViewLoadMore;
import com.jc.intelligentfire.widget.XListView.IXListViewRefreshListener;
import com.jc.intelligentfire.widget.XListView.XListView;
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
 * 设备维修查询
 */
public class SbwxcxFragment extends BaseMenuFragment implements
		IXListViewLoadMore, IXListViewRefreshListener,
		AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener,
		AdapterView.OnItemSelectedListener {
	private GzjlAdapter adapter;
	private XListView xListView;
	/**
	 * Handed to GzjlAdapter at construction; request only clears or appends to it in place and
	 * then calls notifyDataSetChanged, keeping the same list the adapter was given.
	 */
	List<GzEntity> gzjlEntities = new ArrayList<GzEntity>();
	/**
	 * Last page loaded successfully; load-more requests the page after it.
	 */
	int pageIndex = 1;
	/**
	 * Rows asked for per request, sent as the pagesize body parameter.
	 */
	int pagesize = 10;
	@ViewInject(R.id.equipment_group_sp)
	private Spinner equipmentGroupSp;
	@ViewInject(R.id.equipment_name_sp)
	private Spinner equipmentNameSp;
	@ViewInject(R.id.time_tv)
	private TextView timeTextView;
	@ViewInject(R.id.principal_tv)
	private TextView principalTv;
	/**
	 * Backs equipmentGroupAdapter, which as an ArrayAdapter reads this list directly, so
	 * getEquipment updates it with clear and addAll rather than replacing it.
	 */
	List<EquipmentGroup<Equipment>> equipmentGroups = new ArrayList<EquipmentGroup<Equipment>>();
	/**
	 * Equipment of the selected group; backs equipmentAdapter and is refilled in place by
	 * onItemSelected.
	 */
	List<Equipment> equipments = new ArrayList<Equipment>();
	private ArrayAdapter<EquipmentGroup<Equipment>> equipmentGroupAdapter;
	private ArrayAdapter<Equipment> equipmentAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// Returning to this page reloads page 1 with the filters currently set.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sbwxcx, container, false);
		// Injection must run before initSetting, which calls methods on the injected spinners;
		// otherwise those fields would still be null.
		ViewUtils.inject(this, view);
		initView(view);
		initSetting(view);
		request(true);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xListView);
	}

	private void initSetting(View view) {
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		xListView.setVerticalScrollBarEnabled(false);
		xListView.setOnItemClickListener(this);
		adapter = new GzjlAdapter(activity, gzjlEntities);
		xListView.setAdapter(adapter);
		// Spinners display each item's toString; both adapters start on empty lists that
		// getEquipment and onItemSelected fill later.
		equipmentGroupAdapter = new ArrayAdapter<EquipmentGroup<Equipment>>(
				activity, android.R.layout.simple_spinner_dropdown_item,
				equipmentGroups);
		equipmentGroupSp.setAdapter(equipmentGroupAdapter);
		// Only the group spinner gets a listener; a change on the equipment spinner has no
		// immediate effect and is read only when request runs.
		equipmentGroupSp.setOnItemSelectedListener(this);
		equipmentAdapter = new ArrayAdapter<Equipment>(activity,
				android.R.layout.simple_spinner_dropdown_item, equipments);
		equipmentNameSp.setAdapter(equipmentAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 得到设备类型
		getEquipment();
	}

	@OnClick({ R.id.time_tv, R.id.cleartext_iv })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.time_tv: // 日期
			// Whatever ends up in timeTextView is read by request as the date filter.
			DialogUtil.createDatePickerDialog(timeTextView, activity);
			break;
		case R.id.cleartext_iv: // 日期清除
			// Clearing the field clears the date that request reads for the next query.
			timeTextView.setText("");
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}

	private void addMenuButton(Menu menu) {
		// Item id 0 is the value onMenuItemClick matches to run a search.
		MenuItem mnu = menu.add(0, 0, 0, "查询");
		mnu.setIcon(android.R.drawable.ic_menu_search);
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mnu.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// A search restarts at page 1 using the current spinner, date and name values.
			request(true);
			break;

		default:
			break;
		}
		// Returning false leaves the click unconsumed, so Android still passes it on to the normal
		// options-item handling.
		return false;
	}

	/**
	 * 得到设备组及设备
	 */
	private void getEquipment() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetEquipmentList");

		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST,
				UrlPath.PATH, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// TypeToken keeps the nested generic type so Gson builds
							// EquipmentGroup objects holding Equipment lists instead of plain
							// maps.
							Type type = new TypeToken<JsonModel<List<EquipmentGroup<Equipment>>>>() {
							}.getType();
							JsonModel<List<EquipmentGroup<Equipment>>> jsonModel = new Gson()
									.fromJson(response.result, type);
							// An unsuccessful response leaves the existing groups in place; a null
							// payload throws inside the try and its message is shown as a toast.
							if (jsonModel.isSuccess()) {
								equipmentGroups.clear();
								equipmentGroups.addAll(jsonModel.getData());
								equipmentGroupAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// finally closes the progress dialog on both the success and the error
							// path.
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
	 * Refresh restarts at page 1 and load-more asks for the page after the last one shown. With
	 * pagesize 10, the second load-more asks for pageindex 3, meaning rows 21 to 30.
	 */
	private void request(final boolean isRefresh) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		String itemid = "";
		String groupid = "";
		// getSelectedItem returns null while a spinner has no entries, as on the first request
		// before getEquipment has finished, leaving itemid and groupid as empty strings.
		Equipment equipment = (Equipment) equipmentNameSp.getSelectedItem();
		EquipmentGroup<?> equipmentGroup = (EquipmentGroup<?>) equipmentGroupSp
				.getSelectedItem();
		if (equipment != null)
			itemid = equipment.getId();
		if (equipmentGroup != null)
			groupid = equipmentGroup.getGroupid() + "";
		String date = EditTextUtil.getText(timeTextView);
		String realname = EditTextUtil.getText(principalTv);
		String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetFaultRecordList");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", page + "");
		params.addBodyParameter("itemid", itemid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("date", date);
		params.addBodyParameter("realname", realname);

		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST,
				UrlPath.PATH, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							Type type = new TypeToken<JsonModel<DataModel<GzEntity>>>() {
							}.getType();
							JsonModel<DataModel<GzEntity>> jsonModel = new Gson()
									.fromJson(response.result, type);
							// When isSuccess is false nothing changes, yet finally still stops the
							// pull indicators and the progress dialog.
							if (jsonModel.isSuccess()) {
								List<GzEntity> data = jsonModel.getData()
										.getData();
								// Refresh clears old rows and re-enables pull-to-load, which an
								// earlier empty page may have hidden; a load-more returning no
								// rows hides it. A refresh that returns nothing keeps it shown.
								if (isRefresh) {
									// 刷新
									gzjlEntities.clear();
									xListView.showPullLoad();
								} else if (data.size() == 0) {
									xListView.hidePullLoad();
								}
								gzjlEntities.addAll(data);
								pageIndex = page;
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// Both stop calls run whichever gesture started the request, so
							// neither the header nor the footer indicator is left spinning.
							resetListView();
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A network failure keeps the rows and pageIndex unchanged, so the next
						// load-more asks for the same page again.
						resetListView();
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});

	}

	private void resetListView() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {
		request(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one higher than indices in gzjlEntities, so tapping position 1 opens
		// index 0.
		GzEntity gzjlEntity = gzjlEntities.get(position - 1);
		FragmentUtil.addFrament(JgsbwxDetailFragment.newInstance(gzjlEntity), false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.equipment_group_sp://设备组
			// position indexes equipmentGroups directly because the group spinner's adapter is
			// built on that same list.
			EquipmentGroup<Equipment> equipmentGroup = equipmentGroups
					.get(position);
			List<Equipment> equipmentsTem = equipmentGroup.getData();
			// Picking a group replaces the equipment spinner's contents. A group whose data is
			// null leaves it empty.
			equipments.clear();
			if (equipmentsTem != null) {
				equipments.addAll(equipmentGroup.getData());
			}
			equipmentAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
