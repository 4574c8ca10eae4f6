/*
 * Stores entitlement receipts as rows of the entitlements table and reads them back as
 * AmazonIapRecordEntitlement objects. open() must run before any other call, because every query,
 * insert and update uses the database field that only open() fills. close() closes the helper.
 * Each receipt is one row keyed by receipt_id. insertOrUpdateEntitlementRecord writes or replaces
 * a row unless it is already cancelled, and cancelEntitlement sets its cancel_date. The two
 * getters find a row by receipt, or the newest one for a user and SKU.
 */
package com.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brabedex.log.LogHelper;

// Data source class to run queries on SQLite (entitlements; twin of
// AmazonIapDataSourceSubscription)

public class AmazonIapDataSourceEntitlement {

	private static final String TAG = AmazonIapDataSourceEntitlement.class
			.getSimpleName();
	/**
	 * Null until open() runs; every method below that touches the table dereferences it.
	 */
	private SQLiteDatabase database;
	private final EntitlementSQLiteHelper dbHelper;
	/**
	 * Projection for every query; cursorToEntitlementRecord reads these columns by name, so all
	 * five must stay listed here.
	 */
	private final String[] allColumns = new String[] {

	"receipt_id",
			"user_id",
			"purchase_date",
			"cancel_date",
			"sku" };

	public AmazonIapDataSourceEntitlement(Context context) {
		dbHelper = new EntitlementSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Looks each column up by name rather than position, so the order of allColumns does not
	 * matter, only that each name is present.
	 */
	private AmazonIapRecordEntitlement cursorToEntitlementRecord(Cursor cursor)
	{
		final AmazonIapRecordEntitlement entRecord = new AmazonIapRecordEntitlement();
		entRecord.setReceiptId(cursor.getString(cursor
				.getColumnIndex("receipt_id")));
		entRecord.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		entRecord.setPurchaseDate(cursor.getLong(cursor
				.getColumnIndex("purchase_date")));
		entRecord.setCancelDate(cursor.getLong(cursor
				.getColumnIndex("cancel_date")));
		entRecord.setSku(cursor.getString(cursor
				.getColumnIndex("sku")));
		return entRecord;
	}

	/**
	 * Only the first row of the purchase_date descending order is kept. With rows for the same
	 * user and SKU bought at 100 and 200, the one at 200 is returned. Null when nothing matches.
	 */
	final public AmazonIapRecordEntitlement getLatestEntitlementRecordBySku(String userId, String sku) {
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"getLatestEntitlementRecordBySku: " + "userId (" + userId + "), sku (" + sku + ")");
		final Cursor cursor = database.query(
				"entitlements", allColumns,
				"user_id" + " = ? and " + "sku" + " = ?"//
				,new String[] { userId, sku }//
				, null // don't group
				, null // don't filter by groups
				, "purchase_date" + " desc" // latest first
		);
		AmazonIapRecordEntitlement result = null;
		if (cursor.moveToFirst()) {
			result = cursorToEntitlementRecord(cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * receipt_id is the primary key, so at most one row matches; null when none does.
	 */
	final public AmazonIapRecordEntitlement getEntitlementRecordByReceiptId(String receiptId) {
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"getEntitlementRecordByReceiptId: " + "receiptId (" + receiptId + ")");
		final Cursor cursor = database.query(
				"entitlements", allColumns,
				"receipt_id" + " = ?"//
				,new String[] { receiptId }//
				, null // don't group
				, null // don't filter by groups
				, null // don't order
		);
		AmazonIapRecordEntitlement result = null;
		if (cursor.moveToFirst()) {
			result = cursorToEntitlementRecord(cursor);
		}
		cursor.close();
		return result;
	}

	public void insertOrUpdateEntitlementRecord(String receiptId,
			String userId, String sku, long purchaseDate,
			long cancelDate) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"insertOrUpdateEntitlementRecord: " + "receiptId ("
						+ receiptId + ")," + "userId (" + userId
						+ ")");
		// Finds this receipt only if its cancel_date is positive; a stored row with cancel date -1
		// or 0 is not found here and gets replaced below.
		final Cursor cursor = database.query(
				"entitlements", allColumns,
				"receipt_id" + " = ? and "
				+ "cancel_date" + " > 0"
				//i.e. status is cancelled
				,new String[] { receiptId }//
				, null // don't group
				, null // don't filter by groups
				, null // don't order
		);

		// Only the count is needed, so the cursor is closed before any write.
		int recordsFound = cursor.getCount();
		cursor.close();
		// A cancelled receipt is never rewritten. After cancelEntitlement(r, 500), a later insert
		// of r with cancel date -1 only logs.
		if (recordsFound > 0) {
			LogHelper.handleLog(Log.ERROR, TAG, "Record already in final state");
		} else {
				// insert
				final ContentValues values = new ContentValues();
				values.put("receipt_id", receiptId);
				values.put("user_id", userId);
				values.put("purchase_date", purchaseDate);
				values.put("cancel_date", cancelDate);
				values.put("sku", sku);
				// CONFLICT_REPLACE turns an insert of an existing receipt_id into a replacement of
				// that whole row, user and SKU included.
				database.insertWithOnConflict("entitlements", //table
						null, // null column hack
						values,SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Changes only cancel_date of rows with this receipt_id, at most one given the primary key.
	 * Returns true only if a row changed, so an unknown receipt gives false and no row is created.
	 */
	public boolean cancelEntitlement(String receiptId, long cancelDate) {
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"cancelEntitlement: " + "receiptId (" + receiptId
						+ "), cancelDate:(" + cancelDate + ")");
		final ContentValues values = new ContentValues();
		values.put("cancel_date", cancelDate);
		final int updated = database.update(
				"entitlements", values,
				"receipt_id"
						+ " = ?", new String[] { receiptId });
		LogHelper.handleLog(Log.DEBUG, TAG,
				"cancelEntitlement: " + "updated " + updated);
		return updated > 0;
	}

	// Opens the SQLite database of Amazon entitlement receipts (table "entitlements").
	private static class EntitlementSQLiteHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "amazon_iap_entitlements.db";
		/**
		 * Raising this makes onUpgrade run on the next open, which drops every stored entitlement.
		 */
		private static final int DATABASE_VERSION = 1;

		// receipt_id is unique so that insertWithOnConflict(CONFLICT_REPLACE) updates a receipt
		private static final String DATABASE_CREATE = "create table entitlements("
				+ "receipt_id text primary key not null, "
				+ "user_id text not null, "
				+ "purchase_date integer not null, "
				+ "cancel_date integer, "
				+ "sku text not null);";

		EntitlementSQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogHelper.handleLog(Log.WARN, TAG, "Upgrading database from version "
					+ oldVersion + " to " + newVersion);
			// Drops the table with its rows and recreates it empty, whatever the old version was.
			db.execSQL("drop table if exists entitlements");
			onCreate(db);
		}
	}
}
