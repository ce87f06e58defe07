/*
 * Shows a paged news list for one menu in a pull-to-refresh XListView, loaded by POST with the
 * menu code and a building id. onCreate makes the database service, onCreateView binds the list
 * and adapter, and onActivityCreated starts the first refresh; after that, the list's refresh and
 * load-more gestures call request. A successful refresh replaces the list and stores the raw
 * response as a cache under the menu code, and a network or parse failure shows that cached list
 * instead.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.NewsAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.News;
import com.jc.intelligentfire.entity.NewsCache;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.DialogUtil;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener {

	private NewsAdapter newsAdapter;
	/**
	 * The adapter is built on this same list object, so changes are made in place here and
	 * followed by notifyDataSetChanged.
	 */
	List<News> news = new ArrayList<News>();
	@ViewInject(R.id.xListView) private XListView xListView;
	/**
	 * Last page shown. It is set only after that page's items are added, and goes back to 1 when
	 * cached items replace the list.
	 */
	int pageIndex = 1;
	DbServiceI dbServiceI;

	public static final String BUILDING_ID_KEY = "buildingIdKey";
	/**
	 * Filled in onPrepare and sent as buildingid with each request; it stays null if the fragment
	 * has no arguments.
	 */
	String buildingId;

	public static Fragment newInstance(Menus menus, String buildingId) {
		Fragment fragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_key", menus);
		bundle.putString(BUILDING_ID_KEY, buildingId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * With no building id in the arguments, onPrepare takes the id from ShareData instead.
	 */
	public static Fragment newInstance(Menus menus) {
		Fragment fragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_key", menus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey(BUILDING_ID_KEY)) {
				buildingId = arguments.getString(BUILDING_ID_KEY);
			} else {
				buildingId = ShareData.getBuildingId();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made before onActivityCreated starts the first request, because both callbacks read or
		// write the cache through it.
		dbServiceI = new DbServiceImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tstd, container, false);
		ViewUtils.inject(this, view);
		initSetting();
		return view;
	}

	private void initSetting() {
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		xListView.setVerticalScrollBarEnabled(false);
		xListView.setOnItemClickListener(this);
		newsAdapter = new NewsAdapter(activity, news);
		xListView.setAdapter(newsAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		request(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * A refresh restarts at page 1. Load-more asks for the page after the last one shown, so after
	 * pages 1 and 2 the next load-more sends pageindex 3.
	 */
	private void request(final boolean isRefresh) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		String path = UrlPath.getPath();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getnewslist");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("code", menus.getCode() + "");
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", page + "");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<DataModel<News>>>() {
					}.getType();
					JsonModel<DataModel<News>> jsonModel = new Gson().fromJson(response.result, type);
					// When the server reports no success, the list, the cache and pageIndex stay
					// as they were, and the finally block still ends the loading state.
					if (jsonModel.isSuccess()) {
						DataModel<News> data = jsonModel.getData();
						if (isRefresh) {
							// A refresh clears the list and saves the whole raw response under the
							// menu code, which is the key onFailure uses to read the cache back.
							news.clear();
							NewsCache newsCache = new NewsCache(menus.getCode().toString(), response.result);
							dbServiceI.saveNewsCache(newsCache);
						}
						refreshListView(data.getData());
						// Set only after the items are shown, so a failed load-more leaves
						// pageIndex at the last page that arrived, and the next gesture asks for
						// the same page again.
						pageIndex = page;
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
					// Any exception while parsing or adding the data takes the same path as a
					// network error, so the cached list may be put on screen.
					onFailure(null, e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
					resetListView();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				resetListView();
				ToastUtil.showShort(R.string.net_error_check_network);
				DialogUtil.stopProgress(activity);
				// data from cache
				List<News> newsList = dbServiceI.getNewsList(menus.getCode().toString());
				// A null from the cache leaves the shown list untouched. Otherwise the cached
				// items, the first page, replace it.
				if (newsList != null) {
					news.clear();
					pageIndex = 1;
					refreshListView(newsList);
				}
			}
		});
	}

	private void refreshListView(List<News> data) {
		// Appends rather than replaces; the refresh and cache paths clear news first when they
		// need a fresh list.
		news.addAll(data);
		newsAdapter.notifyDataSetChanged();
	}

	private void resetListView() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of indexes in news, so position 1 opens news.get(0).
		News newsItem = news.get(position - 1);
		String link = newsItem.getLink();
		FragmentUtil.addFrament(NewsDetailFragment.newInstance(link), false);
	}

	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {
		request(false);
	}

}
