/*
 * Shows a paged list of QjxxEntity records for the current building, fetched with the
 * "GetYjbjList" action and appended into one list that the adapter reads directly. request runs
 * when the view is created, on pull-to-refresh, on load-more and when the fragment is returned to.
 * A refresh restarts at page 1 and replaces the rows, while load-more appends the next page.
 * pageIndex advances only after a page is parsed with a success status, so a failed load-more asks
 * for the same page again. Tapping any row opens ImageLocalShowFragment.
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
import com.jc.intelligentfire.adapter.QjxxAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.QjxxEntity;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.jc.intelligentfire.widget.XListView.IXListViewLoadMore;
import com.jc.intelligentfire.widget.XListView.IXListViewRefreshListener;
import com.jc.intelligentfire.widget.XListView.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QjxxFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener{
	private XListView xListView;
	/**
	 * The adapter is built on this same instance, so the list is changed in place and then
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	List<QjxxEntity> gzjlEntities = new ArrayList<QjxxEntity>();
	private QjxxAdapter adapter;
	/**
	 * Number of the last page loaded with success; a load-more requests pageIndex + 1.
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
		// Returning to this fragment reloads from page 1; the first display is already requested
		// in onCreateView.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xlistview_page, container, false);
		ViewUtils.inject(this, view);
		// initView must run before initSetting, which configures the XListView that initView looks
		// up.
		initView(view);
		initSetting(view);
		request(true);
		return view;
	}

	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.xListView);
		
	}
	
	
	private void initSetting(View view){
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		xListView.setVerticalScrollBarEnabled(false);
		xListView.setOnItemClickListener(this);
		adapter = new QjxxAdapter(activity, gzjlEntities);
		xListView.setAdapter(adapter);
	}

	
	/**
	 * Example: with pageIndex 3, load-more sends pageindex 4 and pagesize 10, and after a
	 * successful reply pageIndex becomes 4.
	 */
	private void request(final boolean isRefresh){
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isRefresh ? 1 : pageIndex + 1;
		String buildingId = ShareData.getBuildingId();
		HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetYjbjList");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", page + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<DataModel<QjxxEntity>>>() {
					}.getType();
					JsonModel<DataModel<QjxxEntity>> jsonModel = new Gson().fromJson(response.result, type);
					if (jsonModel.isSuccess()) {
						// The rows sit two levels deep, a JsonModel wrapping a DataModel whose own
						// data holds the list; a missing level throws and ends in the catch below
						// as a toast.
						List<QjxxEntity> data = jsonModel.getData().getData();
						if (isRefresh) {
							gzjlEntities.clear();
							// A refresh re-shows the load-more footer in case an earlier empty
							// page hid it.
							xListView.showPullLoad();
						}else{
							if (data.size() == 0) {
								// An empty load-more page hides the footer, yet pageIndex still
								// moves to that page below.
								xListView.hidePullLoad();
							}
						}
						gzjlEntities.addAll(data);
						pageIndex = page;
						adapter.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				}finally{
					// Runs after a success, an unsuccessful status and a parse error alike, so the
					// pull indicators and the progress dialog are dismissed in each case.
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
			
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}
		});
	}
	
	private void resetListView(){
		// Both indicators are stopped because nothing records which gesture started the request.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is not used, so every row opens the same fragment.
		FragmentUtil.changeFrament(ImageLocalShowFragment.newInstance(), false);
	}
}
