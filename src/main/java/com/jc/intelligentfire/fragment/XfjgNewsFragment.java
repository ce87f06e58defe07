/*
 * Shows a paged list of supervision news for the menu item in menus, ten items per page, with
 * pull-to-refresh and load-more on an XListView. A refresh fetches page 1, replaces the list and
 * stores the raw response as a cache keyed by the menu code; load-more appends the next page. When
 * the network request fails, the cached list for the same code, if there is one, replaces the
 * shown items and paging restarts from page 1. Tapping an item opens its link in
 * NewsDetailFragment.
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
import com.jc.intelligentfire.adapter.NewsAdapter;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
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

public class XfjgNewsFragment extends BaseMenuFragment implements IXListViewLoadMore
,IXListViewRefreshListener,AdapterView.OnItemClickListener{

	@ViewInject(R.id.xListView)
	private XListView xListView;
	private NewsAdapter newsAdapter;   
	DbServiceI dbServiceI;
	/**
	 * Shared with newsAdapter; every update changes this list in place and then notifies the
	 * adapter.
	 */
	List<News> news=new ArrayList<News>();
	/**
	 * Last page successfully shown; it starts at 1 and only the request callbacks change it.
	 */
	int pageIndex=1;
	@Override
	public void onPrepare(boolean isBack)
	{
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		dbServiceI=new DbServiceImpl();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.xlistview_page, container, false);
		ViewUtils.inject(this, view);
		initSetting();
		return view;
	}

	private void initSetting()
	{
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		xListView.setVerticalScrollBarEnabled(false);
		xListView.setOnItemClickListener(this);
		
		
		
		newsAdapter=new NewsAdapter(activity, news);
		xListView.setAdapter(newsAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The first page is requested as soon as the activity exists, through the same refresh
		// path as a pull-down.
		request(true);
		super.onActivityCreated(savedInstanceState);
	}
	private void request(final boolean isRefresh)
	{
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page=isRefresh?1:pageIndex+1;
		String path=UrlPath.getPath();
		RequestParams params=MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetSupervisionNewsList");
		params.addBodyParameter("code", menus.getCode()+"");
		params.addBodyParameter("pagesize", 10+"");
		params.addBodyParameter("pageindex", page+"");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				DialogUtil.showProgress(activity);	
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				try
				{
					Type type=new TypeToken<JsonModel<DataModel<News>>>(){}.getType();
					JsonModel<DataModel<News>> jsonModel=new Gson().fromJson(response.result, type);
					// A reply that is not a success or has no item list leaves the list and
					// pageIndex untouched, so a later load-more asks for the same page again.
					if(jsonModel.isSuccess()&&jsonModel.getData().getData()!=null){
						DataModel<News> dataModel=jsonModel.getData();
						if(isRefresh){
							news.clear();
							// This fragment writes the cache only here, on a refresh, so what it
							// stores is the first page of the latest successful refresh for this
							// menu code.
							dbServiceI.saveNewsCache(new NewsCache(menus.getCode().toString(), response.result));
						}
						news.addAll(dataModel.getData());
						pageIndex=page;
						newsAdapter.notifyDataSetChanged();
					}
				} catch (Exception e)
				{
					ToastUtil.showShort(e.getMessage());
				}finally
				{
					DialogUtil.stopProgress(activity);
					// Ends the refresh or load-more animation whatever the outcome, including a
					// parse error.
					resetListView();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg)
			{
				resetListView();
				ToastUtil.showShort(R.string.net_error_check_network);
				DialogUtil.stopProgress(activity);
				List<News> newsList=dbServiceI.getNewsList(menus.getCode().toString());
				if(newsList!=null){
					// The cached list comes from a refresh of page 1, so paging restarts there and
					// the next load-more asks for page 2.
					pageIndex=1;
					news.clear();
					news.addAll(newsList);
					newsAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void resetListView()
	{
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// List positions run one ahead of news, so position 1 opens news.get(0).
		News netNews=news.get(position-1);
		String link=netNews.getLink();
		
		
		FragmentUtil.addFrament(NewsDetailFragment.newInstance(link), false);
		
	}

	@Override
	public void onRefresh()
	{
		request(true);
		
	}

	@Override
	public void onLoadMore()
	{
		request(false);
	}

}
