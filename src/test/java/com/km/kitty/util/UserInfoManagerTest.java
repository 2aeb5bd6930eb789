/*
 * Loads users through UserInfoManager from the local server that Servers runs for the class. Each
 * test signs in a new account and clears the manager's cache first, so earlier tests leave nothing
 * behind in the singleton. The tests show three things: an async lookup calls back once and is
 * then served from the cache, the current user is the signed-in uid, and a batch load returns only
 * after its users are cached.
 */
package com.km.kitty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.km.kitty.model.UserInfo;
import com.km.stub.Servers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Users loaded from the stand-in server and kept by UserInfoManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

	@BeforeClass
	public static void startServer() {
		Servers.start();
	}

	@AfterClass
	public static void stopServer() {
		Servers.stop();
	}

	@Test
	public void secondLookupIsServedFromTheCache() throws Exception {
		HttpClientTest.signIn("+886-900000011");
		UserInfoManager manager = UserInfoManager.getInstance();
		manager.clear();
		final UserInfo[] loaded = new UserInfo[1];
		final int[] calls = new int[1];
		UserInfoManager.UserInfoCallback callback = new UserInfoManager.UserInfoCallback() {
			@Override
			public void onUserInfoLoaded(boolean success, UserInfo user, Object extra) {
				loaded[0] = user;
				calls[0]++;
			}
		};
		// A lookup that misses the cache returns null at once and answers later through the
		// callback.
		assertNull(manager.getUserInfo(10, callback, null));
		HttpClientTest.await(() -> calls[0] == 1);
		assertEquals("Kitty", loaded[0].nick);
		// The second lookup returns the cached object itself, synchronously.
		assertSame(loaded[0], manager.getUserInfo(10, callback, null));
		// The sleep and another looper run give any stray second callback time to arrive. calls
		// staying at 1 then shows the cached lookup did not call back again.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls[0]);
	}

	@Test
	public void currentUserIsTheSignedInOne() throws Exception {
		int uid = HttpClientTest.signIn("+886-900000012");
		UserInfoManager manager = UserInfoManager.getInstance();
		manager.clear();
		final boolean[] done = new boolean[1];
		manager.loadMyInfo(new UserInfoManager.UserInfoCallback() {
			@Override
			public void onUserInfoLoaded(boolean success, UserInfo user, Object extra) {
				done[0] = success;
			}
		}, null);
		HttpClientTest.await(() -> done[0]);
		assertEquals(uid, manager.getCurrentUser().uid);
	}

	@Test
	public void batchLoadBlocksUntilTheUsersAreCached() throws Exception {
		int uid = HttpClientTest.signIn("+886-900000013");
		UserInfoManager manager = UserInfoManager.getInstance();
		manager.clear();
		// No wait follows, because loadUserInfos returns only once both users are cached and the
		// plain getUserInfo reads right after depend on that.
		manager.loadUserInfos(new ArrayList<Integer>(Arrays.asList(10, uid)));
		assertEquals("Kitty", manager.getUserInfo(10).nick);
		assertEquals(uid, manager.getUserInfo(uid).uid);
	}
}
