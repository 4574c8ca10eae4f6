/*
 * Persists and queries in-app purchase state through the InAppDBSaveManager key-value store: a
 * device-manufacturer flag, the app-store user id, per-issue purchase flags, a list of
 * subscription SKUs and, for each SKU, an indexed list of transactions with start and end times.
 * The SKU list is stored as numbered keys "subscription_1".."subscription_N" with N held under
 * "max_no_of_subscriptions". Each SKU's transactions use slots 1..M built by DBKeys, with M held
 * under "total_transactions_of_subscription_"+sku. The time checks read both lists back and test a
 * seconds timestamp against each transaction, then hand off to DesDBManager when the user is
 * signed in there.
 */
package com.brabedex.db;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.MySubscriptionTransactionInfo;

import java.util.ArrayList;
import java.util.HashSet;

public class InAppDAO {
	private static final String TAG = InAppDAO.class.getSimpleName();

	/**
	 * Unboxes the Boolean into saveBoolean, so a null argument fails at the call rather than
	 * storing anything.
	 */
	public static void setCurrentDeviceManufacturerIsAmazon(
			Boolean isAmazonManufacturer) {
		InAppDBSaveManager.saveBoolean("IS_MANUFACTURER_IS_AMAZON",
				isAmazonManufacturer);
	}

	/**
	 * Returns false both when the flag was never saved and when the preferences were never
	 * initialized.
	 */
	public static Boolean getIsCurrentDeviceManufacturerIsAmazon() {
		return InAppDBSaveManager.fetchBoolean("IS_MANUFACTURER_IS_AMAZON");
	}

	public static void setCurrentAppstoreUserId(final String currentUserId) {
		InAppDBSaveManager
				.saveString("CURRENT_APPSTORE_USER_ID", currentUserId);
	}

	/**
	 * Yields null when no id was saved.
	 */
	public static String getCurrentAppstoreUserId() {
		return InAppDBSaveManager.fetchString("CURRENT_APPSTORE_USER_ID",
				null);
	}

	/**
	 * Per-issue flags share the "is_purchased_issue_" prefix with the SKU appended, so each issue
	 * SKU gets its own key defaulting to false.
	 */
	public static Boolean getIsIssueSkuPurchased(String issueSku) {
		return InAppDBSaveManager.fetchBoolean("is_purchased_issue_"
				+ issueSku, false);
	}

	public static void setIssueSkuAsPurchased(String issueSku,
			Boolean isPurchased) {
		InAppDBSaveManager.saveBoolean("is_purchased_issue_"
				+ issueSku, isPurchased);
	}

	/**
	 * Count of stored subscription slots; 0 when nothing was saved, which makes
	 * getSubscriptionPurchaseIds return null.
	 */
	private static int getMaxSubsriptionsAvailable() {
		return InAppDBSaveManager.fetchInt("max_no_of_subscriptions", 0);
	}
	private static void setMaxSubsriptionsAvailable(int maxAvailableSubscription) {
		InAppDBSaveManager.saveInt("max_no_of_subscriptions", maxAvailableSubscription);
	}
	
	/**
	 * Rebuilds the SKU list by reading slots 1..N in order, skipping empty slots, so the result
	 * can be shorter than N; returns null rather than an empty list when N is 0.
	 */
	public static ArrayList<String> getSubscriptionPurchaseIds() {
		ArrayList<String> subscriptionPurchaseIdList = null;
		final int MAX_SUBSCRIPTIONS = getMaxSubsriptionsAvailable();
		for (int i=1;i<=MAX_SUBSCRIPTIONS;i++){
			// The list is created lazily inside the loop, so it stays null only when the loop
			// never runs.
			if(subscriptionPurchaseIdList== null) {
				subscriptionPurchaseIdList = new ArrayList<String>();
			}
			String sku = InAppDBSaveManager.fetchString("subscription_" + i,null);
			LogHelper.handleLog(Log.DEBUG, TAG,"getSubscriptionPurchaseIds(), i:"+i+", sku:"+sku);
			if(!CommonUtil.isEmptyString(sku)) {
				subscriptionPurchaseIdList.add(sku);
			}
			
		}
		
		return subscriptionPurchaseIdList;

	}

	/**
	 * Adds one SKU and rewrites the whole numbered list; empty input is ignored.
	 */
	public static void saveSubscriptionPurchaseId(
			String subscriptionPurchaseId) {
		if (!CommonUtil.isEmptyString(subscriptionPurchaseId)) {
			ArrayList<String> subscriptionPurchaseIdList = getSubscriptionPurchaseIds();
			if(subscriptionPurchaseIdList == null) {
				subscriptionPurchaseIdList = new ArrayList<String>();
			}
			
			// The new SKU is appended before de-duplication, so saving an already stored SKU
			// leaves the count unchanged.
			subscriptionPurchaseIdList.add(subscriptionPurchaseId);
			
			/**
			 * No duplicate values
			 */
			HashSet<String> hashList = new HashSet<String>();
			// Passing through the HashSet drops duplicates but does not keep insertion order, so
			// slot numbers of existing SKUs can change on every save.
			hashList.addAll(subscriptionPurchaseIdList);
			subscriptionPurchaseIdList.clear();
			subscriptionPurchaseIdList.addAll(hashList);
			
			// Slots are 1-based while the list is 0-based, hence get(i-1); e.g. three SKUs land in
			// "subscription_1".."subscription_3".
			for (int i=1;i<=subscriptionPurchaseIdList.size();i++){
				
				InAppDBSaveManager.saveString("subscription_" + i,subscriptionPurchaseIdList.get(i-1));
				LogHelper.handleLog(Log.DEBUG, TAG,"saveSubscriptionPurchaseId(), i:"+i+", sku:"+subscriptionPurchaseIdList.get(i-1));
			}
			
			// Written after the slots so the count never points past the last written slot; the
			// list only grows, so no stale slot is left beyond the count.
			setMaxSubsriptionsAvailable(subscriptionPurchaseIdList.size());
		}
	}
	

	/**
	 * Empty SKUs are ignored so no key is built from them.
	 */
	public static void setSubscriptionDurationInMonths(
			final String subscriptionPurchaseId,
			final int subscriptionDurationInMonths) {

		if (!CommonUtil.isEmptyString(subscriptionPurchaseId)) {
			InAppDBSaveManager.saveInt(DBKeys.getKeyForSubscriptionDuration(subscriptionPurchaseId), subscriptionDurationInMonths);
		}

	}

	/**
	 * Falls back to defaultMonth both for an empty SKU and for a SKU with no stored duration.
	 */
	public static int getSubscriptionDurationInMonths(
			final String subscriptionPurchaseId, final int defaultMonth) {
		return (!CommonUtil.isEmptyString(subscriptionPurchaseId)) ? InAppDBSaveManager
				.fetchInt(DBKeys.getKeyForSubscriptionDuration(subscriptionPurchaseId),
						defaultMonth) : defaultMonth;
	}
	
	/**
	 * M for this SKU; getAllTransactionsOfSubscriptionWithSku reads exactly slots 1..M.
	 */
	public static final void saveTotalNoOfTransactionsOfSubscription(final String purchaseId,final int totalNumberOfTransactions) {
		InAppDBSaveManager.saveInt("total_transactions_of_subscription_"+purchaseId, totalNumberOfTransactions);
	}
	
	public static final int getTotalNoOfTransactionsOfSubscription(final String purchaseId) {
		return InAppDBSaveManager.fetchInt("total_transactions_of_subscription_"+purchaseId, 0);
	}
	
	/**
	 * Ignores null input or missing SKU or transaction id, otherwise either overwrites the
	 * matching slot or appends a new one.
	 */
	public static final void saveSubscriptionTransactionInfo(final MySubscriptionTransactionInfo subscriptionTransactionInfo) {
		LogHelper.handleLog(Log.DEBUG, TAG,	"saveSubscriptionTransactionInfo():" + subscriptionTransactionInfo);
		if (subscriptionTransactionInfo == null
				|| CommonUtil.isEmptyString(subscriptionTransactionInfo.subscriptionSku)
				|| CommonUtil.isEmptyString(subscriptionTransactionInfo.transactionId)) {
			return;
		}
		
		
		// Mutates the caller's object: the id is trimmed and stripped of line feeds, carriage
		// returns and tabs before being compared or stored.
		subscriptionTransactionInfo.transactionId = subscriptionTransactionInfo.transactionId.trim();
		LogHelper.handleLog(Log.DEBUG, TAG,	"TransactionId Length-I:" + subscriptionTransactionInfo.transactionId.length());
		// Cleaning happens before the lookup so an id saved once and resubmitted with trailing
		// whitespace matches its stored slot.
		subscriptionTransactionInfo.transactionId = subscriptionTransactionInfo.transactionId.replace("\n", "").replace("\r", "").replace("\t", "");
		LogHelper.handleLog(Log.DEBUG, TAG,	"TransactionId Length-II After removing new line/line feed/tabs:" + subscriptionTransactionInfo.transactionId.length());
		
		
		
		
		ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(subscriptionTransactionInfo.subscriptionSku);
		if (transactionList == null) {
			transactionList = new ArrayList<MySubscriptionTransactionInfo>();
		}
				
				
		// Re-reads the stored list and matches the id case-insensitively; the result is a 1-based
		// slot or -1.
		int indexToUpdate = getIndexOfTransactionIdIfAlreadyExistInDB(subscriptionTransactionInfo);
		LogHelper.handleLog(Log.DEBUG, TAG,	"saveSubscriptionTransactionInfo(),indexToUpdate:" + indexToUpdate);
		// Update path: only the three keys of the matched slot are rewritten and the total stays
		// the same; e.g. a match in slot 2 of 3 leaves slots 1 and 3 untouched.
		if(indexToUpdate >= 0) {
			InAppDBSaveManager.saveString(DBKeys.getKeyForPurchaseToken(
					subscriptionTransactionInfo.subscriptionSku, indexToUpdate),subscriptionTransactionInfo.transactionId);
			InAppDBSaveManager.saveLong(DBKeys.getKeyForSubscriptionTransactionStartTime(
					subscriptionTransactionInfo.subscriptionSku, indexToUpdate), subscriptionTransactionInfo.startingTimeStamp);
			InAppDBSaveManager.saveLong(DBKeys.getKeyForSubscriptionTransactionEndTime(
					subscriptionTransactionInfo.subscriptionSku, indexToUpdate), subscriptionTransactionInfo.endingTimeStamp);
		} else {
			// Append path: the total is raised first, then every slot 1..M is rewritten from the
			// in-memory list, including the new last one.
			transactionList.add(subscriptionTransactionInfo);
			saveTotalNoOfTransactionsOfSubscription(subscriptionTransactionInfo.subscriptionSku,transactionList.size());
			for (int i=1;i<=transactionList.size();i++) {
				MySubscriptionTransactionInfo transactionInfo = transactionList.get(i-1);
				InAppDBSaveManager.saveString(DBKeys.getKeyForPurchaseToken(
						transactionInfo.subscriptionSku, i),transactionInfo.transactionId);
				InAppDBSaveManager.saveLong(DBKeys.getKeyForSubscriptionTransactionStartTime(
						transactionInfo.subscriptionSku, i), transactionInfo.startingTimeStamp);
				InAppDBSaveManager.saveLong(DBKeys.getKeyForSubscriptionTransactionEndTime(
						transactionInfo.subscriptionSku, i), transactionInfo.endingTimeStamp);
			}
		}
		
		
	}
	
	/**
	 * Case-insensitive check of whether the id is stored for the same SKU; does not clean the id
	 * first as saveSubscriptionTransactionInfo does.
	 */
	public static final boolean getIsTransactionIdAlreadyExistInDB(final MySubscriptionTransactionInfo latestSubscriptionTransaction) {
			ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(latestSubscriptionTransaction.subscriptionSku);
		if(transactionList != null && transactionList.size() >= 1) {
			
			for (MySubscriptionTransactionInfo transaction:transactionList) {
				if(transaction.subscriptionSku.equalsIgnoreCase(latestSubscriptionTransaction.subscriptionSku)) {
					if(transaction.transactionId.equalsIgnoreCase(latestSubscriptionTransaction.transactionId)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the 1-based slot of the first stored transaction whose id matches, or -1; the +1
	 * lines it up with the DBKeys slot numbering, e.g. list position 0 is slot 1.
	 */
	public static final int getIndexOfTransactionIdIfAlreadyExistInDB(final MySubscriptionTransactionInfo latestSubscriptionTransaction) {
		int index = -1;
		LogHelper.handleLog(Log.DEBUG, TAG,	"getIndexOfTransactionIdIfAlreadyExistInDB():" + latestSubscriptionTransaction);
			ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(latestSubscriptionTransaction.subscriptionSku);
		if(transactionList != null && transactionList.size() >= 1) {
			final int MAX_LIST_SIZE = transactionList.size();
			for (int i=0;i<MAX_LIST_SIZE;i++) {
				MySubscriptionTransactionInfo transaction = transactionList.get(i);
				if(transaction!= null && transaction.subscriptionSku.equalsIgnoreCase(latestSubscriptionTransaction.subscriptionSku)) {
					if(transaction.transactionId.equalsIgnoreCase(latestSubscriptionTransaction.transactionId)) {
						index = i+1;
						break;
					}
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Index starts with 1
	 * @param purchaseId
	 * @return
	 */
	public static final ArrayList<MySubscriptionTransactionInfo> getAllTransactionsOfSubscriptionWithSku(final String purchaseId) {
		LogHelper.handleLog(Log.DEBUG, TAG,"getAllTransactionsOfSubscriptionWithSku():" + purchaseId);
		// An empty SKU yields null, as does a SKU whose stored total is 0.
		if (CommonUtil.isEmptyString(purchaseId)) {
			return null;
		}
		
		ArrayList<MySubscriptionTransactionInfo> transactionList = null;
		// Slots are read by count alone, so a slot with no saved id comes back with a null
		// transactionId and 0 timestamps.
		final int MAX_TRANS = getTotalNoOfTransactionsOfSubscription(purchaseId);
		if(MAX_TRANS > 0) {
			transactionList = new ArrayList<MySubscriptionTransactionInfo>();
			for (int index = 1;index<=MAX_TRANS;index++) {
				MySubscriptionTransactionInfo subscriptionTransactionInfo = new MySubscriptionTransactionInfo();
				subscriptionTransactionInfo.subscriptionSku = purchaseId;
				subscriptionTransactionInfo.transactionId = InAppDBSaveManager.fetchString(
						DBKeys.getKeyForPurchaseToken(purchaseId, index),
						null);
				
				subscriptionTransactionInfo.startingTimeStamp = InAppDBSaveManager.fetchLong(
						DBKeys.getKeyForSubscriptionTransactionStartTime(purchaseId, index),
						0);
				
				subscriptionTransactionInfo.endingTimeStamp = InAppDBSaveManager.fetchLong(
						DBKeys.getKeyForSubscriptionTransactionEndTime(purchaseId, index),
						0);
				
				transactionList.add(subscriptionTransactionInfo);
			}
		}
		
		return transactionList;
		
	}

	/**
	 * Case-insensitive membership test against the stored SKU list; false when no SKUs are stored.
	 */
	public static boolean getIsSubscriptionPurchaseId(final String purchaseId) {
		ArrayList<String> subscriptionPurchaseIdList = getSubscriptionPurchaseIds();
		
		final boolean isSubscriptionPurchaseId = false;
		
		if(subscriptionPurchaseIdList != null && subscriptionPurchaseIdList.size()>0) {
			for (String subscriptionPurchaseId:subscriptionPurchaseIdList) {
				if(purchaseId.equalsIgnoreCase(subscriptionPurchaseId)) {
					return true;
				}
			}
		}
		
		return isSubscriptionPurchaseId;
		
	}

	public static boolean getIsAnySubscriptionActiveNow() {
		LogHelper.handleLog(Log.DEBUG, TAG,"getIsAnySubscriptionActiveNow()");
		// Passes seconds, while stored transaction times are divided by 1000 below, so the stored
		// times are treated as milliseconds.
		return getIsDeviceCurrentTimeIsLesserThanSubscriptionEndTime(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Checking for End Time Only
	 * @param testTimeStamp
	 * @return
	 */
	private static boolean getIsDeviceCurrentTimeIsLesserThanSubscriptionEndTime(
			final long testTimeStamp) {

		/**
		 * Only "Current" time We are check here. So no need to consider "Starting" Time.
		 */
		LogHelper.handleLog(Log.DEBUG, TAG,	"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"+testTimeStamp);
		// When no SKU list is stored, this returns false at the end without consulting
		// DesDBManager.
		ArrayList<String> subscriptionSkuList = getSubscriptionPurchaseIds();
		if(subscriptionSkuList != null) {
			for(String subscriptionSku:subscriptionSkuList) {
				ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(Log.DEBUG, TAG,	"transactionList:"+transactionList);
				
				if(transactionList != null) {
					for(MySubscriptionTransactionInfo transactionInfo:transactionList) {
						LogHelper.handleLog(Log.DEBUG, TAG,	"For purchaseToken:"+transactionInfo.transactionId+",startTime:"+transactionInfo.startingTimeStamp+",endTime:"+transactionInfo.endingTimeStamp);
						// Transactions with no start time are skipped, as are those under 1000,
						// which become 0 after division.
						if(transactionInfo.startingTimeStamp > 0) {
							final long startTimeStamp = (transactionInfo.startingTimeStamp/1000);
							// An end of 0 or 3333 is treated as open-ended: true once the test
							// time reaches the start, e.g. start 1700000000000 ms gives 1700000000
							// s.
							if(startTimeStamp > 0) {
								/**
								 * Check Currently Active Subscription where endTime = 0 or endTime = 3333.
								 */
								if((transactionInfo.endingTimeStamp == 0 || 3333L == transactionInfo.endingTimeStamp)
										&& testTimeStamp >= startTimeStamp ) {
									LogHelper.handleLog(Log.DEBUG, TAG,	"Time stamp is greater than active subscription start timestamp,Returning true");
									return true;
								}
								// Otherwise only the end is compared, so a test time before the
								// start still passes if it is not past the end, e.g. end
								// 1700003600000 ms allows test times up to 1700003600 s.
								final long endTimeStamp = (transactionInfo.endingTimeStamp/1000);
								/**
								 * testTimeStamp <= endTimeStamp
								 */
								 if(testTimeStamp <= endTimeStamp) {
									 LogHelper.handleLog(Log.DEBUG, TAG,	"Time stamp falls b/w inapp- subscription timestamp,Returning true");
									return true;
								}
							} 
						}
					}
				}
			}
			
			LogHelper.handleLog(Log.DEBUG, TAG,	"Time stamp doesn't falls b/w inapp-subscription timestamp,Checking DES now");
			// Reached only when no local transaction matched; the DES result then decides.
			if (DesDBManager.getIsUserSignedInToDES()) {
				return DesDBManager
						.getIsDeviceCurrentTimeIsLesserThanSubscriptionEndTime(testTimeStamp);
			} else {
				LogHelper.handleLog(Log.DEBUG, TAG,	"Time stamp doesn't falls b/w Any subscription timestamp,Returning false");
				return false;
			}
		} 
		LogHelper.handleLog(Log.DEBUG, TAG,	"getIsWithInAnySubscriptionTransactionTimeStamp(), Returning flase");
		return false;
	}
	
	/**
	 * Checking for both Start Time and End Time
	 * @param testTimeStamp
	 * @return
	 */
	public static boolean getIsWithInAnySubscriptionTransactionTimeStamp(
			final long testTimeStamp) {
		LogHelper.handleLog(Log.DEBUG, TAG,	"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"+testTimeStamp);
		// Same walk as the end-time-only check, but a closed transaction matches only when the
		// test time lies within both bounds.
		ArrayList<String> subscriptionSkuList = getSubscriptionPurchaseIds();
		if(subscriptionSkuList != null) {
			for(String subscriptionSku:subscriptionSkuList) {
				ArrayList<MySubscriptionTransactionInfo> transactionList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(Log.DEBUG, TAG,	"transactionList:"+transactionList);
				
				if(transactionList != null) {
					for(MySubscriptionTransactionInfo transactionInfo:transactionList) {
						LogHelper.handleLog(Log.DEBUG, TAG,	"For purchaseToken:"+transactionInfo.transactionId+",startTime:"+transactionInfo.startingTimeStamp+",endTime:"+transactionInfo.endingTimeStamp);
						if(transactionInfo.startingTimeStamp > 0) {
							final long startTimeStamp = (transactionInfo.startingTimeStamp/1000);
							if(startTimeStamp > 0) {
								/**
								 * Check Currently Active Subscription where endTime = 0 or endTime = 3333.
								 */
								if((transactionInfo.endingTimeStamp == 0 || 3333L == transactionInfo.endingTimeStamp)
										&& testTimeStamp >= startTimeStamp ) {
									LogHelper.handleLog(Log.DEBUG, TAG,	"Time stamp is greater than active subscription start timestamp,Returning true");
									return true;
								}
								// Inclusive on both ends: with start 1000 s and end 2000 s, test
								// times 1000 and 2000 both return true.
								final long endTimeStamp = (transactionInfo.endingTimeStamp/1000);
								/**
								 * startTimeStamp <= testTimeStamp <= endTimeStamp
								 */
								if(testTimeStamp >= startTimeStamp && testTimeStamp <= endTimeStamp ) {
									return true;
								}
							} 
						}
					}
				}
			}
			
			// Like the end-time check, DES is consulted only when a SKU list exists and no local
			// transaction matched.
			if (DesDBManager.getIsUserSignedInToDES()) {
				return DesDBManager
						.getIsWithInAnySubscriptionTransactionTimeStamp(testTimeStamp);
			} else {
				return false;
			}
		} 
		
		return false;
	}
	
	
}
