package com.km.kitty.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.model.VideoItem;
import com.km.kitty.social.VideoListManager;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.FansManager;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.km.kitty.views.video.WorkDetailShareHeadView;
import com.km.kitty.wxapi.WXEntryActivityTest;
import com.km.stub.ApiServer;
import com.km.stub.Servers;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The works of user 10 (the stand-in's two videos) in the video feed of the user's space: play,
 * like and unlike, share, follow the author, open the detail; and the detail of a video known by
 * its id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWorksTest {
	private RecyclerView list;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		HttpClientTest.signIn("+886-944000001");
		// a new user follows nobody (the follows of other tests' users stay in the singleton)
		FansManager.getInstance().clearAll();
		UserInfoManager.getInstance().loadMyInfo(null, null);
		HttpClientTest.await(() -> UserInfoManager.getInstance().getCurrentUser() != null);
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	/** The works list of uid in the user's space, below its header, once its first page is in. */
	private void openWorks(int uid) throws Exception {
		final boolean[] paged = new boolean[1];
		VideoListManager.VideoListListener pages = new VideoListManager.VideoListListener() {
			@Override
			public void onVideoListRefreshed(boolean success, int uid, ArrayList<VideoItem> items, int mode) {
			}

			@Override
			public void onVideoListLoaded(boolean success, int uid, ArrayList<VideoItem> items, int mode) {
				paged[0] = true;
			}
		};
		VideoListManager.getInstance().addListener(pages);
		UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
				new Intent(HSingApplication.getInstance(), UserSpaceActivity.class).putExtra("extra_uid", uid)).setup().get();
		UserWorksFragment works = (UserWorksFragment) space.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments().get(0);
		list = ((PullToRefreshRecyclerView) works.getView().findViewById(R.id.ptr_recyclerview)).getRefreshableView();
		HttpClientTest.await(() -> paged[0] && works.videoItems.size() == 2 && list.getChildCount() > 0);
		VideoListManager.getInstance().removeListener(pages);
	}

	private View find(int id) {
		return find(0, id);
	}

	private View find(int row, int id) {
		return list.getChildAt(row).findViewById(id);
	}

	private static Intent started() {
		return shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
	}

	/** A screen tall enough for the space's header with the list below it. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void aWorkPlaysIsLikedSharedFollowedAndOpened() throws Exception {
		openWorks(10);
		assertEquals("Kitty", ((TextView) find(R.id.friends_works_head_name_tv)).getText().toString());

		// play: the file is downloaded, then played
		File file = new File(DownloadConfig.getDownloadDir(), "1.v");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		find(R.id.friends_works_head_show_sv).performClick();
		HttpClientTest.await(() -> find(R.id.exo_video_layout_cover_iv).getVisibility() == View.INVISIBLE);
		assertTrue(file.exists());

		// like, then unlike
		find(R.id.item_focus_action_tab_like_tv).performClick();
		HttpClientTest.await(() -> find(R.id.item_focus_action_tab_like_tv).isSelected());
		assertEquals("1", ((TextView) find(R.id.item_focus_action_tab_like_tv)).getText().toString());
		find(R.id.item_focus_action_tab_like_tv).performClick();
		HttpClientTest.await(() -> !find(R.id.item_focus_action_tab_like_tv).isSelected());
		assertEquals("0", ((TextView) find(R.id.item_focus_action_tab_like_tv)).getText().toString());

		// share: the video's page to WeChat friends, whose OK is booked with 2
		find(R.id.item_focus_action_tab_share_tv).performClick();
		SendMessageToWX.Req share = WXEntryActivityTest.pick(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
		assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.endsWith("vid=1"));
		WXEntryActivityTest.answerOk();
		HttpClientTest.await(() -> ApiServer.count("share/1/2") == 1);

		// follow the author: the button goes once it is done
		find(R.id.friends_works_head_focus_tv).performClick();
		HttpClientTest.await(() -> find(R.id.friends_works_head_focus_tv).getVisibility() == View.INVISIBLE);
		assertEquals(HSingApplication.getInstance().getString(R.string.focus_success), ShadowToast.getTextOfLatestToast());

		// the author's space, then the detail, where the description opens nothing more
		find(R.id.friends_works_head_roundImg).performClick();
		assertEquals(10, started().getIntExtra("extra_uid", 0));
		find(R.id.friends_works_head_desc_tv).performClick();
		Intent detail = started();
		assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
		WorkDetailActivity activity = Robolectric.buildActivity(WorkDetailActivity.class, detail).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.work_detail_list);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals("Welcome to Kitty", ((TextView) find(R.id.friends_works_head_desc_tv)).getText().toString());
		find(R.id.friends_works_head_desc_tv).performClick();
		assertNull(started());
	}

	/** Tall enough for both rows below the header. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void followOnTheSecondRowRefreshesEveryRowOfTheAuthor() throws Exception {
		openWorks(10);
		// both rows, then the list's footer
		HttpClientTest.await(() -> list.getChildCount() == 3);
		find(1, R.id.friends_works_head_focus_tv).performClick();
		HttpClientTest.await(() -> find(0, R.id.friends_works_head_focus_tv).getVisibility() == View.INVISIBLE
				&& find(1, R.id.friends_works_head_focus_tv).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aDetailKnownByItsIdIsFetched() throws Exception {
		Intent intent = new Intent(HSingApplication.getInstance(), WorkDetailActivity.class).putExtra("video_id", 1);
		WorkDetailActivity activity = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.work_detail_list);
		HttpClientTest.await(() -> list.getChildCount() == 1);
		assertEquals("Kitty", ((TextView) find(R.id.friends_works_head_name_tv)).getText().toString());
		// above it the detail's head: the work's head and its share row
		assertEquals(2, ((WorkDetailShareHeadView) activity.findViewById(R.id.work_detail_share_head)).getChildCount());

		intent.putExtra("video_id", 99);
		activity = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
		final View noData = activity.findViewById(R.id.nodata);
		HttpClientTest.await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.work_detail_list)).getChildCount());
	}
}
