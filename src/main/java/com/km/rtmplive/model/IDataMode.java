/*
 * Contract for a list-backed data source: getData starts a request tagged with an action, and the
 * other methods add to or read the collected items.
 */
package com.km.rtmplive.model;

import com.loopj.android.http.RequestParams;

import java.util.List;

public interface IDataMode<T> {

	public boolean getData(int action, String url, String protocolType,
			RequestParams params);

	public void addDatas(List<T> listData);
	
	public void addData(T t);

	public List<T> getDatas();
}
