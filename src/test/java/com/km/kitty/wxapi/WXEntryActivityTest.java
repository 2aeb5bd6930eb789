/*
 * Tests sharing a video to WeChat Moments under Robolectric, with the stub servers started and a
 * user signed in before each test. ShareHelper opens the share window; pick clicks one of its two
 * channels and rebuilds the request sent to WeChat from the started activity's extras. answerOk
 * then feeds WeChat's success answer into WXEntryActivity. The test checks WXEntryActivity's
 * static resultType and pendingShareId before and after that answer, and waits for the API server
 * to record the share.
 */
package com.km.kitty.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.VideoItem;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.ShareHelper;
import com.km.stub.ApiServer;
import com.km.stub.Servers;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A video's share: the share window sends it to WeChat, and WeChat's answer is told and booked.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Before
	public void setUp() throws Exception {
		Servers.start();
		HttpClientTest.signIn("+886-977000001");
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	/** Picks channel position of the two in the share window: the request WeChat gets. */
	public static SendMessageToWX.Req pick(int position) {
		GridView grid = (GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		// Runs the dialog's pending main-looper work so the grid has child views to count and
		// click.
		ShadowLooper.idleMainLooper();
		assertEquals(2, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The request is read back from the extras of the activity the click started.
		return new SendMessageToWX.Req(shadowOf(HSingApplication.getInstance()).getNextStartedActivity().getExtras());
	}

	/** WeChat answers OK: the share is told, and WXEntryActivity closes. */
	public static void answerOk() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
		ok.errCode = 0;
		entry.onResp(ok);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void newWorkSharedToMomentsIsBookedWith3() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ShareHelper.share(screen, VideoItem.parseFromJson(new JSONObject("{\"id\":5,\"name\":\"Song\",\"desc\":\"Mine\"}")), true);
		SendMessageToWX.Req req = pick(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Song", req.message.title);
		assertEquals(3, WXEntryActivity.resultType);

		answerOk();
		// Polls until the server records exactly one hit on share/5/3: 5 is the video id from the
		// JSON, and 3 is the resultType checked above.
		HttpClientTest.await(() -> ApiServer.count("share/5/3") == 1);
		// After the answer, the pending id is cleared and resultType returns to 1.
		assertEquals("", WXEntryActivity.pendingShareId);
		assertEquals(1, WXEntryActivity.resultType);
	}
}
