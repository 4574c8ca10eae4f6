/*
 * Robolectric tests of the two Amazon IAP data sources against a real SQLite database in the test
 * application's context. Each test opens a source, writes records, then checks lookups,
 * cancellation, and that a cancel date survives a later insert of the same receipt.
 */
package com.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonIapDataSourceTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void entitlementsAreStoredReadBackAndCancelledForGood() {
		final AmazonIapDataSourceEntitlement source = new AmazonIapDataSourceEntitlement(mContext);
		source.open();
		source.insertOrUpdateEntitlementRecord("r1", "user", "issue.12", 1000L, -1L);
		source.insertOrUpdateEntitlementRecord("r2", "user", "issue.12", 2000L, -1L);
		source.insertOrUpdateEntitlementRecord("r3", "other", "issue.12", 3000L, -1L);

		// r2 is expected because it has the larger time value for user and issue.12 (2000 against
		// 1000); r3 has 3000 but belongs to other, so it is not a candidate.
		assertEquals("r2", source.getLatestEntitlementRecordBySku("user", "issue.12").getReceiptId());
		// The -1 passed as the last argument is read back as the cancel date.
		assertEquals(-1L, source.getEntitlementRecordByReceiptId("r1").getCancelDate());
		assertNull(source.getEntitlementRecordByReceiptId("unknown"));

		assertTrue(source.cancelEntitlement("r1", 5000L));
		// cancelEntitlement returns whether a record was found, so an unknown receipt gives false.
		assertFalse(source.cancelEntitlement("unknown", 5000L));
		// a cancelled receipt is final: a later insert does not revive it
		source.insertOrUpdateEntitlementRecord("r1", "user", "issue.12", 1000L, -1L);
		assertEquals(5000L, source.getEntitlementRecordByReceiptId("r1").getCancelDate());
		source.close();
	}

	@Test
	public void subscriptionsAreStoredPerReceiptAndCancelledForGood() {
		final AmazonIapDataSourceSubscription source = new AmazonIapDataSourceSubscription(mContext);
		source.open();
		source.insertOrUpdateSubscriptionRecord("s1", "user", 1000L, AmazonIapRecordSubscription.TO_DATE_NOT_SET, "sub.6m");
		// A second insert of s1 for user updates the existing row instead of adding one, so user
		// has one record and its date_from becomes the later 1500.
		source.insertOrUpdateSubscriptionRecord("s1", "user", 1500L, AmazonIapRecordSubscription.TO_DATE_NOT_SET, "sub.6m");
		source.insertOrUpdateSubscriptionRecord("s2", "other", 1000L, AmazonIapRecordSubscription.TO_DATE_NOT_SET, "sub.6m");
		assertEquals(1, source.getSubscriptionRecords("user").size());
		assertEquals(1500L, readLong("date_from", "s1"));

		assertTrue(source.cancelSubscription("s1", 9000L));
		// Reinserting the cancelled s1 with TO_DATE_NOT_SET must leave date_to at the cancel time
		// 9000.
		source.insertOrUpdateSubscriptionRecord("s1", "user", 1000L, AmazonIapRecordSubscription.TO_DATE_NOT_SET, "sub.6m");
		assertEquals(9000L, readLong("date_to", "s1"));
		source.close();
	}

	/**
	 * Reads one column straight from the subscriptions table through a fresh helper, bypassing the
	 * data source, so the test sees what was actually stored. The cursor and helper are closed
	 * even when the assertion fails.
	 */
	private long readLong(String column, String receiptId) {
		final AmazonIapSQLiteHelperSubscription helper = new AmazonIapSQLiteHelperSubscription(mContext);
		final Cursor cursor = helper.getReadableDatabase().query("subscriptions", new String[] { column },
				"receipt_id = ?", new String[] { receiptId }, null, null, null);
		try {
			assertTrue(cursor.moveToFirst());
			return cursor.getLong(0);
		} finally {
			cursor.close();
			helper.close();
		}
	}
}
