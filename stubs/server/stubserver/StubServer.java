/*
 * Stand-in for the app's servers (not served): one small HTTP server that replaces the web service
 * (interfaces/webservice.ashx), the update files (/xiaofang/), the drill attachments
 * (/exerciseFujian/), the people counter (/datawise/) and the pictures and files the data names.
 * It is reached as the JVM's HTTP proxy, so every fixed address of the app ends here. Its data is
 * loaded from data.json at start and kept in memory; every reply is computed from it and every
 * submit changes it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	private final HttpServer server;
	private final ExecutorService executor;
	/** The data: one JSON array per table, plus the objects "settings" and "counter". */
	final JsonObject data;
	/** Files uploaded by submits, by the name in their /uploads/ URL. */
	final Map<String, Form.Part> uploads = new HashMap<String, Form.Part>();
	/** Sessions of the people counter. */
	private final Set<String> sessions = new HashSet<String>();
	private final WebService webService;

	private StubServer(int port) throws IOException {
		try (InputStream in = resource("data.json")) {
			if (in == null) {
				throw new IOException("data.json is not on the class path");
			}
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		webService = new WebService(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
	}

	/** Starts the server on the port (0 = a free one). */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.server.start();
		return s;
	}

	/** Starts the server on a free port and makes it the JVM's HTTP proxy. */
	public static StubServer startAsProxy() throws IOException {
		StubServer s = start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Stops the server. The proxy properties stay pointed at its port, so that the app's requests
	 * then fail here, as when the server cannot be reached, and never go to the code's fixed addresses.
	 */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A copy of the current rows of a table (e.g. "faults", "workrecords"). */
	public synchronized JsonArray list(String table) {
		return data.has(table) ? data.getAsJsonArray(table).deepCopy() : new JsonArray();
	}

	/** Sets the versionCode of the update version file (and its versionName to "code.0"). */
	public synchronized void setVersionCode(int versionCode) {
		data.getAsJsonObject("settings").addProperty("versionCode", versionCode);
		data.getAsJsonObject("settings").addProperty("versionName", versionCode + ".0");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = start(port);
		System.out.println("服务替身已启动，端口 " + s.getPort() + "（作为 HTTP 代理使用）");
	}

	static InputStream resource(String name) {
		return StubServer.class.getClassLoader().getResourceAsStream(name);
	}

	// ---- requests ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			Form form = new Form(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			String reply;
			synchronized (this) {
				if (path.endsWith("/interfaces/webservice.ashx")) {
					reply = webService.handle(form, host(ex));
				} else if (path.endsWith("/xiaofang/appVersionCode.txt")) {
					JsonObject s = data.getAsJsonObject("settings");
					JsonObject v = new JsonObject();
					v.add("versionCode", s.get("versionCode"));
					v.add("versionName", s.get("versionName"));
					v.add("versionContent", s.get("versionContent"));
					// the app reads this file as GB2312
					send(ex, 200, "text/plain; charset=GB2312", v.toString().getBytes(Charset.forName("GB2312")));
					return;
				} else if (path.endsWith("/xiaofang/intelligent_fire.apk")) {
					sendFile(ex, "files/intelligent_fire.apk");
					return;
				} else if (path.contains("/exerciseFujian/")) {
					sendFile(ex, "files/exerciseFujian/" + path.substring(path.indexOf("/exerciseFujian/") + 16));
					return;
				} else if (path.startsWith("/files/")) {
					sendFile(ex, "files/" + path.substring(7));
					return;
				} else if (path.startsWith("/uploads/")) {
					Form.Part part = uploads.get(path.substring(9));
					if (part == null) {
						send(ex, 404, "text/plain; charset=UTF-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
					} else {
						sendBytes(ex, part.contentType == null ? mime(part.filename) : part.contentType, part.bytes);
					}
					return;
				} else if (path.startsWith("/news/")) {
					send(ex, 200, "text/html; charset=UTF-8", webService.newsPage(path.substring(6)).getBytes(StandardCharsets.UTF_8));
					return;
				} else if (path.startsWith("/datawise/")) {
					reply = counter(ex, path.substring(10), form);
				} else {
					send(ex, 404, "text/plain; charset=UTF-8", ("没有这个地址：" + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The host the app addressed (the Host header), e.g. 203.0.113.1:8080. */
	private static String host(HttpExchange ex) {
		String host = ex.getRequestURI().getRawAuthority();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		return host == null ? "203.0.113.1:8080" : host;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void sendFile(HttpExchange ex, String name) throws IOException {
		InputStream in = name.contains("..") ? null : resource(name);
		if (in == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] bytes;
		try {
			bytes = Form.readAll(in);
		} finally {
			in.close();
		}
		sendBytes(ex, mime(name), bytes);
	}

	/** A file, or its rest from a Range "bytes=N-" (416 when N is at or past its end). */
	private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			long start = Long.parseLong(range.substring(6, range.length() - 1));
			if (start >= bytes.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
			send(ex, 206, type, Arrays.copyOfRange(bytes, (int) start, bytes.length));
			return;
		}
		send(ex, 200, type, bytes);
	}

	static String mime(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".mp3")) return "audio/mpeg";
		if (n.endsWith(".txt")) return "text/plain; charset=UTF-8";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	// ---- people counter (/datawise/) ----

	private String counter(HttpExchange ex, String page, Form form) {
		JsonObject counter = data.getAsJsonObject("counter");
		JsonObject reply = new JsonObject();
		if (page.equals("login!doLogin.html")) {
			if (form.get("username").equals(counter.get("username").getAsString())
					&& form.get("password").equals(counter.get("password").getAsString())) {
				String session = UUID.randomUUID().toString().replace("-", "");
				sessions.add(session);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
				reply.addProperty("code", "0");
				reply.addProperty("msg", "登录成功");
			} else {
				reply.addProperty("code", "1");
				reply.addProperty("msg", "用户名或密码错误");
			}
			return reply.toString();
		}
		boolean loggedIn = loggedIn(ex);
		JsonArray areas = counter.getAsJsonArray("areas");
		if (page.equals("YDarea!getDashBoardArea.html")) {
			if (!loggedIn) {
				reply.addProperty("code", "2");
				reply.addProperty("msg", "请先登录");
			} else {
				StringBuilder ids = new StringBuilder();
				for (int i = 0; i < areas.size(); i++) {
					ids.append(i == 0 ? "" : ",").append(areas.get(i).getAsJsonObject().get("areaid").getAsString());
				}
				reply.addProperty("areaId", ids.toString());
			}
			return reply.toString();
		}
		if (page.equals("dataInterface!appGetStayCountData.html")) {
			reply.addProperty("success", false);
			if (!loggedIn) {
				reply.addProperty("msg", "请先登录");
				return reply.toString();
			}
			if (!form.get("startDate").matches("\\d{4}-\\d{2}-\\d{2}")) {
				reply.addProperty("msg", "日期格式不对");
				return reply.toString();
			}
			// the counts of the areas asked for (comma-separated), added up
			long in = 0, out = 0;
			int found = 0;
			for (String id : form.get("areaId").split(",")) {
				for (int i = 0; i < areas.size(); i++) {
					JsonObject area = areas.get(i).getAsJsonObject();
					if (area.get("areaid").getAsString().equals(id.trim())) {
						in += area.get("in").getAsLong();
						out += area.get("out").getAsLong();
						found++;
					}
				}
			}
			if (found == 0) {
				reply.addProperty("msg", "没有这个区域");
				return reply.toString();
			}
			JsonObject stay = new JsonObject();
			stay.addProperty("in", String.valueOf(in));
			stay.addProperty("out", String.valueOf(out));
			stay.addProperty("stay", String.valueOf(in - out));
			JsonArray stayList = new JsonArray();
			stayList.add(stay);
			reply.addProperty("success", true);
			reply.addProperty("msg", "");
			reply.add("stayList", stayList);
			return reply.toString();
		}
		reply.addProperty("code", "404");
		reply.addProperty("msg", "没有这个接口");
		return reply.toString();
	}

	/** Whether a Cookie header (the app quotes the value) carries a session of the counter. */
	private boolean loggedIn(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return false;
		}
		for (String header : headers) {
			for (String cookie : header.split(";")) {
				int eq = cookie.indexOf('=');
				if (eq > 0 && cookie.substring(0, eq).trim().equals("JSESSIONID")
						&& sessions.contains(cookie.substring(eq + 1).trim().replace("\"", ""))) {
					return true;
				}
			}
		}
		return false;
	}

}
