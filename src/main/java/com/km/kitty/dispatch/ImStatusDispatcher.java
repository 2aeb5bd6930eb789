/*
 * Fans IM status JSON out to StatusListener objects through a singleton built when the class
 * loads. dispatch switches on method. Method 1 posts the sub_type to the main thread through
 * StatusRunnable. Methods 2 and 3 pass the whole JSON text to onText or onExtra on the caller's
 * thread.
 */
package com.km.kitty.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ImStatusDispatcher {

	private static ImStatusDispatcher instance = new ImStatusDispatcher();

	private ConcurrentLinkedQueue<StatusListener> listeners;

	// posts status callbacks on the main thread
	private Handler handler;

	private ImStatusDispatcher() {
		listeners = new ConcurrentLinkedQueue<StatusListener>();
		handler = new Handler(Looper.getMainLooper());

	}

	public static ImStatusDispatcher getInstance() {
		return instance;
	}

	/**
	 * Removing first keeps one entry per listener and moves a re-added listener to the end.
	 */
	public void addListener(StatusListener listener) {
		if (listener != null) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	public void removeListener(StatusListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A missing method or sub_type is swallowed, and unknown methods are ignored.
	 */
	public void dispatch(JSONObject jsonObject) {
		try {
			switch (jsonObject.getInt("method")) {
			case 1:
				int subtype = jsonObject.getInt("sub_type");
				handler.post(new StatusRunnable(this, subtype));
				break;
			case 2:
				notifyText(jsonObject.toString());
				break;
			case 3:
				notifyExtra(jsonObject.toString());
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// just ignore.
		}
	}

	/**
	 * Package-private for StatusRunnable, which calls it on the main thread.
	 */
	void notifyStatus(int status) {
		for (StatusListener listener : listeners) {
			if (listener != null) {
				listener.onStatusChanged(status);
			}
		}
	}

	private void notifyText(String string) {
		for (StatusListener listener : listeners) {
			if (listener != null) {
				listener.onText(string);
			}
		}
	}

	private void notifyExtra(String string) {
		for (StatusListener listener : listeners) {
			if (listener != null) {
				listener.onExtra(string);
			}
		}
	}

}
