/*
 * Passes login results from the native layer to LoginListener objects and runs side effects tied
 * to each result. dispatch reads method, sub_type and reason, and only method 1 reaches
 * notifyLogin. notifyLogin clears login state on a kick and then calls listeners. After sub_type 1
 * it uploads a saved payment log, and after sub_type 0 it reports a failure. It always reports the
 * result.
 */
package com.km.kitty.dispatch;

import JNI.pack.ProtoInterface;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.Logger;
import com.km.kitty.util.LogoutManager;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDispatcher {

	private static LoginDispatcher instance = new LoginDispatcher();
	private final String tag = "LoginEventDispatcher";

	private ConcurrentLinkedQueue<LoginListener> listeners;

	private LoginDispatcher() {
		listeners = new ConcurrentLinkedQueue<LoginListener>();
	}

	public static LoginDispatcher getInstance() {
		return instance;
	}

	public void addListener(LoginListener listener) {
		if (listener != null) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	/**
	 * All three keys must be present. If any is missing, getInt throws before the switch and no
	 * listener hears of the event.
	 */
	public void dispatch(JSONObject jsonObject) {
		int reason;
		try {
			int method = jsonObject.getInt("method");
			int subType = jsonObject.getInt("sub_type");
			reason = jsonObject.getInt("reason");
			switch (method) {
			case 1:
				notifyLogin(subType, reason);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void notifyLogin(int subType, int state) {
		// Sub_type 2 with state 1 is logged as a kick, and LogoutManager.clear runs before the
		// listeners are called.
		if (subType == 2 && state == 1) {
			Logger.w(tag, "kicked !");
			LogoutManager.clear();
		}
		for (LoginListener listener : listeners) {
			if (listener != null) {
				listener.onLoginResult(subType, state);
			}
		}
		// After sub_type 1, the payment log file named from app_name is uploaded and then deleted,
		// only when readFile returns a non-empty string.
		if (subType == 1) {
			File f = null;
			try {
				f = new File(DownloadConfig.getLogDir() + File.separator + HSingApplication.getInstance().getString(R.string.app_name)
						+ "_PayLog.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String googlePayLog = DownloadConfig.readFile(f);
			if (!googlePayLog.isEmpty()) {
				AccountManager2.uploadLog("googlepaylog", googlePayLog);
				DownloadConfig.deleteFile(DownloadConfig.getLogDir() + File.separator
						+ HSingApplication.getInstance().getString(R.string.app_name) + "_PayLog.txt");
			}
		}
		if (subType == 0) {
			AccountManager2.reportEvent("login_fail", HSingApplication.getInstance().getString(R.string.login_fail) + state
					+ " :loginType=" + HSingApplication.getInstance().state + " :count="
					+ ProtoInterface.getInstance().getLoginCount());
		}
		AccountManager2.reportLogin(subType, state);
	}

}
