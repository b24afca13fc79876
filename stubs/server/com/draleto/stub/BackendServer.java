/*
 * Stand-in for the app's backend: the PostServices.aspx interface of Constant.baseUrl and
 * Constant.publicBaseUrl, and the web pages, images, media and upgrade files its data links to.
 * Data come from seed.json beside this class; what the client posts is kept in memory for the run.
 */
package com.draleto.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
	/** 分页大小 */
	private static final int PAGE_SIZE = 5;
	private static final String DEFAULT_DATE = "2024-05-20 09:00:00";
	private static final String UTF8 = "UTF-8";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final String address;
	private final JsonObject seed;
	private final JsonObject config;
	private final List<JsonObject> columns = new ArrayList<>();
	private final List<JsonObject> users = new ArrayList<>();
	/** 栏目id -> 新闻（置顶在前），含客户端 AddNew 提交的内容 */
	private final Map<String, List<JsonObject>> news = new HashMap<>();
	/** 文章页可显示的条目：新闻、新闻组中的新闻、商家 */
	private final Map<String, JsonObject> items = new HashMap<>();
	private final Map<String, List<JsonObject>> groups = new HashMap<>();
	private final Map<String, List<JsonObject>> business = new HashMap<>();
	private final Map<String, List<JsonObject>> directory = new HashMap<>();
	/** 新闻id -> 评论（新的在前） */
	private final Map<String, List<JsonObject>> comments = new HashMap<>();
	/** 手机号 -> 已发出的短信验证码 */
	private final Map<String, String> smsCodes = new HashMap<>();
	/** fileID -> 上传的文件内容 */
	private final Map<String, byte[]> uploads = new HashMap<>();
	/** 上传文件对应的附件，objectId 为所属内容(MultimediaEntity)的id */
	private final List<JsonObject> attachments = new ArrayList<>();
	/** 文章id/操作 -> 次数（点赞、踩、收藏） */
	private final Map<String, Integer> operations = new HashMap<>();
	/** 方法名 -> 收到的各次请求参数 */
	private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
	private final Random random = new Random();
	private int commentSeq;

	/** 在 127.0.0.1 的指定端口（0 为任一空闲端口）上启动 */
	public BackendServer(int port) throws IOException {
		seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		config = seed.getAsJsonObject("config");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.add(e.getAsJsonObject());
		}
		loadSeed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		address = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:端口，页面地址的前缀 */
	public String getAddress() {
		return address;
	}

	/** 对应 Constant.baseUrl */
	public String getBaseUrl() {
		return address + "/xhcityny/port/PostServices.aspx?";
	}

	/** 对应 Constant.publicBaseUrl */
	public String getPublicBaseUrl() {
		return address + "/xhcitypub/port/PostServices.aspx?";
	}

	/** 改写 GetConfig 答复的一个字段，如 ("serverApkVersion", "2.0")、("isMustUpgress", true) */
	public synchronized void setConfig(String field, Object value) {
		config.add(field, gson.toJsonTree(value));
	}

	/** 最近一次为该手机号发出的短信验证码，没有则 null */
	public synchronized String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 该方法收到的各次请求参数（上传的文件内容除外） */
	public synchronized List<Map<String, String>> getRequests(String method) {
		return new ArrayList<>(requests.getOrDefault(method, new ArrayList<>()));
	}

	/** 按 fileInfo 的 fileID 取上传的文件内容 */
	public synchronized byte[] getUpload(String fileId) {
		return uploads.get(fileId);
	}

	// ---------------------------------------------------------------- 种子数据

	private void loadSeed() {
		int sorting = 0;
		for (JsonElement e : seed.getAsJsonArray("columns")) {
			JsonObject c = e.getAsJsonObject();
			String id = str(c, "id");
			defs(c, "parentId", "0", "operation", "ac", "position", "sub", "webUrl", "", "imageUrl", "",
					"will1", "{base}/img/col" + id + ".png", "columnType", id, "indexNumber", 0, "sorting", ++sorting);
			columns.add(c);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("news").entrySet()) {
			news.put(e.getKey(), seedList(e.getValue(), e.getKey(), e.getKey() + "-"));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("groups").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				JsonObject g = x.getAsJsonObject();
				g.addProperty("topicId", e.getKey());
				String gid = str(g, "groupId");
				int n = 0;
				for (JsonElement y : g.getAsJsonArray("newsList")) {
					JsonObject item = y.getAsJsonObject();
					item.addProperty("groupId", gid);
					item.addProperty("isTop", n == 0);
					def(item, "createDate", str(g, "groupCreateDate"));
					fillNews(item, e.getKey(), gid + "-" + (++n));
				}
				list.add(g);
			}
			groups.put(e.getKey(), list);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("business").entrySet()) {
			business.put(e.getKey(), seedList(e.getValue(), e.getKey(), e.getKey() + "-b"));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("directory").entrySet()) {
			directory.put(e.getKey(), seedList(e.getValue(), e.getKey(), e.getKey() + "-d"));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet()) {
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				JsonObject c = x.getAsJsonObject();
				addComment(e.getKey(), str(c, "detail"), str(c, "author"), "", str(c, "createDate"));
			}
		}
	}

	private List<JsonObject> seedList(JsonElement array, String columnId, String idPrefix) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement x : array.getAsJsonArray()) {
			list.add(fillNews(x.getAsJsonObject(), columnId, idPrefix + (list.size() + 1)));
		}
		return list;
	}

	/** 补齐 NewsEntity（及 BusinessEntity）的字段，并登记为可打开的文章 */
	private JsonObject fillNews(JsonObject n, String columnId, String id) {
		def(n, "id", id);
		id = str(n, "id");
		n.addProperty("columnId", columnId);
		def(n, "summary", "");
		defs(n, "detail", str(n, "summary"), "author", "", "telphone", "", "createDate", DEFAULT_DATE,
				"webUrl", "{base}/xhcityny/page/NewsDetail.aspx?id=" + enc(id), "imageUrl", "", "feature", "",
				"contentType", "news", "listViewApperance", "GeneralNews", "commentCout", 0, "browseCout", 0,
				"latitude", "", "longitude", "", "isTop", false, "is_channelNews", false, "address", "", "phone", "",
				"price", "");
		def(n, "orgImageUrl", str(n, "imageUrl"));
		if (!n.has("files")) {
			n.add("files", new JsonArray());
		}
		for (JsonElement f : n.getAsJsonArray("files")) {
			fillFile(f.getAsJsonObject(), id);
		}
		items.put(id, n);
		return n;
	}

	private static JsonObject fillFile(JsonObject f, String objectId) {
		f.addProperty("objectId", objectId);
		defs(f, "waterfallId", "", "fileName", "", "fileThumbURL", str(f, "fileURL"), "fileFormat", "", "author", "",
				"summary", "");
		return f;
	}

	// ---------------------------------------------------------------- 接口方法

	private synchronized JsonObject call(Map<String, String> p, byte[] file) {
		String method = p.containsKey("method") ? p.get("method") : "";
		requests.computeIfAbsent(method, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
		JsonObject user = user("userId", str(obj(p.get("userInfo")), "userId"));
		String id = p.get("id"), page = p.get("page");
		switch (method) {
		case "GetConfig":
			return ok(config);
		case "GetHotNews": {
			JsonObject home = seed.getAsJsonObject("home"), data = new JsonObject();
			data.add("hotList", mainNews(home.getAsJsonArray("hot"), true));
			data.add("middleList", mainNews(home.getAsJsonArray("middle"), false));
			data.add("redList", mainNews(home.getAsJsonArray("red"), false));
			return ok(data);
		}
		case "GetColumnsWithNews": {
			JsonArray list = new JsonArray();
			for (JsonObject c : columns) {
				JsonObject col = c.deepCopy();
				JsonArray cn = new JsonArray();
				for (JsonObject n : listOf(news, str(c, "id"))) {
					if (cn.size() < 3) {
						JsonObject x = n.deepCopy();
						x.addProperty("is_channelNews", true);
						cn.add(x);
					}
				}
				col.add("columnsNews", cn);
				list.add(col);
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return ok(data);
		}
		case "GetWeather":
			return ok(seed.get("weather"));
		case "GetNews":
			return ok(page(listOf(news, id), page));
		case "GetBusiness":
		case "GetNewBusiness":
			return ok(page(listOf(business, id), page));
		case "GetGeneralInfo":
			return ok(page(listOf(directory, id), page));
		case "GetXinHuaPub":
			return ok(page(listOf(groups, id), page));
		case "GetComment":
		case "LoadComment":
			return ok(page(listOf(comments, id), page));
		case "AddComment": {
			JsonObject d = obj(p.get("data"));
			if (str(d, "id").isEmpty() || str(d, "detail").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			return ok(addComment(str(d, "id"), str(d, "detail"), user == null ? "网友" : str(user, "userName"),
					user == null ? "" : str(user, "phone"), str(d, "createDate")).get("id"));
		}
		case "doCollect":
			return ok(operations.merge(p.get("articleId") + "/" + p.get("action"), 1, Integer::sum));
		case "AddNew":
			return addNew(obj(p.get("data")), user);
		case "UploadFiles":
		case "UploadFMSFile":
			return upload(obj(p.get("fileInfo")), file);
		case "Login": {
			JsonObject d = obj(p.get("data"));
			JsonObject u = userByPhoneOrName(str(d, "userName"));
			if (u == null || !str(u, "password").equals(str(d, "userPwd"))) {
				return fail("用户名或密码不正确");
			}
			return ok(u.get("userId"));
		}
		case "CheckPhone":
			return sendCode(p.get("txtPhoneNumber"), false);
		case "CheckPhoneNum":
			return sendCode(p.get("txtPhoneNumber"), true);
		case "RegisterUser": {
			String phone = p.get("phonNum");
			if (userByPhoneOrName(phone) != null) {
				return fail("该手机号已注册");
			}
			if (!checkCode(phone, p.get("checkNum"))) {
				return fail("验证码不正确");
			}
			JsonObject u = new JsonObject();
			defs(u, "userId", "u" + (users.size() + 1), "userName", phone, "phone", phone, "password", p.get("pwd"),
					"email", p.get("email"));
			users.add(u);
			return ok(u.get("userId"));
		}
		case "AlterPassword": {
			String phone = p.get("phonNum");
			JsonObject u = userByPhoneOrName(phone);
			if (u == null) {
				return fail("该手机号尚未注册");
			}
			if (!checkCode(phone, p.get("checkNum"))) {
				return fail("验证码不正确");
			}
			u.addProperty("password", p.get("npwd"));
			return ok("密码已修改");
		}
		case "GetDrive": {
			String phone = p.get("phoneNo");
			if (phone == null || !phone.matches("\\d{11}")) {
				return fail("请核对您的联系方式");
			}
			return ok("{base}/pages/drive.html?phone=" + phone);
		}
		default:
			return fail("unknown method");
		}
	}

	/** 首页新闻(MainNewsEntity)：由新闻id取新闻 */
	private JsonArray mainNews(JsonArray ids, boolean isTop) {
		JsonArray list = new JsonArray();
		for (JsonElement e : ids) {
			JsonObject n = items.get(e.getAsString());
			JsonObject m = new JsonObject();
			for (String k : new String[] {"title", "summary", "columnId", "webUrl", "imageUrl", "orgImageUrl",
					"feature", "contentType", "createDate", "browseCout", "files"}) {
				m.add(k, n.get(k).deepCopy());
			}
			m.addProperty("isTop", isTop);
			m.add("newsEntity", n.deepCopy());
			list.add(m);
		}
		return list;
	}

	private JsonObject addComment(String newsId, String detail, String author, String phone, String date) {
		JsonObject n = items.get(newsId);
		JsonObject c = new JsonObject();
		defs(c, "id", "c" + (++commentSeq), "columnId", n == null ? "" : str(n, "columnId"), "title", "", "summary", detail,
				"detail", detail, "author", author, "telphone", phone, "createDate", date.isEmpty() ? now() : date,
				"userId", str(user("phone", phone), "userId"));
		List<JsonObject> list = comments.computeIfAbsent(newsId, k -> new ArrayList<>());
		list.add(0, c);
		if (n != null) {
			n.addProperty("commentCout", list.size());
		}
		return c;
	}

	/** 报料、投诉、建议、拍客图片、视频：存为所属栏目(topicType)的新闻，排在置顶新闻之后 */
	private JsonObject addNew(JsonObject d, JsonObject user) {
		String columnId = str(d, "topicType"), id = str(d, "id");
		if (columnId.isEmpty() || id.isEmpty()) {
			return fail("缺少栏目或内容id");
		}
		String detail = str(d, "detail");
		JsonObject n = new JsonObject();
		defs(n, "title", str(d, "title").isEmpty() ? detail.substring(0, Math.min(20, detail.length())) : str(d, "title"),
				"summary", detail, "author", user == null ? "网友" : str(user, "userName"),
				"telphone", user == null ? "" : str(user, "phone"),
				"createDate", str(d, "createDate").isEmpty() ? now() : str(d, "createDate"));
		fillNews(n, columnId, id);
		for (JsonObject a : attachments) {
			if (id.equals(str(a, "objectId"))) {
				attach(n, a);
			}
		}
		List<JsonObject> list = news.computeIfAbsent(columnId, k -> new ArrayList<>());
		int at = 0;
		while (at < list.size() && list.get(at).get("isTop").getAsBoolean()) {
			at++;
		}
		list.add(at, n);
		return ok(true);
	}

	/** 附件：文件内容按 fileID 保存，可由 /files/ 取回；已有所属内容时附到其 files 中 */
	private JsonObject upload(JsonObject info, byte[] file) {
		String fileId = str(info, "fileID");
		if (file == null || fileId.isEmpty()) {
			return fail("没有收到文件");
		}
		uploads.put(fileId, file);
		String format = str(info, "attachmentType").toLowerCase();
		JsonObject a = new JsonObject();
		defs(a, "fileName", str(info, "fileName"), "fileURL", "{base}/files/" + enc(fileId) + "." + format, "fileFormat", format);
		fillFile(a, str(info, "multimediaEntityID"));
		attachments.add(a);
		JsonObject n = items.get(str(info, "multimediaEntityID"));
		if (n != null) {
			attach(n, a);
		}
		return ok(true);
	}

	private static void attach(JsonObject n, JsonObject a) {
		n.getAsJsonArray("files").add(a);
		if (str(n, "imageUrl").isEmpty() && str(a, "fileFormat").matches("jpe?g|png|gif|bmp")) {
			n.add("imageUrl", a.get("fileURL"));
			n.add("orgImageUrl", a.get("fileURL"));
		}
	}

	/** 注册(registered=false)或找回密码(registered=true)前发短信验证码 */
	private JsonObject sendCode(String phone, boolean registered) {
		if (phone == null || !phone.matches("\\d{11}")) {
			return fail("请检查您输入的电话号码是否正确！");
		}
		if ((userByPhoneOrName(phone) != null) != registered) {
			return fail(registered ? "该手机号尚未注册" : "该手机号已注册");
		}
		// This stub only stores the code, where getSmsCode can read it, and sends no text message,
		// though the reply still says the code was sent.
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return ok("验证码已发送");
	}

	private boolean checkCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	private JsonObject user(String field, String value) {
		for (JsonObject u : users) {
			if (str(u, field).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject userByPhoneOrName(String name) {
		JsonObject u = user("phone", name);
		return u != null ? u : user("userName", name);
	}

	/** 分页数据 {page, pageCount, list} */
	private static JsonObject page(List<JsonObject> all, String pageParam) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageParam));
		} catch (Exception e) {
			// 没有页码时为第1页
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, all.size()); i++) {
			list.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("page", page);
		o.addProperty("pageCount", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		o.add("list", list);
		return o;
	}

	private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String id) {
		List<JsonObject> list = id == null ? null : map.get(id);
		return list == null ? new ArrayList<>() : list;
	}

	private static JsonObject ok(Object data) {
		return reply(true, data);
	}

	private static JsonObject fail(String message) {
		return reply(false, message);
	}

	private static JsonObject reply(boolean success, Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("isSuccess", success);
		r.add("data", data instanceof JsonElement ? ((JsonElement) data).deepCopy() : new Gson().toJsonTree(data));
		return r;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> query = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), query);
			if (path.matches("/xhcity(ny|pub)/port/PostServices\\.aspx") && "POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] file = null;
				Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
				if (type != null && type.startsWith("multipart/") && b.find()) {
					file = multipart(body, b.group(1), query);
				} else {
					form(new String(body, StandardCharsets.UTF_8), query);
				}
				String json = gson.toJson(call(query, file)).replace("{base}", address);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else {
				serveFile(ex, path, query);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GET：种子中的页面、生成的文章页、图片、音视频占位、升级包、上传的文件 */
	private void serveFile(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		JsonObject pages = seed.getAsJsonObject("pages");
		if (pages.has(path)) {
			html(ex, 200, pages.get(path).getAsString());
		} else if (path.equals("/xhcityny/page/NewsDetail.aspx") && article(query.get("id")) != null) {
			html(ex, 200, article(query.get("id")));
		} else if (path.startsWith("/img/")) {
			// Instead of a real picture, this stub draws a 64x36 PNG in one colour taken from the
			// low 24 bits of the path's hash, so each image path keeps its own colour.
			BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xffffff));
			g.fillRect(0, 0, 64, 36);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (path.startsWith("/media/") && path.endsWith(".mp3")) {
			byte[] b = new byte[428]; // ID3 头 + 一个 MPEG 帧头，只供下载，不需解码
			System.arraycopy(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 0, b, 0, 14);
			send(ex, 200, "audio/mpeg", b);
		} else if (path.startsWith("/media/")) {
			byte[] b = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
					0, 0, 0, 8, 'm', 'd', 'a', 't'};
			send(ex, 200, "video/mp4", b);
		} else if (path.startsWith("/apk/")) {
			// 空 zip：只有中央目录结束记录
			send(ex, 200, "application/vnd.android.package-archive", Arrays.copyOf(new byte[] {'P', 'K', 5, 6}, 22));
		} else if (path.startsWith("/files/") && path.lastIndexOf('.') > 7) {
			byte[] b;
			synchronized (this) {
				b = uploads.get(URLDecoder.decode(path.substring(7, path.lastIndexOf('.')), UTF8));
			}
			if (b != null) {
				send(ex, 200, "application/octet-stream", b);
			} else {
				html(ex, 404, "<html><body>404 Not Found</body></html>");
			}
		} else {
			html(ex, 404, "<html><body>404 Not Found</body></html>");
		}
	}

	/** 文章页，没有此条目时为 null */
	private synchronized String article(String id) {
		JsonObject n = id == null ? null : items.get(id);
		if (n == null) {
			return null;
		}
		StringBuilder s = new StringBuilder("<html><head><meta charset='utf-8'><title>").append(esc(str(n, "title")))
				.append("</title></head><body><h3>").append(esc(str(n, "title"))).append("</h3><p>")
				.append(esc(str(n, "createDate"))).append(' ').append(esc(str(n, "author"))).append("</p><p>")
				.append(esc(str(n, "detail"))).append("</p>");
		for (String k : new String[] {"address", "phone", "price"}) {
			if (!str(n, k).isEmpty()) {
				s.append("<p>").append(esc(str(n, k))).append("</p>");
			}
		}
		return s.append("</body></html>").toString();
	}

	private void html(HttpExchange ex, int code, String html) throws IOException {
		send(ex, code, "text/html; charset=utf-8", html.replace("{base}", address).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** application/x-www-form-urlencoded（UTF-8） */
	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), UTF8), URLDecoder.decode(pair.substring(i + 1), UTF8));
			} else if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(pair, UTF8), "");
			}
		}
	}

	/** multipart/form-data：字段放入 into，返回带 filename 的部分（文件）的内容 */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> into) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) {
				file = data;
			} else if (name.find()) {
				into.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return file;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- 小工具

	private static JsonObject obj(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void def(JsonObject o, String key, Object value) {
		if (!o.has(key) || o.get(key).isJsonNull()) {
			o.add(key, new Gson().toJsonTree(value));
		}
	}

	/** 依次为 键, 缺省值, 键, 缺省值, ... */
	private static void defs(JsonObject o, Object... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			def(o, (String) keyValues[i], keyValues[i + 1]);
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, UTF8);
		} catch (Exception e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
