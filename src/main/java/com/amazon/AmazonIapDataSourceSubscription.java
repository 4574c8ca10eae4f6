/*
 * Stores and reads subscription purchase rows in the local SQLite table "subscriptions", with
 * columns receipt_id, user_id, date_from, date_to and sku. The database handle exists only after
 * open() has run, so every query or write must come after it, and close() releases the helper's
 * connection. Reads turn each cursor row into an AmazonIapRecordSubscription. The insert refuses
 * to touch a receipt whose stored date_to is already above zero, and the cancel method sets
 * date_to on every row for a receipt.
 */
package com.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brabedex.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

// Data source class to run queries on SQLite

public class AmazonIapDataSourceSubscription {

	private static final String TAG = AmazonIapDataSourceSubscription.class
			.getSimpleName();
	/**
	 * Stays null until open() assigns it; every query and write below dereferences it.
	 */
	private SQLiteDatabase database;
	private final AmazonIapSQLiteHelperSubscription dbHelper;
	/**
	 * Projection shared by both queries; cursorToSubscriptionRecord looks up all five names, so
	 * each must stay in this array.
	 */
	private final String[] allColumns = new String[] {

	"receipt_id",
			"user_id",
			"date_from",
			"date_to",
			"sku" };

	public AmazonIapDataSourceSubscription(Context context) {
		dbHelper = new AmazonIapSQLiteHelperSubscription(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Copies the row at the cursor's current position into a new record, finding each column index
	 * by name; the two dates are read as long epoch values.
	 */
	private AmazonIapRecordSubscription cursorToSubscriptionRecord(Cursor cursor)
	{
		final AmazonIapRecordSubscription subsRecord = new AmazonIapRecordSubscription();
		subsRecord.setAmazonReceiptId(cursor.getString(cursor
				.getColumnIndex("receipt_id")));
		subsRecord.setAmazonUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		subsRecord.setFrom(cursor.getLong(cursor
				.getColumnIndex("date_from")));
		subsRecord.setTo(cursor.getLong(cursor
				.getColumnIndex("date_to")));
		subsRecord.setSku(cursor.getString(cursor
				.getColumnIndex("sku")));
		return subsRecord;
	}



	final public List<AmazonIapRecordSubscription> getSubscriptionRecords(String userId) {
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"getSubscriptionRecord: " + "userId (" + userId + ")");
		// The user id is bound as a selection argument rather than concatenated, and no ordering
		// is given, so rows come back in whatever order SQLite yields.
		final Cursor cursor = database.query(
				"subscriptions", allColumns,
				"user_id" + " = ?"//
				,new String[] { userId }//
				, null // don't group
				, null // don't filter by groups
				, null // don't order
		);// no order specified
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		final List<AmazonIapRecordSubscription> results = new ArrayList<AmazonIapRecordSubscription>();
		while (!cursor.isAfterLast()) {
			final AmazonIapRecordSubscription subsRecord = cursorToSubscriptionRecord(cursor);
			results.add(subsRecord);
			cursor.moveToNext();
		}
		LogHelper.handleLog(Log.DEBUG, TAG,
				"getSubscriptionRecord: " + "found " + results.size() + " records");
		cursor.close();
		return results;
	}

	public void insertOrUpdateSubscriptionRecord(String amazonReceiptId,
			String amazonUserId, long from, long to,
			String sku) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"insertOrUpdateSubscriptionRecord: " + "receiptId ("
						+ amazonReceiptId + ")," + "userId (" + amazonUserId
						+ ")");
		// Looks for a row for this receipt whose date_to is already positive; such a row is
		// treated as final, while a row with date_to of 0 or below can still be replaced.
		final Cursor cursor = database.query(
				"subscriptions", allColumns,
				"receipt_id" + " = ? and "
				+ "date_to" + " > 0"
				//i.e. status is cancelled
				,new String[] { amazonReceiptId }//
				, null // don't group
				, null // don't filter by groups
				, null // don't order
		);

		// Only the count is needed, so the cursor is closed before any write happens.
		int recordsFound = cursor.getCount();
		cursor.close();
		if (recordsFound > 0) {
			LogHelper.handleLog(Log.ERROR, TAG, "Record already in final state");
		} else {
				// insert
				final ContentValues values = new ContentValues();
				values.put(
						"receipt_id",
						amazonReceiptId);
				values.put("user_id",
						amazonUserId);
				values.put("date_from", from);
				values.put("date_to", to);
				values.put("sku", sku);
				// With CONFLICT_REPLACE, a row clashing on a unique or primary-key constraint is
				// deleted and replaced by this one instead of failing the insert.
				database.insertWithOnConflict("subscriptions", //table
						null, // null column hack
						values,SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public boolean cancelSubscription(String amazonReceiptId, long cancelDate) {
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"cancelSubscription: " + "receiptId (" + amazonReceiptId
						+ "), cancelDate:(" + cancelDate + ")");
		final ContentValues values = new ContentValues();
		values.put("date_to", cancelDate);
		// Sets date_to on every row with this receipt id, whatever its current value; returns true
		// when at least one row changed and false when none matched.
		final int updated = database.update(
				"subscriptions", values,
				"receipt_id"
						+ " = ?", new String[] { amazonReceiptId });
		LogHelper.handleLog(Log.DEBUG, TAG,
				"cancelSubscription: " + "updated " + updated);
		return updated > 0;
	}

}
