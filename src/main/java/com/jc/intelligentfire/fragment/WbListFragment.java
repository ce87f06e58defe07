/*
 * Shows the current building's maintenance reports as a paged list with pull-to-refresh and
 * pull-to-load. onCreateView wires the list and requests page 1. Returning to the page or pulling
 * down reloads from page 1, and pulling up appends the next page. Each request posts
 * GetMaintainReportList with the building id and paging values, and the response replaces or
 * extends wbbgEntities, the list the adapter was built on. A tapped row is handed to the protected
 * onItemClick hook, which does nothing in this class.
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
import com.jc.intelligentfire.adapter.WbbgAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.WbbgEntity;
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

public class WbListFragment extends BaseMenuFragment implements
		IXListViewLoadMore, IXListViewRefreshListener,AdapterView.OnItemClickListener {
	private WbbgAdapter adapter;
	private XListView xListView;
	/**
	 * Handed to WbbgAdapter at construction and only changed in place by request before
	 * notifyDataSetChanged.
	 */
	List<WbbgEntity> wbbgEntities = new ArrayList<WbbgEntity>();
	/**
	 * Starts at 1 and is overwritten with the requested page only when a response succeeds.
	 */
	int pageIndex = 1;
	int pagesize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// Coming back to the page reloads page 1, dropping any later pages loaded before leaving.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xlistview_page, container,
				false);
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
		adapter = new WbbgAdapter(activity, wbbgEntities);
		xListView.setAdapter(adapter);
	}

	/**
	 * Refresh restarts at page 1 and load-more asks for the page after the last one shown. With
	 * pagesize 10, the first load-more asks for pageindex 2, meaning rows 11 to 20.
	 */
	private void request(final boolean isRefresh) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetMaintainReportList");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", page + "");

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
							// TypeToken preserves the generic type so Gson builds WbbgEntity rows
							// inside DataModel rather than generic maps.
							Type type = new TypeToken<JsonModel<DataModel<WbbgEntity>>>() {
							}.getType();
							JsonModel<DataModel<WbbgEntity>> jsonModel = new Gson()
									.fromJson(response.result, type);
							// A false isSuccess leaves the list untouched; a null payload throws
							// inside the try and its message is shown as a toast.
							if (jsonModel.isSuccess()) {
								List<WbbgEntity> data = jsonModel.getData()
										.getData();
								// With 25 reports, a refresh returns 10 and load-mores for pages
								// 2, 3 and 4 return 10, 5 and 0; only that third load-more hides
								// the load footer, and the next refresh shows it again.
								if (isRefresh) {
									// 刷新
									wbbgEntities.clear();
									xListView.showPullLoad();
								} else if (data.size() == 0) {
									xListView.hidePullLoad();
								}
								wbbgEntities.addAll(data);
								pageIndex = page;
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							// finally ends both the refresh and load-more indicators whichever
							// started the request, after success, an unsuccessful response or a
							// parse error.
							resetListView();
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// On network failure rows and pageIndex stay as they were, so retrying
						// load-more asks for the same page.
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
		// Positions run one higher than indices in wbbgEntities, so position 1 maps to the first
		// report.
		WbbgEntity wbbgEntity = wbbgEntities.get(position - 1);
		// Delegates to the overridable hook below, whose body here is empty, so tapping has no
		// visible effect in this class.
		onItemClick(wbbgEntity);
		
	}

	/**
	 * 单项点击
	 * @param wbbgEntity 
	 */
	protected void onItemClick(WbbgEntity wbbgEntity) {
		
	}
}
