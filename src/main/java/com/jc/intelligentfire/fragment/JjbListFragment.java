/*
 * Lists the current building's work records page by page, with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped record. onCreateView binds the list, and initSetting wires
 * its listeners and adapter before page 1 is fetched; onPrepare reloads when the screen is
 * returned to. request posts the page query. Its callback replaces or appends to jjbEntities,
 * which backs the adapter, advances pageIndex, and then stops both list indicators and the dialog.
 * Only reloads show the progress dialog, so a load-more shows only the list's own indicator.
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
import com.jc.intelligentfire.adapter.JjbAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JjbEntity;
import com.jc.intelligentfire.entity.JsonModel;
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

public class JjbListFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.xListView)
	private XListView xListView;
	
	private JjbAdapter adapter;
	/**
	 * This list is changed in place by request, followed by notifyDataSetChanged on the adapter
	 * that initSetting builds over it.
	 */
	List<JjbEntity> jjbEntities = new ArrayList<JjbEntity>();

	/**
	 * The last page shown, starting at 1. A reload that arrives sets it to 1 and each load-more
	 * that arrives adds 1.
	 */
	int pageIndex = 1;
	/**
	 * Sent as pagesize on every request.
	 */
	int pagesize = 10;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// A return to this screen fetches page 1 again; the first display is loaded from
		// onCreateView.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jjb, container, false);
		ViewUtils.inject(this, view);
		// The adapter has to exist before request runs, because its callback notifies that
		// adapter.
		initSetting();
		request(true);
		return view;
	}

	private void initSetting() {
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		xListView.setVerticalScrollBarEnabled(false);
		xListView.setOnItemClickListener(this);
		adapter = new JjbAdapter(activity, jjbEntities);
		xListView.setAdapter(adapter);
	}

	private void request(final boolean isReload) {
		// Load-more asks for the page after pageIndex, which moves on only when that page arrives.
		final int page = isReload ? 1 : pageIndex + 1;
		String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetWorkRecordList");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", page + "");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Only reloads show the blocking dialog, yet both callbacks call stopProgress for
				// every request.
				if(isReload){
					DialogUtil.showProgress(activity);
				}
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<DataModel<JjbEntity>>>() {
					}.getType();
					JsonModel<DataModel<JjbEntity>> jsonModel = new Gson().fromJson(response.result, type);
					// A successful reply with no data list leaves the list and pageIndex as they
					// were, instead of reaching addAll with null.
					if (jsonModel.isSuccess() && jsonModel.getData().getData() != null) {
						List<JjbEntity> data = jsonModel.getData().getData();
						// For example, after three loads a refresh empties the list, adds page 1
						// and resets pageIndex to 1.
						if (isReload) {
							jjbEntities.clear();
						}
						jjbEntities.addAll(data);
						pageIndex = page;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					// This runs in finally so the list indicators and dialog are released even
					// when parsing throws.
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
	 * Stops both indicators, since one callback serves refresh and load-more alike.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JjbEntity jjbEntity = (JjbEntity) parent.getAdapter().getItem(position);
		// The detail screen is opened with addFrament.
		FragmentUtil.addFrament(JjbDetailFragment.newInstance(jjbEntity), false);
	}

}
