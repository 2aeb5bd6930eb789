/*
 * Stores five notices in ChatDb and pages those of type 101 by row id, checking the order and the
 * cursor.
 */
package com.km.kitty.db;

import static org.junit.Assert.assertEquals;

import com.km.kitty.model.MessageItem;

import org.junit.Test;

import java.util.ArrayList;

public class ChatDbTest extends StoreTest {

	/** SessionManager's notice pages: one type, newest first, rows below the cursor id (0 = newest). */
	@Test
	public void pagesNoticesOfTypeBelowCursor() {
		ChatDb db = ChatDb.getInstance(context);
		for (int i = 1; i <= 5; i++) {
			MessageItem item = new MessageItem();
			// Uid 3 gets type 98, so type 101 holds uids 1, 2, 4 and 5.
			item.mType = i == 3 ? 98 : 101;
			item.mUid = i;
			db.insertNotice(item);
		}
		ArrayList<MessageItem> page = new ArrayList<MessageItem>(db.getMessages(101, 0, 2));
		assertEquals("[5, 4]", uids(page));
		// The cursor is the row id of uid 4, the last row of the first page; below it uid 3 is
		// skipped by type, leaving 2 and 1.
		assertEquals("[2, 1]", uids(db.getMessages(101, page.get(1).mId, 20)));
	}

	private static String uids(Iterable<MessageItem> items) {
		ArrayList<Integer> u = new ArrayList<Integer>();
		for (MessageItem m : items) {
			u.add(m.mUid);
		}
		return u.toString();
	}
}
