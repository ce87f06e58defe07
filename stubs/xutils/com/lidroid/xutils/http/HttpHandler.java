// Stand-in for xUtils 2 (not served): a running request of HttpUtils; cancel() stops it and calls
// onCancelled. Results reach the callback on the main thread, and none after the end or a cancel.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.client.methods.HttpUriRequest;

public class HttpHandler {
	private final RequestCallBack<?> callBack;
	private volatile boolean cancelled;
	private volatile HttpUriRequest request;
	// read and written on the main thread only
	private boolean finished;

	protected HttpHandler(RequestCallBack<?> callBack) {
		this.callBack = callBack;
	}

	public void cancel() {
		if (cancelled) {
			return;
		}
		cancelled = true;
		HttpUriRequest current = request;
		if (current != null) {
			current.abort();
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (!finished) {
					finished = true;
					callBack.onCancelled();
				}
			}
		});
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	/** The request now being sent, aborted by cancel(). */
	protected void setRequest(HttpUriRequest request) {
		this.request = request;
		if (cancelled) {
			request.abort();
		}
	}

	/** Runs step on the main thread unless the request was cancelled or has ended; last ends it. */
	protected void deliver(final Runnable step, final boolean last) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (finished || cancelled) {
					return;
				}
				if (last) {
					finished = true;
				}
				step.run();
			}
		});
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
