/*
 * Builds the settings screen, clicks its about entry, and builds AboutActivity from the intent
 * that click recorded, so the version label is checked on the screen exactly as settings opens it.
 */
package com.km.kitty.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.km.kitty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutFromSettingsShowsTheVersion() {
		Activity settings = Robolectric.buildActivity(SettingVideoActivity.class).setup().get();
		settings.findViewById(R.id.setting_about_us).performClick();
		// Under Robolectric the click only records the started intent, so the next screen is built
		// from it by hand.
		Intent about = shadowOf(settings).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.activity_about_version_tv)).getText().toString());
	}
}
