/*
 * Lists the BIM files of the current building and opens one when tapped. The list is fetched once
 * in onActivityCreated by a POST whose reply is parsed into JsonModel<List<BimFile>>; on success
 * the shared bimFiles list is replaced and the adapter told, otherwise the server message is
 * toasted. A progress dialog covers the request. A tap passes the chosen file's address and name
 * to FileUtils, which does the download and opening.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.BimFile;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.FileUtils;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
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
 * BIM下载：列出建筑的BIM模型文件，点击后下载到缓存目录并打开
 */
public class BimDownloadFragment extends BaseMenuFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listView;
	private ArrayAdapter<BimFile> adapter;
	/**
	 * The adapter wraps this same list, so the reply fills it in place and notifyDataSetChanged
	 * redraws.
	 */
	List<BimFile> bimFiles = new ArrayList<BimFile>();
	private FileUtils fileUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileUtils = new FileUtils(activity);
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		// menus is filled by super.onPrepare, so the super call must come first.
		setTitle(menus.getMenuname());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bim_download, container, false);
		ViewUtils.inject(this, view);
		// Called after inject, since listView is null until then.
		initSetting();
		return view;
	}

	private void initSetting() {
		adapter = new ArrayAdapter<BimFile>(activity, R.layout.item_bim, bimFiles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent here, once views and adapter exist, so the reply has a list to fill.
		request();
	}

	/**
	 * 获取建筑的BIM文件列表（建筑搜索中选中建筑时已保存其id）
	 */
	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", UrlPath.GET_BIM);
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.getPath(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Every path stops it again: the finally in onSuccess, and onFailure.
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							Type type = new TypeToken<JsonModel<List<BimFile>>>() {
							}.getType();
							JsonModel<List<BimFile>> jsonModel = new Gson().fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								// Cleared first so the reply replaces the list instead of adding
								// to it; a reply without data makes addAll throw, and the catch
								// toasts that.
								bimFiles.clear();
								bimFiles.addAll(jsonModel.getData());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showShort(jsonModel.getMessage());
							}
						} catch (Exception e) {
							ToastUtil.showShort(e.getMessage());
						} finally {
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so position indexes bimFiles directly.
		BimFile bimFile = bimFiles.get(position);
		// 下载（带进度）到FilePath.CACHE_PATH后打开
		fileUtils.browserFile(bimFile.getUrl(), bimFile.getName());
	}
}
