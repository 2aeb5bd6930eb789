/*
 * Stand-in for the IM and signalling server behind JNI.pack (the app reaches it as
 * AppConfig.gatewayHost, mapped to this machine by stubs/hosts). A small relay on 127.0.0.1:PORT
 * speaking one JSON object per line (UTF-8) with the JNI.pack stand-in (the token is checked with
 * ApiServer.checkToken: the one that user.login gave):
 *   client -> relay  {"op":"login","uid","token"} first, then
 *                    {"op":"name","name"}                              display name
 *                    {"op":"talk","seq","to","type","body"?,"info"?,"key"?}  message
 *                    {"op":"call","seq","to","img"}                   invite (seq = request id)
 *                    {"op":"accept"|"reject","to","context"}          callee answers the invite
 *                    {"op":"cancel","to","context"}                   caller cancels before answer
 *                    {"op":"established"}                             media joined, charging starts
 *                    {"op":"quit","channelId"}                        either side ends the call
 *   relay -> client  {"op":"login","ok","reason"?} {"op":"ack","seq","ok","status"} {"op":"kick"},
 *                    and the events the app's IMEventDispatcher parses ("method": 2, 301-308).
 * Messages for an offline user are kept and sent (sub_type 1) right after its next login. A gift
 * message (type 55 or 56) must name as "key" the gift.send token of a gift from sender to receiver.
 * A message to a user who has the sender on its black list is not passed on: its ack has ok false
 * and status 5 (otherwise status 0).
 * A visit of a user's profile that ApiServer records reaches that user, if online, as the visit
 * notice (method 2, type 103, the visitor's uid and name).
 * The user's presence goes to ApiServer.setState: 1 online, 2 in a call, 0 away.
 * An invite to a user who has the caller on its black list is refused: 307 retcode 7.
 * An invite not answered in RING seconds ends: the callee gets 308 (the caller's app ends it itself).
 * A quit (channel 0) while the invite rings ends it: the other user gets 302 from a caller, 304 from
 * a callee, and the user who quit gets 308.
 * A call is charged by the minute: 303 names the callee's price a minute ("charge") and the free
 * seconds ("freetime", FREE); from the media start (established) plus the free time, each minute
 * that begins costs the caller that price (ApiServer.payMinutes, to the callee's tickets); a caller
 * who can't pay it ends the call with 306 retcode 2. 306 "money" is what the call cost.
 */
package com.km.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ImRelay {
	public static final int PORT = 7301;
	/** Seconds of a call that cost nothing (the app counts them down). */
	public static final int FREE = 30;
	/** Seconds an invite rings. */
	public static final int RING = 30;
	/** Milliseconds in a second of call time; a test may shorten it. */
	public static volatile long second = 1000;

	private static ServerSocket server;
	// concurrent: visited reads it without the relay's lock
	private static final Map<Integer, Conn> online = new ConcurrentHashMap<>();
	private static final Map<Integer, String> names = new HashMap<>();
	private static final Map<Integer, List<JSONObject>> stored = new HashMap<>();
	// both users of a call map to the same Call
	private static final Map<Integer, Call> calls = new HashMap<>();
	private static int channels = 0;
	private static final ScheduledExecutorService meter = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "im-relay-meter");
		t.setDaemon(true);
		return t;
	});

	static class Call {
		int caller, callee, rid, channel, price, money;
		long start;
		String ckey;
		ScheduledFuture<?> minutes;

		int other(int uid) {
			return uid == caller ? callee : caller;
		}
	}

	/** Listens on 127.0.0.1:PORT; a second start while running does nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final ServerSocket s = server;
		Thread t = new Thread(() -> {
			try {
				while (true) {
					new Conn(s.accept()).start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "im-relay");
		t.setDaemon(true);
		t.start();
	}

	/** Closes every link (the clients see a dropped link) and forgets calls; stored messages stay. */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		try {
			server.close();
		} catch (IOException e) {
			// nothing to do
		}
		server = null;
		for (Conn c : new ArrayList<>(online.values())) {
			ApiServer.setState(c.uid, 0);
			c.close();
		}
		online.clear();
		calls.clear();
	}

	static class Conn extends Thread {
		final Socket socket;
		Writer out;
		int uid;

		Conn(Socket socket) {
			super("im-relay-conn");
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					handle(this, JSONObject.parseObject(line));
				}
			} catch (Exception e) {
				// link dropped
			}
			close();
			dropped(this);
		}

		synchronized void send(JSONObject m) {
			try {
				out.write(m.toJSONString() + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Sends to an online user; with keep, an offline user gets it at its next login. */
	private static void deliver(int uid, JSONObject ev, boolean keep) {
		Conn c = online.get(uid);
		if (c != null) {
			c.send(ev);
		} else if (keep) {
			ev.put("sub_type", 1);
			stored.computeIfAbsent(uid, k -> new ArrayList<>()).add(ev);
		}
	}

	static synchronized void handle(Conn c, JSONObject m) {
		String op = m.getString("op");
		int me = c.uid;
		if ("login".equals(op)) {
			int uid = m.getIntValue("uid");
			if (uid <= 0 || !ApiServer.checkToken(uid, m.getString("token"))) {
				c.send(obj("op", "login", "ok", false, "reason", 1));
				c.close();
				return;
			}
			Conn old = online.put(uid, c);
			if (old != null && old != c) {
				old.uid = 0;
				old.send(obj("op", "kick"));
				old.close();
			}
			c.uid = uid;
			ApiServer.setState(uid, 1);
			c.send(obj("op", "login", "ok", true));
			List<JSONObject> kept = stored.remove(uid);
			if (kept != null) {
				for (JSONObject ev : kept) {
					c.send(ev);
				}
			}
			return;
		}
		if (me == 0) {
			return;
		}
		int to = m.getIntValue("to");
		Call k = calls.get(me);
		switch (op) {
		case "name":
			names.put(me, m.getString("name"));
			break;
		case "talk": {
			// a gift message (55 in a call, 56 in chat) passes only with the gift.send token that
			// paid for a gift from this user to the receiver
			int type = m.getIntValue("type");
			int[] gift = ApiServer.giftOfToken(m.getString("key"));
			int status = ApiServer.blocks(to, me) ? 5 : 0;
			boolean ok = status == 0 && to > 0 && (type != 55 && type != 56 || gift != null && gift[0] == me && gift[1] == to);
			if (ok) {
				deliver(to, obj("method", 2, "type", type, "uid", me, "name", names.getOrDefault(me, ""),
						"timestamp", System.currentTimeMillis(), "body", m.getString("body"), "info", m.getString("info")), true);
			}
			c.send(obj("op", "ack", "seq", m.getIntValue("seq"), "ok", ok, "status", status));
			break;
		}
		case "call":
			if (!online.containsKey(to)) {
				c.send(obj("method", 305, "uid", to, "retcode", 1, "reason", "offline"));
			} else if (ApiServer.blocks(to, me)) {
				c.send(obj("method", 307, "cid", m.getIntValue("seq"), "retcode", 7, "reason", "blocked"));
			} else if (k != null || calls.containsKey(to) || to == me) {
				c.send(obj("method", 307, "cid", m.getIntValue("seq"), "retcode", 1, "reason", "busy"));
			} else {
				k = new Call();
				k.caller = me;
				k.callee = to;
				k.rid = m.getIntValue("seq");
				calls.put(me, k);
				calls.put(to, k);
				deliver(to, obj("method", 301, "fromUid", me, "context", k.rid, "img", m.getString("img")), false);
				final Call call = k;
				meter.schedule(() -> unanswered(call), RING * second, TimeUnit.MILLISECONDS);
			}
			break;
		case "accept":
			if (k != null && k.callee == me && k.rid == m.getIntValue("context") && k.channel == 0) {
				k.channel = ++channels;
				k.ckey = UUID.randomUUID().toString();
				ApiServer.setState(k.caller, 2);
				ApiServer.setState(k.callee, 2);
				k.price = Math.max(0, ApiServer.payMinutes(k.caller, k.callee, 0));
				JSONObject ev = obj("method", 303, "channelId", k.channel, "charge", k.price, "calltime", 0, "freetime", FREE, "ckey", k.ckey);
				deliver(k.caller, ev, false);
				deliver(me, ev, false);
			}
			break;
		case "reject":
			if (k != null && k.callee == me && k.rid == m.getIntValue("context")) {
				end(k);
				deliver(k.caller, obj("method", 304, "actionUid", me), false);
			}
			break;
		case "cancel":
			if (k != null && k.caller == me && k.rid == m.getIntValue("context")) {
				end(k);
				deliver(k.callee, obj("method", 302, "uid", me), false);
			}
			break;
		case "established":
			if (k != null && k.channel != 0 && k.start == 0) {
				k.start = System.currentTimeMillis();
				final Call call = k;
				k.minutes = meter.scheduleAtFixedRate(() -> charge(call), FREE * second, 60 * second, TimeUnit.MILLISECONDS);
			}
			break;
		case "quit":
			if (k != null && k.channel == 0 && m.getIntValue("channelId") == 0) {
				// still ringing: as a cancel from the caller or a refusal from the callee
				end(k);
				deliver(k.other(me), me == k.caller ? obj("method", 302, "uid", me) : obj("method", 304, "actionUid", me), false);
				c.send(obj("method", 308));
			} else if (k != null && k.channel != 0 && k.channel == m.getIntValue("channelId")) {
				finish(k, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * ApiServer recorded a visit of owner's profile by uid: an online owner gets the visit notice.
	 * It takes no relay lock, as ApiServer calls it holding its own.
	 */
	static void visited(int owner, int uid, String name) {
		Conn c = online.get(owner);
		if (c != null) {
			c.send(obj("method", 2, "type", 103, "uid", uid, "name", name, "timestamp", System.currentTimeMillis()));
		}
	}

	/** The invite rang out: the callee's screen hears it was missed. */
	static synchronized void unanswered(Call k) {
		if (calls.get(k.caller) == k && k.channel == 0) {
			end(k);
			deliver(k.callee, obj("method", 308), false);
		}
	}

	/** A minute of the call begins: the caller pays it, or the call ends for want of money. */
	static synchronized void charge(Call k) {
		if (calls.get(k.caller) != k) {
			k.minutes.cancel(false);
		} else if (ApiServer.payMinutes(k.caller, k.callee, 1) < 0) {
			finish(k, 2);
		} else {
			k.money += k.price;
		}
	}

	/** Both users are free again: online (1) or, if gone, away (0). */
	private static void end(Call k) {
		if (k.minutes != null) {
			k.minutes.cancel(false);
		}
		calls.remove(k.caller);
		calls.remove(k.callee);
		ApiServer.setState(k.caller, online.containsKey(k.caller) ? 1 : 0);
		ApiServer.setState(k.callee, online.containsKey(k.callee) ? 1 : 0);
	}

	/**
	 * Ends a connected call for both users with its length in seconds from the media start, the
	 * retcode (2: the caller's money ran out) and what it cost.
	 */
	private static void finish(Call k, int retcode) {
		end(k);
		int secs = k.start == 0 ? 0 : (int) ((System.currentTimeMillis() - k.start) / second);
		JSONObject ev = obj("method", 306, "calltime", secs, "channelId", k.channel, "retcode", retcode, "reason", "", "money", k.money,
				"vid", String.valueOf(k.channel));
		deliver(k.caller, ev, false);
		deliver(k.callee, ev, false);
	}

	/** A dropped user goes offline; a call it was in ends for the other user. */
	static synchronized void dropped(Conn c) {
		if (c.uid == 0 || online.get(c.uid) != c) {
			return;
		}
		online.remove(c.uid);
		ApiServer.setState(c.uid, 0);
		Call k = calls.get(c.uid);
		if (k == null) {
			return;
		}
		if (k.channel != 0) {
			finish(k, 0);
		} else {
			end(k);
			deliver(k.other(c.uid), c.uid == k.caller ? obj("method", 302, "uid", c.uid)
					: obj("method", 305, "uid", c.uid, "retcode", 2, "reason", "offline"), false);
		}
	}
}
