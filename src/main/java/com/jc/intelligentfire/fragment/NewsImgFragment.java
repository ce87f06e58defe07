/*
 * Shows a paged list of image news for one menu in a pull-to-refresh XListView, with the same
 * lifecycle and paging as the plain news list. Requests always take the building id from
 * ShareData, and responses are parsed as a PageModel of NewsImg. A successful refresh replaces the
 * list and caches the raw response under the menu code. A network failure shows the cached list,
 * but a parse error only shows a toast. Tapping an item opens NewsImgShowlFragment over the loaded
 * items at that position.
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
import com.jc.intelligentfire.adapter.NewsImgAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.NewsCache;
import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.entity.PageModel;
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

public class NewsImgFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener {
	private NewsImgAdapter newsAdapter;
	/**
	 * The adapter shares this list object, and the list is handed to the image viewer when an item
	 * is tapped.
	 */
	List<NewsImg> news = new ArrayList<NewsImg>();
	@ViewInject(R.id.xListView) private XListView xListView;

	DbServiceI dbServiceI;
	/**
	 * Last page shown; it is 1 after a refresh or after cached items replace the list.
	 */
	int pageIndex = 1;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both callbacks use it for the cache, so it is made before onActivityCreated sends the
		// first request.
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
		newsAdapter = new NewsImgAdapter(activity, news);
		xListView.setAdapter(newsAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		request(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Same paging rule as the plain news list: a refresh starts at page 1, and load-more asks for
	 * the page after the last one shown.
	 */
	private void request(final boolean isRefresh) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		// Read again on each request, so a change to the shared building id takes effect on the
		// next refresh or load-more.
		String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getimagenewslist");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("code", menus.getCode().toString());
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", page + "");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<PageModel>>() {
					}.getType();
					JsonModel<PageModel> jsonModel = new Gson().fromJson(response.result, type);
					// A response without success leaves the list, the cache and pageIndex
					// unchanged.
					if (jsonModel.isSuccess()) {
						PageModel data = jsonModel.getData();
						if (isRefresh) {
							// A refresh clears the list and caches the raw response. onFailure
							// reads it back with getNewsImageList under the same menu code.
							news.clear();
							NewsCache newsCache = new NewsCache(menus.getCode().toString(), response.result);
							dbServiceI.saveNewsCache(newsCache);
						}
						news.addAll(data.getData());
						// Moves only after the page's items were added, so a failed load-more asks
						// for the same page again.
						pageIndex = page;
						newsAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Unlike the plain news list, a parse error does not fall back to the cache.
					// It only shows the message, and the finally block ends the loading state.
					ToastUtil.showShort(e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
					reSetListView();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				reSetListView();
				ToastUtil.showShort(R.string.net_error_check_network);
				DialogUtil.stopProgress(activity);
				// Data from cache
				List<NewsImg> newsList = dbServiceI.getNewsImageList(menus.getCode().toString());
				// Cached items replace the current list only when the cache returns a non-null
				// list; the list then holds the first page again.
				if (newsList != null) {
					news.clear();
					pageIndex = 1;
					news.addAll(newsList);
					newsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void reSetListView() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the whole loaded list and the tapped index. Positions run one ahead of indexes,
		// so position 1 opens item 0, and the viewer copies the items into its own list.
		FragmentUtil.addFrament(NewsImgShowlFragment.newInstance(menus, news, position - 1), false);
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
