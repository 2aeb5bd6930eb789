package com.km.kitty.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.km.kitty.R;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.Logger;

/**
 * The launcher: a splash with the logo, then the guide on the first run (until the guide has been
 * shown) and the login screen after.
 */
public class StartActivity extends BasicActivity {
	private static final String TAG = "StartActivity";
	/** How long the splash stays, in ms. */
	static final int SPLASH_DELAY = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// "first_install" is cleared in HSingApplication.onCreate, so the guide keeps its own flag.
		boolean guideShown = ChatSettings.getInstance().getBoolean(GuideActivity.GUIDE_SHOWN, false);
		Logger.i(TAG, "start, guide shown " + guideShown);
		next = guideShown ? new StartLoginRunnable(this) : new StartGuideRunnable(this);
		handler.postDelayed(next, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}
}
