// Stand-in for xUtils 2 (not served): sends requests with one DefaultHttpClient (which keeps the
// cookies the server sets) on a thread pool, and reports to a RequestCallBack on the main thread.
// The JVM proxy properties (http.proxyHost/http.proxyPort) are honoured.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This stub sends any method other than GET as a POST and never retries a request. xUtils sends
 * each HttpMethod as itself and retries failed requests through its retry handler.
 */
public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final int DEFAULT_POOL_SIZE = 3;
	// least time between two onLoading calls of a download
	private static final long LOADING_INTERVAL = 100;

	private final DefaultHttpClient httpClient;
	private final ThreadSafeClientConnManager connManager;
	private final ThreadPoolExecutor executor;
	private String responseTextCharset = "UTF-8";
	// how long the text of a GET is reused for the same URL; 0 = not at all
	private long currentHttpCacheExpiry = 0;
	/**
	 * A GET is cached only once configCurrentHttpCacheExpiry sets a positive time, because the
	 * expiry here starts at 0. xUtils starts from a default expiry of one minute, so its GET
	 * answers are cached without that call.
	 */
	private final Map<String, CachedText> cache = new ConcurrentHashMap<String, CachedText>();

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/** connTimeout (ms) bounds the connect and each wait for data. */
	public HttpUtils(int connTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connTimeout);
		HttpConnectionParams.setSoTimeout(params, connTimeout);
		SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme is registered, so an https URL fails in this stub. xUtils also
		// registers https on port 443.
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		connManager = new ThreadSafeClientConnManager(registry);
		connManager.setDefaultMaxPerRoute(DEFAULT_POOL_SIZE);
		httpClient = new DefaultHttpClient(connManager, params);
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "HttpUtils");
						t.setDaemon(true);
						return t;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Also the number of connections open at once to one host. */
	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		connManager.setDefaultMaxPerRoute(threadPoolSize);
		if (threadPoolSize > executor.getMaximumPoolSize()) {
			executor.setMaximumPoolSize(threadPoolSize);
			executor.setCorePoolSize(threadPoolSize);
		} else {
			executor.setCorePoolSize(threadPoolSize);
			executor.setMaximumPoolSize(threadPoolSize);
		}
		return this;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		responseTextCharset = charSet;
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		currentHttpCacheExpiry = currRequestExpiry;
		return this;
	}

	public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	/** The answer's body, decoded in the configured charset, is the result; a status outside 2xx fails. */
	public HttpHandler send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final String charset = responseTextCharset;
		final long expiry = currentHttpCacheExpiry;
		final Task task = new Task(callBack) {
			@Override
			void work() throws Exception {
				HttpRequestBase request;
				if (method == HttpRequest.HttpMethod.GET) {
					CachedText cached = cache.get(url);
					if (cached != null && cached.until > System.currentTimeMillis()) {
						success(cached.text);
						return;
					}
					// The GET goes to url exactly as given. This stub ignores the query-string
					// parameters of params and uses only its headers, while xUtils appends those
					// parameters to the URL.
					request = new HttpGet(url);
				} else {
					HttpPost post = new HttpPost(url);
					post.setEntity(params.getEntity());
					request = post;
				}
				addHeaders(request, params);
				setRequest(request);
				HttpResponse response = httpClient.execute(request);
				StatusLine status = response.getStatusLine();
				byte[] body = response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
				checkStatus(status);
				String text = new String(body, charset);
				if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
					cache.put(url, new CachedText(text, System.currentTimeMillis() + expiry));
				}
				success(text);
			}
		};
		callBack.onStart();
		executor.execute(task);
		return task;
	}

	/**
	 * Writes url to target, reporting progress with onLoading. With autoResume and a file already
	 * there, only the rest is asked for (Range); a 416 answer then fails with code 416. The file
	 * keeps its name (the code never asks for autoRename).
	 */
	public HttpHandler download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final Task task = new Task(callBack) {
			@Override
			void work() throws Exception {
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long start = autoResume && file.isFile() ? file.length() : 0;
				HttpGet request = new HttpGet(url);
				if (start > 0) {
					request.addHeader("Range", "bytes=" + start + "-");
				}
				setRequest(request);
				HttpResponse response = httpClient.execute(request);
				StatusLine status = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
					EntityUtils.consume(entity);
					checkStatus(status);
				}
				if (status.getStatusCode() != 206) {
					start = 0;
				}
				long length = entity != null ? entity.getContentLength() : 0;
				long total = length >= 0 ? start + length : -1;
				long current = start;
				loading(callBack, total, current);
				long lastReport = System.currentTimeMillis();
				if (entity != null) {
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(file, start > 0);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (isCancelled()) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							if (System.currentTimeMillis() - lastReport >= LOADING_INTERVAL) {
								lastReport = System.currentTimeMillis();
								loading(callBack, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
				} else {
					new FileOutputStream(file, start > 0).close();
				}
				loading(callBack, total, current);
				final ResponseInfo<File> info = new ResponseInfo<File>(file);
				deliver(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(info);
					}
				}, true);
			}
		};
		callBack.onStart();
		executor.execute(task);
		return task;
	}

	private static void addHeaders(HttpRequestBase request, RequestParams params) {
		if (params != null) {
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
	}

	private static void checkStatus(StatusLine status) throws HttpException {
		int code = status.getStatusCode();
		if (code < 200 || code >= 300) {
			String reason = status.getReasonPhrase();
			throw new HttpException(code, reason != null && reason.length() > 0 ? reason : status.toString());
		}
	}

	private static class CachedText {
		final String text;
		final long until;

		CachedText(String text, long until) {
			this.text = text;
			this.until = until;
		}
	}

	/** One request on the pool; what work() throws ends it with onFailure. */
	private abstract static class Task extends HttpHandler implements Runnable {
		private final RequestCallBack<?> callBack;

		Task(RequestCallBack<?> callBack) {
			super(callBack);
			this.callBack = callBack;
		}

		abstract void work() throws Exception;

		@Override
		public void run() {
			if (isCancelled()) {
				return;
			}
			try {
				work();
			} catch (Exception e) {
				if (isCancelled()) {
					return;
				}
				final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				deliver(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(error, error.getMessage());
					}
				}, true);
			}
		}

		@SuppressWarnings("unchecked")
		void success(final String text) {
			deliver(new Runnable() {
				@Override
				public void run() {
					((RequestCallBack<String>) callBack).onSuccess(new ResponseInfo<String>(text));
				}
			}, true);
		}

		void loading(final RequestCallBack<?> target, final long total, final long current) {
			deliver(new Runnable() {
				@Override
				public void run() {
					target.onLoading(total, current, false);
				}
			}, false);
		}
	}
}
