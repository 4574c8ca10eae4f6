/*
 * Keeps DES sign-in data, per-issue sync flags and subscription purchase records in the key-value
 * store reached through static DesDAO calls, which init prepares with a Context. Subscription SKUs
 * are kept as one comma-terminated CSV. Each SKU's transactions are kept as a stored count plus
 * three values per entry (token, start time, end time), under 1-based keys built by DBKeys.
 * saveSubscriptionTransactionInfo either overwrites a matching entry in place or appends and
 * rewrites the whole numbered set. The two time checks walk every listed SKU and its transactions
 * to decide whether a timestamp falls inside any subscription period.
 */
package com.brabedex.db;

import android.content.Context;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.MySubscriptionTransactionInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class DesDBManager {
	private static final String TAG = DesDBManager.class.getSimpleName();

	public static void init(Context context) {
		DesDAO.initializeSharedPreferences(context);
	}

	/**
	 * Empty or null ids are ignored, so this cannot clear a stored id; clearDesDB is the way to
	 * drop it here.
	 */
	public static final void saveDesUserId(String desUserId) {
		if (!CommonUtil.isEmptyString(desUserId)) {
			DesDAO.saveString("des_user_id", desUserId);
		}
	}

	public static final String getDesUserId() {
		return DesDAO.fetchString("des_user_id", null);
	}

	/**
	 * Signed-in state comes only from whether a non-empty user id is stored; there is no separate
	 * flag.
	 */
	public static final boolean getIsUserSignedInToDES() {
		return !CommonUtil.isEmptyString(getDesUserId());
	}

	/**
	 * As with the user id, an empty CSV is ignored and any earlier list stays in place.
	 */
	public static final void saveDesProductIdsCSV(String desProductsCSV) {
		if (!CommonUtil.isEmptyString(desProductsCSV)) {
			DesDAO.saveString("des_sign_in_response_product_id",
					desProductsCSV);
		}
	}

	public static final String getDesProductIdsCSV() {
		return DesDAO.fetchString("des_sign_in_response_product_id",
				null);
	}

	/**
	 * The issue id is appended to a fixed prefix, giving one boolean key per issue; reads default
	 * to false, so an issue never recorded counts as not registered.
	 */
	public static final void saveIssuePurchasedStateRegisteredWithDESServer(
			String issueId, boolean isRegistered) {
		DesDAO.saveBoolean("is_des_tracked_for_issue_purchased_id_"
				+ issueId, isRegistered);
	}

	public static final boolean getIsIssuePurchasedStateRegisteredWithDESServer(
			String issueId) {
		return DesDAO.fetchBoolean("is_des_tracked_for_issue_purchased_id_"
				+ issueId, false);
	}

	public static final void saveIssueDownloadedStateRegisteredWithDESServer(
			String issueId, boolean isRegistered) {
		DesDAO.saveBoolean("is_des_tracked_for_issue_downloaded_id_"
				+ issueId, isRegistered);
	}

	public static final boolean getIsIssueDownloadedStateRegisteredWithDESServer(
			String issueId) {
		return DesDAO.fetchBoolean("is_des_tracked_for_issue_downloaded_id_"
				+ issueId, false);
	}

	/**
	 * Returns null rather than an empty list when nothing is stored. The stored CSV ends in a
	 * comma, which split drops: 'a,b,' gives [a, b].
	 */
	static ArrayList<String> getSubscriptionPurchaseIds() {
		ArrayList<String> subscriptionPurchaseIdList = null;
		String subscriptionSkuCSV = DesDAO.fetchString(
				"subscription_", null);
		if (!CommonUtil.isEmptyString(subscriptionSkuCSV)) {
			String[] issueList = subscriptionSkuCSV.split(",");
			if (issueList != null && issueList.length > 0) {
				subscriptionPurchaseIdList = new ArrayList<String>(
						Arrays.asList(issueList));
			}
		}
		return subscriptionPurchaseIdList;
	}

	/**
	 * Only SKUs listed here are scanned by the two time checks, so transactions saved for a SKU
	 * never passed to this method are not considered.
	 */
	public static void saveSubscriptionPurchaseId(String subscriptionSku) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"setSubscriptionPurchaseIds(" + subscriptionSku + ")");
		if (!CommonUtil.isEmptyString(subscriptionSku)) {
			String subscriptionSkuCSV = DesDAO.fetchString(
					"subscription_", null);
			LogHelper.handleLog(Log.DEBUG, TAG,
					"DES subscriptionSkuCSV:" + subscriptionSkuCSV);
			if (CommonUtil.isEmptyString(subscriptionSkuCSV)) {
				subscriptionSkuCSV = subscriptionSku + ",";
			} else {
				// Match whole CSV entries only, not parts of other SKUs
				if (("," + subscriptionSkuCSV).contains("," + subscriptionSku + ",")) {
					// Reached when the comma-prefixed CSV holds the SKU as a whole entry: with
					// 'ab,b,' stored, 'b' lands here, while 'a' does not and becomes 'ab,b,a,'.
					LogHelper.handleLog(Log.DEBUG, TAG,
							"DES Subscription SKU is already present!");
					return;
				} else {
					subscriptionSkuCSV = subscriptionSkuCSV + subscriptionSku
							+ ",";
				}
			}
			DesDAO.saveString("subscription_",
					subscriptionSkuCSV);
		}
	}

	/**
	 * Returns the 1-based position of the stored entry whose SKU and transaction id match ignoring
	 * case, or -1, so the result plugs straight into the DBKeys index; the SKU's whole list is
	 * reloaded on each call.
	 */
	final static int getIndexOfTransactionIdIfAlreadyExistInDB(
			MySubscriptionTransactionInfo transaction) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"getIndexOfTransactionIdIfAlreadyExistInDB():" + transaction);
		int index;
		ArrayList<MySubscriptionTransactionInfo> list = getAllTransactionsOfSubscriptionWithSku(transaction.subscriptionSku);
		if (list != null && list.size() >= 1) {
			final int MAX_LIST_SIZE = list.size();
			for (index = 0; index < MAX_LIST_SIZE; index++) {
				final MySubscriptionTransactionInfo item = list.get(index);
				if (item != null
						&& item.subscriptionSku
								.equalsIgnoreCase(transaction.subscriptionSku)
						&& item.transactionId
								.equalsIgnoreCase(transaction.transactionId)) {
					return index + 1;// Just for keys starts with index 1.
				}
			}
		}
		return -1;
	}

	/**
	 * Rebuilds one SKU's records from keys 1 to the stored count. It returns null for an empty SKU
	 * or a zero count. Fetch defaults are null for the token and 0 for both times.
	 */
	final static ArrayList<MySubscriptionTransactionInfo> getAllTransactionsOfSubscriptionWithSku(
			String subscriptionSku) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"getAllTransactionsOfSubscriptionWithSku():"
						+ subscriptionSku);
		ArrayList<MySubscriptionTransactionInfo> list = null;
		if (!CommonUtil.isEmptyString(subscriptionSku)) {
			final int MAX_TRANS = getTotalNoOfTransactionsOfSubscription(subscriptionSku);
			if (MAX_TRANS > 0) {
				list = new ArrayList<MySubscriptionTransactionInfo>();
				// Only for readability purpose keeping 1-n,otherwise
				// 0-n if one more
				// extra object is created.
				for (int index = 1; index <= MAX_TRANS; index++) {
					MySubscriptionTransactionInfo info = new MySubscriptionTransactionInfo();
					info.subscriptionSku = subscriptionSku;
					info.transactionId = DesDAO
							.fetchString(DBKeys.getKeyForPurchaseToken(
									subscriptionSku, index), null);
					info.startingTimeStamp = DesDAO
							.fetchLong(DBKeys
									.getKeyForSubscriptionTransactionStartTime(
											subscriptionSku, index), 0);
					info.endingTimeStamp = DesDAO
							.fetchLong(DBKeys
									.getKeyForSubscriptionTransactionEndTime(
											subscriptionSku, index), 0);
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * The stored count bounds every read loop, so entries kept above it are never read back.
	 */
	final static void saveTotalNoOfTransactionsOfSubscription(
			String subscriptionSku, int totalNoOfPurchases) {
		DesDAO.saveInt(
				"total_transactions_of_subscription_"
						+ subscriptionSku, totalNoOfPurchases);
	}

	final static int getTotalNoOfTransactionsOfSubscription(
			String subscriptionSku) {
		return DesDAO.fetchInt(
				"total_transactions_of_subscription_"
						+ subscriptionSku, 0);
	}

	/**
	 * Records without a SKU or transaction id are dropped. The id is trimmed and stripped of LF,
	 * CR and tab before the lookup, so a token that differs only by that whitespace matches an
	 * existing entry; the cleaned id is also written back onto the caller's object.
	 */
	public final static void saveSubscriptionTransactionInfo(
			MySubscriptionTransactionInfo transactionInfo) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"saveSubscriptionTransactionInfo():" + transactionInfo);
		if (transactionInfo != null
				&& !CommonUtil.isEmptyString(transactionInfo.subscriptionSku)
				&& !CommonUtil
						.isEmptyString(transactionInfo.transactionId)) {
			transactionInfo.transactionId = transactionInfo.transactionId
					.trim();
			LogHelper.handleLog(Log.DEBUG, TAG,
					"TransactionId Length-I:"
							+ transactionInfo.transactionId.length());

			transactionInfo.transactionId = transactionInfo.transactionId
					.replace("\n", "").replace("\r", "").replace("\t", "");
			LogHelper
					.handleLog(Log.DEBUG, TAG,
							"TransactionId Length-II After removing new line/line feed/tabs:"
									+ transactionInfo.transactionId.length());
			ArrayList<MySubscriptionTransactionInfo> list = getAllTransactionsOfSubscriptionWithSku(transactionInfo.subscriptionSku);
			if (list == null) {
				list = new ArrayList<MySubscriptionTransactionInfo>();
			}

			final int indexToUpdate = getIndexOfTransactionIdIfAlreadyExistInDB(transactionInfo);// 1-based, -1 if not found
			LogHelper.handleLog(Log.DEBUG, TAG,
					"saveSubscriptionTransactionInfo(),indexToUpdate:"
							+ indexToUpdate);

			// The lookup gives 1 or more on a match and -1 otherwise, so this means found: only
			// the three values at that index are rewritten and the count is unchanged.
			if (indexToUpdate >= 0) {// Update the existing entry

				DesDAO.saveString(DBKeys.getKeyForPurchaseToken(
						transactionInfo.subscriptionSku, indexToUpdate),
						transactionInfo.transactionId);

				DesDAO.saveLong(DBKeys
						.getKeyForSubscriptionTransactionStartTime(
								transactionInfo.subscriptionSku, indexToUpdate),
								transactionInfo.startingTimeStamp);

				DesDAO.saveLong(DBKeys
						.getKeyForSubscriptionTransactionEndTime(
								transactionInfo.subscriptionSku, indexToUpdate),
								transactionInfo.endingTimeStamp);
			} else {
				// Appending and then rewriting every entry keeps the keys dense: with 2 entries
				// stored, the new one becomes index 3, the count is saved as 3 and indexes 1 to 3
				// are all written again.
				list.add(transactionInfo);
				saveTotalNoOfTransactionsOfSubscription(
						transactionInfo.subscriptionSku, list.size());

				// Only for readability purpose keeping 1-n,otherwise 0-n if
				// one more extra object is
				// created.
				for (int index = 1; index <= list.size(); index++) {

					MySubscriptionTransactionInfo info = list.get(index - 1);

					DesDAO.saveString(DBKeys.getKeyForPurchaseToken(
							info.subscriptionSku, index), info.transactionId);

					DesDAO.saveLong(DBKeys
							.getKeyForSubscriptionTransactionStartTime(
									info.subscriptionSku, index),
									info.startingTimeStamp);

					DesDAO.saveLong(DBKeys
							.getKeyForSubscriptionTransactionEndTime(
									info.subscriptionSku, index),
									info.endingTimeStamp);
				}
			}
		}
	}

	/**
	 * Stored start and end times are divided by 1000 before comparing, so testTimeStamp must be in
	 * that reduced unit (seconds, per the inline note). Entries without a positive start are
	 * skipped, and the first matching entry returns true.
	 */
	static boolean getIsDeviceCurrentTimeIsLesserThanSubscriptionEndTime(
			long testTimeStamp) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"
						+ testTimeStamp);
		final ArrayList<String> subscriptionSkuList = getSubscriptionPurchaseIds();
		if (subscriptionSkuList != null) {
			for (final String subscriptionSku : subscriptionSkuList) {
				final ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(Log.DEBUG, TAG,
						"transactionList:" + transactionList);
				if (transactionList != null) {
					for (final MySubscriptionTransactionInfo transactionInfo : transactionList) {
						LogHelper
						.handleLog(
								Log.DEBUG,
								TAG,
								"For purchaseToken:"
										+ transactionInfo.transactionId
										+ ",startTime:"
										+ transactionInfo.startingTimeStamp
										+ ",endTime:"
										+ transactionInfo.endingTimeStamp);

						if (transactionInfo.startingTimeStamp > 0) {
							final long startTimeStamp = transactionInfo.startingTimeStamp / 1000;// in
							// sec
							if (startTimeStamp > 0) {
								// An end of 0 or exactly 3333 counts as open-ended and only the
								// start bound applies: a start of 5,000,000 becomes 5000, and any
								// test time of 5000 or more returns true.
								if ((transactionInfo.endingTimeStamp == 0 || 3333 == transactionInfo.endingTimeStamp)
										&& testTimeStamp >= startTimeStamp) {
									LogHelper
									.handleLog(
											Log.DEBUG,
											TAG,
											"Time stamp falls b/w subscription timestamp which is still active..,Returning true");
									return true;
								} else {// End Time stamp
									// For every other end time only the upper bound is tested, so
									// a test time earlier than the start still returns true as
									// long as it is not past the end.
									final long endTimeStamp = transactionInfo.endingTimeStamp / 1000;
									// If end time is equal to bigger than test
									// time
									// stamp
									if (testTimeStamp <= endTimeStamp) {

										LogHelper
										.handleLog(
												Log.DEBUG,
												TAG,
												"Time stamp falls b/w subscription timestamp,Returning true");
										return true;
									}
								}
							}
						}
					}
				}
			}// for loop
			LogHelper
			.handleLog(
					Log.DEBUG,
					TAG,
					"Time stamp doesn't falls b/w subscription timestamp,Returning false");
			return false;
		}
		return false;
	}

	/**
	 * Follows the same walk, but entries need both a positive start and a positive end. Apart from
	 * the 3333 case, the test time must lie between start/1000 and end/1000 inclusive: a start of
	 * 1,000,000 and an end of 2,000,000 accept 1000 through 2000.
	 */
	public static boolean getIsWithInAnySubscriptionTransactionTimeStamp(
			long testTimeStamp) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"
						+ testTimeStamp);
		final ArrayList<String> subscriptionSkuList = getSubscriptionPurchaseIds();
		if (subscriptionSkuList != null) {
			for (final String subscriptionSku : subscriptionSkuList) {
				final ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(Log.DEBUG, TAG,
						"transactionList:" + transactionList);
				if (transactionList != null) {
					for (final MySubscriptionTransactionInfo transactionInfo : transactionList) {
						LogHelper
						.handleLog(
								Log.DEBUG,
								TAG,
								"For purchaseToken:"
										+ transactionInfo.transactionId
										+ ",startTime:"
										+ transactionInfo.startingTimeStamp
										+ ",endTime:"
										+ transactionInfo.endingTimeStamp);
						if (transactionInfo.endingTimeStamp > 0
								&& transactionInfo.startingTimeStamp > 0) {// End
							// Time
							// stamp
							final long startTimeStamp = transactionInfo.startingTimeStamp / 1000;// in
							// sec
							if (startTimeStamp > 0) {
								if ((transactionInfo.endingTimeStamp == 0 || 3333 == transactionInfo.endingTimeStamp)
										&& testTimeStamp >= startTimeStamp) {
									LogHelper
									.handleLog(
											Log.DEBUG,
											TAG,
											"Time stamp falls b/w subscription timestamp which is still active..,Returning true");
									return true;
								} else {// End Time stamp
									final long endTimeStamp = transactionInfo.endingTimeStamp / 1000;// in
									if (testTimeStamp >= startTimeStamp
											&& testTimeStamp <= endTimeStamp) {
										return true;
									}
								}
							}
						}
					}
				}
			}// for loop
			return false;
		}
		return false;
	}

	// converting strip [] and " symbols,then string to array
	public static String[] getDesProductIds(String product) {
		// Null or empty input becomes just ',', which splits into an empty array. Brackets and
		// quotes are removed but spaces are not: '["x", "y"]' becomes 'x, y,' and splits into 'x'
		// and ' y', and the trailing comma adds no empty entry.
		if (CommonUtil.isEmptyString(product)) {
			product = "";
		}
		product = product + ",";
		LogHelper.handleLog(Log.INFO, TAG, new StringBuilder()
		.append("getDesProductIds(),product:").append(product).toString());
		String[] issueList = null;
		if (!CommonUtil.isEmptyString(product)) {
			product = product.replace("[", "").replace("]", "")
					.replace("\"", "");
			issueList = product.split(",");
		}
		return issueList;
	}

	/**
	 * Every key in this class goes through DesDAO, so this reset covers sign-in data, issue flags
	 * and subscription records alike.
	 */
	public final static void clearDesDB() {
		LogHelper.handleLog(Log.WARN, TAG, "clearDesDB()!");
		DesDAO.clearEverything();
	}
}
