/*
 * Robolectric tests of a user's space page, UserSpaceActivity with UserSpaceFragment. Accounts
 * come from SpaceTestBase, and whichever user() was called last is the viewer, so a test opens
 * either another user's page or its own. pickFromAlbum plays both the gallery and the crop screen
 * by answering the screen's started activities with image files written by image(). Outcomes are
 * read from the views, the image loader's memory cache, toasts and dialogs, and checked against
 * the server through photos() and server().
 */
package com.km.kitty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.AlbumDetailActivity;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.video.UserInfoActivity;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * A user's space (UserSpaceActivity with UserSpaceFragment) against the stand-in server: another
 * user's info and photos, my own photos, follow, block and report.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest extends SpaceTestBase {
	/**
	 * The page most recently opened by open().
	 */
	private UserSpaceActivity space;

	private void open(int uid) {
		// setup() runs create, start and resume, so the fragment has loaded its first info when
		// tests read views.
		space = Robolectric.buildActivity(UserSpaceActivity.class,
				new Intent(HSingApplication.getInstance(), UserSpaceActivity.class).putExtra("extra_uid", uid)).setup().get();
	}

	private String text(int id) {
		return ((TextView) space.findViewById(id)).getText().toString();
	}

	/**
	 * Shadows the base class helper for views of the current page.
	 */
	private boolean shown(int id) {
		return shown(space.findViewById(id));
	}

	/** An image file. */
	public static File image(File file) throws Exception {
		// Creates missing folders, since crop output paths may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// An 8 by 8 PNG is enough to be a real image the app and server accept.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Picks an image from the album in the chooser on top and crops it for the screen, as the user would. */
	private static void pickFromAlbum(Activity screen) throws Exception {
		// Row 1 of the chooser is the album, not the camera.
		tapSheet(1);
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		File picked = image(new File(screen.getCacheDir(), "picked.png"));
		// The gallery's answer: OK with the picked file's URI as data.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// After the pick the screen starts a crop for a result.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The crop's output file is written at the path the screen gave in EXTRA_OUTPUT, so the
		// screen finds a cropped image there.
		image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The crop's answer carries no data; the screen reads the file itself.
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static JSONArray photos(int uid) throws Exception {
		return (JSONArray) call("user", "getUserphotos", "uid", uid);
	}

	/** True once the image loader holds the picture at url: the photo slot asked for it. */
	private static boolean loaded(String url) {
		// Any cache key for the URL means the loader has decoded and kept that picture.
		return !MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void showsAUsersInfoPhotosAndFullAvatar() throws Exception {
		int lulu = user("Lulu");
		// The app is still signed in as Lulu, so the sign and photo belong to Lulu.
		call("user", "updateUinfo", "sign", "hello");
		RequestParams p = new RequestParams();
		p.put("photo", image(new File(HSingApplication.getInstance().getCacheDir(), "lulu.png")));
		HttpClientTest.call("user", "uploadPhoto", p);
		// Signing in as Visitor makes the page below another user's space.
		user("Visitor");
		open(lulu);
		// the info cached before the sign was set shows first, the reloaded one after
		await(() -> text(R.id.user_desc).equals("hello") && !shown(R.id.user_space_pic2_rl));
		assertEquals("ID: " + lulu, text(R.id.user_uid));
		assertEquals("hello", text(R.id.user_desc));
		// With one photo, slot 1 and the more button show.
		assertTrue(shown(R.id.user_space_pic1_rl));
		assertTrue(shown(R.id.user_space_more_rl));
		// Editing is hidden on another user's page.
		assertFalse(shown(R.id.user_space_edit_profile_rl));

		space.findViewById(R.id.user_icon).performClick();
		assertTrue(shown(R.id.full_image_layout));
		space.onBackPressed();
		// Back closes the full avatar first instead of finishing the page.
		assertFalse(shown(R.id.full_image_layout));
		assertFalse(space.isFinishing());

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		Intent album = shadowOf(space).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		// The album gets the whole photo list, one photo here.
		assertEquals(1, ((java.util.List<?>) album.getSerializableExtra("photo_list")).size());
	}

	@Test
	public void addsChangesViewsAndDeletesMyPhotos() throws Exception {
		int me = user("Owner");
		// Cleared so loaded() can only see pictures this test loads.
		ImageLoader.getInstance().clearMemoryCache();
		open(me);
		// the cached info and then the reloaded one each load the photos: both lists come before the first add
		HttpClientTest.settle();
		// With no photos the second slot is hidden and slot 1 shows no picture.
		assertFalse(shown(R.id.user_space_pic2_rl));
		assertFalse(shown(R.id.user_space_pic1));

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		pickFromAlbum(space);
		// After an add, slot 1 shows the photo and the next slot appears.
		await(() -> shown(R.id.user_space_pic1) && shown(R.id.user_space_pic2_rl));
		// The first photo's id is kept to tell when a change has replaced it.
		int first = photos(me).getJSONObject(0).getInt("id");
		String added = photos(me).getJSONObject(0).getString("url");
		await(() -> loaded(added));

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		// On a filled slot the sheet's rows are view (0), change (1) and delete (2); pickFromAlbum
		// then taps the chooser's row 1.
		tapSheet(1);
		pickFromAlbum(space);
		// photos() throws checked exceptions a BooleanSupplier can't, so a failed read counts as
		// not yet.
		await(() -> {
			try {
				return photos(me).getJSONObject(0).getInt("id") != first;
			} catch (Exception e) {
				return false;
			}
		});
		String changed = photos(me).getJSONObject(0).getString("url");
		await(() -> loaded(changed));

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		tapSheet(0);
		// The album is built from the very intent the page started.
		ActivityController<AlbumDetailActivity> album = Robolectric.buildActivity(AlbumDetailActivity.class,
				shadowOf(space).getNextStartedActivity()).setup();
		assertEquals(1, ((ViewPager) album.get().findViewById(R.id.album_pager)).getAdapter().getCount());
		// The shown page uses a zoomable PhotoView.
		assertTrue(album.get().findViewById(R.id.imageView) instanceof PhotoView);
		// here the extra is the header's own list, not a copy: the album goes before it changes
		album.pause().stop().destroy();

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		// Row 2 deletes; the slot's picture goes and the server list must be empty.
		tapSheet(2);
		await(() -> !shown(R.id.user_space_pic1));
		assertEquals(0, photos(me).length());
	}

	@Test
	public void theEditorOpenedFromMySpacePicksItsOwnAvatar() throws Exception {
		int me = user("Painter");
		open(me);
		HttpClientTest.settle();
		space.findViewById(R.id.user_space_pic1_rl).performClick();
		pickFromAlbum(space);
		await(() -> shown(R.id.user_space_pic1) && shown(R.id.user_space_pic2_rl));
		// Photos and avatar are taken before the editor runs, to compare after.
		String photos = photos(me).toString(), avatar = UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg();

		space.findViewById(R.id.user_space_edit_profile_rl).performClick();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(space).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.activity_user_info_portrait_layout).performClick();
		pickFromAlbum(info);
		// Waits until the signed-in user's avatar has changed.
		await(() -> !avatar.equals(UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg()));
		// Lets pending uploads finish before the server is read.
		HttpClientTest.settle();
		assertEquals(UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg(), server(me).getString("smallHeadImg"));
		// Changing the avatar leaves the photo list exactly as it was.
		assertEquals(photos, photos(me).toString());
	}

	@Test
	public void aPhotoGoneFromTheServerStaysWithTheServersWord() throws Exception {
		int me = user("Keeper");
		RequestParams p = new RequestParams();
		p.put("photo", image(new File(HSingApplication.getInstance().getCacheDir(), "keep.png")));
		HttpClientTest.call("user", "uploadPhoto", p);
		open(me);
		await(() -> shown(R.id.user_space_pic1) && shown(R.id.user_space_pic2_rl));
		HttpClientTest.settle();
		// Deleted on the server behind the page's back, so the page still shows it.
		call("user", "deletePhoto", "pid", photos(me).getJSONObject(0).getInt("id"));

		space.findViewById(R.id.user_space_pic1_rl).performClick();
		tapSheet(2);
		// The server's refusal text is shown as a toast.
		await(() -> "no such photo".equals(ShadowToast.getTextOfLatestToast()));
		// The photo stays shown since the server refused the delete.
		assertTrue(shown(R.id.user_space_pic1));
	}

	@Test
	public void followsAndUnfollows() throws Exception {
		int idol = user("Idol");
		int other = user("Other");
		// Admirer is signed in last, so it is the one following.
		int me = user("Admirer");
		open(idol);
		assertEquals("Follow", text(R.id.action_tab_focus_tv));
		space.findViewById(R.id.action_tab_focus_tv).performClick();
		await(() -> text(R.id.action_tab_focus_tv).equals("Following"));
		// The server's follow list holds the idol's uid as a quoted string.
		assertTrue(call("fans", "getSubscribeList", "uid", me).toString().contains("\"" + idol + "\""));
		// blocking another user, as from a chat, leaves this page's follow as it is
		FansManager.getInstance().addToBlackList(other);
		HttpClientTest.settle();
		assertEquals("Following", text(R.id.action_tab_focus_tv));
		// the app's black list outlives the test, and a later test's user may get the same uid
		FansManager.getInstance().removeFromBlackList(other);
		HttpClientTest.settle();

		space.findViewById(R.id.action_tab_focus_tv).performClick();
		// Unfollowing asks for confirmation first.
		confirm();
		await(() -> text(R.id.action_tab_focus_tv).equals("Follow"));
		assertFalse(call("fans", "getSubscribeList", "uid", me).toString().contains("\"" + idol + "\""));
	}

	@Test
	public void blocksUnblocksAndReports() throws Exception {
		int troll = user("Troll");
		user("Victim");
		// Victim is signed in, viewing the troll's page.
		open(troll);
		space.findViewById(R.id.user_space_more_rl).performClick();
		// Row 0 of the more sheet is block; a confirm dialog with the block text comes first.
		tapSheet(0);
		assertEquals(space.getString(R.string.black_toast), message());
		confirm();
		await(() -> space.getString(R.string.add_black_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(FansManager.getInstance().isBlack(troll));
		// The block is on the server's black list too.
		assertTrue(call("fans", "getBlackList").toString().contains("\"" + troll + "\""));

		// a blocked user can't be followed: a tip, and nothing is sent
		space.findViewById(R.id.action_tab_focus_tv).performClick();
		// The tip dialog's text replaces the follow request.
		assertEquals(space.getString(R.string.blacking_focus), message());

		space.findViewById(R.id.user_space_more_rl).performClick();
		tapSheet(1);
		Intent report = shadowOf(space).getNextStartedActivity();
		assertEquals(AppConfig.reportPageUrl, report.getStringExtra("base_webview_url"));
		// The report page is told whom it reports.
		assertEquals(troll, report.getIntExtra("extra_target_uid", 0));

		space.findViewById(R.id.user_space_more_rl).performClick();
		// The same row 0 now unblocks, with its own confirm text.
		tapSheet(0);
		assertEquals(space.getString(R.string.unblack_toast), message());
		confirm();
		await(() -> space.getString(R.string.remove_black_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(FansManager.getInstance().isBlack(troll));
	}
}
