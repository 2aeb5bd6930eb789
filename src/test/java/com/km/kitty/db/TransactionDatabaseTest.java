/*
 * Stores two receipts, marks one confirmed and the other not, and checks which remain in getAll.
 */
package com.km.kitty.db;

import static org.junit.Assert.assertEquals;

import com.km.kitty.model.TransactionInfo;

import org.junit.Test;

public class TransactionDatabaseTest extends StoreTest {

	/** WalletActivity re-uploads getAll() on each open; a receipt the pay server confirmed (1) leaves it. */
	@Test
	public void keepsReceiptsUntilConfirmed() {
		TransactionDatabase db = TransactionDatabase.getInstance(context);
		for (String order : new String[] { "GPA.1", "GPA.2" }) {
			TransactionInfo info = new TransactionInfo();
			info.setOrderId(order);
			info.setSignature("sig-" + order);
			db.insert(info);
		}
		// Status 1 removes GPA.1, while status 0 leaves GPA.2 pending.
		db.updateTransaction(1, 77, "GPA.1");
		db.updateTransaction(0, 78, "GPA.2");
		assertEquals(1, db.getAll().size());
		// The remaining row keeps the signature it was stored with.
		assertEquals("sig-GPA.2", db.getAll().get(0).getSignature());
	}
}
