/*
 * Opens the profile form alone, taps its zone field and plays the zone picker it requests (code
 * 101) by hand. The picked row is checked first as the picker's result intent and then as the text
 * the form shows after receiving it.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.HttpClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The zone of the profile form, picked from the server's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectZoneTest extends Screens {

	@Test
	public void choosesAZoneForTheProfile() throws Exception {
		SetBriefInfoActivity brief = open(SetBriefInfoActivity.class, new Intent());
		click(brief, R.id.activity_set_brief_info_zone_tv);
		IntentForResult request = request(brief, 101);
		SelectZoneActivity zones = open(SelectZoneActivity.class, request.intent);
		GridLayout grid = (GridLayout) zones.findViewById(R.id.activity_select_zone_grid_tw);
		// The grid fills from a server reply; child 1 exists only once at least two children are
		// there.
		HttpClientTest.await(() -> grid.getChildCount() > 1);
		grid.getChildAt(1).performClick();
		Intent result = shadowOf(zones).getResultIntent();
		// Child 1 must answer with zone id 8862; fed back to the form, that result shows New
		// Taipei.
		assertEquals(8862, result.getIntExtra("extra_zone_id", 0));
		shadowOf(brief).receiveResult(request.intent, shadowOf(zones).getResultCode(), result);
		assertEquals("New Taipei", ((TextView) brief.findViewById(R.id.activity_set_brief_info_zone_tv)).getText().toString());
	}
}
