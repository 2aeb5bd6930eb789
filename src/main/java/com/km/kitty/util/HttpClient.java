package com.km.kitty.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.km.kitty.HSingApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.nio.charset.StandardCharsets;

/**
 * The app's HTTP client over android-async-http. The module form sends
 * action=&lt;module&gt;.&lt;action&gt; to the base URL; every request carries the signed-in uid
 * and token unless the caller put its own. HttpCallback and HttpResponseHandler answers come on
 * the main thread, whichever thread made the request.
 */
public class HttpClient {
	private static final String TAG = "HttpClient";

	/*
	 * Each request runs with a context of its own over the client's shared one: the Apache client
	 * keeps a request's connection in its context, so requests running at once on one context
	 * read each other's released connections and fail ("Connection has been shut down").
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext context, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context androidContext) {
			return super.sendRequest(http, new BasicHttpContext(context), request, contentType, handler, androidContext);
		}
	};
	private static final SyncHttpClient syncClient = new SyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext context, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context androidContext) {
			return super.sendRequest(http, new BasicHttpContext(context), request, contentType, handler, androidContext);
		}
	};

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * status is the HTTP status (0 when no answer came), body the reply text or null.
	 * requestCode and data are the values given with the request.
	 */
	public interface HttpCallback {
		void onResponse(int status, String body, int requestCode, Object data);
	}

	/**
	 * A raw-byte handler whose callbacks run on the main thread.
	 */
	public static abstract class HttpResponseHandler extends AsyncHttpResponseHandler {
		public HttpResponseHandler() {
			super(Looper.getMainLooper());
		}
	}

	/**
	 * Sends action=module.action to baseUrl. Returns false when nothing was sent (no network);
	 * then no callback comes.
	 */
	public static boolean request(String baseUrl, String module, String action, HttpMethod method,
			RequestParams params, HttpCallback callback, int requestCode, Object data) {
		return request(baseUrl, method, withAction(params, module, action), callback, requestCode, data);
	}

	/**
	 * The module form with the caller's own response handler.
	 */
	public static boolean request(String baseUrl, String module, String action, HttpMethod method,
			RequestParams params, ResponseHandlerInterface handler, int requestCode, Object data) {
		return send(baseUrl, method, withAction(params, module, action), handler);
	}

	/**
	 * Sends params to a full URL (which may end in '?'); callback may be null.
	 */
	public static boolean request(String url, HttpMethod method, RequestParams params,
			HttpCallback callback, int requestCode, Object data) {
		return send(url, method, params, new CallbackHandler(callback, requestCode, data));
	}

	/**
	 * The same; the last two arguments are not used.
	 */
	public static boolean request(String url, HttpMethod method, RequestParams params,
			HttpCallback callback, int requestCode, Object data, Object unused, int unusedFlag) {
		return request(url, method, params, callback, requestCode, data);
	}

	/**
	 * Blocking GET of action=module.action for worker threads: the body of a 200 reply, else null.
	 */
	public static String requestSync(String baseUrl, String module, String action, RequestParams params) {
		final String[] body = new String[1];
		syncClient.get(baseUrl, withSession(withAction(params, module, action)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				body[0] = text(bytes);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
				Logger.i(TAG, "sync request failed: " + status + " " + error);
			}
		});
		return body[0];
	}

	private static boolean send(String url, HttpMethod method, RequestParams params, ResponseHandlerInterface handler) {
		if (!NetworkUtil.isNetworkAvailable()) {
			return false;
		}
		params = withSession(params);
		Logger.i(TAG, method + " " + url + " " + params);
		if (method == HttpMethod.POST) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
		return true;
	}

	private static RequestParams withAction(RequestParams params, String module, String action) {
		RequestParams p = params == null ? new RequestParams() : params;
		p.put("action", module + "." + action);
		return p;
	}

	private static RequestParams withSession(RequestParams params) {
		RequestParams p = params == null ? new RequestParams() : params;
		HSingApplication app = HSingApplication.getInstance();
		if (!p.has("uid") && app.getUserId() != 0) {
			p.put("uid", app.getUserId());
		}
		if (!p.has("token") && !TextUtils.isEmpty(app.getToken())) {
			p.put("token", app.getToken());
		}
		return p;
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Hands the reply to an HttpCallback on the main thread.
	 */
	private static class CallbackHandler extends HttpResponseHandler {
		private final HttpCallback callback;
		private final int requestCode;
		private final Object data;

		CallbackHandler(HttpCallback callback, int requestCode, Object data) {
			this.callback = callback;
			this.requestCode = requestCode;
			this.data = data;
		}

		@Override
		public void onSuccess(int status, Header[] headers, byte[] bytes) {
			if (callback != null) {
				callback.onResponse(status, text(bytes), requestCode, data);
			}
		}

		@Override
		public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
			Logger.i(TAG, "request failed: " + status + " " + error);
			if (callback != null) {
				callback.onResponse(status, text(bytes), requestCode, data);
			}
		}
	}
}
