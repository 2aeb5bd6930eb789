/*
 * Before each test, starts the servers, signs in and builds BaseWebViewActivity from intents
 * carrying base_webview_url. The tests check which URL is loaded, with token and uid added for app
 * pages, and the offline tip's reload. They also check the links the page's WebViewClient turns
 * into screens, and the JSInterface bridge object: sharing, pasting copied text, and the file
 * chooser fed by ImagePicker's crop.
 */
package com.km.kitty.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.AccountBindingActivity;
import com.km.kitty.activity.AccountLoginActivity;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.activity.WalletActivity;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.video.SettingVideoActivity;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.wxapi.WXEntryActivity;
import com.km.kitty.wxapi.WXEntryActivityTest;
import com.km.rtmplive.crop.ImagePicker;
import com.km.stub.Servers;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Web pages in BaseWebViewActivity: which URL they load, and their bridge to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
	/**
	 * The application is kept for its token, its user id and its system services.
	 */
	private HSingApplication app;
	/**
	 * Set by open and loaded so tests can reach the current screen, its menu and its activity
	 * results.
	 */
	private BaseWebViewActivity activity;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		HttpClientTest.signIn("+886-911000002");
		app = HSingApplication.getInstance();
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	private static Intent next() {
		// Each call takes the next activity start recorded on the application, in the order the
		// starts happened.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private WebView open(Intent intent) {
		activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
		return (WebView) activity.findViewById(R.id.base_webview_wv);
	}

	/** The URL the page loads (before it is resumed: the page's own reLoad() call comes then). */
	private String loaded(Intent intent) {
		// setup() would also resume the screen and let the page's reload replace the last URL, so
		// only create and start are run.
		activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).create().start().get();
		return shadowOf((WebView) activity.findViewById(R.id.base_webview_wv)).getLastLoadedUrl();
	}

	@Test
	public void agreementAndPrivacyPagesLoadWithTheUsersPlaceholders() throws Exception {
		Robolectric.buildActivity(AccountLoginActivity.class).setup().get()
				.findViewById(R.id.activity_account_login_agreement_tv).performClick();
		// The agreement and privacy URLs load exactly as configured, with nothing added.
		assertEquals(AppConfig.serviceAgreeUrl, loaded(next()));
		Robolectric.buildActivity(SettingVideoActivity.class).setup().get().findViewById(R.id.setting_privacy).performClick();
		assertEquals(AppConfig.privacyUrl, loaded(next()));

		// App pages get token and uid appended; the report page carries the target's uid 10 in
		// place of the user's.
		String user = "token=" + app.getToken() + "&uid=";
		Intent rank = new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl);
		assertTrue(loaded(rank).endsWith(user + app.getUserId()));
		Intent report = new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.reportPageUrl)
				.putExtra("extra_target_uid", 10);
		assertTrue(loaded(report).endsWith(user + 10));
	}

	@Test
	public void theOfflineTipReloadsThePageOnceTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The page opens with no active network, which makes the screen show its offline tip; the
		// earlier network is saved so it can be put back.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebView page = open(new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl));
		shadowOf(cm).setActiveNetworkInfo(network);
		// Tapping the tip once the network is back must reload the page exactly once.
		activity.findViewById(R.id.base_webview_refresh_layout).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void bridgeLinksReachTheScreensTheyName() {
		WebView page = open(new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl));
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page, "openuserpage:{\"uid\":10}");
		Intent space = next();
		assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(10, space.getIntExtra("extra_uid", 0));
		client.shouldOverrideUrlLoading(page, "bind://phone");
		assertEquals(AccountBindingActivity.class.getName(), next().getComponent().getClassName());
		client.shouldOverrideUrlLoading(page, "wallet://");
		assertEquals(WalletActivity.class.getName(), next().getComponent().getClassName());
		// After these links the web screen itself is finishing.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageSharesReachWeChat() {
		WebView page = open(new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl));
		// The bridge is the object the page sees as JSInterface, reached here through the shadow.
		WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(page).getJavascriptInterface("JSInterface");
		bridge.share("Rank", "Top users", "", "http://act.appdomain.example/html/rank/");
		// Idling the main looper runs the work the share posted before the request is read.
		ShadowLooper.idleMainLooper();
		SendMessageToWX.Req req = WXEntryActivityTest.pick(0);
		// A plain share uses target 2; the link share below gives target 1 and the timeline scene.
		assertEquals(2, WXEntryActivity.shareTarget);
		assertEquals("Rank", req.message.title);
		assertEquals("Top users", req.message.description);
		assertEquals("http://act.appdomain.example/html/rank/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// the logo as thumbnail while the page's picture loads
		assertTrue(req.message.thumbData.length > 0);

		// shareLink takes a single JSON string, and the share is sent only when the menu item is
		// clicked.
		bridge.shareLink("{\"title\":\"Earn\",\"desc\":\"\",\"headImg\":\"\",\"link\":\"http://act.appdomain.example/e\"}");
		ShadowLooper.idleMainLooper();
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		req = WXEntryActivityTest.pick(1);
		assertEquals(1, WXEntryActivity.shareTarget);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://act.appdomain.example/e", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void pagePastesTheCopiedTextOnlyOnTheAppsOwnHost() {
		WebView page = open(new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl));
		WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(page).getJavascriptInterface("JSInterface");
		// onCopyComplete keeps the text, and onPostComplete hands it to the page as a javascript:
		// post call while the page is on the app's host.
		bridge.onCopyComplete("KITTY-INVITE-5521");
		bridge.onPostComplete();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:post(\"KITTY-INVITE-5521\")", shadowOf(page).getLastLoadedUrl());

		// Once the page is on another host, onPostComplete loads nothing, so the last URL stays
		// the one loaded by hand.
		page.loadUrl("http://other.example/page");
		bridge.onPostComplete();
		ShadowLooper.idleMainLooper();
		assertEquals("http://other.example/page", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageFileChooserGetsTheCroppedImage() throws Exception {
		WebView page = open(new Intent(app, BaseWebViewActivity.class).putExtra("base_webview_url", AppConfig.rankPageUrl));
		// An array slot holds the chosen URIs because the lambda cannot assign to a local
		// variable.
		final Uri[][] chosen = new Uri[1][];
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
		// the picked image goes to the cropper, which writes the crop file and answers the screen
		ImagePicker.cropImage(activity, Uri.parse("content://media/external/images/1"));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		new File(ImagePicker.getCropUri().getPath()).createNewFile();
		// The RESULT_OK result for the crop request must pass the crop file's URI to the chooser
		// callback.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(Uri.fromFile(new File(ImagePicker.getCropPath())), chosen[0][0]);
	}
}
