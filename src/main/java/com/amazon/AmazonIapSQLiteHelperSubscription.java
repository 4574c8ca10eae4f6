/*
 * Creates and versions the subscriptions database. onCreate makes the table the first time the
 * file is opened, and onUpgrade rebuilds it when DATABASE_VERSION is raised. Its date_to column
 * may hold NULL, unlike the other four.
 */
package com.amazon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brabedex.log.LogHelper;

// Opens the SQLite database of Amazon subscription receipts (table "subscriptions").

public class AmazonIapSQLiteHelperSubscription extends SQLiteOpenHelper {

	private static final String TAG = AmazonIapSQLiteHelperSubscription.class
			.getSimpleName();
	private static final String DATABASE_NAME = "amazon_iap_subscriptions.db";
	/**
	 * Raising this makes onUpgrade run on the next open and drop every stored subscription
	 * receipt.
	 */
	private static final int DATABASE_VERSION = 1;

	// receipt_id is unique so that insertWithOnConflict(CONFLICT_REPLACE) updates a receipt
	private static final String DATABASE_CREATE = "create table subscriptions("
			+ "receipt_id text primary key not null, "
			+ "user_id text not null, "
			+ "date_from integer not null, "
			+ "date_to integer, "
			+ "sku text not null);";

	public AmazonIapSQLiteHelperSubscription(Context context) {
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
		// Drops the table with all its rows and recreates it through onCreate, so no receipt
		// survives an upgrade from any older version.
		db.execSQL("drop table if exists subscriptions");
		onCreate(db);
	}
}
