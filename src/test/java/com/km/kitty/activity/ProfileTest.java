/*
 * Drives the profile screens under Robolectric: the user info editor (nick, sign, sex, birthday,
 * zone, avatar), search by uid, the black list, feedback and settings. Each test creates signed-in
 * users with me, acts on a screen and waits for asynchronous replies with HttpClientTest.await. It
 * then checks both the screen and the user's stored data as server(uid) returns it. After each
 * test, forgetUsers clears the cached users and fans data.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.fragment.UserSpaceTest;
import com.km.kitty.ui.activity.video.SettingVideoActivity;
import com.km.kitty.ui.activity.video.UserInfoActivity;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My profile editor, search, black list, feedback and settings against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {
	/**
	 * Seeded from nanoTime so numbers differ between runs; it is padded to 7 digits, so 42 gives
	 * "+886-940000042".
	 */
	private static int next = (int) (System.nanoTime() % 100000);

	/** A new signed-in user with this nick and its info loaded; its uid. */
	private static int me(String nick) throws Exception {
		int uid = account("+886-94" + String.format("%07d", next++), nick);
		final boolean[] done = new boolean[1];
		// The wait on the load callback ensures that screens opened afterwards read this user's
		// info.
		UserInfoManager.getInstance().loadMyInfo((ok, u, x) -> done[0] = true, null);
		HttpClientTest.await(() -> done[0]);
		return uid;
	}

	/** The server's uids start again in the next class: forget these users. */
	@After
	public void forgetUsers() {
		UserInfoManager.getInstance().clear();
		FansManager.getInstance().clearAll();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// valueOf turns the toast's text into a String for equals against getString; with no toast
		// at all it gives "null".
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// A depth-first search that returns the first match in child order, or null if no view in
		// the tree matches.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the editor from the profile row, types text and saves. */
	private static EditActivity edit(UserInfoActivity info, int row, String text) throws Exception {
		click(info, row);
		EditActivity editor = next(info, EditActivity.class);
		type(editor, R.id.edit_activity_et, text);
		// The done menu item is what saves the edit.
		shadowOf(editor).clickMenuItem(R.id.done_menu_id);
		return editor;
	}

	@Test
	public void editsNickAndSignButRefusesAnEmptyNick() throws Exception {
		int uid = me("Nana");
		UserInfoActivity info = open(UserInfoActivity.class, new Intent());
		assertEquals("Nana", text(info, R.id.activity_user_info_nick_tv));

		EditActivity empty = edit(info, R.id.activity_user_info_nick_layout, "  ");
		// A blank nick is refused: the editor stays open and the server keeps "Nana".
		assertEquals(empty.getString(R.string.char_number_illegal), toast());
		assertFalse(empty.isFinishing());
		assertEquals("Nana", server(uid).getString("nick"));

		EditActivity nick = edit(info, R.id.activity_user_info_nick_layout, "Neko");
		HttpClientTest.await(nick::isFinishing);
		assertEquals("Neko", server(uid).getString("nick"));
		assertEquals("Neko", text(info, R.id.activity_user_info_nick_tv));

		EditActivity sign = edit(info, R.id.activity_user_info_sign_layout, "likes fish");
		HttpClientTest.await(sign::isFinishing);
		assertEquals("likes fish", server(uid).getString("sign"));
		assertEquals("likes fish", text(info, R.id.activity_user_info_sign_tv));
	}

	@Test
	public void changesSexBirthdayZoneAndAvatar() throws Exception {
		int uid = me("Coco");
		UserInfoActivity info = open(UserInfoActivity.class, new Intent());

		click(info, R.id.radio_girl);
		// radio_girl stores sex 1, both locally and on the server.
		HttpClientTest.await(() -> UserInfoManager.getInstance().getCurrentUser().sex == 1);
		assertEquals(1, server(uid).getInt("sex"));

		click(info, R.id.activity_user_info_birthday_layout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so 2 is March and the server holds 1990-03-07, with
		// or without leading zeros.
		picker.updateDate(1990, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HttpClientTest.await(() -> !text(info, R.id.activity_user_info_birthday_tv).isEmpty());
		assertTrue(server(uid).getString("birthday").matches("1990-0?3-0?7"));

		click(info, R.id.activity_user_info_zone_layout);
		SelectZoneActivity zones = next(info, SelectZoneActivity.class);
		GridLayout grid = (GridLayout) zones.findViewById(R.id.activity_select_zone_grid_tw);
		// The zone grid fills once its data arrives; child 1 is expected to be New Taipei.
		HttpClientTest.await(() -> grid.getChildCount() > 1);
		grid.getChildAt(1).performClick();
		HttpClientTest.await(() -> text(info, R.id.activity_user_info_zone_tv).equals("New Taipei"));
		assertEquals("New Taipei", server(uid).getString("zone"));

		String before = UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg();
		click(info, R.id.activity_user_info_portrait_layout);
		ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
		// Sheet row 1 starts a picker for a result.
		sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		File picked = UserSpaceTest.image(new File(info.getCacheDir(), "me.png"));
		// The picked image's file URI is returned; the app then starts a crop, and the test writes
		// an image to the crop's EXTRA_OUTPUT path before returning OK.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		UserSpaceTest.image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// The avatar is saved once the small head image changes; the new value must match the
		// server's.
		HttpClientTest.await(() -> !before.equals(UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg()));
		assertEquals(UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg(), server(uid).getString("smallHeadImg"));
	}

	@Test
	public void searchesAUserById() throws Exception {
		int mimi = me("Mimi");
		// The second call signs in as Seeker, so Mimi is searched for by another user.
		me("Seeker");
		SearchUserActivity search = open(SearchUserActivity.class, new Intent());
		EditText field = find(search.getSupportActionBar().getCustomView(), EditText.class);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.activity_search_user2_rv);

		field.setText(String.valueOf(mimi));
		// IME_ACTION_SEND is what starts the search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		HttpClientTest.await(() -> list.getAdapter().getItemCount() == 1);
		list.measure(0, 0);
		// Layout creates the row views so the nick can be read.
		list.layout(0, 0, 480, 800);
		assertEquals("Mimi", text(search, R.id.item_address_book_nick_tv));

		field.setText("999999999");
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		View none = search.findViewById(R.id.no_data_view);
		// An id with no user shows no_data_view with no_find_user.
		HttpClientTest.await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.no_find_user), text(search, R.id.layout_no_data_text));
	}

	@Test
	public void listsBlockedUsersAndUnblocks() throws Exception {
		int bad = me("Bad");
		// Victim signs in after Bad, so it is Victim who blocks Bad.
		me("Victim");
		FansManager.getInstance().clearAll(); // what earlier tests left
		FansManager.getInstance().addToBlackList(bad);
		HttpClientTest.await(() -> FansManager.getInstance().isBlack(bad));
		BlackListActivity black = open(BlackListActivity.class, new Intent());
		RecyclerView list = (RecyclerView) black.findViewById(R.id.recyclerview);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		HttpClientTest.await(() -> "Bad".equals(text(black, R.id.item_black_list_name)));

		click(black, R.id.item_black_list_del);
		confirm();
		// Unblocking after the confirmation empties the list, both locally and on the server.
		HttpClientTest.await(() -> black.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertFalse(FansManager.getInstance().isBlack(bad));
		assertEquals(0, new JSONObject((String) HttpClientTest.call("fans", "getBlackList", new RequestParams())[1])
				.getJSONArray("response_data").length());
	}

	@Test
	public void sendsFeedbackButNotAnEmptyOne() throws Exception {
		me("Critic");
		FeedbackIdeaActivity feedback = open(FeedbackIdeaActivity.class, new Intent());
		shadowOf(feedback).clickMenuItem(R.id.done_menu_id);
		// Submitting without a feedback type is refused with a toast.
		assertEquals(feedback.getString(R.string.feedback_must_select_feedback_type), toast());

		click(feedback, R.id.used_doubt_rb);
		type(feedback, R.id.feedback_idea_et, "   ");
		shadowOf(feedback).clickMenuItem(R.id.done_menu_id);
		assertEquals(feedback.getString(R.string.feedback_input_feedback_idea), toast());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.feedback_idea_et, "How do I call?");
		assertEquals("14/280", text(feedback, R.id.feedback_idea_limit_tv));
		shadowOf(feedback).clickMenuItem(R.id.done_menu_id);
		HttpClientTest.await(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.thx_feedback), toast());
	}

	@Test
	public void settingsSwitchNotifyClearCacheAndLogOut() throws Exception {
		me("Setter");
		File cached = new File(DownloadConfig.getCacheDir(), "old.bin");
		cached.getParentFile().mkdirs();
		// A 200000-byte file makes the cache size non-empty.
		new FileOutputStream(cached).write(new byte[200000]);
		SettingVideoActivity settings = open(SettingVideoActivity.class, new Intent());
		// the version text
		assertEquals("Version ", settings.getString(R.string.setting_current_version));

		assertTrue(AccountManager.getInstance().isNewMsgNotifyEnabled());
		settings.findViewById(R.id.setting_new_msg_notify_switch).performClick();
		// One click on the switch turns new-message notices off.
		assertFalse(AccountManager.getInstance().isNewMsgNotifyEnabled());

		TextView size = (TextView) settings.findViewById(R.id.setting_clear_cache).findViewById(R.id.setting_content_tv);
		assertFalse(size.getText().toString().isEmpty());
		click(settings, R.id.setting_clear_cache);
		confirm();
		// Clearing the cache runs asynchronously; the toast marks when it is done.
		HttpClientTest.await(() -> ShadowToast.showedToast(settings.getString(R.string.cache_cleared)));
		assertFalse(cached.exists());

		click(settings, R.id.setting_exit_logout);
		confirm();
		// Logging out starts AccountLoginActivity from the application, leaves user id 0 and
		// finishes the settings screen.
		Intent login = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
		assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, HSingApplication.getInstance().getUserId());
		assertTrue(settings.isFinishing());
	}
}
