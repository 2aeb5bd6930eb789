package com.km.kitty.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.km.kitty.HSingApplication;
import com.km.kitty.model.VideoItem;
import com.km.kitty.util.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A video's share: the share sheet gets its page, and WeChat's answer is told and booked.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void videoShareReachesTheSheetAndItsResultIsBooked() throws Exception {
		ShareHelper.share(VideoItem.parseFromJson(new JSONObject("{\"id\":5,\"name\":\"Song\",\"desc\":\"Mine\"}")), true);
		Intent send = shadowOf(HSingApplication.getInstance()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Song", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("vid=5"));
		assertEquals(3, WXEntryActivity.resultType);
		assertEquals("5", WXEntryActivity.pendingShareId);

		WXEntryActivity.shareTarget = 2;
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
		ok.errCode = 0;
		entry.onResp(ok);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		assertEquals("", WXEntryActivity.pendingShareId);
		assertTrue(entry.isFinishing());
	}
}
