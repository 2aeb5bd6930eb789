package com.km.kitty.activity;

import android.os.Bundle;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.model.Photo;
import com.km.kitty.views.ViewPagerFixed;

import java.util.ArrayList;

/**
 * A user's photos full screen (photo_list, opened at photo_position), one zoomable page each. A
 * tap dims the system bars and shows the action bar; another tap goes back to full screen.
 */
public class AlbumDetailActivity extends BasicActivity implements View.OnClickListener {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
		ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photo_list");
		ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.album_pager);
		pager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager(), photos));
		pager.setCurrentItem(getIntent().getIntExtra("photo_position", 0));
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));
		setFullscreen(true);
	}

	/**
	 * Full screen hides the action bar.
	 */
	void setFullscreen(boolean fullscreen) {
		if (getSupportActionBar() == null) {
			return;
		}
		if (fullscreen) {
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().show();
		}
	}

	/**
	 * A photo tap (from ImageDetailFragment) toggles the low-profile flag.
	 */
	@Override
	public void onClick(View v) {
		View decor = getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
