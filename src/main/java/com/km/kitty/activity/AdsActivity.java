package com.km.kitty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.km.kitty.R;
import com.km.kitty.task.TaskExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * A full-screen ad (extra "extra_ad_info"): its showing and a tap on it are reported
 * (AdReportTask, type 1 and 2); a tap opens its page, the skip button closes it.
 */
public class AdsActivity extends BasicActivity implements View.OnClickListener {

	/** An ad: id (reported), picture and page. */
	public static class AdInfo implements Serializable {
		public int id;
		public String image;
		public String url;
	}

	AdInfo adInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adInfo = (AdInfo) getIntent().getSerializableExtra("extra_ad_info");
		if (adInfo == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_ads);
		ImageView image = (ImageView) findViewById(R.id.activity_ads_iv);
		ImageLoader.getInstance().displayImage(adInfo.image, image);
		image.setOnClickListener(this);
		findViewById(R.id.activity_ads_skip_tv).setOnClickListener(this);
		TaskExecutor.getInstance().execute(new AdReportTask(this, 1));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_ads_iv) {
			TaskExecutor.getInstance().execute(new AdReportTask(this, 2));
			startActivity(new Intent(this, BaseWebViewActivity.class).putExtra("base_webview_url", adInfo.url));
		}
		finish();
	}
}
