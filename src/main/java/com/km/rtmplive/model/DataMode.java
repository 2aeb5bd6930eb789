/*
 * Keeps a growing list of items and sends GET requests to paths under AppConfig.apiBaseUrl.
 * Responses go to the HttpCallback given at construction. Items are only ever appended. getDatas
 * returns the list object itself, so changes made by callers show up here too.
 */
package com.km.rtmplive.model;

import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.HttpClient.HttpCallback;
import com.km.kitty.util.HttpClient.HttpMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DataMode<T> implements IDataMode<T> {

	private String mUrl;
	private List<T> beans;
	private HttpCallback mListener;

	public DataMode(HttpCallback mListener) {
		super();
		beans = new ArrayList<T>();
		this.mListener = mListener;
	}

	@Override
	public boolean getData(int action, String url, String protocolType,
			RequestParams params) {
		// The action is passed through with the request. The return value is request's.
		return HttpClient.request(AppConfig.apiBaseUrl,
				url, protocolType, HttpMethod.GET, params, mListener, 0, action);
	}

	@Override
	public void addDatas(List<T> listData) {
		// Appends in order and keeps duplicates.
		beans.addAll(listData);

	}

	@Override
	public void addData(T t) {
		beans.add(t);
	}

	@Override
	public List<T> getDatas() {
		return beans;
	}

	public String getUrl() {
		return mUrl;
	}

}
