/*
 * Checks the launch routing and the guide pager using Robolectric alone. launch builds
 * StartActivity, runs the main looper past SPLASH_DELAY, requires the launcher to finish, and
 * opens the screen it started. Two launches in one test show that the first run is remembered.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.km.kitty.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher: the guide on the first run, the login screen after; the guide's last page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** Starts the launcher, waits out the splash and returns the screen it opened, started. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws ClassNotFoundException {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Advances the main looper clock by the splash delay so that the delayed hand-off runs.
		ShadowLooper.idleMainLooper(StartActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
		assertTrue(start.isFinishing());
		// The started screen is read from the application shadow's queue of started activities.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class is loaded by name from the intent's component, hence the unchecked cast and
		// the ClassNotFoundException.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
	}

	@Test
	public void guideOnTheFirstRunThenLogin() throws Exception {
		// The first launch must open the guide; the second, in the same test, must open login.
		assertEquals(GuideActivity.class, launch().getClass());
		assertEquals(AccountLoginActivity.class, launch().getClass());
	}

	@Test
	public void lastGuidePageOpensLoginAndTheGuideEnds() throws Exception {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_vp);
		pager.setCurrentItem(1);
		assertTrue(((ViewGroup) guide.findViewById(R.id.activity_guide_indicator_ll)).getChildAt(1).isSelected());
		// Page 1 selects indicator 1 but must not start another screen yet.
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		// Only reaching the last page starts the login screen.
		pager.setCurrentItem(guide.pages.size() - 1);
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide must be finishing after it is paused and stopped following that start.
		controller.pause().stop();
		assertTrue(guide.isFinishing());
	}
}
