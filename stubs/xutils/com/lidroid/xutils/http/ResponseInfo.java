// Stand-in for xUtils 2 (not served): what a successful request hands to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The body as text (send) or the written file (download). */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
