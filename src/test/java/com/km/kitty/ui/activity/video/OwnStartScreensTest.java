/*
 * Builds DraftPreviewActivity and SearchGoodFriendActivity directly. The draft test sets the
 * static HSingApplication.mDraft before the build, then drives the shadow video view, the seek bar
 * and the back-press dialog. The search test starts the servers, signs in, loads the current user,
 * searches twice through the editor action and follows a found user after a confirm dialog.
 */
package com.km.kitty.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.video.Draft;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.TimeFormatter;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The two screens that nothing opens yet, each from its own start: the draft preview and the
 * good-friend search.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnStartScreensTest {

	/**
	 * Reads a TextView's text by id under a root; it is used on both the decor view and recycler
	 * rows.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theDraftPlaysSeeksAndIsDiscardedOnlyWhenConfirmed() throws Exception {
		// The preview reads its video path from this static draft when it is built, so the draft
		// must be set first; the confirmed discard later leaves it null.
		HSingApplication.mDraft = new Draft();
		HSingApplication.mDraft.mVideoPath = "/data/draft.mp4";
		ActivityController<DraftPreviewActivity> controller = Robolectric.buildActivity(DraftPreviewActivity.class).setup();
		final DraftPreviewActivity preview = controller.get();
		ShadowVideoView video = shadowOf(preview.videoView);
		assertEquals("/data/draft.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The duration is set only on the shadow, and the prepared callback is fired by hand so
		// the screen reads 65000 ms and formats it with TimeFormatter.
		video.setDuration(65000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		// The label may change after onPrepared returns, so it is awaited rather than asserted.
		HttpClientTest.await(() -> text(preview.getWindow().getDecorView(), R.id.draft_preview_duration).equals(TimeFormatter.formatDuration(65000)));

		SeekBar.OnSeekBarChangeListener seek = shadowOf(preview.seekBar).getOnSeekBarChangeListener();
		// Start, progress and stop are called in the order a real drag uses; afterwards the
		// current-time label must read 30000 ms.
		seek.onStartTrackingTouch(preview.seekBar);
		preview.seekBar.setProgress(30000);
		seek.onStopTrackingTouch(preview.seekBar);
		HttpClientTest.await(() -> preview.currentTimeTv.getText().toString().equals(TimeFormatter.formatDuration(30000)));

		// The first back press opens the confirm dialog; cancelling it must close the dialog and
		// leave the screen running.
		preview.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || preview.isFinishing());
		// The second back press, now confirmed, finishes the screen and clears the static draft,
		// so no draft is left over for later tests.
		preview.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
		assertTrue(preview.isFinishing());
		assertNull(HSingApplication.mDraft);
		// Drives the screen through to destroy so it is released before the next test.
		controller.pause().stop().destroy();
	}

	@Test
	public void aFriendFoundByIdIsFollowedAfterAsking() throws Exception {
		// Only this test needs the servers, so they are started here and stopped in finally, which
		// runs even when an assertion fails.
		Servers.start();
		try {
			HttpClientTest.signIn("+886-966000001");
			// Clearing the follow cache first keeps earlier follows from marking the found user as
			// already followed.
			FansManager.getInstance().clearAll();
			UserInfoManager.getInstance().loadMyInfo(null, null);
			// The search screen is built only after the current user has loaded.
			HttpClientTest.await(() -> UserInfoManager.getInstance().getCurrentUser() != null);
			final SearchGoodFriendActivity search = Robolectric.buildActivity(SearchGoodFriendActivity.class).setup().get();
			EditText edit = (EditText) search.findViewById(R.id.search_good_friend_edit);
			final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_good_friend_list);
			// A query with no match must show the no-data view.
			edit.setText("nobody");
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			HttpClientTest.await(() -> search.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

			// The query 10 finds a user; two children are expected, with the user named Kitty as
			// the second.
			edit.setText("10");
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			HttpClientTest.await(() -> list.getChildCount() == 2);
			assertEquals(View.GONE, search.findViewById(R.id.nodata).getVisibility());
			assertEquals("Kitty", text(list.getChildAt(1), R.id.fb_friend_item_name));
			final View follow = list.getChildAt(1).findViewById(R.id.fb_friend_item_action_tv);
			assertEquals(search.getString(R.string.focus), ((TextView) follow).getText().toString());
			// Following asks for confirmation; only after OK must the action text change from
			// focus to focused.
			follow.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
			HttpClientTest.await(() -> text(list.getChildAt(1), R.id.fb_friend_item_action_tv).equals(search.getString(R.string.focused)));
		} finally {
			Servers.stop();
		}
	}
}
