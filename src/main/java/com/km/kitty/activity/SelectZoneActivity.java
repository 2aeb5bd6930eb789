/*
 * Lets the user choose a zone from a list fetched from the server, laid out as buttons in two
 * grids. The "extra_type" extra picks the mode: 1 changes the user's own zone through
 * UpdateUserInfoTask and waits for event 401, 2 returns the chosen name as a result, 3 returns the
 * name and id. requestZoneList parses the reply with Gson, keeps the zones in order, and
 * layoutZoneGrids puts the first topZoneCount into the first grid and the rest into the second.
 * Each button's view id is its index in zones, which is how onClick finds the zone that was
 * tapped.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.Zone;
import com.km.kitty.model.Zones;
import com.km.kitty.task.UpdateUserInfoTask;
import com.km.kitty.util.ActionBarUtils;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.NoDataView2;
import com.km.kitty.views.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * @description 选择地区
 */
public class SelectZoneActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		EventBus.EventListener {

	private GridLayout twGrid;
	private GridLayout otherGrid;
	TextView twTitle;
	TextView otherTitle;
	/**
	 * Number of leading zones that go in the first grid; the remaining zones go in the second.
	 */
	int topZoneCount;
	int zoneCount;
	ArrayList<Zone> zones;
	/**
	 * Index into zones of the chosen zone; -1 means none chosen yet.
	 */
	private int selectedIndex = -1;
	private int zoneType = 0;
	private String zoneName;
	/**
	 * Zone shown as selected and, in mode 1, compared with the tapped zone to skip an update that
	 * changes nothing.
	 */
	private String currentZone;
	/**
	 * The highlighted button, reset to normal colors when another one is tapped.
	 */
	private TextView selectedView;
	LoadingTextView loadingView;
	NoDataView2 noDataView;
	private RelativeLayout rootLayout;
	private int columns = 4;
	/**
	 * In the second grid, (i - 22) % columns gives a zone's column for margins; for example i = 26
	 * gives column 0 and i = 25 gives column 3.
	 */
	private int otherGridOffset = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_zone);
		// Without the extra the screen runs in mode 1, changing the user's own zone.
		zoneType = getIntent().getIntExtra("extra_type", 1);
		switch (zoneType) {
		case 1:
			// Only mode 1 listens for event 401; onDestroy unregisters under the same condition.
			EventBus.getInstance().register(this, 401);
			zoneName = getIntent().getStringExtra("extra_name");
			ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.select_zone, actionBarConfig);
			break;
		case 2:
			zoneName = getIntent().getStringExtra("extra_name");
			ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.select_zone_rank, actionBarConfig);
			break;
		case 3:
			zoneName = getIntent().getStringExtra("extra_name");
			ActionBarUtils.initActionBar(getActionBarCompat(), this, R.string.zone, actionBarConfig);
			break;
		}
		initViews();
		loadZones();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (zoneType == 1) {
			EventBus.getInstance().unregister(this);
		}
	}

	private void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.select_zone_rlayout);
		// showLoading adds its view to rootLayout, so rootLayout must be found first.
		showLoading();
		noDataView = (NoDataView2) findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);
		noDataView.setOnClickListener(this);
		zones = new ArrayList<Zone>();
		// zoneName counts as the current zone only while a user is logged in; otherwise the fixed
		// default below is used.
		if (UserInfoManager.getInstance().getCurrentUser() != null) {
			this.currentZone = zoneName;
		}
		if (currentZone == null || currentZone.isEmpty()) {
			currentZone = "台北市";
		}
		twTitle = (TextView)findViewById(R.id.activity_select_zone_title_tw).findViewById(R.id.include_title_tv);
		otherTitle = (TextView)findViewById(R.id.activity_select_zone_title_other).findViewById(R.id.include_title_tv);
		twTitle.setText(R.string.tw_zone);
		otherTitle.setText(R.string.other_zone);
		// One params object serves both grids: full width, 13dp side margins and 16dp top margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(DensityUtils.dpToPx(this, 13.0F), DensityUtils.dpToPx(this, 16.0F), DensityUtils.dpToPx(this, 13.0F), 0);
		twGrid = (GridLayout)findViewById(R.id.activity_select_zone_grid_tw);
		otherGrid = (GridLayout)findViewById(R.id.activity_select_zone_grid_other);
		twGrid.setLayoutParams(params);
		otherGrid.setLayoutParams(params);
	}

	/**
	 * The loading view is built in code and centered in the root layout instead of coming from the
	 * XML.
	 */
	private void showLoading() {
		loadingView = new LoadingTextView(this);
		loadingView.setImageSrc(R.drawable.loading);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(params);
		rootLayout.addView(loadingView);
	}

	/**
	 * Adds one button per zone to the grids; views already in them are not removed first.
	 */
	final void layoutZoneGrids() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthPixels = dm.widthPixels;
		int colWidth = getResources().getDimensionPixelSize(R.dimen._236px);
		int colHeight = getResources().getDimensionPixelSize(R.dimen._90px);
		// Splits the width left after the columns and both 13dp side margins over the gaps, then
		// halves it for each side. For example, with a 1080px screen, 236px columns and 39px for
		// 13dp: (1080 - 944 - 78) / 3 / 2 = 9px on each side of a gap.
		int padding = (screenWidthPixels - colWidth * columns - DensityUtils.dpToPx(this, 13.0F) * 2) / (columns - 1) / 2;
		int margin = getResources().getDimensionPixelSize(R.dimen._22px);
		for(int i = 0; i < topZoneCount; i++) {
			Zone zone = zones.get(i);
			TextView textView = createZoneView(zone, i);
			if (zoneType == 1 || zoneType == 3) {
				highlightCurrentZone(zone, textView);
			}

			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.width = colWidth;
			layoutParams.height = colHeight;
			// The first column gets no left margin and the last no right margin, so the row lines
			// up with the grid edges.
			if (i % columns == 0) {
			  layoutParams.setMargins(0, margin, padding, margin);
			} else if (i % columns == columns - 1 && i != 0){
			  layoutParams.setMargins(padding, margin, 0, margin);
			} else {
			  layoutParams.setMargins(padding, margin, padding, margin);
			}
			twGrid.addView(textView, layoutParams);
		}
		for (int i = topZoneCount; i < zones.size(); i++) {
			Zone zone = zones.get(i);
			TextView textView = createZoneView(zone, i);
			if (zoneType == 1 || zoneType == 3) {
				highlightCurrentZone(zone, textView);
			}

			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.width = colWidth;
			layoutParams.height = colHeight;
			if ((i - otherGridOffset) % columns == 0) {
			  layoutParams.setMargins(0, margin, padding, margin);
			} else if ((i - otherGridOffset) % columns == columns - 1 && i != 0){
			  layoutParams.setMargins(padding, margin, 0, margin);
			} else {
			  layoutParams.setMargins(padding, margin, padding, margin);
			}
			otherGrid.addView(textView, layoutParams);
		}
	}

	private void highlightCurrentZone(Zone zone, TextView textView) {
		// Both names are trimmed before comparing, so stray spaces still match.
		if(currentZone != null && currentZone.trim().equals(zone.mName.trim())){
			selectedView = textView;
			selectedView.setTextColor(getResources().getColor(R.color.bg_theme_green));
			selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
		}
	}


	private TextView createZoneView(Zone zone, int id) {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(zone.mName);
		textView.setTextColor(getResources().getColor(R.color.font_dark_gray_6));
		// The zone matching zoneName gets the pressed background but keeps the normal text color;
		// highlightCurrentZone sets the color.
		if (zone.mName.equals(zoneName)) {
			textView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
		} else {
			textView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
		}
		textView.setTextSize(14f);
		textView.setOnClickListener(this);
		// The view id is the zone's index in zones; onClick passes it to selectZone.
		textView.setId(id);
		return textView;
	}


	private void loadZones() {
		requestZoneList();
	}


	private void requestZoneList() {
		loadingView.startLoading();
		RequestParams params = new RequestParams();
		// request reports whether it sent anything; if not, no callback will run, so the failure
		// is shown here.
		boolean sent = HttpClient.request(AppConfig.apiBaseUrl, "user", "getZoneList",
				HttpClient.HttpMethod.GET, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						noDataView.hideNoData();
						if (responseBody != null) {
							try {
								Gson gson = new Gson();
								Zones response = gson.fromJson(new String(responseBody), Zones.class);
								// A null parse result leaves zones and both grids unchanged.
								if (response != null) {
									zones.clear();
									zones.addAll(response.zones);
									topZoneCount = response.topCount;
									zoneCount = response.zoneCount;
									layoutZoneGrids();
								}
							} catch (JsonSyntaxException exception) {
								noDataView.showNoData();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						noDataView.showNoData();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the animation always stops once
						// a reply arrives.
						loadingView.stopLoading();
					}

		}, 0, null);
		if (!sent) {
			loadingView.stopLoading();
			noDataView.showNoData();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectZone(position, true);
	}

	/**
	 * Moves mIsCheck from the previous zone to the new one. Only a tap in mode 2 returns the
	 * result and closes the screen.
	 */
	private void selectZone(int index, boolean tapped) {
		if (selectedIndex >= 0) {
			Zone previousCZone = zones.get(selectedIndex);
			previousCZone.mIsCheck = false;
		}
		selectedIndex = index;
		Zone chosenZone = zones.get(index);
		chosenZone.mIsCheck = true;
		if (tapped && zoneType == 2) {
			String chosenZoneName = zones.get(index).mName;
			returnZoneResult(chosenZoneName);
		}
	}

	private void returnZoneResult(String name) {
		Intent intent = new Intent();
		intent.putExtra("extra_name", name);
		// A requestCode extra of 1 is sent along with the name.
		intent.putExtra("requestCode", 1);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onEvent(EventBus.EventMessage msg) {
		// Once finishing, the animation is stopped and the event ignored.
		if (isFinishing()) {
			loadingView.stopLoading();
			return;
		}
		switch (msg.type) {
		case 401:
			loadingView.stopLoading();
			if (msg.isError()) {
				loadingView.stopLoading();
				noDataView.showNoData();
				break;
			}
			// The arg is cast to Integer; 3 matches the type passed to UpdateUserInfoTask in
			// onClick.
			int updateType = (Integer)msg.arg;
			if (updateType == 3) {
				if (msg.success) {
					ToastUtil.show(this, R.string.modify_success);
					finish();
				} else {
					ToastUtil.show(this, R.string.net_is_invalid_tip);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_no_data_img:
			noDataView.hideNoData();
			loadZones();
			break;
		// Any other id is a zone button: moves the highlight to the tapped view, then selects the
		// zone by its id.
		default:
			if (selectedView != null) {
				selectedView.setTextColor(getResources().getColor(R.color.font_dark_gray_6));
				selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
			}
			v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			selectedView = (TextView)v;
			selectedView.setTextColor(getResources().getColor(R.color.bg_theme_green));
			selectZone(v.getId(), true);
			// Tapping the current zone closes the screen without a request; otherwise the update's
			// result comes back through event 401.
			if (zoneType == 1) { // 地区变更
				loadingView.startLoading();
				Zone zone = zones.get(selectedIndex);
				if (zone.mName != null && zone.mName.equals(currentZone)) {
					finish();
					return;
				}
				new UpdateUserInfoTask(3,"zone",zone.mId,zone.mName).start();
			} else if (zoneType == 3) {
				Zone zone = zones.get(selectedIndex);
				Intent intent = new Intent();
				intent.putExtra("extra_zone", zone.mName);
				intent.putExtra("extra_zone_id", zone.mId);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
