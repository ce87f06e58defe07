/*
 * Stand-in for the app's servers (not served): the form of one request, read from the query
 * string and from the body, url-encoded or multipart/form-data (files included).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Form {

	/** An uploaded file. */
	static class Part {
		final String filename;
		final String contentType;
		final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, Part> files = new LinkedHashMap<String, Part>();

	/** Reads the query (may be null) and the body with its Content-Type (may be null). */
	Form(String rawQuery, String contentType, InputStream body) throws IOException {
		Charset charset = charset(contentType);
		if (rawQuery != null) {
			parseUrlEncoded(rawQuery, charset);
		}
		byte[] bytes = readAll(body);
		if (bytes.length == 0) {
			return;
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			String boundary = param(contentType, "boundary");
			if (boundary != null) {
				parseMultipart(bytes, boundary, charset);
			}
		} else {
			parseUrlEncoded(new String(bytes, StandardCharsets.ISO_8859_1), charset);
		}
	}

	/** The field's value, or "" when it is missing. */
	String get(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	/** A parameter of a header value, e.g. boundary or charset, without quotes. */
	static String param(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String piece : header.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String value = p.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static Charset charset(String contentType) {
		String name = param(contentType, "charset");
		try {
			return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
		} catch (Exception e) {
			return StandardCharsets.UTF_8;
		}
	}

	private void parseUrlEncoded(String text, Charset charset) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(decode(name, charset), decode(value, charset));
		}
	}

	private static String decode(String s, Charset charset) {
		try {
			return URLDecoder.decode(s, charset.name());
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String boundary, Charset charset) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the line end before the next delimiter belongs to it
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end, charset);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end, Charset charset) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int dataStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			dataStart = headerEnd + 2;
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
		}
		String disposition = null;
		String partType = null;
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		for (String line : headers.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			if (key.equalsIgnoreCase("Content-Disposition")) {
				disposition = line.substring(colon + 1).trim();
			} else if (key.equalsIgnoreCase("Content-Type")) {
				partType = line.substring(colon + 1).trim();
			}
		}
		String name = param(disposition, "name");
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		String filename = param(disposition, "filename");
		if (filename != null) {
			files.put(name, new Part(filename, partType, data));
		} else {
			Charset partCharset = param(partType, "charset") != null ? charset(partType) : charset;
			fields.put(name, new String(data, partCharset));
		}
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] b, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (b[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
