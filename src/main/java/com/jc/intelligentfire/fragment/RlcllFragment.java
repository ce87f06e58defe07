/*
 * Shows people-flow and vehicle-flow readings for the current building, grouped under type
 * headings. After the activity is created, request posts the GetPeopleCar action with the stored
 * building id. On a successful reply the parsed entries replace the list field, and a parallel
 * flags list is rebuilt alongside it. RlclAdapter reads both lists by the same position, so they
 * must stay equal in length and be refilled together before notifyDataSetChanged. The Menus that
 * titles the screen travels in the fragment arguments under "menu_key".
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.RlclEntity;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.jc.intelligentfire.widget.XListView.XListView;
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
 * 人流车流
 */
public class RlcllFragment extends ActionBarFragment {
	@ViewInject(R.id.xListView)
	private XListView listView;
	/**
	 * Rows shown by the adapter, in server order; flags holds one entry per row at the same index.
	 */
	private List<RlclEntity> list = new ArrayList<RlclEntity>();
	/**
	 * Per-row header marker: the type string on a type's first row and "" on its later rows;
	 * getView compares it with the row's own type.
	 */
	private List<String> flags = new ArrayList<String>();
	private Menus menus;

	/** For the system, which recreates the fragment with it; menus comes back from the arguments. */
	public RlcllFragment() {
	}

	/**
	 * Puts menus into the arguments bundle under "menu_key" instead of keeping it in a field, so
	 * the value outlives this instance.
	 */
	public RlcllFragment(Menus menus) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_key", menus);
		setArguments(bundle);
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		// Precondition: the arguments must hold a Menus under "menu_key", otherwise menus is null
		// and getMenuname throws.
		menus = (Menus) getArguments().getSerializable("menu_key");
		setTitle(menus.getMenuname());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xlistview_page_whitebg,container, false);
		ViewUtils.inject(this, view);
		initSet();	
		return view;
	}

	private void initSet() {
		// The adapter is made before any data arrives, so it starts with zero rows and is
		// refreshed in place once request fills list and flags.
		adapter = new RlclAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts only after the view and adapter exist, because onSuccess calls
		// adapter.notifyDataSetChanged.
		request();
	}

	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetPeopleCar");
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The TypeToken keeps the nested generic type, so Gson builds
							// RlclEntity objects inside the list instead of generic maps.
							Type type = new TypeToken<JsonModel<List<RlclEntity>>>() {
							}.getType();
							JsonModel<List<RlclEntity>> jsonModel = new Gson()
									.fromJson(responseInfo.result, type);
							if (jsonModel.isSuccess() && jsonModel.getData() != null) {
								List<RlclEntity> data = jsonModel.getData();
								// Both lists are cleared together so flags and list keep the same
								// length and matching indices.
								list.clear();
								flags.clear();
								list.addAll(data);
								// The first entry of each type carries the type as its section title
								for (RlclEntity rlclEntity : data) {
									// Example: types [A, A, B] give flags [A, "", B], so headers
									// show on rows 0 and 2.
									if (!flags.contains(rlclEntity.getType())) {
										flags.add(rlclEntity.getType());
									} else {
										flags.add("");
									}
								}
								// Only a successful response with its data list replaces the
								// rows. Otherwise the previous rows stay on screen.
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// A parse error, or a null jsonModel from an empty body, lands here
							// and only its message is shown.
							ToastUtil.showShort(e.getMessage());
						} finally {
							// Runs even when parsing throws inside the try, so the progress dialog
							// always closes.
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures show the library's message and close the dialog; list
						// and flags are not touched.
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	RlclAdapter adapter;

	private class RlclAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public RlclAdapter() {
			super();
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RlclEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the entity's own id, not from the position.
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				// Inflated with a null parent, so the inflater does not apply layout parameters
				// from the row's parent.
				convertView = inflater.inflate(R.layout.item_ywxx, null);
				holder.titleLl = (LinearLayout) convertView.findViewById(R.id.title_ll);
				holder.titleTv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.column1 = (TextView) convertView.findViewById(R.id.column1);
				holder.column2 = (TextView) convertView.findViewById(R.id.column2);
				// The holder is kept on the view so recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RlclEntity rlclEntity = getItem(position);
			// The header shows only when the row's flag equals its type, which holds just for the
			// first row of each type; both branches set visibility because recycled views keep the
			// old state.
			if(flags.get(position).equals(rlclEntity.getType())){
				holder.titleLl.setVisibility(View.VISIBLE);
				holder.titleTv.setText(rlclEntity.getType());
			}else{
				holder.titleLl.setVisibility(View.GONE);
			}
			holder.column1.setText(rlclEntity.getParam());
			holder.column2.setText(rlclEntity.getValue());
			return convertView;
		}

		class Holder {
			LinearLayout titleLl;
			TextView titleTv;
			TextView column1;
			TextView column2;
		}

	}
}
