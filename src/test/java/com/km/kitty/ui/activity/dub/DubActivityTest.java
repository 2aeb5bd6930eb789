/*
 * Opens BaseWebViewActivity on a page URL and hands its WebViewClient a goto: link whose JSON
 * names imitationshow, then checks that the next started activity is DubActivity. That same intent
 * is used to build DubActivity. Its list fills asynchronously from the server, so the test waits
 * for one row before it checks the song name and the imitate button text.
 */
package com.km.kitty.ui.activity.dub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.util.HttpClientTest;
import com.km.stub.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lip-sync list, opened by a web page's "imitationshow" link, lists the stand-in's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DubActivityTest {
	@Before
	public void setUp() throws Exception {
		// A server and a signed-in user are needed before each test, because the dub list gets its
		// rows from the server.
		Servers.start();
		HttpClientTest.signIn("+886-955000001");
	}

	@After
	public void tearDown() {
		Servers.stop();
	}

	@Test
	public void aWebLinkOpensTheSongsToImitate() throws Exception {
		Intent page = new Intent(HSingApplication.getInstance(), BaseWebViewActivity.class)
				.putExtra("base_webview_url", "http://act.appdomain.example/html/index.html");
		BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.base_webview_wv);
		// Calling the client directly acts as the page following a link; the JSON after goto:
		// names the screen to open.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "goto:{\"name\":\"imitationshow\"}");
		// The recorded intent is kept and used below to build the dub screen, just as the link
		// would have opened it.
		Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
		assertEquals(DubActivity.class.getName(), next.getComponent().getClassName());

		DubActivity dub = Robolectric.buildActivity(DubActivity.class, next).setup().get();
		final ListView list = (ListView) dub.findViewById(R.id.dub_list);
		// Rows appear only after the reply is bound, so the test polls the child count instead of
		// asserting at once.
		HttpClientTest.await(() -> list.getChildCount() == 1);
		assertEquals("Hello song", ((TextView) list.getChildAt(0).findViewById(R.id.item_dub_name_tv)).getText().toString());
		assertEquals(dub.getString(R.string.ui_imitate), ((TextView) list.getChildAt(0).findViewById(R.id.item_dub_imitate_fb)).getText().toString());
	}
}
