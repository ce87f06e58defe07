/*
 * Lets the user pick a city and then a building, and opens MainPAFragment for that building. Once
 * the activity is created, the city list is fetched into the spinner. Choosing a city fetches its
 * buildings into buildingsRes, and the text watcher filters them by name into buildingsTem, which
 * backs the search result list. A second list shows the buildings kept in the DbServiceI history.
 * Tapping an entry in either list adds it to the history, switches to MainPAFragment and stores
 * the building id, name and address in ShareData.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.BuildingAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.City;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginPAFragment extends ActionBarFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher{

	@ViewInject(R.id.city_sp)
	private Spinner citySp;
	@ViewInject(R.id.build_et)
	private EditText buildEditText;
	@ViewInject(R.id.search_iv)
	private ImageView searchIv;
	@ViewInject(R.id.listview)
	private ListView buildHisListView;
	@ViewInject(R.id.search_lv)
	private ListView buildListView;
	@ViewInject(R.id.search_result_ll)
	LinearLayout searchResLayout;
	
	/**
	 * Both adapters are BuildingAdapter instances: the history one reads buildingsHis and the
	 * result one reads buildingsTem.
	 */
	private BuildingAdapter buildHisAdapter ;
	private BuildingAdapter buildResAdapter ;
	
	private ArrayAdapter<City> cityAdapter;
	
	/**
	 * These lists are handed to adapters in initData and afterwards are only changed in place,
	 * with clear, addAll and removeAll. Calling notifyDataSetChanged on the owning adapter is
	 * therefore enough to refresh the view.
	 */
	List<City> cities = new ArrayList<City>();
	List<Building> buildingsHis = new ArrayList<Building>();
	/**
	 * buildingsRes holds the full server list for the chosen city and is never shown directly.
	 * buildingsTem is the filtered copy that the search list displays.
	 */
	List<Building> buildingsRes = new ArrayList<Building>();
	List<Building> buildingsTem = new ArrayList<Building>();
	DbServiceI dbServiceI;
	
	
	 
	public static Fragment newInstance(){
		Fragment fragment = new LoginPAFragment();
		return fragment;
	}
	@Override
	public void onPrepare(boolean isBack) {
		setTitle(activity.getString(R.string.personal_assistance));		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the store already exists when refreshHis runs during
		// onCreateView.
		dbServiceI = new DbServiceImpl();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_pa, container, false);
		ViewUtils.inject(this, view);
		
		// initView registers the listeners and initData attaches the adapters. Both need the
		// fields that ViewUtils has just injected.
		initView(view);
		initData();
		
		return view;
	}
	private void initView(View view) {
		
		
		searchIv.setOnClickListener(this);
		citySp.setOnItemSelectedListener(this);
		buildEditText.addTextChangedListener(this);
	}
	private void initData() {
		
		
		cityAdapter = new ArrayAdapter<City>(activity, android.R.layout.simple_spinner_dropdown_item, cities);
		citySp.setAdapter(cityAdapter);
		
		buildHisAdapter = new BuildingAdapter(activity, buildingsHis);
		buildHisListView.setAdapter(buildHisAdapter);
		
		// The result list is bound to the filtered buildingsTem, not to buildingsRes, so searching
		// changes only what is shown.
		buildResAdapter = new BuildingAdapter(activity, buildingsTem);
		buildListView.setAdapter(buildResAdapter);
		
		refreshHis();
		
	}
	private void refreshHis(){
		// Does nothing until initData has created the history adapter. A null or empty history
		// from the store leaves the list empty.
		if(buildHisAdapter!=null){
			this.buildingsHis.clear();
			List<Building> buildingsDbHis = dbServiceI.getBuildingsHis();
			if(buildingsDbHis!=null && buildingsDbHis.size()>0){
				this.buildingsHis.addAll(buildingsDbHis);
			}
			buildHisAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requested here, after onCreateView has created cityAdapter, which the response handler
		// updates.
		requestCity();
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
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<List<City>>>() {
					}.getType();
					JsonModel<List<City>> jsonModel = new Gson().fromJson(response.result, type);
					// The reply's data list replaces the cities in place, so the adapter shown by
					// the spinner sees the new entries.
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
			public void onFailure(HttpException error, String msg) {
				DialogUtil.stopProgress(activity);
			}
		});
	}
	
	private void requestBuild(){
		String path = UrlPath.getPath();
		// Reads the spinner's current city. This method runs from onItemSelected, so a city is
		// selected when it is called.
		City city = (City) citySp.getSelectedItem();	
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getbuildinglist");
		params.addBodyParameter("id", city.getId());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);				
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<List<Building>>>() {
					}.getType();
					JsonModel<List<Building>> jsonModel = new Gson().fromJson(response.result, type);
					// Both lists are cleared before isSuccess is checked, so a failed reply leaves
					// no buildings from the previous city.
					buildingsRes.clear();
					buildingsTem.clear();
					if (jsonModel.isSuccess()) {
						buildingsRes.addAll(jsonModel.getData());
						buildingsTem.addAll(jsonModel.getData());
					} else {
						ToastUtil.showShort(jsonModel.getMessage());
					}
					// Re-applies the text already in the box to the new list. If text was typed
					// before the city changed, the new buildings are filtered by it at once; with
					// an empty box the result panel stays hidden.
					search(EditTextUtil.getText(buildEditText));
					
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());					
				}finally{
					DialogUtil.stopProgress(activity);
				}								
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.stopProgress(activity);				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Clearing both lists and notifying the adapter empties the result list at once, so the
		// old city's buildings are not shown while the new request runs.
		buildingsRes.clear();
		buildingsTem.clear();
		buildResAdapter.notifyDataSetChanged();
		requestBuild();
	}
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
	@Override
	public void afterTextChanged(Editable editable) {
		// Each edit re-runs the filter on the whole text, and search rebuilds from buildingsRes,
		// so deleting characters widens the results again.
		String inputStr = editable.toString();
		search(inputStr);
	}
	private void search(String inputStr) {
		// Empty text hides the result panel and leaves buildingsTem unchanged. Any other text
		// rebuilds buildingsTem from buildingsRes.
		if(!inputStr.equals("")){
			searchResLayout.setVisibility(View.VISIBLE);
			buildingsTem.clear();
			buildingsTem.addAll(buildingsRes);
			// Non-matches are gathered first and removed after the loop, because removing from
			// buildingsTem inside the for-each would throw ConcurrentModificationException.
			List<Building> deleteList = new ArrayList<Building>();
			for (Building building : buildingsTem) {
				// Matching is a case-sensitive substring test on the name. With buildings "Tower
				// A" and "Hall B", the text "A" keeps only "Tower A", while "a" keeps only "Hall
				// B".
				if (!building.getBuildingname().contains(inputStr)) {
					deleteList.add(building);
				}
			}
			if(deleteList.size()!=0){
				buildingsTem.removeAll(deleteList);
			}
			buildResAdapter.notifyDataSetChanged();
		}else{
			searchResLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	@OnItemClick(value={R.id.listview,R.id.search_lv})
	public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id){
		// The parent view id tells which list was tapped, and position indexes the list behind
		// that adapter: buildingsHis for the history, buildingsTem for the filtered results.
		Building building = null;
		switch (viewGroup.getId()) {
		case R.id.listview:
			building = buildingsHis.get(position);
			break;
		case R.id.search_lv:
			building = buildingsTem.get(position);
			break;
		default:
			break;
		}
		if(building!=null){
			// The building is added to the history before the screen switches, so the next
			// refreshHis lists it.
			dbServiceI.addBuildHis(building);
			FragmentUtil.changeFrament(MainPAFragment.newInstance(building),false);		
		}
		ShareData.saveBuildingId(building.getId());
		ShareData.saveBuildingName(building.getBuildingname());
		ShareData.saveBuildingAddress(building.getBuildingaddress());
	}
	
}
