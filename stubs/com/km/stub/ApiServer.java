/*
 * Stand-in for the app's HTTP API and pay servers, which can't be had: act.appdomain.example/api/v1/
 * (and t.act.), pay.appdomain.example/googleplay/ and www.appdomain.example/file/. One small server
 * on 127.0.0.1:80 (stubs/hosts maps the host names there) that does the real work on what it is
 * sent and keeps its data in memory while it runs, starting from the data in seed.json.
 *
 * API request: GET query or POST form/multipart with action=<module>.<action> (or a bare
 * action=<Name>), the params below, uid and token. The caller is the user whose token it is (the
 * uid param often names another user). Reply: {"response_status":{"error":""},"response_data":...}
 * or, on an error, {"response_status":{"code":N,"error":"text"},"response_data":null}.
 * No token needed: user.login, checkPhone, sendCode, verifyCode, register, resetPassword,
 * getZoneList, pricelist, gift.list, list.hot, list.new, search.query, feedback.add.
 *   user.login account("+cc-phone"), password(SHA-1 hex), type (3: a third-party account and its secret, made on first use)
 *       -> {uid, token, nick, complete (0 = profile to complete)}
 *   user.checkPhone account -> {uid} (0 = not registered)
 *   user.sendCode account -> true (the code is kept, read by smsCode(account))
 *   user.verifyCode account, code -> true | 401
 *   user.register account, password, code (SMS) | accountKitToken -> {uid, token} | 401 not verified, 403 registered, 405 bad number
 *   user.resetPassword account, password, code | accountKitToken -> true | 409 not registered, 401
 *   user.bindPhone account, code | accountKitToken [, password] -> true | 403 number taken, 405 bad number, 401
 *   user.getUinfo uid -> user (a visit when uid is another user, pushed to that user by ImRelay) ; user.getUinfos uids (comma list) -> [user]
 *   user.updateUinfo [switch] [nick] [sex] [sign] [birthday y-M-d] [zoneId, zone] -> user
 *   user.pricelist -> [int] ; user.updateuprice price -> true
 *   user.uploadPortrait photo(file) -> {bigHeadImg, smallHeadImg}
 *   user.getUserphotos uid -> [{id, url, smallPic}] ; user.uploadPhoto photo -> {id, url, smallPic}
 *   user.updatePhoto pid, photo -> {id, url, smallPic} ; user.deletePhoto pid -> true
 *   user.getZoneList -> bare {zones:[{mId, mName, mParentName}], topCount, zoneCount}
 *   id.query -> {st (1 = verified), url}
 *   fans.watch videoUid -> {result, type (1 = now mutual)} ; fans.unwatch videoUid -> true
 *   fans.addblacklist peerUid (also unfollows) ; fans.removeBlackList peerUid -> true
 *   fans.getSubscribeList uid ; fans.getFanList uid ; fans.getFriendList ; fans.getBlackList -> ["uid", ...]
 *   fans.getFansByPage uid, start ; fans.getFocusByPage uid, start ; list.focus start -> [user] (20 a page)
 *   list.hot ; list.new -> [user] ; search.query qry (uid or nick) -> bare user | HTTP 404
 *   gift.list -> [{id, name, image, price, type}]
 *   gift.send type, touid, gid, qty -> {token (IM key), walletBalance, coin} | 10022 ; the wallet balance
 *       of the sender pays price*qty, the receiver's totalTicketCount gets it
 *   visit.unreaded -> int ; video.comment vid, comment (1-5), uid (rated user) -> true
 *   video.userList uid, page -> [video (model.VideoItem names, author in "user")] ; video.viewStat vid, kind -> true ; share.record shareId, channel -> true
 *   video.list category (6 = by the users I follow, else all), start -> [video] (20 a page, newest first)
 *   video.get vid -> video ; video.musicList -> [{name}] (the music the videos were dubbed on, each once)
 *   feedback.add type (1-3), content, device -> true
 *   activity.reportAdCount id, type -> true ; Praise vid ; DeleteLike vid -> true ; CheckPraise vid -> boolean
 *   GetPraiseRank vid, start, qty -> [user] ; doMyTask taskType -> {exp, beans} (once a day) | 10008
 *   getTalentUser -> {total, talents:[user]} ; GetMedalList peerUid -> [{id, name, has_own (1 = owned)}]
 *   SendGift vid, gid, qty -> as gift.send, to the video's author
 *   GetGiftRankByCharm vid, start, qty ; GetUserGiftRank videoUid -> [{id, name, image, price, type, amount}]
 * Pay host: GET /googleplay/productList.php -> bare {"<productId>":{"coins":N}};
 *   POST /googleplay/getReceipt.php uid, token, signture, signture_data, transaction_id, product_id
 *   -> {tradeId, complete_status, transaction_id}. Receipt rule: signture_data is the store's purchase
 *   JSON; its orderId must be transaction_id, its productId product_id, its purchaseState 0, and the
 *   store must confirm its purchaseToken through purchaseCheck (the billing stand-in sets it; by
 *   default nothing passes) -> 1 and the product's coins go to the wallet balance, once per order;
 *   unknown product -> 2; otherwise 0.
 * www host: /file/kitty_version*.json -> {versionCode, versionName, url, desc}; /file/photo/<id>.jpg;
 *   /file/video/<vid>.mp4 -> the video's file (the stand-in holds no media: a few placeholder bytes).
 * act host: /html/visit/index.html?token= lists the caller's visitors and marks them read.
 * Error codes: 10001 token invalid, 10002 bad params, 10003 not found, 10005 wrong password,
 * 10007 "Incorrect string value" (text outside the BMP, like the app's old database), 10008 task
 * done today, 10009 blocked by the user, 10022 balance too low.
 */
package com.km.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
	static final int NO_LOGIN = 10001, BAD_PARAM = 10002, NOT_FOUND = 10003, WRONG_PASSWORD = 10005,
			BAD_TEXT = 10007, TASK_DONE = 10008, BLOCKED = 10009, NO_BALANCE = 10022,
			UNVERIFIED = 401, TAKEN = 403, BAD_NUMBER = 405, NOT_REGISTERED = 409;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
	static final String PHOTO_URL = "http://www.appdomain.example/file/photo/";
	static final Set<String> PUBLIC = Set.of("user.login", "user.checkPhone", "user.sendCode", "user.verifyCode",
			"user.register", "user.resetPassword", "user.getZoneList", "user.pricelist", "gift.list",
			"list.hot", "list.new", "search.query", "feedback.add");

	/** Asked by the receipt check: is (productId, purchaseToken) a purchase the store completed? */
	public static volatile BiPredicate<String, String> purchaseCheck = (product, token) -> false;

	private static ApiServer running;

	static class User {
		int uid, sex, state, price, identity, videoSwitch = 1, zoneId, coin, balance, tickets, exp, head, rated, ratingSum;
		String account, password, token, nick = "", sign = "", birthday = "", zone = "";
		final List<Integer> photos = new ArrayList<>(), medals = new ArrayList<>();
		final Set<Integer> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
		final Map<Integer, Boolean> visitors = new LinkedHashMap<>();
		final Map<Integer, Integer> giftsGot = new HashMap<>();
	}

	static class Video {
		JSONObject data;
		final Set<Integer> likes = new LinkedHashSet<>();
		final Map<Integer, Integer> charm = new HashMap<>();
	}

	/** An answer other than 200. */
	static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			this.code = code;
		}
	}

	/** An error in the envelope. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final JSONObject seed;
	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, byte[]> images = new HashMap<>();
	private final Map<Integer, Video> videos = new LinkedHashMap<>();
	private final Map<String, Integer> orders = new HashMap<>();
	private final Map<String, Integer> ratings = new HashMap<>(), counts = new HashMap<>();
	private final Set<String> tasksDone = new HashSet<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final Map<String, int[]> giftTokens = new HashMap<>();
	private int nextUid, nextImage = 1, nextTrade = 1;

	private ApiServer(JSONObject seed, int port) throws IOException {
		this.seed = seed;
		nextUid = seed.getIntValue("firstUid");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.uid = j.getIntValue("uid");
			edit(u, j);
			u.identity = j.getIntValue("identity");
			u.medals.addAll(j.getJSONArray("medals").toJavaList(Integer.class));
			users.put(u.uid, u);
		}
		for (Object o : seed.getJSONArray("videos")) {
			Video v = new Video();
			v.data = (JSONObject) o;
			videos.put(v.data.getIntValue("id"), v);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-stub");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/**
	 * Starts the server on 127.0.0.1:80 with fresh data from seed.json, unless it runs already.
	 * While another build on this machine holds the port, it waits for it (up to two minutes).
	 */
	public static synchronized void start() {
		if (running != null) return;
		try {
			String dir = System.getProperty("kitty.stubs", "stubs");
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, "com/km/stub/seed.json")), StandardCharsets.UTF_8));
			for (long end = System.currentTimeMillis() + 120_000; running == null; Thread.sleep(100)) {
				try {
					running = new ApiServer(seed, 80);
				} catch (BindException e) {
					if (System.currentTimeMillis() > end) throw e;
				}
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in API server can't start", e);
		}
	}

	public static synchronized void stop() {
		if (running != null) running.http.stop(0);
		running = null;
	}

	/** For the IM relay: is token the current login token of uid? */
	public static boolean checkToken(int uid, String token) {
		ApiServer s = running;
		if (s == null || token == null) return false;
		synchronized (s) {
			User u = s.users.get(uid);
			return u != null && token.equals(u.token);
		}
	}

	/** For the IM relay: has uid put peer on its black list? */
	public static boolean blocks(int uid, int peer) {
		ApiServer s = running;
		if (s == null) return false;
		synchronized (s) {
			User u = s.users.get(uid);
			return u != null && u.blacks.contains(peer);
		}
	}

	/** The SMS code last sent to account ("+cc-phone"), or null: no SMS is really sent. */
	public static String smsCode(String account) {
		ApiServer s = running;
		if (s == null) return null;
		synchronized (s) {
			return s.codes.get(account);
		}
	}

	/** How often the server was told of something, as "share/<shareId>/<channel>" or "ad/<id>/<type>". */
	public static int count(String key) {
		ApiServer s = running;
		if (s == null) return 0;
		synchronized (s) {
			return s.counts.getOrDefault(key, 0);
		}
	}

	/** For the IM relay: presence (0 away, 1 online, 2 busy) shown in the user objects. */
	public static void setState(int uid, int state) {
		ApiServer s = running;
		if (s == null) return;
		synchronized (s) {
			User u = s.users.get(uid);
			if (u != null) u.state = state;
		}
	}

	/**
	 * For the IM relay's per-minute call charge: moves minutes times the callee's price from the
	 * caller's wallet to the callee's tickets (minutes 0 moves nothing). The price of a minute, or
	 * -1, with nothing moved, when the caller's balance is short.
	 */
	public static int payMinutes(int caller, int callee, int minutes) {
		ApiServer s = running;
		if (s == null) return -1;
		synchronized (s) {
			User from = s.users.get(caller), to = s.users.get(callee);
			if (from == null || to == null || from.balance < to.price * minutes) return -1;
			from.balance -= to.price * minutes;
			to.tickets += to.price * minutes;
			return to.price;
		}
	}

	/** For the IM relay: the gift a gift.send token paid for, {from, to, gid, qty}, or null. */
	public static int[] giftOfToken(String token) {
		ApiServer s = running;
		if (s == null) return null;
		synchronized (s) {
			return s.giftTokens.get(token);
		}
	}

	private void serve(HttpExchange x) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, StandardCharsets.ISO_8859_1), p);
			}
			String path = x.getRequestURI().getPath();
			Object reply;
			synchronized (this) {
				if (path.startsWith("/api/v1")) {
					reply = api(p, files);
				} else if (path.equals("/googleplay/productList.php")) {
					reply = seed.getJSONObject("products");
				} else if (path.equals("/googleplay/getReceipt.php")) {
					reply = receipt(p);
				} else if (path.startsWith("/file/kitty_version")) {
					reply = seed.getJSONObject("version");
				} else if (path.startsWith("/file/photo/") && images.containsKey(id(path))) {
					reply = images.get(id(path));
					type = "image/jpeg";
				} else if (path.startsWith("/file/video/") && videos.containsKey(id(path))) {
					reply = ("video " + id(path)).getBytes(StandardCharsets.UTF_8);
					type = "video/mp4";
				} else if (path.startsWith("/html/visit/")) {
					reply = visitPage(p);
					type = "text/html; charset=utf-8";
				} else {
					throw new Status(404);
				}
			}
			out = reply instanceof byte[] ? (byte[]) reply
					: (reply instanceof String ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8);
		} catch (Fail f) {
			JSONObject e = new JSONObject(true);
			e.put("code", f.code);
			e.put("error", f.getMessage());
			out = JSON.toJSONString(envelope(e, null)).getBytes(StandardCharsets.UTF_8);
		} catch (Status s) {
			status = s.code;
			out = new byte[0];
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(out);
		}
	}

	private static int id(String path) {
		String n = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*", "");
		return n.matches("\\d+") ? Integer.parseInt(n) : -1;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			if (pair.isEmpty() || e == 0) continue;
			String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"");

	private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] d = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = find(b, d, 0); i >= 0; ) {
			int start = i + d.length, next = find(b, d, start);
			if (next < 0) break;
			String part = new String(b, start, next - start, StandardCharsets.ISO_8859_1);
			int h = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find()) {
				byte[] value = Arrays.copyOfRange(b, start + h + 4, Math.max(start + h + 4, next - 2));
				if (FILE.matcher(part.substring(0, h)).find()) files.put(m.group(1), value);
				else p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static int find(byte[] b, byte[] d, int from) {
		outer:
		for (int i = from; i <= b.length - d.length; i++) {
			for (int k = 0; k < d.length; k++) if (b[i + k] != d[k]) continue outer;
			return i;
		}
		return -1;
	}

	private static JSONObject envelope(JSONObject status, Object data) {
		JSONObject j = new JSONObject(true);
		j.put("response_status", status);
		j.put("response_data", data);
		return j;
	}

	private Object api(Map<String, String> p, Map<String, byte[]> files) {
		String a = p.getOrDefault("action", "");
		User me = caller(p);
		if (me == null && !PUBLIC.contains(a)) throw new Fail(NO_LOGIN, "token invalid, please log in again");
		Object data = call(a, p, files, me);
		return a.equals("user.getZoneList") || a.equals("search.query") ? data : ok(data);
	}

	private static JSONObject ok(Object data) {
		JSONObject status = new JSONObject();
		status.put("error", "");
		return envelope(status, data);
	}

	private User caller(Map<String, String> p) {
		for (User u : users.values()) if (u.token != null && u.token.equals(p.get("token"))) return u;
		return null;
	}

	private Object call(String a, Map<String, String> p, Map<String, byte[]> files, User me) {
		switch (a) {
			case "user.login": {
				User u = byAccount(p.get("account"));
				if (u == null && "3".equals(p.get("type"))) u = newUser(p.get("account"), p.get("password"));
				if (u == null) throw new Fail(NOT_REGISTERED, "this phone number is not registered");
				if (!u.password.equalsIgnoreCase(p.getOrDefault("password", ""))) throw new Fail(WRONG_PASSWORD, "wrong password");
				u.token = token();
				JSONObject j = new JSONObject(true);
				j.put("uid", u.uid);
				j.put("token", u.token);
				j.put("nick", u.nick);
				j.put("complete", u.nick.isEmpty() ? 0 : 1);
				return j;
			}
			case "user.checkPhone": {
				User u = byAccount(p.get("account"));
				return Map.of("uid", u == null ? 0 : u.uid);
			}
			case "user.sendCode":
				checkNumber(p.get("account"));
				codes.put(p.get("account"), String.format("%06d", random.nextInt(1000000)));
				return true;
			case "user.verifyCode":
				if (!Objects.equals(codes.get(p.get("account")), p.get("code"))) throw new Fail(UNVERIFIED, "verification code error");
				return true;
			case "user.register": {
				String account = p.get("account");
				checkNumber(account);
				if (byAccount(account) != null) throw new Fail(TAKEN, "this phone number is already registered");
				verified(p);
				User u = newUser(account, password(p));
				u.token = token();
				return Map.of("uid", u.uid, "token", u.token);
			}
			case "user.resetPassword": {
				User u = byAccount(p.get("account"));
				if (u == null) throw new Fail(NOT_REGISTERED, "this phone number is not registered");
				verified(p);
				u.password = password(p);
				u.token = null;
				return true;
			}
			case "user.bindPhone": {
				String account = p.get("account");
				checkNumber(account);
				User other = byAccount(account);
				if (other != null && other != me) throw new Fail(TAKEN, "this phone number is bound to another account");
				verified(p);
				me.account = account;
				if (p.containsKey("password")) me.password = password(p);
				return true;
			}
			case "user.getUinfo": {
				User u = user(p.get("uid"));
				if (u != me) {
					u.visitors.put(me.uid, false);
					ImRelay.visited(u.uid, me.uid, me.nick);
				}
				return json(u);
			}
			case "user.getUinfos": {
				JSONArray arr = new JSONArray();
				for (String s : p.getOrDefault("uids", "").split(",")) {
					User u = s.trim().matches("\\d+") ? users.get(Integer.parseInt(s.trim())) : null;
					if (u != null) arr.add(json(u));
				}
				return arr;
			}
			case "user.updateUinfo": {
				text(p.get("nick"));
				text(p.get("sign"));
				edit(me, new JSONObject(new HashMap<>(p)));
				if (p.containsKey("switch")) me.videoSwitch = num(p, "switch");
				return json(me);
			}
			case "user.pricelist":
				return seed.getJSONArray("prices");
			case "user.updateuprice": {
				int price = num(p, "price");
				if (!seed.getJSONArray("prices").contains(price)) throw new Fail(BAD_PARAM, "price not allowed");
				me.price = price;
				return true;
			}
			case "user.uploadPortrait": {
				me.head = image(files);
				return Map.of("bigHeadImg", PHOTO_URL + me.head + ".jpg", "smallHeadImg", PHOTO_URL + me.head + ".jpg");
			}
			case "user.getUserphotos": {
				JSONArray arr = new JSONArray();
				for (int id : user(p.get("uid")).photos) arr.add(photo(id));
				return arr;
			}
			case "user.uploadPhoto": {
				int id = image(files);
				me.photos.add(id);
				return photo(id);
			}
			case "user.updatePhoto": {
				int at = me.photos.indexOf(num(p, "pid"));
				if (at < 0) throw new Fail(NOT_FOUND, "no such photo");
				int id = image(files);
				images.remove(me.photos.set(at, id));
				return photo(id);
			}
			case "user.deletePhoto":
				if (!me.photos.remove(Integer.valueOf(num(p, "pid")))) throw new Fail(NOT_FOUND, "no such photo");
				images.remove(num(p, "pid"));
				return true;
			case "user.getZoneList": {
				JSONArray zones = seed.getJSONArray("zones");
				return Map.of("zones", zones, "topCount", seed.getIntValue("topZones"), "zoneCount", zones.size());
			}
			case "id.query":
				return Map.of("st", me.identity, "url", seed.getString("authenticationUrl"));
			case "fans.watch": {
				User u = user(p.get("videoUid"));
				if (u == me) throw new Fail(BAD_PARAM, "you can't follow yourself");
				if (u.blacks.contains(me.uid)) throw new Fail(BLOCKED, "you are blocked by this user");
				me.follows.add(u.uid);
				return Map.of("result", true, "type", u.follows.contains(me.uid) ? 1 : 0);
			}
			case "fans.unwatch":
				me.follows.remove(user(p.get("videoUid")).uid);
				return true;
			case "fans.addblacklist":
				me.follows.remove(user(p.get("peerUid")).uid);
				me.blacks.add(num(p, "peerUid"));
				return true;
			case "fans.removeBlackList":
				me.blacks.remove(num(p, "peerUid"));
				return true;
			case "fans.getSubscribeList":
				return strings(user(p.get("uid")).follows);
			case "fans.getFanList":
				return strings(fans(user(p.get("uid"))));
			case "fans.getFriendList":
				return strings(fans(me).stream().filter(me.follows::contains).collect(Collectors.toList()));
			case "fans.getBlackList":
				return strings(me.blacks);
			case "fans.getFansByPage":
				return page(fans(user(p.get("uid"))), num(p, "start"), 20);
			case "fans.getFocusByPage":
				return page(user(p.get("uid")).follows, num(p, "start"), 20);
			case "list.focus":
				return page(me.follows, num(p, "start"), 20);
			case "list.hot":
			case "list.new": {
				List<User> list = users.values().stream().filter(u -> u.account != null && !u.nick.isEmpty()).collect(Collectors.toList());
				Comparator<User> order = a.equals("list.hot") ? Comparator.comparingInt(u -> -fans(u).size()) : Comparator.comparingInt(u -> -u.uid);
				list.sort(order);
				return page(list.stream().map(u -> u.uid).collect(Collectors.toList()), 0, 50);
			}
			case "search.query": {
				String q = p.getOrDefault("qry", "").trim();
				for (User u : users.values()) if (String.valueOf(u.uid).equals(q) || (!q.isEmpty() && u.nick.equals(q))) return json(u);
				throw new Status(404);
			}
			case "gift.list":
				return seed.getJSONArray("gifts");
			case "gift.send":
				return sendGift(me, user(p.get("touid")), num(p, "gid"), num(p, "qty"), null);
			case "SendGift": {
				Video v = video(p);
				return sendGift(me, user(v.data.getString("uid")), num(p, "gid"), num(p, "qty"), v);
			}
			case "visit.unreaded":
				return (int) me.visitors.values().stream().filter(read -> !read).count();
			case "video.comment": {
				int score = num(p, "comment");
				User u = user(p.get("uid"));
				if (score < 1 || score > 5) throw new Fail(BAD_PARAM, "the rating is 1 to 5");
				Integer old = ratings.put(p.get("vid") + "/" + me.uid + "/" + u.uid, score);
				u.ratingSum += score - (old == null ? 0 : old);
				if (old == null) u.rated++;
				return true;
			}
			case "video.userList": {
				JSONArray arr = new JSONArray();
				int uid = user(p.get("uid")).uid;
				List<Video> list = videos.values().stream().filter(v -> v.data.getIntValue("uid") == uid).collect(Collectors.toList());
				int page = num(p, "page");
				for (Video v : list.subList(Math.min(list.size(), page * 20), Math.min(list.size(), page * 20 + 20))) arr.add(json(v, me));
				return arr;
			}
			case "video.list": {
				List<Video> list = new ArrayList<>(videos.values());
				if (num(p, "category") == 6) list.removeIf(v -> !me.follows.contains(v.data.getIntValue("uid")));
				Collections.reverse(list);
				JSONArray arr = new JSONArray();
				list.stream().skip(Math.max(0, num(p, "start"))).limit(20).forEach(v -> arr.add(json(v, me)));
				return arr;
			}
			case "video.get":
				return json(video(p), me);
			case "video.musicList":
				return videos.values().stream().map(v -> v.data.getJSONObject("music")).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			case "video.viewStat": {
				Video v = video(p);
				v.data.put("listenCount", v.data.getIntValue("listenCount") + 1);
				return true;
			}
			case "share.record":
				counts.merge("share/" + p.get("shareId") + "/" + p.get("channel"), 1, Integer::sum);
				return true;
			case "activity.reportAdCount":
				counts.merge("ad/" + p.get("id") + "/" + p.get("type"), 1, Integer::sum);
				return true;
			case "feedback.add": {
				text(p.get("content"));
				if (p.getOrDefault("content", "").trim().isEmpty()) throw new Fail(BAD_PARAM, "empty feedback");
				feedback.add(new JSONObject(new HashMap<>(p)));
				return true;
			}
			case "Praise":
				video(p).likes.add(me.uid);
				return true;
			case "DeleteLike":
				video(p).likes.remove(me.uid);
				return true;
			case "CheckPraise":
				return video(p).likes.contains(me.uid);
			case "GetPraiseRank":
				return page(video(p).likes, num(p, "start"), num(p, "qty"));
			case "doMyTask": {
				if (!tasksDone.add(me.uid + "/" + p.get("taskType") + "/" + LocalDate.now())) throw new Fail(TASK_DONE, "task already done today");
				JSONObject reward = seed.getJSONObject("taskReward");
				me.exp += reward.getIntValue("exp");
				me.coin += reward.getIntValue("beans");
				return reward;
			}
			case "getTalentUser": {
				JSONArray talents = page(users.values().stream().filter(u -> u.identity == 1).map(u -> u.uid).collect(Collectors.toList()), 0, 20);
				return Map.of("total", talents.size(), "talents", talents);
			}
			case "GetMedalList": {
				User u = user(p.get("peerUid"));
				JSONArray arr = new JSONArray();
				for (Object o : seed.getJSONArray("medals")) {
					JSONObject m = new JSONObject((JSONObject) o);
					m.put("has_own", u.medals.contains(m.getInteger("id")) ? 1 : 0);
					arr.add(m);
				}
				return arr;
			}
			case "GetGiftRankByCharm":
				return giftRank(video(p).charm, num(p, "start"), num(p, "qty"));
			case "GetUserGiftRank":
				return giftRank(user(p.get("videoUid")).giftsGot, 0, 100);
			default:
				throw new Status(404);
		}
	}

	private Object sendGift(User from, User to, int gid, int qty, Video v) {
		JSONObject gift = null;
		for (Object o : seed.getJSONArray("gifts")) if (((JSONObject) o).getIntValue("id") == gid) gift = (JSONObject) o;
		if (gift == null || qty < 1) throw new Fail(BAD_PARAM, "no such gift");
		if (to == from) throw new Fail(BAD_PARAM, "you can't send yourself a gift");
		int cost = gift.getIntValue("price") * qty;
		if (from.balance < cost) throw new Fail(NO_BALANCE, "balance not enough");
		from.balance -= cost;
		to.tickets += cost;
		to.giftsGot.merge(gid, qty, Integer::sum);
		if (v != null) v.charm.merge(gid, qty, Integer::sum);
		String token = token();
		giftTokens.put(token, new int[]{from.uid, to.uid, gid, qty});
		return Map.of("token", token, "walletBalance", from.balance, "coin", from.coin);
	}

	private JSONObject receipt(Map<String, String> p) {
		String order = p.getOrDefault("transaction_id", ""), product = p.getOrDefault("product_id", "");
		JSONObject r = new JSONObject(true);
		r.put("transaction_id", order);
		JSONObject data = null;
		try {
			data = JSON.parseObject(p.get("signture_data"));
		} catch (RuntimeException e) {
			// not the store's purchase JSON: fails below
		}
		User u = users.get(num(p, "uid"));
		JSONObject coins = seed.getJSONObject("products").getJSONObject(product);
		int status;
		if (coins == null) {
			status = 2;
		} else if (u == null || !p.getOrDefault("token", "").equals(u.token) || data == null
				|| !order.equals(data.getString("orderId")) || !product.equals(data.getString("productId"))
				|| data.getIntValue("purchaseState") != 0 || !purchaseCheck.test(product, data.getString("purchaseToken"))) {
			status = 0;
		} else {
			status = 1;
			if (!orders.containsKey(order)) {
				orders.put(order, nextTrade++);
				u.balance += coins.getIntValue("coins");
			}
			r.put("tradeId", orders.get(order));
		}
		r.put("complete_status", status);
		return ok(r);
	}

	private String visitPage(Map<String, String> p) {
		User me = caller(p);
		if (me == null) throw new Status(403);
		StringBuilder b = new StringBuilder("<html><body><ul>");
		for (Map.Entry<Integer, Boolean> e : me.visitors.entrySet()) {
			b.append("<li>").append(users.get(e.getKey()).nick.replace("<", "&lt;")).append("</li>");
			e.setValue(true);
		}
		return b.append("</ul></body></html>").toString();
	}

	private void edit(User u, JSONObject j) {
		if (j.containsKey("nick")) u.nick = j.getString("nick");
		if (j.containsKey("sex")) u.sex = j.getIntValue("sex");
		if (j.containsKey("sign")) u.sign = j.getString("sign");
		if (j.containsKey("videoSwitch")) u.videoSwitch = j.getIntValue("videoSwitch");
		if (j.containsKey("zoneId")) u.zoneId = j.getIntValue("zoneId");
		if (j.containsKey("zone")) u.zone = j.getString("zone");
		if (j.containsKey("birthday")) {
			String b = j.getString("birthday");
			try {
				if (!b.isEmpty()) LocalDate.parse(b, DAY);
			} catch (RuntimeException e) {
				throw new Fail(BAD_PARAM, "birthday is year-month-day");
			}
			u.birthday = b;
		}
	}

	/** The user object, under the model.UserInfo names. */
	private JSONObject json(User u) {
		JSONObject j = new JSONObject(true);
		j.put("uid", u.uid);
		j.put("nick", u.nick);
		j.put("sex", u.sex);
		j.put("age", u.birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(u.birthday, DAY), LocalDate.now()).getYears());
		j.put("birthday", u.birthday);
		j.put("sign", u.sign);
		j.put("state", u.state);
		j.put("price", u.price);
		j.put("fansNum", fans(u).size());
		j.put("focusCnt", u.follows.size());
		j.put("userLv", 1 + u.exp / 100);
		j.put("identity", u.identity);
		j.put("videoSwitch", u.videoSwitch);
		j.put("zoneId", u.zoneId);
		j.put("zone", u.zone);
		j.put("coin", u.coin);
		j.put("comment", u.rated == 0 ? 0f : (float) u.ratingSum / u.rated);
		j.put("bigHeadImg", u.head == 0 ? "" : PHOTO_URL + u.head + ".jpg");
		j.put("smallHeadImg", u.head == 0 ? "" : PHOTO_URL + u.head + ".jpg");
		j.put("medals", u.medals);
		j.put("totalTicketCount", u.tickets);
		j.put("wallet", Map.of("balance", u.balance));
		return j;
	}

	/** The video object, under the model.VideoItem names. */
	private JSONObject json(Video v, User me) {
		JSONObject j = new JSONObject(true);
		j.putAll(v.data);
		j.put("praiseCount", v.likes.size());
		j.put("hasLike", v.likes.contains(me.uid) ? 1 : 0);
		j.put("commentCount", (int) ratings.keySet().stream().filter(k -> k.startsWith(v.data.getIntValue("id") + "/")).count());
		j.put("user", json(users.get(v.data.getIntValue("uid"))));
		return j;
	}

	private JSONArray giftRank(Map<Integer, Integer> got, int start, int qty) {
		List<Object> gifts = new ArrayList<>(seed.getJSONArray("gifts"));
		gifts.removeIf(g -> !got.containsKey(((JSONObject) g).getIntValue("id")));
		gifts.sort(Comparator.comparingInt(g -> -got.get(((JSONObject) g).getIntValue("id"))));
		JSONArray arr = new JSONArray();
		for (Object o : gifts.subList(Math.min(start, gifts.size()), Math.min(gifts.size(), start + qty))) {
			JSONObject g = new JSONObject((JSONObject) o);
			g.put("amount", got.get(g.getIntValue("id")));
			arr.add(g);
		}
		return arr;
	}

	private JSONObject photo(int id) {
		JSONObject j = new JSONObject(true);
		j.put("id", id);
		j.put("url", PHOTO_URL + id + ".jpg");
		j.put("smallPic", PHOTO_URL + id + ".jpg");
		return j;
	}

	private int image(Map<String, byte[]> files) {
		byte[] b = files.get("photo");
		if (b == null || b.length == 0) throw new Fail(BAD_PARAM, "no photo");
		images.put(nextImage, b);
		return nextImage++;
	}

	private List<Integer> fans(User u) {
		return users.values().stream().filter(f -> f.follows.contains(u.uid)).map(f -> f.uid).collect(Collectors.toList());
	}

	private JSONArray page(Collection<Integer> uids, int start, int n) {
		JSONArray arr = new JSONArray();
		uids.stream().skip(Math.max(0, start)).limit(Math.max(0, n)).forEach(uid -> arr.add(json(users.get(uid))));
		return arr;
	}

	private static JSONArray strings(Collection<Integer> uids) {
		JSONArray arr = new JSONArray();
		for (int uid : uids) arr.add(String.valueOf(uid));
		return arr;
	}

	private User newUser(String account, String password) {
		User u = new User();
		u.uid = nextUid++;
		u.account = account;
		u.password = password;
		users.put(u.uid, u);
		return u;
	}

	private User byAccount(String account) {
		for (User u : users.values()) if (u.account != null && u.account.equals(account)) return u;
		return null;
	}

	private User user(String uid) {
		User u = uid != null && uid.matches("\\d+") ? users.get(Integer.parseInt(uid)) : null;
		if (u == null) throw new Fail(NOT_FOUND, "no such user");
		return u;
	}

	private Video video(Map<String, String> p) {
		Video v = videos.get(num(p, "vid"));
		if (v == null) throw new Fail(NOT_FOUND, "no such video");
		return v;
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "0").trim());
		} catch (NumberFormatException e) {
			throw new Fail(BAD_PARAM, key + " is not a number");
		}
	}

	private static void checkNumber(String account) {
		if (account == null || !account.matches("\\+\\d{1,4}-\\d{5,15}")) throw new Fail(BAD_NUMBER, "not a phone number (+cc-phone)");
	}

	/** A one-time SMS code for the account, or an AccountKit token (its stand-in verifies nothing). */
	private void verified(Map<String, String> p) {
		String code = p.get("code"), account = p.get("account");
		if (code != null && code.equals(codes.get(account))) codes.remove(account);
		else if (p.getOrDefault("accountKitToken", "").isEmpty()) throw new Fail(UNVERIFIED, "phone verification expired");
	}

	private static String password(Map<String, String> p) {
		String pw = p.getOrDefault("password", "");
		if (!pw.matches("[0-9a-fA-F]{40}")) throw new Fail(BAD_PARAM, "password must be a SHA-1 digest");
		return pw.toLowerCase(Locale.ROOT);
	}

	private static void text(String s) {
		if (s != null && s.codePoints().anyMatch(Character::isSupplementaryCodePoint)) throw new Fail(BAD_TEXT, "Incorrect string value");
	}

	private String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}
}
