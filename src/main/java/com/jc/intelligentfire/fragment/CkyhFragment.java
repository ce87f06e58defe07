/*
 * Shows the building's hidden-danger records in a pull-to-refresh list, ten per page. request
 * posts the building id and page number, then appends the parsed records or replaces the list with
 * them, and records in pageIndex the page that arrived. The list's refresh and load-more gestures
 * both call request. Tapping a row opens CkyhDetailFragment for that record.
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
import com.jc.intelligentfire.adapter.CkyhAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.CkyhEntity;
import com.jc.intelligentfire.entity.DataModel;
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

/**
 * 消防隐患列表Fragment
 *
 */
public class CkyhFragment extends BaseMenuFragment implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.xListView)
    private XListView xListView;

    private CkyhAdapter ckyhAdapter;

    /**
     * Taken from ShareData in onPrepare and sent with every page request.
     */
    String buildingId;

    /**
     * Backs the adapter; it is cleared on refresh and extended on load-more, always in place.
     */
    List<CkyhEntity> ckyhEntities = new ArrayList<CkyhEntity>();

    @Override
    public void onPrepare(boolean isBack) {
        super.onPrepare(isBack);
        setTitle(menus.getMenuname());
        buildingId = ShareData.getBuildingId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlistview_page, container, false);
        ViewUtils.inject(this, view);
        initSetting();
        return view;
    }

    private void initSetting() {
        // This fragment acts as both the load-more and the refresh listener; these call
        // request(false) and request(true).
        xListView.setPullLoadEnable(this);
        xListView.setPullRefreshEnable(this);
        xListView.setVerticalScrollBarEnabled(false);
        xListView.setOnItemClickListener(this);
        ckyhAdapter = new CkyhAdapter(activity, ckyhEntities);
        xListView.setAdapter(ckyhAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        request(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Last page loaded successfully; it starts at 1 and changes only in onSuccess.
     */
    int pageIndex = 1;

    private void request(final boolean isRefresh) {
        // Load-more asks for the page after pageIndex, which moves on only when that page arrives.
        final int page = isRefresh ? 1 : pageIndex + 1;
        String path = UrlPath.getPath();
        RequestParams params = MyHttpUtil.getUTFParams();
        params.addBodyParameter("action", "GetGrpsList");

        params.addBodyParameter("buildingid", buildingId);

        params.addBodyParameter("pagesize", "10");
        // With pageIndex 2, load-more asks for page 3; if that request fails, pageIndex stays 2,
        // so the next load-more asks for page 3 again.
        params.addBodyParameter("pageindex", "" + page);
        MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        DialogUtil.showProgress(activity);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Type type = new TypeToken<JsonModel<DataModel<CkyhEntity>>>() {
                            }.getType();
                            JsonModel<DataModel<CkyhEntity>> jsonModel = new Gson()
                                    .fromJson(responseInfo.result, type);
                            // When the server reports no success, the list is left unchanged and
                            // no message is shown; the finally block still closes the dialog and
                            // the indicators.
                            if (jsonModel.isSuccess()) {
                                DataModel<CkyhEntity> dataModel = jsonModel.getData();
                                // A refresh drops the old rows and turns load-more back on, since
                                // an earlier empty page may have hidden it; a load-more page with
                                // no rows hides it because nothing follows.
                                if (isRefresh) {
                                    ckyhEntities.clear();
                                    xListView.showPullLoad();
                                } else {
                                    if (dataModel.getData().size() == 0) {
                                        xListView.hidePullLoad();
                                    }
                                }
                                ckyhEntities.addAll(dataModel.getData());
                                // Set only after the rows are added, so the next load-more
                                // continues from this page.
                                pageIndex = page;
                                ckyhAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing data object ends up here, and its
                            // message is shown as a toast.
                            ToastUtil.showShort(e.getMessage());
                        } finally {
                            DialogUtil.stopProgress(activity);
                            // Stops both the header and footer indicators, whichever gesture
                            // started the request.
                            resetListView();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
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

    /**
     * Since the header takes position 0, tapping the first row gives position 1 and opens item 0;
     * the detail fragment is added through FragmentUtil.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占一个位置
        CkyhEntity ckyhEntity = (CkyhEntity) ckyhAdapter.getItem(position - 1);
        Fragment fragment = CkyhDetailFragment.newInstance(ckyhEntity);
        FragmentUtil.addFrament(fragment, false);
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
