/*
 * Stands in for the app's backend server, the service behind server_url and receive_url (port 8090 on this machine).
 * It serves every ServiceAPI call the app makes, under / and under /receive/, from state kept in memory, and the files
 * the app downloads at their relative paths. What the app never sends (admin devices, the latest images, notices, the
 * stop message) is set through the few static methods below. The state lives in one map kept as a system property, so
 * that every class loader of the JVM (Robolectric gives each sandbox its own copy of this class) shares one server.
 */
package kr.or.talterel.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	public static final int PORT = 8090;
	private static final String KEY = "kr.or.talterel.backend";
	/* uuid -> value */
	private static final String[] MAPS = {"tokens", "devices", "users", "push", "mask", "nicknames", "pictures", "admins", "reads",
			/* user id -> set of days; path -> bytes; type no -> "title|desc"; name -> value (splash, banner, link, stop, adminId) */
			"attendance", "files", "types", "settings"};
	private static final String[] LISTS = {"notices", "messages", "goods", "firstLogins", "dynamicLinks"};
	private static final Gson gson = new Gson();

	/** Starts the server once per JVM and returns. */
	public static void start() {
		Map<String, Object> state = state();
		synchronized (state) {
			if (state.get("server") != null) return;
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
				server.createContext("/", Backend::handle);
				server.start();
				state.put("server", server);
			} catch (Exception e) {
				throw new IllegalStateException("backend cannot listen on port " + PORT + " (is another one running?)", e);
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend listening on http://localhost:" + PORT + "/ (receive_url: http://localhost:" + PORT + "/receive/)");
		Thread.currentThread().join();
	}

	/** One table of the state by name (see MAPS and LISTS), for tests to read or seed. */
	@SuppressWarnings("unchecked")
	public static <T> T table(String name) {
		return (T) state().get(name);
	}

	/** Forgets everything but the running server. */
	public static void reset() {
		for (Object table : state().values()) {
			if (table instanceof Map) ((Map<?, ?>) table).clear();
			if (table instanceof List) ((List<?>) table).clear();
		}
	}

	/** Makes the device an admin device of the client admin adminId, who is that device's user. */
	public static void adminDevice(String uuid, String adminId) {
		map("admins").put(uuid, adminId);
		map("users").put(uuid, adminId);
		map("settings").put("adminId", adminId);
	}

	/** Serves data at the relative path (e.g. "images/splash.png" under server_url, "web/app.apk" under site_url). */
	public static void putFile(String path, byte[] data) {
		map("files").put(path, data);
	}

	/** The latest splash and banner (paths relative to server_url, "" for none) and the banner's link. */
	public static void latestImages(String splash, String banner, String link) {
		map("settings").put("splash", splash);
		map("settings").put("banner", banner);
		map("settings").put("link", link);
	}

	/** Names a notice type; type 1, the general list, is the first row the settings screen shows, so name it too. */
	public static void noticeType(int type, String title, String desc) {
		map("types").put(String.valueOf(type), title + "|" + desc);
	}

	/** A notice sent to every device; returns its seq_no. */
	public static int addNotice(int type, String title, String contents, String link, String image) {
		List<Object> notices = list("notices");
		synchronized (notices) {
			Map<String, String> notice = new HashMap<>();
			int seq = notices.size() + 1;
			notice.put("seq", String.valueOf(seq));
			notice.put("type", String.valueOf(type));
			notice.put("title", title);
			notice.put("contents", contents);
			notice.put("link", link);
			notice.put("image", image);
			notice.put("date", now());
			notices.add(notice);
			return seq;
		}
	}

	/** A one-to-one message from user from to user to, as sendOne2One stores it; returns its MSG_SRNO. */
	public static int message(String sno, String from, String to, String contents) {
		List<Object> messages = list("messages");
		synchronized (messages) {
			Map<String, String> m = new HashMap<>();
			int srno = messages.size() + 1;
			m.put("MSG_SRNO", String.valueOf(srno));
			m.put("APP_SRNO", sno);
			m.put("SEND_USER_ID", from);
			m.put("RECEIVE_USER_ID", to);
			m.put("SEND_CONTENTS", contents);
			m.put("SEND_DTTM", now());
			messages.add(m);
			return srno;
		}
	}

	/** checkApp tells the app to stop with this message; null lets it run. */
	public static void stopApp(String message) {
		if (message == null) map("settings").remove("stop");
		else map("settings").put("stop", message);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		return (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> {
			Map<String, Object> state = new ConcurrentHashMap<>();
			for (String name : MAPS) state.put(name, new ConcurrentHashMap<>());
			for (String name : LISTS) state.put(name, Collections.synchronizedList(new ArrayList<>()));
			return state;
		});
	}

	private static <V> Map<String, V> map(String name) {
		return table(name);
	}

	private static <V> List<V> list(String name) {
		return table(name);
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/receive/")) path = path.substring("/receive".length());
			Object answer = null;
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
				answer = answer(path.substring(5), params(ex));
			}
			if (answer instanceof Integer) {
				ex.sendResponseHeaders((Integer) answer, -1);
				return;
			} else if (answer != null) {
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			} else if ((body = (byte[]) map("files").get(path.substring(1))) != null) {
				type = "application/octet-stream";
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The parts of a multipart request, or the fields of a form-urlencoded one. */
	private static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> params = new HashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
				public String getCharacterEncoding() { return "UTF-8"; }
				public String getContentType() { return type; }
				public int getContentLength() { return -1; }
				public InputStream getInputStream() { return ex.getRequestBody(); }
			});
			while (items.hasNext()) {
				FileItemStream item = items.next();
				params.put(item.getFieldName(), Streams.asString(item.openStream(), "UTF-8"));
			}
		} else {
			for (String field : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0) params.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static Map<String, Object> data(String api, String result, String... info) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("api", api);
		data.put("result", result);
		data.put("info", info);
		return data;
	}

	private static Map<String, Object> message(String result, String yn, String message) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("result", result);
		data.put("yn", yn);
		data.put("message", message);
		return data;
	}

	private static Map<String, Object> rows(List<Map<String, Object>> rows) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("result", "Y");
		data.put("data", rows);
		return data;
	}

	/** The answer of one call: a JSON object, or an HTTP status for a call it refuses (null: no such call). */
	private static Object answer(String api, Map<String, String> p) {
		String uuid = p.getOrDefault("uuid", "");
		Map<String, String> settings = map("settings"), users = map("users"), push = map("push");
		String userId = users.getOrDefault(uuid, ""), adminId = settings.getOrDefault("adminId", "");
		switch (api) {
			case "saveToken":
				map("tokens").put(uuid, p.get("token"));
				map("devices").put(uuid, p.get("device_name"));
				return data(api, "Y");
			case "removeToken":
				return data(api, map("tokens").remove(uuid) != null ? "Y" : "N");
			case "saveId": {
				String id = p.get("user_id"), name = id.startsWith("※") ? id.substring(1) : null, outcome = "Y";
				if (name != null && (name.trim().isEmpty() || name.equals(adminId) && !map("admins").containsKey(uuid))) outcome = "N2";
				else if (name != null && users.entrySet().stream().anyMatch(e -> e.getValue().equals(id) && !e.getKey().equals(uuid))) outcome = "N1";
				if (!"Y".equals(outcome)) return data(api, "Y", id, outcome);
				users.put(uuid, id);
				if (!p.getOrDefault("token", "").isEmpty()) map("tokens").put(uuid, p.get("token"));
				Set<String> days = attendanceDays(id);
				boolean first = days.add(now().substring(0, 8));
				return data(api, "Y", id, outcome, push.getOrDefault(uuid, "Y"), first ? "1" : "0", "출석체크",
						days.size() + "일째 출석", String.valueOf(days.size()));
			}
			case "updateFirstLogin":
			case "updateDynamicLink": {
				boolean first = "updateFirstLogin".equals(api);	// a first login counts once per id, a link once per id and link
				List<Map<String, String>> done = list(first ? "firstLogins" : "dynamicLinks");
				synchronized (done) {
					boolean known = done.stream().anyMatch(d -> d.get("id_check").equals(p.get("id_check"))
							&& (first || d.get("uuid").equals(p.get("uuid")) && d.get("user_id").equals(p.get("user_id"))));
					if (!known) done.add(p);
					return data(api, known ? "N" : "Y");
				}
			}
			case "getNewPush": {
				Map<String, Object> answer = message("Y", push.getOrDefault(uuid, "Y"), "");
				answer.put("user_id", userId);
				return answer;
			}
			case "savePush":
				if (!"Y".equals(p.get("push_yn")) && !"N".equals(p.get("push_yn"))) return 400;
				push.put(uuid, p.get("push_yn"));
				return message("Y", p.get("push_yn"), "");
			case "receivePushMessage": {
				boolean known = new ArrayList<>(list("notices")).stream().anyMatch(n -> ((Map<?, ?>) n).get("seq").equals(p.get("seq_no")));
				if (known) map("reads").put(uuid + "/" + p.get("seq_no"), now());
				return data(api, known ? "Y" : "N");
			}
			case "checkApp": {
				Map<String, Object> answer = new LinkedHashMap<>();
				answer.put("success", p.getOrDefault("package_name", "").isEmpty() ? "fail" : "complete");
				answer.put("stop", settings.containsKey("stop") ? "Y" : "N");
				answer.put("message", settings.getOrDefault("stop", ""));
				return answer;
			}
			case "checkAdminDevice":
				boolean admin = map("admins").containsKey(uuid);
				return message(admin ? "Y" : "N", admin ? "Y" : "N", adminId);
			case "selectLatestImage":
				return data(api, "Y", settings.getOrDefault("splash", ""), settings.getOrDefault("banner", ""), settings.getOrDefault("link", ""));
			case "sendGoodsInfo":
				list("goods").add(p);
				return data(api, "Y");
			case "sendPush4ClientFromJS":
				int seq = addNotice(Integer.parseInt(p.getOrDefault("cate", "1")), p.get("title"), p.get("contents"), p.get("info"), "");
				return message("Y", "Y", String.valueOf(seq));
			case "selectNotiTypeInfo": {
				List<String> info = new ArrayList<>();
				new TreeMap<>(map("types")).forEach((no, entry) ->
						info.add(entry + "|" + no + "|" + (1 << (Integer.parseInt(no) - 1))));
				return data((String) map("mask").getOrDefault(uuid, "0"), "Y", info.toArray(new String[0]));
			}
			case "saveNotiType":
				map("mask").put(uuid, p.get("noti_type_sum"));
				return message("Y", "Y", "");
			case "saveProfileImage": {
				String image = p.getOrDefault("image", "");
				if (!image.startsWith("data:") || image.indexOf(',') < 0) return data(api, "N");
				String path = "profile/" + uuid + ".png";
				putFile(path, Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1)));
				map("pictures").put(uuid, path);
				map("nicknames").put(uuid, p.get("user_id"));
				return data(api, "Y", path);
			}
			case "selectProfileInfo": {
				String nickname = (String) map("nicknames").get(uuid), picture = (String) map("pictures").get(uuid);
				if (nickname == null && picture == null) return data(api, "N");
				return data(api, "Y", picture == null ? "" : picture, nickname == null ? "" : nickname);
			}
			case "selectNoticeList":
			case "selectNotiTypeList": {
				boolean general = "selectNoticeList".equals(api);
				String type = general ? "1" : p.get("noti_type");
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Object o : new ArrayList<>(list("notices"))) {
					Map<String, String> n = (Map<String, String>) o;
					if (!n.get("type").equals(type)) continue;
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("APP_SRNO", p.get("sno"));
					row.put(general ? "MSG_SQ" : "MSG_SRNO", n.get("seq"));
					row.put("TITLE", n.get("title"));
					row.put(general ? "CONTENTS" : "SEND_CONTENTS", n.get("contents"));
					row.put(general ? "MSG_PATH" : "LINK_URL", n.get("link"));
					row.put(general ? "MSG_IMAGE" : "IMAGE_PATH", n.get("image"));
					row.put(general ? "NEW_DATE" : "SEND_DTTM", n.get("date"));
					row.put(general ? "RCV_DATE" : "READ_DTTM", map("reads").get(uuid + "/" + n.get("seq")));
					if (!general) row.put("SEND_USER_ID", adminId);
					rows.add(row);
				}
				return rows(rows);
			}
			case "sendOne2One": {
				String contents = p.getOrDefault("contents", "");
				if (userId.isEmpty() || contents.isEmpty()) return data(api, "N");
				return data(api, "Y", String.valueOf(message(p.get("sno"), userId, p.get("target_user_id"), contents)));
			}
			case "selectOne2OneList":
			case "selectChatList": {
				String target = p.get("target_user_id");
				Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
				int n = 0;
				for (Object o : new ArrayList<>(list("messages"))) {
					Map<String, Object> row = new HashMap<>((Map<String, String>) o);
					boolean mine = userId.equals(row.get("SEND_USER_ID"));
					String partner = (String) row.get(mine ? "RECEIVE_USER_ID" : "SEND_USER_ID");
					if (!mine && !userId.equals(row.get("RECEIVE_USER_ID")) || target != null && !target.equals(partner)) continue;
					row.put("IS_SENDER", mine ? "Y" : "N");
					row.put("TITLE", partner);
					row.put("PIC_PATH", picture(partner));
					if (target == null) rows.remove(partner);	// a partner's row moves to the end with its last message
					rows.put(target == null ? partner : String.valueOf(n++), row);
				}
				return rows(new ArrayList<>(rows.values()));
			}
			default:
				return null;
		}
	}

	/** The attendance days of a user. */
	private static Set<String> attendanceDays(String userId) {
		return ((Map<String, Set<String>>) table("attendance")).computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
	}

	/** The profile picture of the device whose user is userId, "" for none. */
	private static String picture(String userId) {
		for (Map.Entry<String, String> e : ((Map<String, String>) table("users")).entrySet()) {
			if (e.getValue().equals(userId) && map("pictures").containsKey(e.getKey())) return (String) map("pictures").get(e.getKey());
		}
		return "";
	}
}
