/*
 * 替代服务器（replacement）：代替二货网的服务器（无法获得）。
 * com.sun.net.httpserver，数据只在内存中；每个回答都由应用此前发来的数据算出。
 * 监听127.0.0.1:80，stubs/hosts 把应用URL中的主机名指到本机（-Djdk.net.hosts.file）。
 * 手动启动：java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes com.garnelor.server.GoodsServer
 */
package com.garnelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class GoodsServer {
	static final String PIC_URL = "http://www.market.example/pic/";
	static final int ROWS_PER_PAGE = 5;// 服务、问答每页条数
	static final int TWOEST_ROWS_PER_PAGE = 4;// 照片每页条数
	static final int SERVER_VERSION = 2;

	private final List<Map<String, Object>> users = new ArrayList<>();
	private final List<Map<String, Object>> services = new ArrayList<>();
	private final List<Map<String, Object>> questions = new ArrayList<>();
	private final List<Map<String, Object>> twoests = new ArrayList<>();
	private final List<byte[]> pics = new ArrayList<>();// 图片id为下标+1
	private final Map<Long, List<Long>> servicePics = new HashMap<>();
	private final List<long[]> collections = new ArrayList<>();// {user_id, goods_id}
	private final Set<String> votes = new HashSet<>();// info_id/user_id/日期
	private final Random random = new Random();

	public static void main(String[] args) throws IOException {
		start();
	}

	/**
	 * 在本JVM中启动一次（端口已被占用即视为已启动）
	 */
	public static synchronized void start() throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		GoodsServer goods = new GoodsServer();
		server.createContext("/", exchange -> {
			if (Boolean.getBoolean("goods.down")) {// 模拟服务器故障：不回答就断开连接
				exchange.close();
				return;
			}
			try {
				goods.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "error".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "goods-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (path.startsWith("/pic/")) {
			int id = Integer.parseInt(path.replaceAll("\\D", ""));
			if (id < 1 || id > pics.size()) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, pics.get(id - 1));
			}
			return;
		}
		if (type != null && type.startsWith("multipart/form-data")) {
			long picId = storePic(filePart(body, type.substring(type.indexOf("boundary=") + 9)));
			String url = PIC_URL + "small/" + picId + ".jpg";
			answer(exchange, path.endsWith("uploadPicTwoest") ? url
					: json(Map.of("picId_picPath", List.of(picId, url))));
			return;
		}
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		p.putAll(params(new String(body, StandardCharsets.UTF_8)));
		Object result = route(path.replace("//", "/"), p);
		if (result == null) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, result instanceof String ? (String) result : json(result));
		}
	}

	private Object route(String path, Map<String, String> p) {
		switch (path) {
		case "/user/signup": return signup(p);
		case "/user/login": return login(p);
		case "/user/change": return change(p);
		case "/user/find": return find(p);
		case "/2Goods/user/signup": return p.containsKey("checkVersion") ? String.valueOf(SERVER_VERSION) : null;
		case "/goods/searchService": return page(search(p), p, ROWS_PER_PAGE);
		case "/goods/myPostAction": return page(where(services, "user_id", num(p, "serviceEntity.user_id")), p, ROWS_PER_PAGE);
		case "/goods/collectionAction": return page(collected(num(p, "collectionEntity.user_id")), p, ROWS_PER_PAGE);
		case "/goods/collection": return collect(num(p, "collectionEntity.user_id"), num(p, "collectionEntity.goods_id"));
		case "/goods/unCollection": return uncollect(num(p, "collectionEntity.user_id"), num(p, "collectionEntity.goods_id"));
		case "/goods/isCollection": return String.valueOf(isCollected(num(p, "my_id"), num(p, "goods_id")));
		case "/goods/serviceDetailAction": return detail(num(p, "serviceEntity.id"));
		case "/goods/deleteInfo": return delete(num(p, "serviceEntity.id"));
		case "/goods/postServiceAction": return postService(p);
		case "/goods/getUserInfo": return userInfo(num(p, "userEntity.id"));
		case "/goods/getQuestions": return page(where(questions, "goods_id", num(p, "questionEntity.goods_id")), p, ROWS_PER_PAGE);
		case "/goods/getAllQuestions": return Map.of("list", allQuestions(num(p, "user_id")));
		case "/goods/isCanAsk": return String.valueOf(canAsk(num(p, "questionEntity.ask_user_id"), num(p, "questionEntity.goods_id")));
		case "/goods/askQuestion": return ask(p);
		case "/goods/answerQuestion": return answer(p);
		case "/goods/getListTwoest": return page(reversed(twoests), p, TWOEST_ROWS_PER_PAGE);
		case "/goods/getDetailTwoest": return String.valueOf(!votes.contains(voteKey(p)));
		case "/goods/voteTwoest": return vote(p);
		case "/goods/postTwoest": return postTwoest(p);
		default: return null;
		}
	}

	/* ---------------- 用户 ---------------- */

	private Object signup(Map<String, String> p) {
		String username = p.getOrDefault("username", "");
		String mail = p.getOrDefault("mail", "");
		if (find(users, "username", username) != null) {
			return Map.of("result", "用户名已存在", "userId", "");
		}
		if (find(users, "mail", mail) != null) {
			return Map.of("result", "邮箱已被注册", "userId", "");
		}
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", (long) users.size() + 1);
		user.put("username", username);
		user.put("mail", mail);
		user.put("pwd", p.get("pwd"));
		user.put("name", "");
		user.put("phone", "");
		user.put("address", "");
		user.put("QQ", "");
		user.put("time", new Date().getTime());
		users.add(user);
		return Map.of("result", "ok", "userId", user.get("id").toString());
	}

	private Object login(Map<String, String> p) {
		Map<String, Object> user = find(users, "1".equals(p.get("isemail")) ? "mail" : "username", p.get("username"));
		if (user == null || !user.get("pwd").equals(p.get("pwd"))) {
			return Map.of("result", "error", "userId", "", "username", "");
		}
		return Map.of("result", "ok", "userId", user.get("id").toString(), "username", user.get("username"));
	}

	private Object change(Map<String, String> p) {
		Map<String, Object> user = find(users, "id", num(p, "userId"));
		if (user == null || !user.get("username").equals(p.get("username")) || !user.get("pwd").equals(p.get("pwd"))) {
			return "error";
		}
		user.put("pwd", p.get("usernewpwd"));
		return "success";
	}

	private Object find(Map<String, String> p) {
		Map<String, Object> user = find(users, "mail", p.get("mail"));
		if (user == null) {
			return "errorEmail";
		}
		String password = String.valueOf(10000000 + random.nextInt(90000000));
		user.put("pwd", md5(password));
		// 代替发邮件：写到日志
		System.out.println("[mail] to " + user.get("mail") + ": 新密码 " + password);
		return "success";
	}

	private Object userInfo(long id) {
		Map<String, Object> user = find(users, "id", id);
		return user == null ? null : Map.of("userEntity", userJson(user));
	}

	private Map<String, Object> userJson(Map<String, Object> user) {
		Map<String, Object> json = new LinkedHashMap<>();
		for (String key : new String[] { "id", "username", "mail", "name", "phone", "address", "QQ" }) {
			json.put(key, user.get(key));
		}
		json.put("password", "");
		json.put("post_Count", where(services, "user_id", (Long) user.get("id")).size());
		json.put("time", Map.of("time", user.get("time")));
		json.put("public_time", Map.of("time", user.get("time")));
		return json;
	}

	/* ---------------- 服务信息 ---------------- */

	private Object postService(Map<String, String> p) {
		long userId = num(p, "userEntity.id");
		Map<String, Object> user = find(users, "id", userId);
		if (user == null) {
			return null;
		}
		user.put("name", p.getOrDefault("userEntity.name", ""));
		user.put("phone", p.getOrDefault("userEntity.phone", ""));
		user.put("address", p.getOrDefault("userEntity.address", ""));
		Map<String, Object> service = new LinkedHashMap<>();
		long id = services.size() + 1;
		service.put("id", id);
		for (String key : new String[] { "classes", "classes_two", "intent", "title", "price", "introduction" }) {
			service.put(key, p.getOrDefault("serviceEntity." + key, ""));
		}
		service.put("price_head", "");
		service.put("price_tail", "");
		service.put("keyword", "");
		service.put("pic_path", p.getOrDefault("serviceEntity.pic_path", ""));
		service.put("address", user.get("address"));
		service.put("user_id", userId);
		service.put("state", 0);
		service.put("click", 0);
		service.put("public_time", Map.of("time", new Date().getTime()));
		services.add(service);
		List<Long> picIds = new ArrayList<>();
		for (String key : new String[] { "pic_id1", "pic_id2", "pic_id3" }) {
			if (p.containsKey(key)) {
				picIds.add(Long.parseLong(p.get(key)));
			}
		}
		servicePics.put(id, picIds);
		return "success";
	}

	private List<Map<String, Object>> search(Map<String, String> p) {
		String keyword = p.getOrDefault("serviceEntity.keyword", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> s : reversed(services)) {
			boolean match = !s.get("state").equals(2)
					&& (((String) s.get("title")).contains(keyword) || ((String) s.get("keyword")).contains(keyword));
			for (String key : new String[] { "address", "intent", "classes", "classes_two" }) {
				String wanted = p.getOrDefault("serviceEntity." + key, "");
				match &= wanted.isEmpty() || wanted.equals(s.get(key));
			}
			if (match) {
				found.add(s);
			}
		}
		return found;
	}

	private Object detail(long id) {
		Map<String, Object> service = find(services, "id", id);
		if (service == null) {
			return null;
		}
		List<String> paths = new ArrayList<>();
		for (Long picId : servicePics.get(id)) {
			paths.add(PIC_URL + "small/" + picId + ".jpg");
		}
		Map<String, Object> answer = Map.of("list",
				List.of(new LinkedHashMap<>(service), userJson(find(users, "id", service.get("user_id"))), paths));
		service.put("click", (Integer) service.get("click") + 1);// 本次浏览计入点击量
		return answer;
	}

	private Object delete(long id) {
		Map<String, Object> service = find(services, "id", id);
		if (service == null) {
			return null;
		}
		service.put("state", 2);
		return "success";
	}

	private Object collect(long userId, long goodsId) {
		if (find(services, "id", goodsId) == null) {
			return "error";
		}
		if (!isCollected(userId, goodsId)) {
			collections.add(new long[] { userId, goodsId });
		}
		return "success";
	}

	private Object uncollect(long userId, long goodsId) {
		collections.removeIf(c -> c[0] == userId && c[1] == goodsId);
		return "success";
	}

	private boolean isCollected(long userId, long goodsId) {
		return collections.stream().anyMatch(c -> c[0] == userId && c[1] == goodsId);
	}

	private List<Map<String, Object>> collected(long userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = collections.size() - 1; i >= 0; i--) {
			if (collections.get(i)[0] == userId) {
				list.add(find(services, "id", collections.get(i)[1]));
			}
		}
		return list;
	}

	/* ---------------- 问答 ---------------- */

	private List<Map<String, Object>> allQuestions(long userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> q : questions) {
			if (q.get("ask_user_id").equals(userId) || q.get("post_user_id").equals(userId)) {
				list.add(q);
			}
		}
		return list;
	}

	private boolean canAsk(long askUserId, long goodsId) {
		return questions.stream().noneMatch(q -> q.get("ask_user_id").equals(askUserId) && q.get("goods_id").equals(goodsId));
	}

	private Object ask(Map<String, String> p) {
		long postUserId = num(p, "questionEntity.post_user_id");
		Map<String, Object> owner = find(users, "id", postUserId);
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("id", (long) questions.size() + 1);
		q.put("goods_id", num(p, "questionEntity.goods_id"));
		q.put("goods_title", p.getOrDefault("questionEntity.goods_title", ""));
		q.put("ask_user_id", num(p, "questionEntity.ask_user_id"));
		q.put("ask_user", p.getOrDefault("questionEntity.ask_user", ""));
		q.put("ask_content", p.getOrDefault("questionEntity.ask_content", ""));
		q.put("ask_time", Map.of("time", new Date().getTime()));
		q.put("post_user_id", postUserId);
		q.put("post_user", owner == null ? "" : owner.get("username"));
		q.put("post_content", "");
		q.put("post_time", null);
		q.put("post_permission", 1);
		q.put("state", 0);
		q.put("type", 0);
		questions.add(q);
		return "success";
	}

	private Object answer(Map<String, String> p) {
		Map<String, Object> q = find(questions, "id", num(p, "questionEntity.id"));
		if (q == null) {
			return "error";
		}
		q.put("post_user", p.getOrDefault("questionEntity.post_user", ""));
		q.put("post_content", p.getOrDefault("questionEntity.post_content", ""));
		q.put("post_time", Map.of("time", new Date().getTime()));
		q.put("state", 1);
		return "success";
	}

	/* ---------------- 最二照片大比拼 ---------------- */

	private Object postTwoest(Map<String, String> p) {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", (long) twoests.size() + 1);
		t.put("user_id", num(p, "twoestEntity.user_id"));
		t.put("text", p.getOrDefault("twoestEntity.text", ""));
		t.put("pic_path", p.getOrDefault("twoestEntity.pic_path", ""));
		t.put("vote", 0);
		t.put("time", Map.of("time", new Date().getTime()));
		twoests.add(t);
		return "success";
	}

	private String voteKey(Map<String, String> p) {
		return num(p, "twoestVoteEntity.info_id") + "/" + num(p, "twoestVoteEntity.vote_user_id") + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private Object vote(Map<String, String> p) {
		Map<String, Object> t = find(twoests, "id", num(p, "twoestVoteEntity.info_id"));
		if (t == null || !votes.add(voteKey(p))) {
			return "false";
		}
		t.put("vote", (Integer) t.get("vote") + 1);
		return "true";
	}

	/* ---------------- 工具 ---------------- */

	private long storePic(byte[] bytes) {
		pics.add(bytes);
		return pics.size();
	}

	private static Object page(List<Map<String, Object>> all, Map<String, String> p, int rows) {
		long currPage = p.containsKey("pagination.currPage") ? num(p, "pagination.currPage") : 1;
		int from = (int) Math.min(all.size(), (currPage - 1) * rows);
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("currPage", currPage);
		page.put("maxPage", (all.size() + rows - 1) / rows);
		page.put("maxRowCount", all.size());
		page.put("rowsPerPage", rows);
		page.put("data", all.subList(from, Math.min(all.size(), from + rows)));
		return Map.of("pagination", page);
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, long value) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : reversed(rows)) {
			if (row.get(key).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> row : rows) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> reversed(List<Map<String, Object>> rows) {
		List<Map<String, Object>> list = new ArrayList<>(rows);
		java.util.Collections.reverse(list);
		return list;
	}

	private static long num(Map<String, String> p, String key) {
		try {
			return Long.parseLong(p.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	// multipart/form-data 中第一个部分的内容
	private static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary)) + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static String json(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		} else if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<Object>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			}
			return sb.append(']').toString();
		} else if (value instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return sb.append('"').toString();
		}
		return value.toString();
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
