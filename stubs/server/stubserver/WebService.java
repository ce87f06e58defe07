/*
 * Stand-in for the app's servers (not served): the web service interfaces/webservice.ashx. The form
 * field "action" picks the operation; every reply is {"success", "message", "data"} (entity
 * JsonModel), computed from the data of StubServer, and every submit changes that data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

class WebService {

	/** A required field is empty; the message names it. */
	private static class Missing extends Exception {
		Missing(String label) {
			super("请填写" + label);
		}
	}

	/** A request the data refuses; the message says why. */
	private static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private final StubServer server;
	private String host;

	WebService(StubServer server) {
		this.server = server;
	}

	String handle(Form f, String host) {
		this.host = host;
		String action = f.get("action");
		try {
			switch (action.toLowerCase(Locale.ROOT)) {
			case "login": return login(f);
			case "getmzsm": return ok(table("jobdescription"), "");
			case "getnewslist":
			case "getsupervisionnewslist": return news("news", f, true);
			case "getimagenewslist": return news("imagenews", f, false);
			case "getcitylist": return ok(table("cities"), "");
			case "getbuildingtypelist": return ok(table("buildingtypes"), "");
			case "getbuildinglist": return buildings(need(f, "id", "城市"), null, "", "");
			case "getcitybuilding": return buildings(f.get("cityid"), null, f.get("type"), f.get("name"));
			case "getsupervisionbuilding": return buildings("", f.get("cityname"), f.get("type"), f.get("name"));
			case "getworkrecordlist": return workRecords(f);
			case "getworkrecorddetail": return workRecordDetail(f);
			case "getcurrentworkrecord": return currentWorkRecord(f);
			case "jiaoban": return jiaoban(f);
			case "jieban": return jieban(f);
			case "propertyconfirmworkrecord": return confirmWorkRecord(f);
			case "getfaultrecordlist": return faults(f);
			case "getequipmentlist": return ok(table("equipmentgroups"), "");
			case "submitfault": return submitFault(f, false);
			case "maintainsubmitfault": return submitFault(f, true);
			case "maintainprocess": return maintainProcess(f);
			case "propertyconfirm": return propertyConfirm(f);
			case "getmaintainreportlist": return maintainReports(f);
			case "getmaintainreportbydate": return faultsByDate(f);
			case "submitmaintainreport": return submitMaintainReport(f);
			case "getmaintaininfo": return maintainInfo(f);
			case "getgrpslist": return hazards(f);
			case "submitgrps": return submitHazard(f);
			case "gethelpphonelist": return ok(phones(cityOf(user(need(f, "username", "用户名")))), "");
			case "getcityphonelist": return ok(phones(city("", need(f, "cityname", "城市"))), "");
			case "submityjbj": return submitAlarm(f);
			case "getyjbjlist": return alarms(f);
			case "getexercise": return exercises(f);
			case "getlogicvideo": return ok(rows("videos", "buildingid", need(f, "buildingid", "建筑")), "");
			case "getliquid": return ok(rows("liquids", "buildingid", need(f, "buildingid", "建筑")), "");
			case "getyinxianglist": return ok(rows("broadcastareas", "cityid", str(cityOf(user(need(f, "username", "用户名"))), "id")), "");
			case "getmusiclist": return ok(rows("music", "cityid", str(cityOf(user(need(f, "username", "用户名"))), "id")), "");
			case "getquyu": return ok(rows("cameraareas", "buildingid", need(f, "buildingid", "建筑")), "");
			case "getbim": return ok(rows("bims", "buildingid", need(f, "buildingid", "建筑")), "");
			default: return fail(action.isEmpty() ? "缺少操作名" : "未知的操作：" + action);
			}
		} catch (Missing | Refused e) {
			return fail(e.getMessage());
		}
	}

	// ---- the envelope, tables, paging ----

	private static String ok(JsonElement data, String message) {
		return reply(true, message, data);
	}

	private static String fail(String message) {
		return reply(false, message, null);
	}

	private static String reply(boolean success, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("message", message);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o.toString();
	}

	/** A DataModel / PageModel: {"data": rows}. */
	private static JsonObject model(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("data", rows);
		return o;
	}

	private static String need(Form f, String name, String label) throws Missing {
		String value = f.get(name).trim();
		if (value.isEmpty() || value.equals("null")) {
			throw new Missing(label);
		}
		return value;
	}

	private JsonArray table(String name) {
		if (!server.data.has(name)) {
			server.data.add(name, new JsonArray());
		}
		return server.data.getAsJsonArray(name);
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Copies of the rows whose key has the value. */
	private JsonArray rows(String table, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : table(table)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				out.add(e.deepCopy());
			}
		}
		return out;
	}

	/** The rows of a table that pass the test, newest (highest id) first. */
	private List<JsonObject> newestFirst(String table, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			if (test.test(e.getAsJsonObject())) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
		return list;
	}

	/** One page of the rows (pagesize, pageindex from 1), each made by the function. */
	private static JsonArray page(List<JsonObject> rows, Form f, Function<JsonObject, JsonObject> view) {
		int size = number(f.get("pagesize"), 10);
		int index = number(f.get("pageindex"), 1);
		JsonArray out = new JsonArray();
		for (int i = (index - 1) * size; i >= 0 && i < rows.size() && i < index * size; i++) {
			out.add(view.apply(rows.get(i)));
		}
		return out;
	}

	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private long nextId(String table) {
		long max = 0;
		for (JsonElement e : table(table)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
		}
		return max + 1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Keeps an uploaded file and answers its URL. */
	private String keep(Form.Part part) {
		String name = server.uploads.size() + 1 + "_" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		server.uploads.put(name, part);
		return "http://" + host + "/uploads/" + name;
	}

	private static JsonArray imagePaths(JsonArray urls) {
		JsonArray out = new JsonArray();
		if (urls != null) {
			for (JsonElement url : urls) {
				JsonObject o = new JsonObject();
				o.add("imagepath", url);
				out.add(o);
			}
		}
		return out;
	}

	// ---- users, cities, buildings ----

	private JsonObject user(String username) throws Refused {
		JsonObject u = find("users", "username", username);
		if (u == null) {
			throw new Refused("用户不存在：" + username);
		}
		return u;
	}

	private JsonObject building(String id) {
		return find("buildings", "id", id);
	}

	/** The city by id, or by name ("青岛" and "青岛市" alike). */
	private JsonObject city(String id, String name) {
		for (JsonElement e : table("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(id) || (!name.isEmpty()
					&& str(c, "name").replaceAll("市$", "").equals(name.trim().replaceAll("市$", "")))) {
				return c;
			}
		}
		return null;
	}

	private JsonObject cityOf(JsonObject user) {
		JsonObject b = building(str(user, "buildingid"));
		return city(str(b, "cityid"), "");
	}

	private JsonArray phones(JsonObject city) {
		return rows("phones", "cityid", city == null ? "-" : str(city, "id"));
	}

	private String login(Form f) throws Missing {
		String username = need(f, "username", "用户名");
		String password = need(f, "password", "密码");
		JsonObject u = find("users", "username", username);
		if (u == null || !str(u, "password").equals(password)) {
			return fail("用户名或密码错误");
		}
		JsonObject info = new JsonObject();
		for (String key : new String[] { "id", "type", "realname", "companyname", "mobilephone", "telephone" }) {
			info.add(key, u.get(key));
		}
		JsonObject b = building(str(u, "buildingid"));
		JsonObject buildingInfo = new JsonObject();
		buildingInfo.addProperty("buildingid", str(b, "id"));
		buildingInfo.addProperty("buildingname", str(b, "buildingname"));
		JsonObject d = new JsonObject();
		d.add("menus", server.data.getAsJsonObject("menus").get(str(u, "type")).deepCopy());
		d.add("userinfo", info);
		d.add("buildinginfo", buildingInfo);
		d.addProperty("buildingid", str(b, "id"));
		return ok(d, "登录成功");
	}

	/** Buildings by city (id, or name when one is given), type id and a part of the name; empty filters match all. */
	private String buildings(String cityId, String cityName, String type, String name) {
		if (cityName != null && !cityName.trim().isEmpty()) {
			cityId = city("", cityName) == null ? "-" : str(city("", cityName), "id");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : table("buildings")) {
			JsonObject b = e.getAsJsonObject();
			if ((cityId.isEmpty() || str(b, "cityid").equals(cityId)) && (type.isEmpty() || str(b, "typeid").equals(type))
					&& str(b, "buildingname").contains(name.trim())) {
				out.add(b.deepCopy());
			}
		}
		return ok(out, "");
	}

	// ---- news ----

	/** News of a code, for the building where one is given (rows without a building are for all). */
	private String news(String table, Form f, boolean withLink) throws Missing {
		String code = need(f, "code", "栏目");
		String buildingId = f.get("buildingid").equals("null") ? "" : f.get("buildingid");
		List<JsonObject> list = newestFirst(table, n -> str(n, "code").equals(code)
				&& (str(n, "buildingid").isEmpty() || buildingId.isEmpty() || str(n, "buildingid").equals(buildingId)));
		return ok(model(page(list, f, n -> {
			JsonObject o = n.deepCopy();
			o.remove("content");
			if (withLink) {
				o.addProperty("link", "http://" + host + "/news/" + table + "/" + str(n, "id") + ".html");
			}
			return o;
		})), "");
	}

	/** The page behind a link: "news/3.html", "exercises/1.html". */
	String newsPage(String path) {
		String[] parts = path.replace(".html", "").split("/");
		JsonObject n = parts.length == 2 && parts[0].matches("news|exercises") ? find(parts[0], "id", parts[1]) : null;
		if (n == null) {
			return "<html><body><p>没有这篇文章</p></body></html>";
		}
		String content = str(n, "content").isEmpty() ? str(n, "shortneirong") : str(n, "content");
		return "<html><head><meta charset=\"utf-8\"><title>" + escape(str(n, "title")) + "</title></head><body><h3>"
				+ escape(str(n, "title")) + "</h3><p>" + escape(str(n, "createtime")) + "</p><p>" + escape(content)
				+ "</p></body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- shift records (status 1 on duty, 2 handed over, 3 confirmed by the manager) ----

	/** A record with the people's details filled in (JjbEntity, JjbDetailEntity). */
	private JsonObject workRecordView(JsonObject r) {
		JsonObject o = r.deepCopy();
		JsonObject b = building(str(r, "buildingid"));
		o.addProperty("buildingname", str(b, "buildingname"));
		o.addProperty("title", str(b, "buildingname") + " 交接班记录");
		person(o, "workuserid", "workrealname", "workuser", str(r, "workusername"));
		person(o, "nextuserid", "nextrealname", "next", str(r, "nextusername"));
		JsonObject m = find("users", "username", str(r, "manager"));
		o.addProperty("managerusername", str(r, "manager"));
		o.addProperty("managerrealname", str(m, "realname"));
		o.addProperty("managermobilephone", str(m, "mobilephone"));
		return o;
	}

	/** Adds the user's id, real name, phones and work number under the keys of JjbEntity. */
	private void person(JsonObject o, String idKey, String nameKey, String prefix, String username) {
		JsonObject u = find("users", "username", username);
		o.addProperty(idKey, str(u, "id"));
		o.addProperty(nameKey, str(u, "realname"));
		o.addProperty(prefix + "mobilephone", str(u, "mobilephone"));
		o.addProperty(prefix + "telephone", str(u, "telephone"));
		o.addProperty(prefix + "worknum", str(u, "worknum"));
	}

	private String workRecords(Form f) throws Missing {
		String buildingId = need(f, "buildingid", "建筑");
		JsonArray rows = page(newestFirst("workrecords", r -> str(r, "buildingid").equals(buildingId)), f, this::workRecordView);
		int rn = (number(f.get("pageindex"), 1) - 1) * number(f.get("pagesize"), 10);
		for (JsonElement e : rows) {
			e.getAsJsonObject().addProperty("rn", String.valueOf(++rn));
		}
		return ok(model(rows), "");
	}

	private JsonObject workRecord(Form f) throws Missing, Refused {
		JsonObject r = find("workrecords", "id", need(f, "id", "记录编号"));
		if (r == null) {
			throw new Refused("没有这条交接班记录");
		}
		return r;
	}

	private String workRecordDetail(Form f) throws Missing, Refused {
		JsonArray out = new JsonArray();
		out.add(workRecordView(workRecord(f)));
		return ok(out, "");
	}

	/** The building's record that nobody has taken over yet (on duty or handed over). */
	private JsonObject current(String buildingId) {
		List<JsonObject> open = newestFirst("workrecords", r -> str(r, "buildingid").equals(buildingId)
				&& str(r, "nextusername").isEmpty() && (str(r, "status").equals("1") || str(r, "status").equals("2")));
		return open.isEmpty() ? null : open.get(0);
	}

	private String currentWorkRecord(Form f) throws Missing {
		JsonObject r = current(need(f, "buildingid", "建筑"));
		JsonArray out = new JsonArray();
		if (r != null) {
			out.add(workRecordView(r));
		}
		return ok(out, "");
	}

	private String jiaoban(Form f) throws Missing, Refused {
		JsonObject r = workRecord(f);
		String username = need(f, "username", "用户名");
		String yewei1 = need(f, "yewei1", "液位1"), yewei2 = need(f, "yewei2", "液位2");
		if (!str(r, "status").equals("1")) {
			return fail("该记录已交班");
		}
		if (!str(r, "workusername").equals(username)) {
			return fail("只有值班人可以交班");
		}
		r.addProperty("runstate", f.get("runstate"));
		r.addProperty("question", f.get("question"));
		r.addProperty("yewei1", yewei1);
		r.addProperty("yewei2", yewei2);
		r.addProperty("workuserlgt", f.get("longitude"));
		r.addProperty("workuserltt", f.get("latitude"));
		r.addProperty("jiaobantime", now());
		r.addProperty("status", "2");
		return ok(null, "交班成功");
	}

	private String jieban(Form f) throws Missing, Refused {
		JsonObject u = user(need(f, "username", "用户名"));
		String buildingId = str(u, "buildingid");
		String id = f.get("id").equals("null") ? "" : f.get("id");
		if (!id.isEmpty()) {
			JsonObject r = workRecord(f);
			if (r != current(str(r, "buildingid"))) {
				return fail("该记录已被接班");
			}
			if (str(r, "workusername").equals(str(u, "username"))) {
				return fail("不能接自己的班");
			}
			if (!str(r, "status").equals("2")) {
				return fail("值班人尚未交班");
			}
			r.addProperty("nextusername", str(u, "username"));
			r.addProperty("nextuserlgt", f.get("longitude"));
			r.addProperty("nextuserltt", f.get("latitude"));
			r.addProperty("jiebantime", now());
			buildingId = str(r, "buildingid");
		} else if (current(buildingId) != null) {
			return fail("请先接当前值班人的班");
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId("workrecords"));
		n.addProperty("buildingid", buildingId);
		n.addProperty("workusername", str(u, "username"));
		n.addProperty("manager", str(building(buildingId), "manager"));
		n.addProperty("createtime", now());
		n.addProperty("status", "1");
		table("workrecords").add(n);
		return ok(null, "接班成功");
	}

	private String confirmWorkRecord(Form f) throws Missing, Refused {
		JsonObject r = workRecord(f);
		String username = need(f, "username", "用户名");
		if (!str(r, "status").equals("2")) {
			return fail(str(r, "status").equals("3") ? "该记录已确认" : "该记录尚未交班");
		}
		if (!str(r, "manager").contains(username)) {
			return fail("只有管理人可以确认");
		}
		r.addProperty("status", "3");
		r.addProperty("managermark", "已确认 " + now());
		return ok(null, "确认成功");
	}

	// ---- fault records (maintainstatus 1 = repaired, propertystatus 1 = confirmed) ----

	private JsonObject faultView(JsonObject r) {
		JsonObject o = r.deepCopy();
		JsonObject p = find("users", "username", str(r, "propertyusername"));
		o.addProperty("propertyuserid", str(p, "id"));
		o.addProperty("prealname", str(p, "realname"));
		o.addProperty("pmobilephone", str(p, "mobilephone"));
		o.addProperty("pworknum", str(p, "worknum"));
		// before a maintainer takes it: the contract unit and its principal
		JsonObject unit = find("maintainunits", "buildingid", str(r, "buildingid"));
		JsonObject m = find("users", "username", str(r, "maintainusername"));
		o.addProperty("maintainuserid", str(m, "id"));
		o.addProperty("mrealname", m != null ? str(m, "realname") : str(unit, "wbmrealname"));
		o.addProperty("mmobilephone", m != null ? str(m, "mobilephone") : str(unit, "telephone"));
		o.addProperty("mworknum", str(m, "worknum"));
		o.addProperty("mtname", m != null ? str(m, "companyname") : str(unit, "name"));
		return o;
	}

	/** The equipment item's group id and name, or two empty strings. */
	private String[] item(String itemId) {
		for (JsonElement g : table("equipmentgroups")) {
			for (JsonElement item : g.getAsJsonObject().getAsJsonArray("data")) {
				if (str(item.getAsJsonObject(), "id").equals(itemId)) {
					return new String[] { str(g.getAsJsonObject(), "groupid"), str(item.getAsJsonObject(), "name") };
				}
			}
		}
		return new String[] { "", "" };
	}

	private String faults(Form f) throws Missing {
		String buildingId = need(f, "buildingid", "建筑");
		String itemId = f.get("itemid"), groupId = f.get("groupid"), date = f.get("date"), name = f.get("realname").trim();
		List<JsonObject> list = newestFirst("faults", r -> str(r, "buildingid").equals(buildingId)
				&& (itemId.isEmpty() || str(r, "itemid").equals(itemId))
				&& (groupId.isEmpty() || item(str(r, "itemid"))[0].equals(groupId))
				&& str(r, "reporttime").startsWith(date)
				&& (name.isEmpty() || str(faultView(r), "prealname").contains(name) || str(faultView(r), "mrealname").contains(name)));
		return ok(model(page(list, f, this::faultView)), "");
	}

	private JsonObject fault(Form f) throws Missing, Refused {
		JsonObject r = find("faults", "id", need(f, "id", "记录编号"));
		if (r == null) {
			throw new Refused("没有这条故障记录");
		}
		return r;
	}

	/** A fault reported by the property (SubmitFault) or already repaired by the maintainer. */
	private String submitFault(Form f, boolean repaired) throws Missing, Refused {
		JsonObject u = user(need(f, "username", "用户名"));
		String itemId = need(f, "itemid", "设备");
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("faults"));
		r.addProperty("buildingid", str(u, "buildingid"));
		r.addProperty("itemid", itemId);
		r.addProperty("itemname", f.get("itemname").isEmpty() ? item(itemId)[1] : f.get("itemname"));
		r.addProperty("fault", need(f, "fault", "故障描述"));
		r.addProperty("reporttime", now());
		r.addProperty("propertyusername", repaired ? "" : str(u, "username"));
		r.addProperty("maintainstatus", repaired ? "1" : "0");
		r.addProperty("propertystatus", "0");
		if (repaired) {
			repair(r, u, f);
		}
		table("faults").add(r);
		return ok(null, "上报成功");
	}

	private void repair(JsonObject r, JsonObject u, Form f) throws Missing {
		String content = need(f, "content", "维修内容"), result = need(f, "result", "维修结果");
		r.addProperty("content", content);
		r.addProperty("processing", f.get("processing"));
		r.addProperty("report", f.get("report"));
		r.addProperty("result", result);
		r.addProperty("maintainusername", str(u, "username"));
		r.addProperty("maintainconfirmtime", now());
		r.addProperty("maintainstatus", "1");
	}

	private String maintainProcess(Form f) throws Missing, Refused {
		JsonObject r = fault(f);
		JsonObject u = user(need(f, "username", "用户名"));
		if (!str(r, "maintainstatus").equals("0")) {
			return fail("该故障已维修");
		}
		repair(r, u, f);
		return ok(null, "提交成功");
	}

	private String propertyConfirm(Form f) throws Missing, Refused {
		JsonObject r = fault(f);
		JsonObject u = user(need(f, "username", "用户名"));
		if (!str(r, "maintainstatus").equals("1") || !str(r, "propertystatus").equals("0")) {
			return fail(str(r, "propertystatus").equals("1") ? "该故障已确认" : "该故障尚未维修");
		}
		if (str(r, "propertyusername").isEmpty()) {
			r.addProperty("propertyusername", str(u, "username"));
		}
		r.addProperty("propertystatus", "1");
		r.addProperty("propertyconfirmtime", now());
		return ok(null, "确认成功");
	}

	/** The building's faults reported between the dates (yyyy-MM-dd, empty = open), by equipment group. */
	private String faultsByDate(Form f) throws Missing {
		String buildingId = need(f, "buildingid", "建筑");
		String begin = f.get("begindate"), end = f.get("enddate");
		JsonArray out = new JsonArray();
		for (JsonElement g : table("equipmentgroups")) {
			JsonObject group = g.getAsJsonObject();
			JsonArray rows = new JsonArray();
			for (JsonObject r : newestFirst("faults", r -> str(r, "buildingid").equals(buildingId))) {
				String day = str(r, "reporttime").length() >= 10 ? str(r, "reporttime").substring(0, 10) : "";
				if (item(str(r, "itemid"))[0].equals(str(group, "groupid")) && day.compareTo(begin) >= 0
						&& (end.isEmpty() || day.compareTo(end) <= 0)) {
					JsonObject d = new JsonObject();
					d.add("id", r.get("id"));
					for (String key : new String[] { "itemname", "content", "fault", "report", "result" }) {
						d.addProperty(key, str(r, key));
					}
					rows.add(d);
				}
			}
			if (rows.size() > 0) {
				JsonObject o = new JsonObject();
				o.add("groupid", group.get("groupid"));
				o.add("groupname", group.get("groupname"));
				o.add("data", rows);
				out.add(o);
			}
		}
		return ok(out, "");
	}

	// ---- maintenance reports and unit ----

	private String maintainReports(Form f) throws Missing {
		String buildingId = need(f, "buildingid", "建筑");
		List<JsonObject> list = newestFirst("maintainreports", r -> str(r, "buildingid").equals(buildingId));
		return ok(model(page(list, f, JsonObject::deepCopy)), "");
	}

	private String submitMaintainReport(Form f) throws Missing, Refused {
		String buildingId = need(f, "buildingid", "建筑");
		JsonObject u = user(need(f, "username", "用户名"));
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("maintainreports"));
		r.addProperty("buildingid", buildingId);
		r.addProperty("username", str(u, "username"));
		String begin = need(f, "begindate", "开始日期"), end = need(f, "enddate", "结束日期");
		if (begin.compareTo(end) > 0) {
			return fail("开始日期不能晚于结束日期");
		}
		r.addProperty("begindate", begin);
		r.addProperty("enddate", end);
		r.addProperty("createtime", now());
		JsonArray images = new JsonArray();
		for (int i = 0; i < 4; i++) {
			Form.Part part = f.files.get("file" + i);
			if (part != null) {
				images.add(keep(part));
			}
		}
		r.add("images", images);
		table("maintainreports").add(r);
		return ok(null, "提交成功");
	}

	private String maintainInfo(Form f) throws Missing {
		JsonArray units = rows("maintainunits", "buildingid", need(f, "buildingid", "建筑"));
		return units.size() == 0 ? fail("该建筑没有合同维保单位") : ok(units, "");
	}

	// ---- hazard reports (personal photo) ----

	private String hazards(Form f) {
		String buildingId = f.get("buildingid").equals("null") ? "" : f.get("buildingid");
		List<JsonObject> list = newestFirst("hazards", r -> buildingId.isEmpty() || str(r, "buildingid").isEmpty()
				|| str(r, "buildingid").equals(buildingId));
		return ok(model(page(list, f, r -> {
			JsonObject o = r.deepCopy();
			o.remove("images");
			o.add("imagepaths", imagePaths(r.getAsJsonArray("images")));
			return o;
		})), "");
	}

	private String submitHazard(Form f) throws Missing, Refused {
		Form.Part file = f.files.get("file");
		if (file == null) {
			throw new Refused("请拍摄或选择图片");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("hazards"));
		r.addProperty("buildingid", f.get("buildingid").equals("null") ? "" : f.get("buildingid"));
		String neirong = need(f, "neirong", "内容");
		r.addProperty("title", f.get("title").isEmpty() ? neirong.substring(0, Math.min(12, neirong.length())) : f.get("title"));
		r.addProperty("neirong", neirong);
		r.addProperty("name", f.get("name"));
		r.addProperty("phone", f.get("phone"));
		r.addProperty("no", f.get("no"));
		r.addProperty("createtime", now());
		JsonArray images = new JsonArray();
		images.add(keep(file));
		r.add("images", images);
		table("hazards").add(r);
		return ok(null, "上报成功");
	}

	// ---- alarms ----

	private String submitAlarm(Form f) throws Missing {
		double lng = coordinate(need(f, "longitude", "经度")), lat = coordinate(need(f, "latitude", "纬度"));
		JsonObject u = find("users", "username", f.get("username"));
		// a user's alarm is for the user's building, an anonymous one for the nearest building
		String buildingId = str(u, "buildingid");
		double best = Double.MAX_VALUE;
		for (JsonElement e : table("buildings")) {
			JsonObject b = e.getAsJsonObject();
			double d = Math.pow(b.get("latitude").getAsDouble() - lat, 2) + Math.pow(b.get("longitude").getAsDouble() - lng, 2);
			if (u == null && d < best) {
				best = d;
				buildingId = str(b, "id");
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("alarms"));
		r.addProperty("buildingid", buildingId);
		r.addProperty("username", str(u, "username"));
		r.addProperty("phone", f.get("phone").isEmpty() ? str(u, "mobilephone") : f.get("phone"));
		r.addProperty("longitude", lng);
		r.addProperty("latitude", lat);
		r.addProperty("createtime", now());
		table("alarms").add(r);
		return ok(null, "报警已提交");
	}

	private static double coordinate(String s) throws Missing {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Missing("正确的位置");
		}
	}

	private String alarms(Form f) throws Missing {
		String buildingId = need(f, "buildingid", "建筑");
		List<JsonObject> list = newestFirst("alarms", r -> str(r, "buildingid").equals(buildingId));
		return ok(model(page(list, f, JsonObject::deepCopy)), "");
	}

	// ---- drills ----

	/** Drills of the building, or of the user's city. */
	private String exercises(Form f) throws Missing, Refused {
		String buildingId = f.get("buildingid").equals("null") ? "" : f.get("buildingid");
		String cityId = buildingId.isEmpty() ? str(cityOf(user(need(f, "username", "用户名"))), "id") : null;
		List<JsonObject> list = newestFirst("exercises", r -> cityId == null ? str(r, "buildingid").equals(buildingId)
				: str(building(str(r, "buildingid")), "cityid").equals(cityId));
		return ok(page(list, f, r -> {
			JsonObject o = r.deepCopy();
			o.remove("content");
			o.addProperty("link", "http://" + host + "/news/exercises/" + str(r, "id") + ".html");
			return o;
		}), "");
	}
}
