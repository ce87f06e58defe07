/*
 * Shows a paged list of fault records for the building id held in ShareData, fetched with the
 * "GetFaultRecordList" POST action. onCreateView builds the XListView and its adapter and asks for
 * page one. Pull-to-refresh, load-more and a return to the fragment all go through request, whose
 * callback either replaces or extends the gzjlEntities list that the adapter displays. A tapped
 * row is turned into its entity and passed to the protected onItemClick hook, which does nothing
 * here and which GzjlFragment overrides.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.GzjlAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GzListFragment extends BaseMenuFragment implements
		IXListViewLoadMore, IXListViewRefreshListener,
		AdapterView.OnItemClickListener {

	private XListView xListView;
	private GzjlAdapter adapter;
	/**
	 * The adapter is handed this same list in initSetting, and the request callback changes it in
	 * place with clear and addAll before calling notifyDataSetChanged.
	 */
	List<GzEntity> gzjlEntities = new ArrayList<GzEntity>();
	/**
	 * One-based number of the last page shown. A refresh that arrives sets it to 1, and each
	 * load-more that arrives adds 1.
	 */
	int pageIndex = 1;
	/**
	 * Number of records asked for per page, sent as the "pagesize" body parameter.
	 */
	int pagesize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// When isBack is true the list is reloaded from page one, dropping any pages loaded
		// before.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gz_list, container,
				false);
		ViewUtils.inject(this, view);
		initView(view);
		initSetting(view);
		// The first load runs after initSetting, because the callback uses both xListView and
		// adapter.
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
	}

	/**
	 * With isRefresh true it asks for page 1 and replaces the list; with false it asks for the
	 * next page and appends. For example, with pageIndex 3 a load-more asks for page 4, and if
	 * that request fails pageIndex stays 3, so the next load-more asks for page 4 again.
	 */
	private void request(final boolean isRefresh) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		final String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetFaultRecordList");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", page + "");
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
							Type type = new TypeToken<JsonModel<DataModel<GzEntity>>>() {
							}.getType();
							JsonModel<DataModel<GzEntity>> jsonModel = (JsonModel<DataModel<GzEntity>>) new Gson()
									.fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								List<GzEntity> data = jsonModel.getData()
										.getData();
								// A refresh shows the load-more footer again, while a load-more
								// that returns zero records hides it, since there is nothing
								// further to fetch.
								if (isRefresh) {
									gzjlEntities.clear();
									xListView.showPullLoad();
								} else {
									if (data.size() == 0) {
										xListView.hidePullLoad();
									}
								}
								gzjlEntities.addAll(data);
								// Reached only when the server reports success, so the page
								// counter moves on only for data that was actually added.
								pageIndex = page;
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// A parse error or a missing data object lands here and shows the
							// exception message as a toast.
							ToastUtil.showShort(e.getMessage());
						} finally {
							// This runs in finally, so both indicators stop and the progress
							// dialog closes even when parsing throws or the server reports
							// failure.
							resetListView();
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						resetListView();
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	/**
	 * Both indicators are stopped whichever gesture started the request, since the callback does
	 * not track which one is running.
	 */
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
		// List positions run one ahead of gzjlEntities indexes, so position 1 maps to entity 0.
		GzEntity gzjlEntity = gzjlEntities.get(position - 1);
		onItemClick(gzjlEntity);
	}

	/**
	 * item点击事件处理
	 * 
	 * @param gzjlEntity
	 */
	protected void onItemClick(GzEntity gzjlEntity) {

	}

}
