/*
 * Shows the current building's work records as a paged list and lets the user open a record's
 * details or a report screen. onCreateView binds the views, and initSetting wires the list
 * listeners and the adapter before page 1 is requested; onPrepare reloads again whenever the
 * screen is returned to. Refresh and load-more both go through request. Its callback either
 * replaces or extends jjbEntities, which the adapter reads, advances pageIndex, and then stops
 * both list indicators and the progress dialog.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class JjbFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, MenuItem.OnMenuItemClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.xListView)
	private XListView xListView;

	private JjbAdapter adapter;
	/**
	 * request changes this list in place and then calls notifyDataSetChanged on the adapter built
	 * over it, so the list object has to stay the same one.
	 */
	List<JjbEntity> jjbEntities = new ArrayList<JjbEntity>();

	/**
	 * The last page shown, starting at 1. A reload that arrives sets it to 1 and each load-more
	 * that arrives adds 1.
	 */
	int pageIndex = 1;
	/**
	 * Sent as the pagesize body parameter on every request, whether it reloads or loads more.
	 */
	int pagesize = 10;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
		// Nothing is fetched here when isBack is false; the first load comes from onCreateView
		// instead.
		if (isBack) {
			request(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jjb, container, false);
		ViewUtils.inject(this, view);
		// initSetting must run before request, because the callback calls notifyDataSetChanged on
		// the adapter that initSetting creates.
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		addMenuButton(menu);
	}

	private void addMenuButton(Menu menu) {
		// The item gets itemId Menu.NONE (0), which is the id onMenuItemClick matches to open the
		// report screen.
		MenuItem mnu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "上报");
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mnu.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.NONE:
			FragmentUtil.addFrament(JjbSendFragment.newInstance(), false);
			break;

		default:
			break;
		}
		// Returning false does not mark the click as consumed.
		return false;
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
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<DataModel<JjbEntity>>>() {
					}.getType();
					JsonModel<DataModel<JjbEntity>> jsonModel = new Gson().fromJson(response.result, type);
					// When isSuccess is false, neither the list nor pageIndex changes, so the next
					// load-more asks for the same page again.
					if (jsonModel.isSuccess()) {
						List<JjbEntity> data = jsonModel.getData().getData();
						if (isReload) {
							// Only a reload clears the list. For example, with pageIndex 3 and 30
							// rows shown, a refresh empties the list, adds page 1 and sets
							// pageIndex back to 1.
							jjbEntities.clear();
						}
						jjbEntities.addAll(data);
						pageIndex = page;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A parse failure or any other exception becomes a toast, and the finally
					// block still releases the list and the dialog.
					ToastUtil.showShort(e.getMessage());
				} finally {
					// This sits in finally so the pull indicators stop on every success path,
					// including the path that throws.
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
	 * Both indicators stop whichever gesture started the request, because refresh and load-more
	 * share one callback.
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
		// Shows the tapped record's details through changeFrament, while the report screen is
		// opened with addFrament.
		FragmentUtil.changeFrament(JjbDetailFragment.newInstance(jjbEntity), false);
	}

}
