/*
 * Shows a video link and a news list for the current building. Once the activity exists, it asks
 * the server for the building's video and puts a NewsFragment for the same menu into container2.
 * The play icon becomes visible when a reply holds at least one video. Tapping it hands the first
 * video's URL to an app that views mp4 video, or asks the user to try later while no video has
 * arrived.
 */
package com.jc.intelligentfire.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.LdljVideoEntity;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

public class LdljFragment extends BaseMenuFragment {
	/**
	 * First video from the reply. It stays null until one arrives, which is how onViewClick knows
	 * whether it can play.
	 */
	LdljVideoEntity videoEntity;
	@ViewInject(R.id.play_iv)
	private ImageView playImageView;
	@ViewInject(R.id.listview)
	private ListView listView;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ldlj, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request and the news fragment load independently; neither waits for the other.
		request();
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// replace swaps out whatever is already in container2 instead of adding a second news
		// fragment.
		beginTransaction.replace(R.id.container2, NewsFragment.newInstance(menus));
		beginTransaction.commit();
	}

	@OnClick({ R.id.play_iv })
	public void onViewClick(View view) {
		// 视频播放
		if (videoEntity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = videoEntity.getUrl();
			Uri data = Uri.parse(url);
			// Data and type are set in one call because setData alone would clear the type, and
			// setType alone would clear the data.
			intent.setDataAndType(data, "video/mp4");
			startActivity(intent);
		} else {
			ToastUtil.showShort("请稍后再试!");
		}
	}

	private void request() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetLogicVideo");
		// The building id comes from ShareData, so this screen follows whichever building was last
		// stored there.
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Type type;
				try {
					type = new TypeToken<JsonModel<List<LdljVideoEntity>>>() {
					}.getType();
					JsonModel<List<LdljVideoEntity>> jsonModel = new Gson().fromJson(responseInfo.result, type);
					if (jsonModel.isSuccess()) {
						List<LdljVideoEntity> data = jsonModel.getData();
						// Only the first video is used. An empty list leaves videoEntity null and
						// the icon unchanged.
						if (data.size() > 0) {
							videoEntity = data.get(0);
							playImageView.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					// Progress stops whether or not the received reply parses.
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShort(arg1);
				DialogUtil.stopProgress(activity);
			}
		});
	}

}
