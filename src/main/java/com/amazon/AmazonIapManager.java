/*
 * Routes Amazon IAP receipts by product type, records them locally and reports fulfillment back
 * through PurchasingService. handleReceipt first initializes shared preferences, then sends
 * entitlement and subscription receipts to their handlers. Canceled receipts take a revoke path;
 * others pass verification, get saved to the matching SQLite data source, and are then reported
 * FULFILLED. activate() must run before receipts are handled, because the data sources only open
 * their databases there; deactivate() closes them. The per-user entitlement and subscription
 * objects are rebuilt only when the Amazon user id changes.
 */
package com.amazon;

import android.util.Log;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.brabedex.common.CommonUtil;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.InAppDBSaveManager;
import com.brabedex.log.LogHelper;
import com.brabedex.model.MySubscriptionTransactionInfo;
import com.jalnotra.magMaker.BaseActivity;

import java.util.ArrayList;

public class AmazonIapManager {
	private static final String TAG = AmazonIapManager.class.getSimpleName();
	/**
	 * Source of the application context for both data sources and the target of every user-facing
	 * message.
	 */
	private final BaseActivity mBaseActivity;
	/**
	 * Returned by getUserIapData; null until setAmazonUserId receives a non-null id, and set back
	 * to null when it receives null.
	 */
	private AmazonUserIapDataEntitlement userIapDataEntitlement;
	private AmazonUserIapDataSubscription userIapDataSubscription;
	private final AmazonIapDataSourceEntitlement dataSourceEntitlement;
	private final AmazonIapDataSourceSubscription dataSourceSubscription;

	public AmazonIapManager(BaseActivity baseAcitvity) {
		this.mBaseActivity = baseAcitvity;
		dataSourceEntitlement = new AmazonIapDataSourceEntitlement(
				mBaseActivity.getApplicationContext());
		dataSourceSubscription = new AmazonIapDataSourceSubscription(
				mBaseActivity.getApplicationContext());
	}

	/**
	 * Sets the Amazon userId and marketplace. When the user id changes, the
	 * data associated with the old user id is replaced.
	 * 
	 * @param newAmazonUserId
	 *            the one obtained from {@link UserData#getUserId()}
	 * @param newAmazonMarketplace
	 *            the one obtained from {@link UserData#getMarketplace()}
	 */
	public void setAmazonUserId(String newAmazonUserId,
			String newAmazonMarketplace) {
		// A null user id drops both cached per-user objects, so getUserIapData returns null
		// afterwards.
		if (newAmazonUserId == null) {
			// purposely set the data to null
			if (userIapDataEntitlement != null) {
				userIapDataEntitlement = null;
			}
			if (userIapDataSubscription != null) {
				userIapDataSubscription = null;
			}
		} else {
			// Rebuilds the object only when no object exists or the id differs, so repeated calls
			// for the same user keep the existing one.
			if (userIapDataEntitlement == null
					|| !newAmazonUserId.equals(userIapDataEntitlement
							.getAmazonUserId())) {
				// only do it if new user id
				userIapDataEntitlement = new AmazonUserIapDataEntitlement(
						newAmazonUserId, newAmazonMarketplace);
			}
			if (userIapDataSubscription == null
					|| !newAmazonUserId.equals(userIapDataSubscription
							.getAmazonUserId())) {
				// only do it if new user id
				userIapDataSubscription = new AmazonUserIapDataSubscription(
						newAmazonUserId, newAmazonMarketplace);
			}

		}
	}

	/**
	 * Process the receipt and determine whether the receipt is valid, update
	 * the data locally on device, notify fulfillment and finally show
	 * notification to user about the status of purchase and entitlement
	 * 
	 * @param receipt
	 *            the receipt generated when purchase was initiated or when
	 *            notified by Amazon IAP
	 * @param userData
	 *            the userData associated with the receipt
	 */
	public void handleReceipt(String requestId, Receipt receipt, UserData userData) {
		// A failure here is swallowed, and printed only when debug logging is on, so receipt
		// handling still goes ahead.
		try {
			InAppDBSaveManager
					.initializeSharedPreferences(this.mBaseActivity);
		} catch (Exception ex) {
			if (LogHelper.isDebugLoggingEnabled) {
				ex.printStackTrace();
			}
		}
		switch (receipt.getProductType()) {
		case ENTITLED:
			handlePurchaseEntitlement(receipt, userData);
			break;
		// Consumable receipts produce no stored record and no fulfillment notification.
		case CONSUMABLE:
			break;
		case SUBSCRIPTION:
			handlePurchaseSubscription(receipt, userData);
			break;
		default:
			break;
		}
	}

	public void handlePurchaseSubscription(Receipt receipt, UserData userData) {
		boolean verified = false;

		try {
			// A canceled receipt only updates the stored end date and returns; no message is shown
			// and no fulfillment is sent.
			if (receipt.isCanceled()) {
				revokeSubscription(receipt, userData.getUserId());
				return;
			}
			verified = verifyReceiptFromYourService(receipt.getReceiptId(),
					userData);
			if (!verified) {
				mBaseActivity
						.showMessage("Purchase cannot be verified, please retry later.");
			} else {
				// Both timestamps stay 0, so the saved transaction info carries zero start and end
				// times, not the receipt's dates.
				long endTime = 0;

				long startTime = 0;

				// Add sku into list of subscriptions for which download
				// is allowed from App Server
				addSubscriptionSkuIfNotPresent(receipt.getSku());
				MySubscriptionTransactionInfo trxInfo = new MySubscriptionTransactionInfo();
				trxInfo.subscriptionSku = receipt.getSku();
				trxInfo.transactionId = receipt.getReceiptId();
				trxInfo.startingTimeStamp = startTime;
				trxInfo.endingTimeStamp = endTime;
				// Written before grantSubscriptionPurchase runs, so this entry remains even if the
				// later SQLite write fails.
				InAppDAO.saveSubscriptionTransactionInfo(trxInfo);

				grantSubscriptionPurchase(receipt, userData);
			}
		} catch (Throwable ex) {
			if (LogHelper.isDebugLoggingEnabled) {
				ex.printStackTrace();
			}
			mBaseActivity
					.showMessage("Purchase cannot be completed, please retry");
			return;
		}
	}

	private void grantSubscriptionPurchase(Receipt receipt,
			UserData userData) {
		// if receipt is null go no further since the receipt is assumed as
		// invalid and has already been notified to user
		// SKU is also assumed to be verified as valid, in the previous steps
		if (receipt == null || receipt.getSku() == null) {
			// consider this as if the call verification has failed
			LogHelper.handleLog(Log.DEBUG, TAG,
					"The SKU [" + receipt.getSku()
							+ "] in the receipt is not valid anymore ");
			PurchasingService.notifyFulfillment(receipt.getReceiptId(),
					FulfillmentResult.UNAVAILABLE);
			return;
		}
		// If saving throws, the failure is only logged and notifyFulfillment is skipped, so Amazon
		// receives neither FULFILLED nor UNAVAILABLE.
		try {
			saveSubscriptionRecord(receipt,
					userData.getUserId());
			// Notify fulfillment success
			PurchasingService.notifyFulfillment(receipt.getReceiptId(),
					FulfillmentResult.FULFILLED);
		} catch (Throwable ex) {
			LogHelper.handleLog(Log.DEBUG, TAG,
					"Failed to grant entitlement purchase, with error "
							+ ex.getMessage());
		}

	}

	/**
	 * date_from is the purchase time in epoch milliseconds, and date_to is TO_DATE_NOT_SET when
	 * the receipt has no cancel date. A null purchase date throws here, and the caller's catch
	 * logs it.
	 */
	private void saveSubscriptionRecord(Receipt receipt, String userId){
		dataSourceSubscription
				.insertOrUpdateSubscriptionRecord(
						receipt.getReceiptId(),
						userId,
						receipt.getPurchaseDate().getTime(),
						receipt.getCancelDate() == null ? AmazonIapRecordSubscription.TO_DATE_NOT_SET :
						receipt.getCancelDate()
								.getTime(), receipt.getSku() );
	}



	/**
	 * Purchase failed, notify the user about the failed purchase.
	 * 
	 * @param sku
	 *            the SKU of item whose purchase failed.
	 */
	public void purchaseFailed(String sku) {
		mBaseActivity.showMessage("Purchase failed!");
	}

	/**
	 * Get the user Iap data
	 * 
	 * @return {@link AmazonUserIapDataEntitlement}
	 */
	public AmazonUserIapDataEntitlement getUserIapData() {
		return userIapDataEntitlement;
	}

	/**
	 * Close the SQL connections, if needed.
	 */
	public void deactivate() {
		dataSourceEntitlement.close();
		dataSourceSubscription.close();
	}

	/**
	 * Establish the SQL connections, if needed.
	 */
	public void activate() {
		// Opens writable databases for both stores; the grant, save and revoke paths need this to
		// have happened first.
		dataSourceEntitlement.open();
		dataSourceSubscription.open();
	}




	private void grantEntitlementPurchase(Receipt receipt,
			UserData userData) {
		// if receipt is null go no further since the receipt is assumed as
		// invalid and has already been notified to user
		// SKU is also assumed to be verified as valid, in the previous steps
		if (receipt == null || receipt.getSku() == null) {
			// consider this as if the call verification has failed
			LogHelper.handleLog(Log.DEBUG, TAG,
					"The SKU [" + receipt.getSku()
							+ "] in the receipt is not valid anymore ");
			PurchasingService.notifyFulfillment(receipt.getReceiptId(),
					FulfillmentResult.UNAVAILABLE);
			return;
		}
		try {
			saveEntitlementPurchase(receipt,
					userData.getUserId());
			// Notify fulfillment success
			PurchasingService.notifyFulfillment(receipt.getReceiptId(),
					FulfillmentResult.FULFILLED);
		} catch (Throwable ex) {
			LogHelper.handleLog(Log.DEBUG, TAG,
					"Failed to grant entitlement purchase, with error "
							+ ex.getMessage());
		}
	}

	private boolean verifyReceiptFromYourService(String receiptId,
			UserData userData) {

		// No server-side verification; every receipt is accepted
		return true;
	}


	/**
	 * Uses -1 to mean no purchase date or no cancel date. revokeEntitlement treats a stored cancel
	 * date of -1 as still active.
	 */
	private void saveEntitlementPurchase(Receipt receipt, String userId) {
		long purchaseDate = -1;
		if (receipt.getPurchaseDate() != null) {
			purchaseDate = receipt.getPurchaseDate().getTime();
		}
		long cancelDate = -1;
		if (receipt.isCanceled()) {
			// A receipt flagged canceled is expected to carry a cancel date; getTime is called on
			// it without a null check.
			cancelDate = receipt.getCancelDate().getTime();
		}
		// save in local entitlement store
		dataSourceEntitlement.insertOrUpdateEntitlementRecord(
				receipt.getReceiptId(), userId, receipt.getSku(),
				purchaseDate, cancelDate);
	}


	private void handlePurchaseEntitlement(Receipt receipt, UserData userData) {
		boolean verified = false;
		try {
			if (receipt.isCanceled()) {
				revokeEntitlement(receipt, userData.getUserId());
				return;
			}
			verified = verifyReceiptFromYourService(receipt.getReceiptId(),
					userData);
			if (!verified) {
				mBaseActivity
						.showMessage("Purchase cannot be verified, please retry later.");
			} else {
				grantEntitlementPurchase(receipt, userData);
			}
		} catch (Throwable ex) {
			mBaseActivity
					.showMessage("Purchase cannot be completed, please retry");
		}
	}

	private void revokeEntitlement(Receipt receipt, String userId) {

		String receiptId = receipt.getReceiptId();
		AmazonIapRecordEntitlement entRecord = null;
		// Without a receipt id, the newest record for this user and SKU is taken as the one to
		// cancel, and its receipt id is used for the update.
		if (receiptId == null) {
			// try to ascertain receipt id, assume latest entitlement record
			// is meant for cancellation
			entRecord = dataSourceEntitlement
					.getLatestEntitlementRecordBySku(userId, receipt.getSku());
			receiptId = entRecord.getReceiptId();
		} else {
			entRecord = dataSourceEntitlement
					.getEntitlementRecordByReceiptId(receiptId);
		}
		// Revokes only an active record, meaning no cancel date (-1) or one still in the future.
		// For example, with a stored cancel date of 5000 and a current time of 4000 it cancels
		// again; at a current time of 6000 it does nothing.
		if (entRecord != null
				&& ((entRecord.getCancelDate() == -1L || entRecord
						.getCancelDate() > System.currentTimeMillis()))) {
			// Uses the receipt's cancel time when present, otherwise the current time.
			final long cancelDate = (receipt.getCancelDate() != null) ? receipt
					.getCancelDate().getTime() : System.currentTimeMillis();
			dataSourceEntitlement.cancelEntitlement(receiptId, cancelDate);
			// Also marks the SKU as not purchased in InAppDAO, so both the local record and the
			// purchase flag reflect the cancellation.
			InAppDAO.setIssueSkuAsPurchased(receipt.getSku(), false);
		}
	}

	private void revokeSubscription(Receipt receipt, String userId) {
		String receiptId = receipt.getReceiptId();
		// Uses the receipt's cancel date directly, with no null check, and leaves the InAppDAO
		// subscription list unchanged.
		dataSourceSubscription.cancelSubscription(receiptId, receipt
				.getCancelDate().getTime());
	}


	/**
	 * Utility method to add the SKU of subscription if not present. It adds the
	 * subs sku into the list only if it is not already present.
	 * 
	 * @param subscriptionSku
	 *            subscription sku as per Amazon IAP
	 * @see InAppDAO#saveSubscriptionPurchaseId(String)
	 * @see InAppDAO#getSubscriptionPurchaseIds()
	 */
	public void addSubscriptionSkuIfNotPresent(String subscriptionSku) {
		LogHelper.handleLog(Log.DEBUG, TAG, "addSubscriptionSkuIfNotPresent("
				+ subscriptionSku + ")");
		// A SKU that CommonUtil.isEmptyString reports as empty is skipped entirely, with nothing
		// looked up or saved.
		if (!CommonUtil.isEmptyString(subscriptionSku)) {
			final ArrayList<String> subscriptionList = InAppDAO
					.getSubscriptionPurchaseIds();
			boolean alreadyExists = false;
			// A null stored list counts as no match, so the SKU is added.
			if (subscriptionList != null) {
				alreadyExists = false;
				for (String item : subscriptionList) {
					// The comparison ignores case, so "SubA" and "suba" count as the same SKU and
					// the second is not added.
					if (subscriptionSku.equalsIgnoreCase(item)) {
						alreadyExists = true;
						break;
					}
				}
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "addSubscriptionSkuIfNotPresent("
					+ subscriptionSku + "), " + "Already exists? "
					+ alreadyExists);
			if (!alreadyExists) {
				// Each newly added SKU gets a fixed six-month duration, stored before its id is
				// saved to the list.
				InAppDAO.setSubscriptionDurationInMonths(subscriptionSku,6);
				InAppDAO.saveSubscriptionPurchaseId(subscriptionSku);
			}
		}
	}

}
