/*
 * Keeps purchase receipts in table transactions of the signed-in user's file. insert adds a row
 * with complete_status 0 and no trade id. getAll returns every row whose status is not 1, in
 * insertion order. updateTransaction records the server's verdict, matching rows by order id.
 */
package com.km.kitty.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.km.kitty.model.TransactionInfo;

import java.util.ArrayList;

/**
 * Purchase receipts in table transactions of ChatDatabase's file, kept until the pay server
 * confirms them (complete_status 1).
 */
public class TransactionDatabase {

	private static TransactionDatabase instance;
	private final Context context;

	private TransactionDatabase(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TransactionDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new TransactionDatabase(context);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		// The file is fetched on each call so that receipts follow the uid signed in now.
		return ChatDatabase.getInstance(context).getWritableDatabase();
	}

	public void insert(TransactionInfo info) {
		ContentValues v = new ContentValues();
		v.put("order_id", info.getOrderId());
		v.put("product_id", info.getProductId());
		v.put("signature", info.getSignature());
		v.put("signature_data", info.getSingnatureData());
		v.put("purchase_time", info.getPurchaseTime());
		// order_id has no unique constraint, so inserting the same order twice stores two rows.
		// Both stay pending until updateTransaction, which matches every row with that order_id,
		// confirms them.
		db().insert("transactions", null, v);
	}

	/**
	 * The receipts the pay server has not confirmed yet, oldest first.
	 */
	public ArrayList<TransactionInfo> getAll() {
		// Any status other than 1, such as the default 0 or another verdict, keeps a row in the
		// list. Ordering by the AUTOINCREMENT _id gives insertion order.
		Cursor c = db().rawQuery("SELECT order_id, product_id, signature, signature_data, purchase_time FROM transactions"
				+ " WHERE complete_status <> ? ORDER BY _id", new String[] { "1" });
		ArrayList<TransactionInfo> list = new ArrayList<TransactionInfo>();
		while (c.moveToNext()) {
			TransactionInfo info = new TransactionInfo();
			info.setOrderId(c.getString(0));
			info.setProductId(c.getString(1));
			info.setSignature(c.getString(2));
			info.setSingnatureData(c.getString(3));
			info.setPurchaseTime(c.getString(4));
			list.add(info);
		}
		c.close();
		return list;
	}

	/**
	 * Records the pay server's verdict on the receipt of orderId; status 1 confirms it.
	 */
	public void updateTransaction(int completeStatus, int tradeId, String orderId) {
		// Confirmed rows stay in the table and only leave getAll's results. An orderId with no row
		// changes nothing.
		db().execSQL("UPDATE transactions SET complete_status = ?, trade_id = ? WHERE order_id = ?", new Object[] {
				completeStatus, tradeId, orderId });
	}
}
