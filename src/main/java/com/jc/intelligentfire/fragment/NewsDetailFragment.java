/*
 * Shows a web page for a link passed in through newInstance. onPrepare sets the title and reads
 * the URL from the arguments; onCreateView then applies the shared WebView settings, loads the URL
 * and shows a progress dialog while the page loads.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.WebViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description:详细页面
 */
public class NewsDetailFragment extends ActionBarFragment {

	public static final String LINK_KEY_STRING = "link_key_string";

	private String url;

	@ViewInject(R.id.webview)
	private WebView webView;

	public static Fragment newInstance(String link) {
		Fragment fragment = new NewsDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(LINK_KEY_STRING, link);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("详细");
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(LINK_KEY_STRING)) {
			// Without this key url stays unset, so the fragment must be built through newInstance
			// and onPrepare must run before the view is created.
			url = bundle.getString(LINK_KEY_STRING);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, container,
				false);
		ViewUtils.inject(this, view);
		initSetting();
		return view;
	}

	private void initSetting() {
		WebViewUtil.comSetting(webView);
		webView.loadUrl(url);
		// The dialog opens as each page starts and closes as it finishes, including pages reached
		// through links.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				DialogUtil.showProgress(activity);
			};

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogUtil.stopProgress(activity);
			};
		});
	}

}
