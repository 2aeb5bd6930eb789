/*
 * Loads the song list into dubs and shows it through DubAdapter in a ListView. The loading
 * indicator is shown before the request and hidden on every reply. A non-200 status is parsed as
 * "{}", so it falls into the same failure path as a refused reply and shows the error view. A
 * successful empty list shows the no-data view instead.
 */
package com.km.kitty.ui.activity.dub;

import android.os.Bundle;
import android.widget.ListView;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.adapter.DubAdapter;
import com.km.kitty.model.Dub;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The lip-sync ("mouth show") list: the songs the videos were dubbed on (video.musicList), each
 * with an imitate button.
 */
public class DubActivity extends BasicActivity implements HttpClient.HttpCallback {
	private static final String TAG = "DubActivity";

	/**
	 * Shared with the adapter and filled in place, so notifyDataSetChanged shows the new rows.
	 */
	private final ArrayList<Dub> dubs = new ArrayList<Dub>();
	private DubAdapter adapter;
	private LoadingTextView loadingView;
	private NoDataView2 noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dub);
		ActionBarUtils.setup(getActionBarCompat(), this, R.string.feeds_dub_title, actionBarOption);
		adapter = new DubAdapter(this, this, DubActivity.class, dubs);
		((ListView) findViewById(R.id.dub_list)).setAdapter(adapter);
		loadingView = (LoadingTextView) findViewById(R.id.loading);
		noDataView = (NoDataView2) findViewById(R.id.nodata);
		noDataView.setNoDataText(R.string.feeds_no_dub);
		loadingView.showLoading();
		// No parameters are sent; an unsent request calls onResponse with status 0 right away,
		// which ends on the error view.
		if (!HttpClient.request(AppConfig.apiBaseUrl, "video", "musicList", HttpClient.HttpMethod.GET, null, this, 0, null)) {
			onResponse(0, null, 0, null);
		}
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		loadingView.hideLoading();
		try {
			JSONObject json = new JSONObject(status == 200 ? body : "{}");
			if (ResponseParser.isSuccess(json)) {
				JSONArray array = ResponseParser.getDataArray(json);
				for (int i = 0; i < array.length(); i++) {
					Dub dub = new Dub();
					// optString gives an empty string when "name" is missing; only the name is
					// filled in.
					dub.mName = array.getJSONObject(i).optString("name");
					dubs.add(dub);
				}
				adapter.notifyDataSetChanged();
				// Success with no songs shows the no-data text rather than an error.
				if (dubs.isEmpty()) {
					noDataView.showNoData();
				}
				return;
			}
		} catch (JSONException e) {
			Logger.i(TAG, "songs: " + e);
		}
		noDataView.showError();
	}
}
