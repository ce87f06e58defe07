/*
 * Lets the user look up a building by city, building type and typed name, and opens the main
 * screen for the building picked. When the view is created, the type grid, history list and result
 * list get adapters over the fields' own lists. Those lists are later cleared and refilled in
 * place, so each adapter keeps showing the same list object. Once the activity exists, the city
 * and type lists are fetched over HTTP and a location listener starts. Text edits and type taps
 * send building searches, and each reply replaces the results. A picked building is stored locally
 * before the screen switches, and coming back reloads history from that store.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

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

/**
 * One instance listens for item clicks on all three lists, watches the search box's text and
 * listens for spinner selections. The single onItemClick tells the lists apart by view id.
 */
public class JzssPAFragment extends ActionBarFragment implements AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {
	@ViewInject(R.id.building_type_gv)
	private GridView buildTypeGridView;
	@ViewInject(R.id.listview)
	private ListView buildHisListView;
	@ViewInject(R.id.search_result_ll)
	private LinearLayout searchResLayout;
	@ViewInject(R.id.search_lv)
	private ListView searchResListView;
	@ViewInject(R.id.build_et)
	private EditTextSearch buildSearchEt;
	@ViewInject(R.id.city_sp)
	private Spinner citySp;
	// 城市
	List<City> cities = new ArrayList<City>();
	/**
	 * Set by the location callback with only its name filled. requestBuild reads the spinner's
	 * selection instead, through a local variable of the same name that hides this field.
	 */
	City city;
	private ArrayAdapter<City> cityAdapter;
	// 楼宇类型
	private List<BuildingType> buildTypes = new ArrayList<BuildingType>();
	private BuildingTypeAdapter buidTypeAdapter;
	// 历史缓存
	List<Building> buildingsHis = new ArrayList<Building>();
	private BuildingAdapter buildHisAdapter;
	// 筛选结果
	List<Building> buildingsRes = new ArrayList<Building>();
	private BuildingAdapter buildResAdapter;

	/**
	 * True while a grid type is the search filter. Together with lastPosition, it lets a second
	 * tap on the same cell clear the filter.
	 */
	boolean isActivated = false;
	/**
	 * Index into buildTypes of the filtering type, or -1 for none. requestBuild sends an empty
	 * type id for -1. refreshView hides the results when this is -1 and the box is empty.
	 */
	int lastPosition = -1;
	/** The number of searches sent; only the answer to the last one is shown. */
	int searchCount = 0;
	LocationUtil locationUtil;
	/**
	 * Created in onCreate, so it already exists when init calls refreshHis from onCreateView.
	 */
	DbServiceI dbServiceI;

	public static Fragment newInstance() {
		Fragment fragment = new JzssPAFragment();
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("建筑搜索");
		// Reloaded only on return, since onItemClick adds the picked building to history just
		// before leaving.
		if (isBack) {
			refreshHis();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dbServiceI = new DbServiceImpl();
		// Keeps the soft keyboard hidden when the screen opens, even though a search box is
		// present.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jzss_pa, container, false);
		// Must run before init and initSet, which use the injected view fields; without it those
		// fields are null.
		ViewUtils.inject(this, view);
		init();
		initSet();
		return view;
	}

	private void initSet() {
		citySp.setOnItemSelectedListener(this);
		// The spinner shows each City by its toString text. Because the adapter wraps the cities
		// list itself, requestCity refills that list rather than replacing it.
		cityAdapter = new ArrayAdapter<City>(activity, android.R.layout.simple_spinner_dropdown_item, cities);
		citySp.setAdapter(cityAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Progress shown here stops on the first location fix. The two requests below show and
		// stop progress in their own callbacks.
		DialogUtil.showProgress(activity);
		requestCity();
		requestBuildType();
		locationUtil = new LocationUtil();
		locationUtil.start(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// Each fix replaces the field with a new City that holds only the fix's city name
				// and no id.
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

	/**
	 * Binds the grid and both lists to adapters over the field lists, then loads history. The city
	 * spinner is bound separately in initSet.
	 */
	private void init() {
		buildSearchEt.addTextChangedListener(this);
		// 建筑类型
		buidTypeAdapter = new BuildingTypeAdapter(activity, buildTypes);
		buildTypeGridView.setAdapter(buidTypeAdapter);
		buildTypeGridView.setOnItemClickListener(this);
		// 历史缓存
		buildHisAdapter = new BuildingAdapter(activity, buildingsHis);
		buildHisListView.setAdapter(buildHisAdapter);
		buildHisListView.setOnItemClickListener(this);
		// 筛选结果
		buildResAdapter = new BuildingAdapter(activity, buildingsRes);
		searchResListView.setAdapter(buildResAdapter);
		searchResListView.setOnItemClickListener(this);
		refreshHis();
	}

	private void refreshHis() {
		// Skips the reload until init has created the history adapter.
		if (buildHisAdapter != null) {
			buildingsHis.clear();
			List<Building> buildingsDbHis = dbServiceI.getBuildingsHis();
			// A null or empty result from the store leaves history empty instead of failing.
			if (buildingsDbHis != null && buildingsDbHis.size() > 0) {
				buildingsHis.addAll(buildingsDbHis);
			}
			buildHisAdapter.notifyDataSetChanged();
		}
	}

	private void requestCity() {
		String path = UrlPath.getPath();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getcitylist");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showProgress(activity);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A parse error or a missing data list is caught below and shown as a short toast,
				// and progress stops.
				try {
					Type type = new TypeToken<JsonModel<List<City>>>() {
					}.getType();
					JsonModel<List<City>> jsonModel = new Gson().fromJson(responseInfo.result, type);
					cities.clear();
					cities.addAll(jsonModel.getData());
					cityAdapter.notifyDataSetChanged();
					DialogUtil.stopProgress(activity);
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				DialogUtil.stopProgress(activity);
			}
		});
	}

	private void requestBuild() {
		// An empty type id means no type filter.
		String typeId = "";
		if (lastPosition != -1) {
			typeId = buildTypes.get(lastPosition).getId();
		}
		String name = EditTextUtil.getText(buildSearchEt);
		// With no cities loaded the selection is null, and an empty city id is sent.
		City city = (City) citySp.getSelectedItem();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetCityBuilding");
		params.addBodyParameter("username", ShareData.getUserName());
		params.addBodyParameter("cityid", city == null ? "" : city.getId());
		params.addBodyParameter("type", typeId);
		params.addBodyParameter("name", name);
		// Example: two quick keystrokes send searches 1 and 2. If reply 1 comes back after reply
		// 2, then search 1 differs from searchCount 2 and reply 1 is dropped.
		final int search = ++searchCount;
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (search != searchCount) {
					return;
				}
				try {
					Type type = new TypeToken<JsonModel<List<Building>>>() {
					}.getType();
					JsonModel<List<Building>> jsonModel = new Gson().fromJson(responseInfo.result, type);
					// The old results are cleared before the status check, so a reply flagged as
					// failed empties the list and shows the server's message.
					buildingsRes.clear();
					if (jsonModel.isSuccess()) {
						buildingsRes.addAll(jsonModel.getData());
					} else {
						ToastUtil.showShort(jsonModel.getMessage());
					}
					buildResAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				// This search shows no progress of its own; on failure it only stops whatever
				// dialog is open.
				DialogUtil.stopProgress(activity);
			}
		});
	}

	private void requestBuildType() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getbuildingtypelist");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showProgress(activity);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Type type;
				try {
					type = new TypeToken<JsonModel<List<BuildingType>>>() {
					}.getType();
					JsonModel<List<BuildingType>> jsonModel = new Gson().fromJson(responseInfo.result, type);
					// On a reply flagged as failed, the grid keeps its previous types and no
					// message is shown.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listview:
		case R.id.search_lv:
			// Reads through the clicked list's own adapter, so the same code serves both history
			// and search results.
			Building building = (Building) parent.getAdapter().getItem(position);
			BuildingInfo buildingInfo = building.getBuildingInfo();
			// Records the building through the store before switching screens. onPrepare's
			// refreshHis reloads that history when the user comes back.
			dbServiceI.addBuildHis(building);
			dbServiceI.saveBuildingInfo(buildingInfo);
			FragmentUtil.changeFrament(MainPAFragment.newInstance(building), false);
			break;
		case R.id.building_type_gv:
			// Tapping the active type again turns it off and, with a name typed, searches by the
			// name alone. Tapping any other type switches the filter to it and sends a new request.
			if (lastPosition == position && isActivated) {
				// Clears both the cell's activated look and the grid's checked state, so no type
				// stays highlighted.
				view.setActivated(false);
				buildTypeGridView.setItemChecked(position, false);
				isActivated = false;
				lastPosition = -1;
				if (!EditTextUtil.getText(buildSearchEt).equals("")) {
					requestBuild();
				}
			} else {
				// The new type replaces any earlier one, so at most one type filters at a time.
				lastPosition = position;
				isActivated = true;
				requestBuild();
			}
			// Runs after lastPosition changes, so the results panel hides once neither a type nor
			// any text is left.
			refreshView();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit sends a search, including one that empties the box. The searchCount check
		// drops replies to earlier edits.
		refreshView();
		requestBuild();
	}

	private void refreshView() {
		String buildSearch = EditTextUtil.getText(buildSearchEt);
		// Example: with no type chosen and an empty box the panel is hidden. Typing one letter or
		// tapping a type shows it.
		if (lastPosition == -1 && buildSearch.equals("")) {
			searchResLayout.setVisibility(View.GONE);
		} else {
			searchResLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
