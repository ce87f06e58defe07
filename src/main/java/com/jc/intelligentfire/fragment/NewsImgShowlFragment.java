/*
 * Shows image news one item per page in a ViewPager, with the item's title below it, starting at a
 * chosen item. When it is built from a loaded list, it copies the items and works out how many
 * pages of 10 they fill. When it is built without items, it loads the page in pageIndex itself.
 * Selecting items near the end of what is loaded requests the next page, which is appended to the
 * list the adapter shows. The menu is kept both in a field and in the arguments, and onPrepare
 * reads the arguments when the field is empty.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.NewsImgShowAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.entity.PageModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsImgShowlFragment extends ActionBarFragment {
	private NewsImgShowAdapter adapter;
	@ViewInject(R.id.viewpager) private ViewPager viewPager;
	@ViewInject(R.id.content_tv) private TextView contentTv;

	/**
	 * Backs the pager adapter; items are only ever appended to it.
	 */
	private List<NewsImg> news = new ArrayList<NewsImg>();
	/**
	 * Highest page requested so far. onPageSelected compares it with the selected item to decide
	 * when to load more.
	 */
	private int pageIndex = 1;
	private int pagesize = 10;
	private Menus menus;
	/**
	 * Pager index to open first. With the constructors that take no items, it stays 0.
	 */
	private int positon;
	private BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();

	/**
	 * For the system, which makes the fragment again when the activity is recreated.
	 */
	public NewsImgShowlFragment() {
	}

	public NewsImgShowlFragment(Menus menus) {
		this.menus = menus;
	}

	public NewsImgShowlFragment(Menus menus, List<NewsImg> newsItems, int positon) {
		this.menus = menus;
		this.positon = positon;
		news.addAll(newsItems);
		// Pages already held: 20 items give (19 / 10) + 1 = 2, 25 items give 3, and an empty list
		// gives (-1 / 10) + 1 = 1, because integer division truncates toward zero.
		pageIndex = ((newsItems.size() - 1) / pagesize) + 1;
	}

	public static Fragment newInstance(Menus menus, List<NewsImg> news, int position) {
		Fragment fragment = new NewsImgShowlFragment(menus, news, position);
		// Kept in the arguments too, for the fragment that the system makes again.
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_key", menus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		// The constructors set the field, but a fragment the system made again has only the
		// argument saved by newInstance.
		if (menus == null) {
			menus = (Menus) getArguments().getSerializable("menu_key");
		}
		setTitle(menus.getMenuname());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_img_detail, container, false);
		ViewUtils.inject(this, view);
		initSetting();
		return view;
	}

	private void initSetting() {
		bitmapDisplayConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.img_loading));
		adapter = new NewsImgShowAdapter(activity, news);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// positon must be a valid index into news when items exist, since both the pager and the
		// title read it.
		viewPager.setCurrentItem(positon);
		if (news.size() > 0) {
			NewsImg newsImg = news.get(positon);
			contentTv.setText(newsImg.getTitle());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a fragment built without items loads on its own, and it starts with pageIndex 1.
		if (news.size() == 0) {
			request();
		}
	}

	private void request() {
		String path = UrlPath.getPath();
		String buildingId = ShareData.getBuildingId();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "getimagenewslist");
		params.addBodyParameter("buildingid", buildingId);
		params.addBodyParameter("code", menus.getCode().toString());
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("pageindex", pageIndex + "");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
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
					if (jsonModel.isSuccess()) {
						PageModel data = jsonModel.getData();
						// Appends the page without clearing the list; this fragment has no refresh
						// or cache path.
						news.addAll(data.getData());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// A failure only shows the message and ends the progress dialog; the request is
				// not retried.
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int page, float arg1, int arg2) {
			// Shows a toast while the last loaded item is being scrolled.
			if (page == news.size() - 1) {
				ToastUtil.showShort("已是最后一页");
			}
		}

		@Override
		public void onPageSelected(int page) {
			contentTv.setText(news.get(page).getTitle());
			// load the next page ahead of reaching the end of the loaded items
			int cPageIndex = page / 8;
			// With pageIndex 1, selecting item 8 gives 8 / 8 = 1, so page 2 is requested while
			// items 8 and 9 are still ahead; item 16 then gives 2 and requests page 3. Raising
			// pageIndex first stops repeat requests while the user moves among items 8 to 15.
			if (cPageIndex == pageIndex) {
				pageIndex++;
				request();
			}
		}
	}
}
