// Stand-in for xUtils 2 (not served): the fields and headers of a POST. Sent as a form in the
// given charset, or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RequestParams {
	private final String charset;
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/** A null value is left out. */
	public void addBodyParameter(String name, String value) {
		if (value != null) {
			bodyParams.add(new String[] { name, value });
		}
	}

	/** A null file is left out; any file makes the body multipart. */
	public void addBodyParameter(String name, File file) {
		if (file != null) {
			fileParams.put(name, file);
		}
	}

	/** Replaces a header of the same name. */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The string fields as name=value&... in the charset. */
	private String getQueryString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], charset)).append('=').append(URLEncoder.encode(param[1], charset));
		}
		return sb.toString();
	}

	/** The body of a POST. */
	public HttpEntity getEntity() throws IOException {
		if (fileParams.isEmpty()) {
			ByteArrayEntity entity = new ByteArrayEntity(getQueryString().getBytes("US-ASCII"));
			entity.setContentType("application/x-www-form-urlencoded; charset=" + charset);
			return entity;
		}
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		// This stub builds the whole multipart body in memory, file contents included, before
		// anything is sent. xUtils instead streams each file from disk while the request is being
		// written.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] param : bodyParams) {
			writeText(out, "--" + boundary + "\r\n");
			writeText(out, "Content-Disposition: form-data; name=\"" + quote(param[0]) + "\"\r\n");
			writeText(out, "Content-Type: text/plain; charset=" + charset + "\r\n\r\n");
			writeText(out, param[1]);
			writeText(out, "\r\n");
		}
		for (Map.Entry<String, File> param : fileParams.entrySet()) {
			File file = param.getValue();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			writeText(out, "--" + boundary + "\r\n");
			writeText(out, "Content-Disposition: form-data; name=\"" + quote(param.getKey()) + "\"; filename=\""
					+ quote(file.getName()) + "\"\r\n");
			writeText(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			writeText(out, "\r\n");
		}
		writeText(out, "--" + boundary + "--\r\n");
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private void writeText(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(charset));
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}
}
