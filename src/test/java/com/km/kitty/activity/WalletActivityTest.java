/*
 * Drives WalletActivity end to end against the server started by Servers and the PlayStore
 * purchase screen, checking the balance label, the product grid, the pay log file and the receipts
 * kept in TransactionDatabase. Each test signs in its own account and opens the wallet with
 * open(), which waits for the grid to fill. For purchases it runs buy(), which clicks a product,
 * builds the store screen from the started intent and feeds that screen's result back to the
 * wallet. The static store singletons and the store's paying flag are reset after every test, so
 * tests do not share databases or payment mode.
 */
package com.km.kitty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.db.ChatDatabase;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.db.TransactionDatabase;
import com.km.kitty.model.CoinProduct;
import com.km.kitty.model.FriendsSongMenuGiftItem;
import com.km.kitty.model.TransactionInfo;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.HttpClientTest;
import com.km.kitty.util.UserInfoManager;
import com.km.stub.PlayPurchaseActivity;
import com.km.stub.PlayStore;
import com.km.stub.Servers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The wallet against the stand-in pay server and Play store: balance, products, purchases unpaid
 * and paid, pending receipts, the service account link, the way here from a gift.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

	/**
	 * One server serves every test in the class; it is started once before the first test and
	 * stopped after the last.
	 */
	@BeforeClass
	public static void startServer() {
		Servers.start();
	}

	@AfterClass
	public static void stopServer() {
		Servers.stop();
	}

	@After
	public void tearDown() throws Exception {
		// Reset so that a test which turned paying on does not make the next test's purchases
		// succeed.
		PlayStore.setPaying(false);
		ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
		// Clears the static instance field of both stores by reflection, so the objects this test
		// used are not handed to the next test.
		for (Class<?> c : new Class<?>[] { ChatDatabase.class, TransactionDatabase.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Signs in a new user and loads it as the current user. */
	private static void signIn(String account) throws Exception {
		HttpClientTest.signIn(account);
		// A one-element array lets the callback lambda set a flag that the poll below can read.
		final boolean[] loaded = new boolean[1];
		UserInfoManager.getInstance().loadMyInfo((success, user, extra) -> loaded[0] = true, null);
		HttpClientTest.await(() -> loaded[0]);
	}

	/** Opens the wallet and waits for the products from the pay server and the store. */
	private static WalletActivity open() throws Exception {
		WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// Three products is the full list the tests expect; positions 0 to 2 are read or bought
		// later.
		HttpClientTest.await(() -> grid(w).getCount() == 3);
		return w;
	}

	private static GridView grid(WalletActivity w) {
		return (GridView) w.findViewById(R.id.coin_grid_view);
	}

	private static String balance(WalletActivity w) {
		return ((TextView) w.findViewById(R.id.wallet_coin_count)).getText().toString();
	}

	/** Taps the product at position and hands the store screen's result back to the wallet. */
	private static void buy(WalletActivity w, int position) {
		GridView grid = grid(w);
		// The row view is built by the adapter itself, so the click goes through the grid's
		// item-click listener with that position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only create() is run; the result code and intent are read right after it.
		Activity store = Robolectric.buildActivity(PlayPurchaseActivity.class, screen).create().get();
		// The store's result is handed to the wallet under request code 10001, as if the store
		// screen had finished.
		shadowOf(w).callOnActivityResult(10001, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	/** The current user's balance as the server has it. */
	private static int serverBalance() throws Exception {
		// -1 means no answer yet and -2 means a failed load; any other value is the balance, so
		// the poll ends on either outcome.
		final int[] balance = { -1 };
		UserInfoManager.getInstance().loadMyInfo((success, user, extra) -> balance[0] = success ? user.getWallet().getBalance() : -2, null);
		HttpClientTest.await(() -> balance[0] != -1);
		return balance[0];
	}

	private static String payLog() {
		// The log sits in the download directory, named after the app followed by _PayLog.txt.
		File log = new File(DownloadConfig.getDir(), HSingApplication.getInstance().getString(R.string.app_name) + "_PayLog.txt");
		try {
			return new String(Files.readAllBytes(log.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			// A log not yet written reads as empty, so the contains checks inside the awaits keep
			// polling rather than failing.
			return "";
		}
	}

	@Test
	public void showsBalanceAndProductsByCoins() throws Exception {
		signIn("+886-900000151");
		WalletActivity w = open();
		// A newly signed-in account starts with no coins.
		assertEquals("0 coins", balance(w));
		CoinProduct first = (CoinProduct) grid(w).getAdapter().getItem(0), last = (CoinProduct) grid(w).getAdapter().getItem(2);
		assertEquals("kitty.coins.60", first.productId);
		assertEquals("60 coins", first.productName);
		assertEquals("NT$980", last.productPrice);
	}

	@Test
	public void unpaidPurchaseAddsNoCoins() throws Exception {
		signIn("+886-900000152");
		WalletActivity w = open();
		buy(w, 0);
		// A purchase the store did not pay is logged as cancelled and leaves no receipt to resend.
		assertTrue(payLog().contains("User canceled"));
		assertTrue(TransactionDatabase.getInstance(w).getAll().isEmpty());
		// nor does a receipt the store never made
		TransactionInfo forged = new TransactionInfo();
		forged.setOrderId("GPA.forged");
		forged.setProductId("kitty.coins.60");
		forged.setSingnatureData("{\"orderId\":\"GPA.forged\",\"productId\":\"kitty.coins.60\",\"purchaseState\":0,\"purchaseToken\":\"t\"}");
		// The hand-built receipt is stored as if a purchase had left it pending, so the next open
		// uploads it.
		TransactionDatabase.getInstance(w).insert(forged);
		open();
		// The server answers this upload with status 0, and the balance check below shows that no
		// coins were granted.
		HttpClientTest.await(() -> payLog().contains("OrderId:GPA.forged,Status:0"));
		assertEquals(0, serverBalance());
	}

	@Test
	public void paidPurchaseIsConfirmedAndClosed() throws Exception {
		signIn("+886-900000153");
		WalletActivity w = open();
		// With paying on, the store screen returns a completed purchase.
		PlayStore.setPaying(true);
		buy(w, 0);
		// 60 coins is the product at position 0, the same kitty.coins.60 listed in the first test.
		HttpClientTest.await(() -> balance(w).equals("60 coins"));
		assertTrue(payLog().contains("Status:1"));
		assertTrue(TransactionDatabase.getInstance(w).getAll().isEmpty());
	}

	@Test
	public void pendingReceiptIsSentAgainOnNextOpen() throws Exception {
		signIn("+886-900000154");
		WalletActivity w = open();
		String token = HSingApplication.getInstance().getToken();
		// An invalid token makes the upload after the purchase fail, so the receipt stays in the
		// store.
		HSingApplication.getInstance().setToken("expired");
		PlayStore.setPaying(true);
		buy(w, 1);
		HttpClientTest.await(() -> payLog().contains("Status:0"));
		// Exactly one pending receipt: the one just bought.
		assertEquals(1, TransactionDatabase.getInstance(w).getAll().size());
		// Restoring the token before reopening lets the resend succeed.
		HSingApplication.getInstance().setToken(token);
		open();
		// the screen's balance may show the answer to its opening request last, so the server is asked
		HttpClientTest.await(() -> TransactionDatabase.getInstance(w).getAll().isEmpty());
		// 300 is the coin count of the product at position 1.
		assertEquals(300, serverBalance());
	}

	@Test
	public void serviceAccountLinkOpensItsSpace() throws Exception {
		signIn("+886-900000155");
		WalletActivity w = open();
		w.findViewById(R.id.wallet_uid).performClick();
		Intent space = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
		// The link opens the user space of uid 10.
		assertEquals(10, space.getIntExtra("extra_uid", 0));
	}

	@Test
	public void lowBalanceGiftPromptLeadsHere() throws Exception {
		signIn("+886-900000156");
		// The chat is opened with uid 10.
		PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
				new Intent().putExtra("extra_opposite_uid", 10)).setup().get();
		FriendsSongMenuGiftItem gift = new FriendsSongMenuGiftItem();
		// The gift costs 10 coins while the new account holds 0, so sending it leads to the
		// low-balance prompt.
		gift.mPrice = 10;
		EventBus.EventMessage picked = new EventBus.EventMessage(110116);
		picked.key = 1;
		picked.extra = gift;
		EventBus.getInstance().post(picked);
		// Delivers the posted gift pick to the chat before the send action reads it.
		ShadowLooper.idleMainLooper();
		chat.onActionClick(R.id.bottom_layout_send_gift_tv, 0);
		// Pressing OK on the prompt is what starts the wallet.
		ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
	}
}
