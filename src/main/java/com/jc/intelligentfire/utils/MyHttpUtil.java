/*
 * Lazily builds two shared xUtils HttpUtils clients, one decoding response text as GB2312 and one
 * as UTF-8, each with a 20-second timeout, a five-thread request pool and a 1000 ms cache expiry.
 * Matching RequestParams factories go with them, and the static cookieStore can be flattened into
 * one cookie string.
 */
package com.jc.intelligentfire.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class MyHttpUtil {
	/**
	 * 1000 * 20 = 20000 milliseconds.
	 */
	private static final int CONNECTION_TIME = 1000 * 20; // 设置连接超时的时间
	private static final int CONNECTION_POOL_SIZE = 5;

	private static HttpUtils gbHttpUtils = null;
	private static HttpUtils utfHttpUtils = null;

	public static String Chart_GB2312 = "GB2312";
	public static String Chart_UTF8 = "UTF-8";

	/**
	 * 得到一个gb2312形式的HttpUtils 对象
	 * 
	 * @return
	 */
	public static HttpUtils getInstanceGB() {
		// Built on the first call only; later calls return this same configured client.
		if (gbHttpUtils == null) {
			gbHttpUtils = new HttpUtils(CONNECTION_TIME);
			gbHttpUtils.configRequestThreadPoolSize(CONNECTION_POOL_SIZE);
			// 设置响应文本的编码
			gbHttpUtils.configResponseTextCharset(Chart_GB2312);

			// 设置当前缓存的时间为1000毫秒
			gbHttpUtils.configCurrentHttpCacheExpiry(1000);

		}

		return gbHttpUtils;
	}

	public static HttpUtils getInstanceUTF() {
		if (utfHttpUtils == null) {
			utfHttpUtils = new HttpUtils(CONNECTION_TIME);
			utfHttpUtils.configRequestThreadPoolSize(CONNECTION_POOL_SIZE);
			// 设置响应文本的编码
			utfHttpUtils.configResponseTextCharset(Chart_UTF8);

			// 设置当前缓存的时间为1000毫秒
			utfHttpUtils.configCurrentHttpCacheExpiry(1000);
		}

		return utfHttpUtils;
	}

	/**
	 * 得到gb2312 编码的RequestParams
	 * 
	 * @return
	 */
	public static RequestParams getGBParams() {
		RequestParams params = new RequestParams(Chart_GB2312);
		return params;
	}

	/**
	 * 得到utf-8编码的RequestParams
	 * 
	 * @return
	 */
	public static RequestParams getUTFParams() {
		RequestParams params = new RequestParams(Chart_UTF8);
		return params;
	}

	/**
	 * Returns the field as is, so null until getInstanceGB has run; the same holds for
	 * getUtfHttpUtils.
	 */
	public static HttpUtils getGbHttpUtils() {
		return gbHttpUtils;
	}

	public static HttpUtils getUtfHttpUtils() {
		return utfHttpUtils;
	}

	// 保存的Cookie
	public static CookieStore cookieStore;

	/**
	 * Joins cookies as name="value" pairs separated by ';' with no space, so cookies a=1 and b=2
	 * give a="1";b="2"; a null store or no cookies gives the empty string.
	 */
	public static String getCookieValue() {
		String cookieStr = "";
		if (cookieStore != null) {
			List<Cookie> cookies = cookieStore.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				if (i == 0) {
					cookieStr = cookieStr + cookie.getName() + "=\""
							+ cookie.getValue() + "\"";

				} else {

					cookieStr = cookieStr + ";" + cookie.getName() + "=\""
							+ cookie.getValue() + "\"";
				}
			}
		}
		return cookieStr;
	}

}
