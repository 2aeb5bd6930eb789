/*
 * Tests the one-to-one chat, the Messages tab and chat notifications under Robolectric, against
 * servers that Servers starts before each test. signInBoth registers two users over the HTTP API.
 * The second user ("other") logs in over HTTP and opens its own ImLink, and every line it receives
 * goes into peerGot. The app then signs in as the first user ("me") through SessionManager and
 * loads its profile. Tests drive PrivateChatActivity or MainActivity, read private state by
 * reflection, send as the peer with ImLink.line and check delivery with peerHas. signOut destroys
 * each screen that was built, logs out the IM layer and stops the servers.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.ImLink;
import JNI.pack.LoginJNI;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.db.ChatDatabase;
import com.km.kitty.db.SessionDao;
import com.km.kitty.db.StoreTest;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.dispatch.LoginDispatcher;
import com.km.kitty.dispatch.LoginListener;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.IMMessage;
import com.km.kitty.model.SessionItem;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.main.MainActivity;
import com.km.kitty.ui.base.BaseRecyclerAdapter;
import com.km.kitty.util.AccountManager;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.ChatNotifier;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.IMMessageManager;
import com.km.kitty.util.SessionManager;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.ApiServer;
import com.km.stub.ImRelay;
import com.km.stub.Servers;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The one-to-one chat with a second user on the stand-in servers: the app is signed in through
 * SessionManager (API, then IM), the peer talks to the relay on a link of its own.
 */
@Config(application = HSingApplication.class)
public class PrivateChatTest extends StoreTest {
	// SHA-1 hex of the password, as the login screen sends it
	private static final String PASSWORD = "7c823c1ddd340d38026b9262b73043c4591dd1b0";
	/**
	 * A static counter, so each test in the same run registers new numbers: test 0 uses +886-92050
	 * and +886-920501, test 1 uses +886-92052 and +886-920521. Mine always ends in an even number
	 * and theirs in 1, so the two never collide.
	 */
	private static int accounts = 0;
	/**
	 * A copy-on-write list, so peerHas can iterate it while the link's callback adds a line
	 * without a ConcurrentModificationException.
	 */
	private final List<JSONObject> peerGot = new CopyOnWriteArrayList<>();
	/**
	 * A no-op listener kept in a field, so signOut can remove the same instance that
	 * SessionManager.start received.
	 */
	private final LoginListener login = (subType, state) -> { };
	private ImLink peer;
	private int me, other;
	private String otherToken;
	/**
	 * Set only by open(); signOut tears it down only when a test opened the chat.
	 */
	private ActivityController<PrivateChatActivity> controller;
	/**
	 * Every MainActivity built by main() is recorded here so signOut can destroy it.
	 */
	private final List<ActivityController<MainActivity>> mains = new ArrayList<>();
	private PrivateChatActivity chat;

	@Before
	public void signInBoth() throws Exception {
		Servers.start();
		String mine = "+886-9205" + (accounts++ * 2), theirs = mine + "1";
		me = register(mine);
		other = register(theirs);
		RequestParams p = new RequestParams();
		p.put("account", theirs);
		p.put("password", PASSWORD);
		// call returns an array whose element 1 is the response body; its response_data carries
		// the peer's token, which the IM link and the peer's own API calls need.
		JSONObject user = new JSONObject((String) HttpClientTest.call("user", "login", p)[1]).getJSONObject("response_data");
		peer = new ImLink(AppConfig.gatewayHost, ImRelay.PORT, (l, line) -> peerGot.add(line));
		otherToken = user.getString("token");
		// The peer's link opens before the app signs in, so nothing sent to the peer after login
		// is missed.
		peer.open(other, otherToken);
		SessionManager.start(context, login, 1, mine, PASSWORD);
		// The app's own IM link must be connected before a test sends or expects messages.
		HttpClientTest.await(() -> HSingApplication.getInstance().isLinkConnected());
		UserInfoManager.getInstance().loadMyInfo(null, null);
		// Tests read getCurrentUser (for example its wallet), so setup waits until the profile
		// load has filled it.
		HttpClientTest.await(() -> UserInfoManager.getInstance().getCurrentUser() != null);
	}

	@After
	public void signOut() {
		if (controller != null) {
			// The lifecycle is run backward in order: pause, then stop, then destroy.
			controller.pause().stop().destroy();
		}
		mains.forEach(main -> main.pause().stop().destroy());
		// The IM layer logs out and the listener is removed before the servers stop.
		LoginJNI.logout();
		LoginDispatcher.getInstance().removeListener(login);
		Servers.stop();
	}

	private static int register(String account) throws Exception {
		RequestParams p = new RequestParams();
		p.put("account", account);
		// sendCode comes first so that ApiServer.smsCode has a code for this account; the same
		// params then gain the password and that code for register, and the new uid is returned.
		HttpClientTest.call("user", "sendCode", p);
		p.put("password", PASSWORD);
		p.put("code", ApiServer.smsCode(account));
		return new JSONObject((String) HttpClientTest.call("user", "register", p)[1]).getJSONObject("response_data").getInt("uid");
	}

	/**
	 * Opens the chat with the peer and waits for its first history page and for the lists that
	 * the app's coming to the foreground asks for.
	 */
	private void open() throws Exception {
		// A one-element array, so the event lambda can set the flag.
		final boolean[] loaded = new boolean[1];
		// The listener for event 6004 is registered before the activity is built, so an early
		// history event is not missed.
		EventBus.getInstance().register(e -> loaded[0] = true, 6004);
		controller = Robolectric.buildActivity(PrivateChatActivity.class,
				new Intent(context, PrivateChatActivity.class).putExtra("extra_opposite_uid", other)).setup();
		chat = controller.get();
		HttpClientTest.await(() -> loaded[0]);
		// settle lets the requests still in flight finish before the test acts.
		HttpClientTest.settle();
	}

	@SuppressWarnings("unchecked")
	private List<IMMessage> rows() {
		try {
			// The private messages field is read again on each call, so callers always see the
			// list the activity currently holds.
			Field f = PrivateChatActivity.class.getDeclaredField("messages");
			f.setAccessible(true);
			return (List<IMMessage>) f.get(chat);
		} catch (ReflectiveOperationException e) {
			// A missing field surfaces as a test failure, not as a checked exception.
			throw new AssertionError(e);
		}
	}

	private List<String> bodies() {
		List<String> b = new ArrayList<>();
		for (IMMessage m : rows()) {
			// Rows of view type 6 are written as "|" so the expected strings can show where they
			// fall, for example "[|, a, c]".
			b.add(m.mItemViewType == 6 ? "|" : m.body);
		}
		return b;
	}

	private long save(String body, int status, long time) {
		IMMessageManager m = new IMMessageManager(context);
		// Status 2 stores the message with other as the third argument and any other status with
		// me; 35 is the same type the peer uses for text lines.
		return m.saveMessage(m.createMessage(0, other, status == 2 ? other : me, status, 35, body, 0, time, "n"));
	}

	private boolean peerHas(String body) {
		// optString gives "" for a line without a body, and such a line never matches a body these
		// tests check for.
		return peerGot.stream().anyMatch(j -> body.equals(j.optString("body")));
	}

	private void await(BooleanSupplier done) throws Exception {
		HttpClientTest.await(done);
	}

	/** Clicks the button of the dialog shown last. */
	private static void click(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Clicks the row of the action sheet shown last. */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
		// A null view is enough here: the sheet receives the position and the adapter's id for
		// that position.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	@Test
	public void historyShowsTheLastPageAndAPullAddsTheOlderOne() throws Exception {
		for (int i = 0; i < 25; i++) {
			// 25 messages 1 s apart, m0 oldest, all with status 2.
			save("m" + i, 2, 1500000000000L + i * 1000);
		}
		open();
		// The first page is 20 messages, m5 to m24, plus one "|" row at index 0, so the count is
		// 21 and index 1 holds m5.
		assertEquals(21, rows().size());
		assertEquals("m5", rows().get(1).body);
		chat.onRefresh();
		// The pull adds the 5 older messages and another "|" row: 21 + 6 = 27, starting "|,
		// m0..m4, |, m5".
		await(() -> bodies().size() == 27);
		assertEquals("[|, m0, m1, m2, m3, m4, |, m5]", bodies().subList(0, 8).toString());
	}

	@Test
	public void textGoesToThePeerAndAnEmptyOneIsRefused() throws Exception {
		open();
		chat.onTextSend("");
		// An empty text adds no row.
		assertTrue(rows().isEmpty());
		chat.onTextSend("hello");
		assertEquals("hello", rows().get(rows().size() - 1).body);
		await(() -> peerHas("hello"));
		// After the peer has the text, the last row's status must reach 3.
		await(() -> rows().get(rows().size() - 1).status == 3);
	}

	@Test
	public void liveMessageShowsAndAFailedOneIsResent() throws Exception {
		save("lost", 6, System.currentTimeMillis() - 1000);
		open();
		// Index 1, because index 0 holds the "|" row.
		assertEquals(6, rows().get(1).status);
		chat.onSendFailedClick(null, 1);
		click(R.id.rc_dialog_bottom_ok);
		await(() -> peerHas("lost"));
		// The resend updates the existing row rather than adding one, so the size stays 2 and that
		// row reaches status 3.
		await(() -> rows().size() == 2 && rows().get(1).status == 3);
		peer.send(ImLink.line("talk", "seq", 1, "to", me, "type", 35, "body", "hey"));
		await(() -> bodies().contains("hey"));
		// The peer's live message is shown with view type 1.
		assertEquals(1, rows().get(rows().size() - 1).mItemViewType);
	}

	@Test
	public void oneMessageIsCopiedAndDeletedThenAllAreCleared() throws Exception {
		// Times 1 ms apart keep a, b and c in this order; index 1 is a and index 2 is b.
		long t = System.currentTimeMillis() - 10000;
		save("a", 2, t);
		save("b", 2, t + 1);
		save("c", 2, t + 2);
		open();
		chat.onBubbleLongClick(null, 1);
		pick(0);
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("a", clip.getPrimaryClip().getItemAt(0).getText().toString());
		chat.onBubbleLongClick(null, 2);
		// Sheet position 0 copied; position 1 deletes row 2 ("b") from both the screen and the
		// database.
		pick(1);
		assertEquals("[|, a, c]", bodies().toString());
		ArrayList<IMMessage> stored = new ArrayList<>();
		ChatDatabase.getInstance(context).queryMessages(0, other, 20, -1, stored);
		assertEquals(2, stored.size());
		chat.onBubbleLongClick(null, 1);
		// Position 2 clears the whole chat, screen and stored rows alike.
		pick(2);
		assertTrue(rows().isEmpty());
		stored.clear();
		ChatDatabase.getInstance(context).queryMessages(0, other, 20, -1, stored);
		assertTrue(stored.isEmpty());
	}

	@Test
	public void giftNeedsBalanceElseThePayPromptOpensTheWallet() throws Exception {
		open();
		FriendsSongMenuGiftItem rose = new FriendsSongMenuGiftItem();
		rose.mId = 2001;
		rose.mName = "Rose";
		rose.mPrice = 10;
		EventBus.EventMessage pickGift = new EventBus.EventMessage(110116);
		pickGift.key = 2;
		pickGift.extra = rose;
		// Posting event 110116 with key 2 and the gift as extra selects the rose before the gift
		// panel opens.
		EventBus.getInstance().post(pickGift);
		chat.findViewById(R.id.private_chat_gift).performClick();
		View send = chat.giftDialog.getContentView().findViewById(R.id.bottom_layout_send_gift_tv);
		send.performClick();
		// With no balance, sending shows the error_10022 dialog, and its OK opens WalletActivity.
		assertEquals(chat.getString(R.string.error_10022),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_message)).getText().toString());
		click(R.id.rc_dialog_bottom_ok);
		assertEquals(WalletActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// the balance the panel asked for on opening comes before the purchase, not after the next one
		HttpClientTest.settle();

		// 60 coins bought (the store confirms this purchase), then the gift goes through
		java.util.function.BiPredicate<String, String> store = ApiServer.purchaseCheck;
		ApiServer.purchaseCheck = (product, token) -> true;
		RequestParams p = new RequestParams();
		p.put("uid", me);
		p.put("token", HSingApplication.getInstance().getToken());
		p.put("transaction_id", "o1");
		p.put("product_id", "kitty.coins.60");
		// The receipt describes order o1 for product kitty.coins.60, matching the transaction_id
		// and product_id above.
		p.put("signture_data", "{\"orderId\":\"o1\",\"productId\":\"kitty.coins.60\",\"purchaseState\":0,\"purchaseToken\":\"t\"}");
		final boolean[] paid = new boolean[1];
		com.km.kitty.util.HttpClient.request(AppConfig.receiptUrl, com.km.kitty.util.HttpClient.HttpMethod.POST, p,
				(status, body, code, data) -> paid[0] = true, 0, null);
		await(() -> paid[0]);
		ApiServer.purchaseCheck = store;
		// Opening the panel again fetches the balance, which must read 60 before the second send.
		chat.findViewById(R.id.private_chat_gift).performClick();
		await(() -> UserInfoManager.getInstance().getCurrentUser().getWallet().getBalance() == 60);
		send.performClick();
		// A type 56 line reaching the peer and the balance falling to 40 mark the gift as
		// delivered.
		await(() -> peerGot.stream().anyMatch(j -> j.optInt("type") == 56));
		await(() -> UserInfoManager.getInstance().getCurrentUser().getWallet().getBalance() == 40);
		// The sent gift is the last row, with view type 20.
		assertEquals(20, rows().get(rows().size() - 1).mItemViewType);
	}

	@Test
	public void followHidesTheBannerWhichCanAlsoBeDismissed() throws Exception {
		open();
		View banner = chat.findViewById(R.id.private_chat_trace);
		assertEquals(View.VISIBLE, banner.getVisibility());
		chat.findViewById(R.id.focus_btn).performClick();
		// The banner hides asynchronously once the follow reply comes back.
		await(() -> banner.getVisibility() == View.GONE);
		assertEquals(chat.getString(R.string.focused), ((TextView) chat.findViewById(R.id.focus_btn)).getText().toString());
		// unfollow after the confirmation: the banner is back until it is dismissed
		chat.findViewById(R.id.focus_btn).performClick();
		// An unfollow needs the dialog's confirmation; the banner then shows again.
		click(R.id.rc_dialog_bottom_ok);
		await(() -> banner.getVisibility() == View.VISIBLE);
		chat.findViewById(R.id.cancel_rl).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// Dismissing the banner is recorded per peer in AccountManager.
		assertTrue(AccountManager.getInstance().isHidden(other));
	}

	@Test
	public void blockStopsSendingUntilUnblocked() throws Exception {
		open();
		shadowOf(chat).clickMenuItem(R.id.menu_chat_group1);
		// Action sheet row 0 from the menu toggles the block, and the dialog's OK confirms it;
		// blackState is 2 when blocked and 1 after unblocking.
		pick(0);
		click(R.id.rc_dialog_bottom_ok);
		await(() -> chat.blackState == 2);
		assertEquals(chat.getString(R.string.add_black_success), ShadowToast.getTextOfLatestToast());
		chat.onTextSend("blocked");
		assertEquals(chat.getString(R.string.blacking_msg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_message)).getText().toString());
		assertTrue(rows().isEmpty());
		shadowOf(chat).clickMenuItem(R.id.menu_chat_group1);
		pick(0);
		click(R.id.rc_dialog_bottom_ok);
		await(() -> chat.blackState == 1);
		chat.onTextSend("free");
		await(() -> peerHas("free"));
	}

	@Test
	public void onlyAPeerWhoBlockedMeRefusesMyMessagesWithTheTip() throws Exception {
		open();
		// numbered from 1 as after a fresh login: one of these sends is the fifth
		((AtomicInteger) ReflectionHelpers.getStaticField(ImLink.class, "seqs")).set(0);
		for (int i = 0; i < 6; i++) {
			chat.onTextSend("m" + i);
			// Each send waits for status 3 before the next one, so all six are numbered and
			// delivered in order.
			await(() -> rows().get(rows().size() - 1).status == 3);
		}
		// No refusal dialog appears while the peer has not blocked me.
		assertNull(ShadowDialog.getLatestDialog());
		RequestParams p = new RequestParams();
		p.put("uid", other);
		p.put("token", otherToken);
		p.put("peerUid", me);
		// The peer blocks me over the API, using its own token.
		HttpClientTest.call("fans", "addblacklist", p);
		chat.onTextSend("after");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(chat.getString(R.string.blacked_msg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_message)).getText().toString());
		// The refused message never reaches the peer.
		assertFalse(peerHas("after"));
	}

	@Test
	public void aVisitOfMySpaceShowsOnMyMessagesTabAndOpensTheVisitors() throws Exception {
		RequestParams p = new RequestParams();
		p.put("uid", me);
		p.put("token", otherToken);
		// A getUinfo for my uid made with the peer's token is what this test expects to show on my
		// Messages tab as a visit.
		HttpClientTest.call("user", "getUinfo", p);
		MainActivity host = main(new Intent().putExtra("extra_tab_position", 1));
		RecyclerView list = messagesTab(host);
		View[] row = new View[1];
		await(() -> {
			list.measure(0, 0);
			// Each poll measures and lays out the list at 480x800 so view holders exist; the row
			// found is kept in row[0] for the checks below.
			list.layout(0, 0, 480, 800);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
			return h != null && "1".equals(((TextView) (row[0] = h.itemView).findViewById(R.id.msg_list_item_unread)).getText().toString());
		});
		assertEquals(host.getString(R.string.visitor), ((TextView) row[0].findViewById(R.id.msg_list_item_title)).getText().toString());
		row[0].performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The visitors page URL is visitPageUrl followed by my uid.
		assertEquals(AppConfig.visitPageUrl + me, page.getStringExtra("base_webview_url"));
	}

	@Test
	public void messagesInTheBackgroundAreNotifiedAndReadFromTheNotice() throws Exception {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// the first message of a new chat is announced as a say-hi, which opens the main screen
		peer.send(ImLink.line("talk", "seq", 1, "to", me, "type", 35, "body", "psst"));
		// The notification's content text ends with the newest body.
		await(() -> notice(nm) != null && shadowOf(notice(nm)).getContentText().toString().endsWith("psst"));
		assertTrue(shadowOf(notice(nm).contentIntent).getSavedIntent().getComponent().getClassName().endsWith("MainActivity"));
		peer.send(ImLink.line("talk", "seq", 2, "to", me, "type", 35, "body", "again"));
		await(() -> shadowOf(notice(nm)).getContentText().toString().endsWith("again"));
		// From the second message on, the notice carries the peer's uid for the chat screen.
		assertEquals(other, shadowOf(notice(nm).contentIntent).getSavedIntent().getIntExtra("extra_opposite_uid", 0));
		// a tap opens the chat; once it is left, the peer's row on the Messages tab counts nothing unread
		Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(notice(nm).contentIntent).getSavedIntent()).setup().pause().stop().destroy();
		RecyclerView list = messagesTab(main(new Intent().putExtra("extra_tab_position", 1)));
		BaseRecyclerAdapter<SessionItem> adapter = (BaseRecyclerAdapter<SessionItem>) list.getAdapter();
		await(() -> adapter.getDataCount() > 0);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		int at = 0;
		// Walks to the session row for the peer, skipping rows of type 99; the list position then
		// adds the adapter's header count.
		while (adapter.getItem(at).mUid != other || adapter.getItem(at).mType == 99) {
			at++;
		}
		View row = list.findViewHolderForAdapterPosition(at + adapter.getHeaderCount()).itemView;
		// INVISIBLE rather than GONE keeps the row's layout unchanged.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.msg_list_item_unread).getVisibility());
	}

	/** The Messages badge of the main screen's bottom tab. */
	private static TextView badge(MainActivity main) {
		// The badge is a private field of the bottom tab view, read by reflection.
		return ReflectionHelpers.getField(main.findViewById(R.id.activity_main_bottom_tab), "newMessageBadge");
	}

	/** The number of sessions the Messages tab lists. */
	private static int sessions(MainActivity main) {
		return ((BaseRecyclerAdapter) messagesTab(main).getAdapter()).getDataCount();
	}

	/** The Messages tab's list. */
	private static RecyclerView messagesTab(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_vp);
		// Page 1 of the main pager holds the Messages tab's fragment.
		View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		return (RecyclerView) tab.findViewById(R.id.listview);
	}

	/** The main screen, with the app's service at hand to bind; destroyed after the test. */
	private MainActivity main(Intent intent) {
		// The service is made ready for binding before MainActivity is built.
		Screens.bindAppService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		mains.add(main);
		// Running the main looper's queued work lets the screen finish what it posted during
		// setup.
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	/** Logs out (as Settings does) and the account in on the login screen that opens; the main screen. */
	private MainActivity switchTo(MainActivity from, String account) throws Exception {
		SessionManager.logout();
		AccountLoginActivity login = Screens.next(from, AccountLoginActivity.class);
		Screens.pickCountry(login, R.id.activity_account_login_country_tv, "+886");
		// substring(5) drops "+886-", so "+886-92050" is typed as "92050" after +886 is picked.
		Screens.type(login, R.id.activity_account_login_phone_et, account.substring(5));
		Screens.type(login, R.id.activity_account_login_password_et, "123456");
		Screens.click(login, R.id.activity_account_login_next_btn);
		return main(Screens.started(login, MainActivity.class));
	}

	@Test
	public void aMessageWhileTheSquareShowsRaisesTheMessagesBadge() throws Exception {
		MainActivity main = main(new Intent());
		assertEquals(View.GONE, badge(main).getVisibility());
		peer.send(ImLink.line("talk", "seq", 1, "to", me, "type", 35, "body", "hey"));
		await(() -> badge(main).getVisibility() == View.VISIBLE);
		// The badge shows the unread total that SessionDao holds.
		assertEquals("" + SessionDao.getInstance(context).getUnreadCount(), badge(main).getText().toString());
		// The pager stays on page 0; the message does not switch tabs.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.activity_main_vp)).getCurrentItem());
	}

	@Test
	public void eachAccountOnThePhoneHasItsOwnChats() throws Exception {
		String mine = HSingApplication.getInstance().accountName;
		RequestParams nick = new RequestParams();
		nick.put("nick", "Ann");
		// Sets my nick before the account switch below.
		HttpClientTest.call("user", "updateUinfo", nick);
		MainActivity main = main(new Intent());
		peer.send(ImLink.line("talk", "seq", 1, "to", me, "type", 35, "body", "hey"));
		await(() -> sessions(main) > 0 && badge(main).getVisibility() == View.VISIBLE);
		int rows = sessions(main);
		String unread = badge(main).getText().toString();
		// A second account, mine plus "9" (for example "+886-920509"), which the test switches to
		// next.
		Screens.account(mine + "9", "Bee");
		MainActivity b = switchTo(main, mine + "9");
		assertEquals(0, sessions(b));
		// The second account starts with no sessions and no badge.
		assertEquals(View.GONE, badge(b).getVisibility());
		MainActivity a = switchTo(b, mine);
		assertEquals(rows, sessions(a));
		// Switching back shows the first account's sessions and unread badge as they were.
		assertEquals(unread, badge(a).getText().toString());
	}

	private static Notification notice(NotificationManager nm) {
		// Chat notices are looked up by tag SESSION_LIST_TAG and id 2.
		return shadowOf(nm).getNotification(ChatNotifier.SESSION_LIST_TAG, 2);
	}

	@Test
	public void portraitAndBannerOpenTheSendersSpace() throws Exception {
		open();
		chat.onPortraitClick(false);
		Intent space = shadowOf(chat).getNextStartedActivity();
		assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(other, space.getIntExtra("extra_uid", 0));
		chat.findViewById(R.id.jump_rl).performClick();
		assertEquals(other, shadowOf(chat).getNextStartedActivity().getIntExtra("extra_uid", 0));
		// Opening a space leaves the chat running.
		assertFalse(chat.isFinishing());
	}
}
