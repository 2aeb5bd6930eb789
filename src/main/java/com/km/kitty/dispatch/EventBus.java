package com.km.kitty.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The app's one event bus. A listener registers for event ids; a post, from any thread, reaches
 * the listeners registered for its id at delivery time, on the main looper: at once when posted
 * there, else through a main-thread handler.
 */
public class EventBus {

	private static EventBus instance;

	private final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * Starts the bus empty (HSingApplication.onCreate).
	 */
	public synchronized void init() {
		listeners.clear();
	}

	/**
	 * Adds the listener for each id; registering twice for an id delivers once.
	 */
	public synchronized void register(EventListener listener, int... ids) {
		for (int id : ids) {
			ArrayList<EventListener> list = listeners.get(id);
			if (list == null) {
				list = new ArrayList<>();
				listeners.put(id, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	/**
	 * Removes the listener from every id.
	 */
	public synchronized void unregister(EventListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.valueAt(i).remove(listener);
		}
	}

	public void post(final EventMessage message) {
		message.join();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(message);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(message);
				}
			});
		}
	}

	private void deliver(EventMessage message) {
		ArrayList<EventListener> list;
		synchronized (this) {
			list = listeners.get(message.id);
			if (list == null) {
				return;
			}
			// a listener may (un)register while it handles the event
			list = new ArrayList<>(list);
		}
		for (EventListener listener : list) {
			listener.onEvent(message);
		}
	}

	public interface EventListener {
		void onEvent(EventMessage message);
	}

	/**
	 * An event and its data. Posters and readers name the same datum differently; the names of
	 * one datum are aliases, and post() fills each unset alias from a set one (join()):
	 * <ul>
	 * <li>the id: eventId = type = code = id;</li>
	 * <li>the main object: data, payload, result, items, fansCount;</li>
	 * <li>the argument: arg, tag, arg1, hostUid, param (a poster may set param apart, as the
	 * failure kind of 401);</li>
	 * <li>the key: key, value; an unset key takes oppositeId, an unset extra takes uid, an unset
	 * value takes active;</li>
	 * <li>timestamp takes nextTimestamp, text takes errorMessage, success is also set by hasData;</li>
	 * <li>isFailed() = isError() = hasError() = requestFailed or parseFailed.</li>
	 * </ul>
	 */
	public static class EventMessage {
		public final int eventId;
		public final int type;
		public final int code;
		public final int id;

		public boolean success;
		public boolean requestFailed;
		public boolean parseFailed;
		public boolean consumed;
		public boolean flag;
		public boolean hasData;
		public boolean empty;
		public Boolean active;

		public Object data;
		public Object payload;
		public Object result;
		public Object items;
		public Object fansCount;

		public Object arg;
		public Object tag;
		public Object arg1;
		public Object hostUid;
		public Object param;
		public Object arg2;

		public Object key;
		public Object value;
		public Object extra;
		public Object timestamp;

		public int uid;
		public int targetUid;
		public int oppositeId;
		public int tabIndex;
		public long nextTimestamp;
		public String text;
		public String errorMessage;

		public EventMessage(int id) {
			this.eventId = id;
			this.type = id;
			this.code = id;
			this.id = id;
		}

		public boolean isFailed() {
			return requestFailed || parseFailed;
		}

		public boolean isError() {
			return isFailed();
		}

		public boolean hasError() {
			return isFailed();
		}

		public boolean isConsumed() {
			return consumed;
		}

		/**
		 * Sets the aliases together (see the class comment).
		 */
		void join() {
			if (key == null && oppositeId != 0) {
				key = oppositeId;
			}
			if (extra == null && uid != 0) {
				extra = uid;
			}
			if (value == null && active != null) {
				value = active;
			}
			if (timestamp == null && nextTimestamp != 0) {
				timestamp = nextTimestamp;
			}
			if (text == null) {
				text = errorMessage;
			}
			success |= hasData;
			Object[] main = fill(data, payload, result, items, fansCount);
			data = main[0];
			payload = main[1];
			result = main[2];
			items = main[3];
			fansCount = main[4];
			Object[] args = fill(arg, tag, arg1, hostUid, param);
			arg = args[0];
			tag = args[1];
			arg1 = args[2];
			hostUid = args[3];
			param = args[4];
			Object[] keys = fill(key, value);
			key = keys[0];
			value = keys[1];
		}

		/** Each null slot takes the first non-null one. */
		private static Object[] fill(Object... slots) {
			Object first = null;
			for (Object o : slots) {
				if (o != null) {
					first = o;
					break;
				}
			}
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = first;
				}
			}
			return slots;
		}
	}

	/** The name WXEntryActivity posts under. */
	public static class MessageEvent extends EventMessage {
		public MessageEvent(int id) {
			super(id);
		}
	}
}
