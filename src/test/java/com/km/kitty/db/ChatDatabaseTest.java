/*
 * Fills ChatDatabase with 25 messages and reads them back in two pages for one opposite id,
 * checking the order and the cursor each page returns.
 */
package com.km.kitty.db;

import static org.junit.Assert.assertEquals;

import com.km.kitty.model.IMMessage;

import org.junit.Test;

import java.util.ArrayList;

public class ChatDatabaseTest extends StoreTest {

	/** HistoryLoadTask's paging: newest 20 first, each page ascending, its oldest time the next cursor. */
	@Test
	public void pagesNewestFirstAscendingWithCursor() {
		ChatDatabase db = ChatDatabase.getInstance(context);
		for (int i = 1; i <= 25; i++) {
			IMMessage m = new IMMessage();
			// Message 13 goes to opposite 8, leaving 24 for opposite 7, at 1000 to 12000 and 14000
			// to 25000.
			m.oppositeId = i == 13 ? 8 : 7;
			m.timestamp = i * 1000L;
			db.insertMessage(m);
		}
		ArrayList<IMMessage> page = new ArrayList<IMMessage>();
		// A cursor of -1 starts at the newest: the 20 newest of the 24 run from 25000 down to
		// 5000, with 13000 skipped.
		long cursor = db.queryMessages(0, 7, 20, -1, page);
		assertEquals(20, page.size());
		assertEquals(5000L, page.get(0).timestamp);
		assertEquals(25000L, page.get(19).timestamp);
		assertEquals(5000L, cursor);
		page.clear();
		// Below 5000 only four remain, and the returned cursor is the oldest of them.
		assertEquals(1000L, db.queryMessages(0, 7, 20, cursor, page));
		assertEquals("[1000, 2000, 3000, 4000]", times(page));
	}

	private static String times(ArrayList<IMMessage> list) {
		ArrayList<Long> t = new ArrayList<Long>();
		for (IMMessage m : list) {
			t.add(m.timestamp);
		}
		return t.toString();
	}
}
