package com.jc.intelligentfire.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common settings of the app's web views.
 */
public class WebViewUtil {

	/**
	 * JavaScript on, and links open in the same view instead of the browser.
	 */
	public static void comSetting(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
