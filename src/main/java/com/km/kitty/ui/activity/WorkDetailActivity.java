package com.km.kitty.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.model.VideoItem;
import com.km.kitty.ui.base.FocusVideoAdapter;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClient;
import com.km.kitty.util.Logger;
import com.km.kitty.util.ResponseParser;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One work (a short video): the video row of the feeds, where it plays, is liked, shared and its
 * author followed or opened. It comes as the extra "video" (a VideoItem), or as "video_id" and is
 * then fetched (video.get).
 */
public class WorkDetailActivity extends BasicActivity implements HttpClient.HttpCallback {
	private static final String TAG = "WorkDetailActivity";

	private final ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
	private FocusVideoAdapter adapter;
	private LoadingTextView loadingView;
	private NoDataView2 noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		ActionBarUtils.setup(getActionBarCompat(), this, R.string.feeds_work_detail, actionBarOption);
		loadingView = (LoadingTextView) findViewById(R.id.loading);
		noDataView = (NoDataView2) findViewById(R.id.nodata);
		adapter = new DetailAdapter(videos, this, findViewById(R.id.work_detail_list));
		adapter.setHasFooter(false);
		RecyclerView list = (RecyclerView) findViewById(R.id.work_detail_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
		VideoItem video = (VideoItem) getIntent().getSerializableExtra("video");
		if (video != null) {
			loadingView.hideLoading();
			show(video);
		} else {
			RequestParams params = new RequestParams();
			params.put("vid", getIntent().getIntExtra("video_id", 0));
			loadingView.showLoading();
			if (!HttpClient.request(AppConfig.apiBaseUrl, "video", "get", HttpClient.HttpMethod.GET, params, this, 0, null)) {
				onResponse(0, null, 0, null);
			}
		}
	}

	/**
	 * Shows the video idle: a copy taken from a playing row does not play here by itself.
	 */
	private void show(VideoItem video) {
		video.mState = 0;
		videos.add(video);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(int status, String body, int requestCode, Object data) {
		if (adapter == null) {
			return;
		}
		loadingView.hideLoading();
		try {
			JSONObject json = new JSONObject(status == 200 ? body : "{}");
			if (ResponseParser.isSuccess(json)) {
				show(VideoItem.parseFromJson(ResponseParser.getResponseData(json)));
				return;
			}
		} catch (JSONException e) {
			Logger.i(TAG, "video " + getIntent().getIntExtra("video_id", 0) + ": " + e);
		}
		noDataView.showError();
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.stop(-100);
	}

	@Override
	protected void onDestroy() {
		adapter.release();
		adapter = null;
		super.onDestroy();
	}

	/**
	 * The feed's row, here already: the taps that would open this screen again do nothing.
	 */
	static class DetailAdapter extends FocusVideoAdapter {
		DetailAdapter(ArrayList<VideoItem> list, WorkDetailActivity activity, View v) {
			super(list, activity, v);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id != R.id.friends_works_head_layout && id != R.id.friends_works_head_desc_tv
					&& id != R.id.item_focus_action_tab_comment_tv) {
				super.onClick(v);
			}
		}
	}
}
