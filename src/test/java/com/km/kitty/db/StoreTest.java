package com.km.kitty.db;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * Base of the store tests: each test starts on a fresh database file, the store of the signed-in
 * uid (none: 0).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {

	protected final Context context = RuntimeEnvironment.getApplication();

	@After
	public void dropStores() throws Exception {
		ChatDatabase.getInstance(context).close();
		for (Class<?> c : new Class<?>[] { ChatDatabase.class, ChatDb.class, SessionDao.class, TransactionDatabase.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
