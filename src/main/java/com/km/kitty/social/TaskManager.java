/*
 * Asks the server to carry out a named task and reports the experience and beans it grants to
 * registered TaskListener instances. requestTask passes the task type as the flag object.
 * onResponse reads it back so listeners learn which task a result belongs to. onResponse also
 * handles a check reply, whose boolean goes out through onTaskChecked.
 */
package com.km.kitty.social;

import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.km.kitty.util.ResponseParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager implements HttpCallback {

	private static TaskManager instance;
	private ArrayList<TaskListener> listeners;
	private static final int REQUEST_DO_TASK = 1;
	private static final int REQUEST_CHECK_TASK = 2;

	private TaskManager() {
		listeners = new ArrayList<TaskListener>();
	}

	public static TaskManager getInstance() {
		if (instance == null) {
			synchronized (TaskManager.class) {
				if (instance == null) {
					instance = new TaskManager();
				}
			}
		}
		return instance;
	}

	public void addListener(TaskListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	public void requestTask(String type) {
		RequestParams params = new RequestParams();
		params.put("action", "doMyTask");
		params.put("taskType", type);
		HttpClient.request(AppConfig.apiBaseUrl,
				HttpMethod.POST, params, this, REQUEST_DO_TASK, type);
	}

	public interface TaskListener {
		/**
		 * 任务查询回调
		 */
		public void onTaskChecked(boolean isTaskDone);

		/**
		 * 任务执行回调
		 */
		public void onTaskResult(boolean success, String taskType, int exp,
				int beans);
	}

	@Override
	public void onResponse(int statusCode, String responseContent,
			int requestFlag, Object flagObj) {
		switch (requestFlag) {
		case REQUEST_DO_TASK:
			boolean success = false;
			int exp = 0;
			int beans = 0;
			// exp and beans stay 0 and success stays false unless a 200 success reply carries
			// response data.
			String type = (String) flagObj;
			if (statusCode == 200) {
				try {
					JSONObject object = new JSONObject(responseContent);
					if (ResponseParser.isSuccess(object)) {
						JSONObject data = ResponseParser.getResponseData(object);
						if (data != null) {
							success = true;
							exp = data.getInt("exp");
							beans = data.getInt("beans");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// This reset is needed because success is set true before exp and beans are
					// read. A missing beans field throws after that point and would otherwise
					// report success with partial values.
					success = false;
				}
			}
			// Listeners are called for every reply, failed ones included.
			for (TaskListener listener : listeners) {
				listener.onTaskResult(success, type, exp, beans);
			}
			break;
		case REQUEST_CHECK_TASK:
			boolean succeed = false;
			String taskType = (String) flagObj;
			if (statusCode == 200) {
				try {
					JSONObject object = new JSONObject(responseContent);
					if (ResponseParser.isSuccess(object)) {
						// The check result is the boolean in response_data; any failure reports
						// false.
						succeed = object.getBoolean("response_data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (TaskListener listener : listeners) {
				listener.onTaskChecked(succeed);
			}
			break;
		default:
			break;
		}
	}

}
