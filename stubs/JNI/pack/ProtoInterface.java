/*
 * Stand-in for the native IM client's session object (JNI.pack, whose library can't be had): it
 * owns the one link to the IM relay (com.km.stub.ImRelay at AppConfig.gatewayHost) and turns what
 * the relay sends into the events the app's dispatchers parse, on the main looper.
 */
package JNI.pack;

import android.os.Handler;
import android.os.Looper;

import com.km.kitty.HSingApplication;
import com.km.kitty.dispatch.IMEventDispatcher;
import com.km.kitty.dispatch.LoginDispatcher;
import com.km.kitty.util.AppConfig;
import com.km.stub.ImRelay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class ProtoInterface implements ImLink.Listener {

	private static final ProtoInterface instance = new ProtoInterface();

	private final Handler main = new Handler(Looper.getMainLooper());
	private ImLink link;
	private boolean linkUp;
	private boolean loggedIn;
	private int uid;
	private String token;
	private int loginCount;

	public static ProtoInterface getInstance() {
		return instance;
	}

	/** True from a successful login until logout or a kick, also while the link is down. */
	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	/** Connection attempts since the last successful login. */
	public synchronized int getLoginCount() {
		return loginCount;
	}

	/** A new network: a session whose link is down connects again at once. */
	public void onNetworkChanged() {
		reconnect();
	}

	public IMEventDispatcher getChatManager() {
		return IMEventDispatcher.getInstance();
	}

	public IMEventDispatcher getCallManager() {
		return IMEventDispatcher.getInstance();
	}

	synchronized void login(int uid, String token) {
		logout();
		this.uid = uid;
		this.token = token;
		connect();
	}

	synchronized void reconnect() {
		if (loggedIn && link == null) {
			connect();
		}
	}

	private void connect() {
		loginCount++;
		link = new ImLink(AppConfig.gatewayHost, ImRelay.PORT, this);
		link.open(uid, token);
	}

	synchronized void logout() {
		loggedIn = false;
		token = null;
		drop();
	}

	private void drop() {
		if (link != null) {
			link.close();
			link = null;
		}
		linkUp = false;
		HSingApplication.getInstance().setLinkConnected(false);
	}

	/** Sends {"op":op, ...} with a new seq; returns the seq, or 0 when the link is not up. */
	synchronized int send(String op, Object... kv) {
		if (!linkUp) {
			return 0;
		}
		int seq = ImLink.nextSeq();
		Object[] all = Arrays.copyOf(kv, kv.length + 2);
		all[kv.length] = "seq";
		all[kv.length + 1] = seq;
		link.send(ImLink.line(op, all));
		return seq;
	}

	@Override
	public void onLine(final ImLink from, final JSONObject line) {
		main.post(() -> handle(from, line));
	}

	@Override
	public void onClosed(final ImLink from) {
		main.post(() -> closed(from));
	}

	/**
	 * A token refused on a reconnect was replaced by a login elsewhere, so it counts as a kick.
	 */
	private void handle(ImLink from, JSONObject line) {
		String op = line.optString("op");
		boolean ok = line.optBoolean("ok");
		boolean session;
		synchronized (this) {
			if (from != link) {
				return;
			}
			session = loggedIn;
			if ("login".equals(op) && ok) {
				linkUp = loggedIn = true;
				loginCount = 0;
			} else if ("login".equals(op) || "kick".equals(op)) {
				logout();
			}
		}
		if ("login".equals(op) && ok) {
			IMEventDispatcher.getInstance().dispatchImEvent(status(1, "reason", 0));
			LoginDispatcher.getInstance().dispatch(status(1, "reason", 0));
		} else if ("login".equals(op) && !session) {
			LoginDispatcher.getInstance().dispatch(status(0, "reason", line.optInt("reason")));
		} else if ("login".equals(op) || "kick".equals(op)) {
			LoginDispatcher.getInstance().dispatch(status(2, "reason", 1));
		} else if ("ack".equals(op)) {
			IMEventDispatcher d = IMEventDispatcher.getInstance();
			int seq = line.optInt("seq");
			long dbId = d.getSentRowId(seq);
			d.removeSentRowId(seq);
			d.notifyPrivateSent(line.optBoolean("ok"), dbId, line.optInt("status"));
		} else {
			IMEventDispatcher.getInstance().dispatchImEvent(line);
		}
	}

	/** A session's dropped link is reported closed with reconnect; a failed first login fails. */
	private void closed(ImLink from) {
		boolean session;
		synchronized (this) {
			if (from != link) {
				return;
			}
			link = null;
			drop();
			session = loggedIn;
		}
		if (session) {
			IMEventDispatcher.getInstance().dispatchImEvent(status(0, "isConnect", true));
		} else {
			LoginDispatcher.getInstance().dispatch(status(0, "reason", -1));
		}
	}

	/** {"method":1, "sub_type", key:value}: a login result carries "reason", a closed link "isConnect". */
	private static JSONObject status(int subType, String key, Object value) {
		try {
			return new JSONObject().put("method", 1).put("sub_type", subType).put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
