/*
 * Building search screen. The user can filter by a building type chosen from a grid, by a typed
 * name, or by both, and picks a building from either the local history list or the server results.
 * Building types are fetched once the activity exists, and a location fix supplies the city name
 * sent with each search. Each text edit and most type taps call requestBuild, which posts the
 * current type, name, city and user name; searchCount lets only the newest reply fill the result
 * list. refreshView shows the result panel only while a type or text is set. Choosing a building
 * records it in history, saves its info and opens JzMainFragment with this fragment's menu.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.BuildingAdapter;
import com.jc.intelligentfire.adapter.BuildingTypeAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.BuildingType;
import com.jc.intelligentfire.entity.City;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.LocationUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.jc.intelligentfire.widget.EditTextSearch;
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

public class JzssFragment extends BaseMenuFragment implements AdapterView.OnItemClickListener,
		TextWatcher{

	@ViewInject(R.id.building_type_gv)
	private GridView buildTypeGridView;
	@ViewInject(R.id.build_et)
	private EditTextSearch buildSearchEt;
	@ViewInject(R.id.listview)
	private ListView buildHisListView;
	@ViewInject(R.id.search_lv)
	private ListView searchResListView;
	@ViewInject(R.id.search_result_ll)
	private LinearLayout searchResLayout;

	/**
	 * The adapters wrap the three lists below. The lists are changed in place and the adapters
	 * notified, so each adapter keeps the same list object throughout.
	 */
	private BuildingTypeAdapter buidTypeAdapter;
	private BuildingAdapter buildHisAdapter;
	private BuildingAdapter buildResAdapter;

	/**
	 * buildTypes is filled by requestBuildType, buildingsHis from the local database, and
	 * buildingsRes from the newest search reply.
	 */
	private List<BuildingType> buildTypes = new ArrayList<BuildingType>();
	List<Building> buildingsHis = new ArrayList<Building>();
	List<Building> buildingsRes = new ArrayList<Building>();

	DbServiceI dbServiceI;
	LocationUtil locationUtil;
	/**
	 * Null until the first location fix; until then requestBuild sends an empty city name.
	 */
	City city;

	/**
	 * isActivated and lastPosition together track the type selection. lastPosition is the grid
	 * index, or -1 for none, and isActivated is true while a type is selected.
	 */
	boolean isActivated = false;
	int lastPosition = -1;
	/** The number of searches sent; only the answer to the last one is shown. */
	int searchCount = 0;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// On return from another screen the history is reloaded, so a building chosen before
		// leaving now appears in the list.
		if (isBack) {
			refreshHis();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// refreshHis and the item clicks read this database service.
		dbServiceI = new DbServiceImpl();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_jzss, container, false);
		ViewUtils.inject(this, v);
		init();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This dialog is stopped by the location callback. requestBuildType also shows and stops a
		// dialog for its own request.
		DialogUtil.showProgress(activity);
		requestBuildType();
		locationUtil = new LocationUtil();
		locationUtil.start(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				city = new City();
				city.setName(arg0.getCity());
				DialogUtil.stopProgress(activity);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// A fix that comes after the screen is left would reach its released views.
		locationUtil.stop();
		super.onDestroyView();
	}


	private void init() {
		buildSearchEt.addTextChangedListener(this);
		buidTypeAdapter = new BuildingTypeAdapter(activity, buildTypes);
		buildTypeGridView.setAdapter(buidTypeAdapter);
		buildTypeGridView.setOnItemClickListener(this);

		buildHisAdapter = new BuildingAdapter(activity, buildingsHis);
		buildHisListView.setAdapter(buildHisAdapter);
		buildHisListView.setOnItemClickListener(this);

		buildResAdapter = new BuildingAdapter(activity, buildingsRes);
		searchResListView.setAdapter(buildResAdapter);
		searchResListView.setOnItemClickListener(this);

		// Fills the history list when the view is created; onPrepare repeats this only when coming
		// back.
		refreshHis();
	}

	private void refreshHis() {
		// Does nothing until init has created the adapter.
		if (buildHisAdapter != null) {
			buildingsHis.clear();
			List<Building> buildingsDbHis = dbServiceI.getBuildingsHis();
			if (buildingsDbHis != null && buildingsDbHis.size() > 0) {
				buildingsHis.addAll(buildingsDbHis);
				buildHisAdapter.notifyDataSetChanged();
			}
		}
	}

	private void requestBuild() {
		String typeId = "";
		// Index -1 means no type is selected, and the type is then sent as an empty id.
		if (lastPosition != -1) {
			typeId = buildTypes.get(lastPosition).getId();
		}
		String name = EditTextUtil.getText(buildSearchEt);
		// Captured per request. For example, typing "ab" sends search 1 and then search 2. If
		// reply 1 arrives last, 1 != searchCount (2), so it is dropped.
		final int search = ++searchCount;
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetSupervisionBuilding");
		params.addBodyParameter("username", ShareData.getUserName());
		params.addBodyParameter("cityname", city==null?"":city.getName());
		params.addBodyParameter("type", typeId);
		params.addBodyParameter("name", name);
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Type type = new TypeToken<JsonModel<List<Building>>>() {
							}.getType();
							JsonModel<List<Building>> jsonModel = new Gson()
									.fromJson(responseInfo.result, type);
							// The results of the last search sent replace the previous list
							// completely. isSuccess is not checked; an answer without a data list
							// changes nothing.
							if (search == searchCount && jsonModel.getData() != null) {
								buildingsRes.clear();
								buildingsRes.addAll(jsonModel.getData());
								buildResAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed search only closes the dialog; the result list keeps its
						// earlier contents.
						DialogUtil.stopProgress(activity);
					}

				});
	}

	private void requestBuildType() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getbuildingtypelist");

		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						DialogUtil.showProgress(activity);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Type type = new TypeToken<JsonModel<List<BuildingType>>>() {
							}.getType();
							JsonModel<List<BuildingType>> jsonModel = new Gson()
									.fromJson(responseInfo.result, type);
							// When the server reports failure, the grid keeps its earlier types.
							if (jsonModel.isSuccess()) {
								List<BuildingType> data = jsonModel.getData();
								buildTypes.clear();
								buildTypes.addAll(data);
								buidTypeAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showShort(arg1);
						DialogUtil.stopProgress(activity);
					}

				});
	}

	
	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		
		switch (adapterView.getId()) {
		case R.id.building_type_gv:
			// Tapping the selected type again clears the type filter and, with a name typed,
			// searches by the name alone
			if (lastPosition == position&&isActivated!=false) {
				view.setActivated(false);
				buildTypeGridView.setItemChecked(position, false);
				isActivated = false;
				lastPosition = -1;
				if (!EditTextUtil.getText(buildSearchEt).equals("")) {
					requestBuild();
				}
			}else {
				// Any other tap, including a different type while one is selected, makes that type
				// the selection and searches with it, even when no name is typed.
				lastPosition = position;
				isActivated = true;
				requestBuild();
			}
			// Shows the panel after a type is selected, or hides it once the type is cleared and
			// the text is empty.
			refreshView();
			break;
		case R.id.listview:
		case R.id.search_lv:
			// Both lists use BuildingAdapter, so the item is a Building from whichever list was
			// tapped.
			Building building = (Building) adapterView.getAdapter().getItem(position);
			BuildingInfo buildingInfo = building.getBuildingInfo();
			// Recorded before the screen changes; refreshHis picks it up when this fragment is
			// shown again.
			dbServiceI.addBuildHis(building);
			dbServiceI.saveBuildingInfo(buildingInfo);
			// The next screen receives this fragment's own menu.
			FragmentUtil.changeFrament(JzMainFragment.newInstance(menus), false);
			break;

		default:
			break;
		}

	}

	

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit sends a new request; only the response to the last one replaces the result list.
		refreshView();
		requestBuild();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	private void refreshView() {
		String buildSearch = EditTextUtil.getText(buildSearchEt);
		// Example: with no type (-1) and empty text the panel is hidden; a type at index 0 or the
		// text "a" shows it.
		if (lastPosition == -1&&buildSearch.equals("")) {
			searchResLayout.setVisibility(View.GONE);
		}else {
			searchResLayout.setVisibility(View.VISIBLE);
		}
	}
}
