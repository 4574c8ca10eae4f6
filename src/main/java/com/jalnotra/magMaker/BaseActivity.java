/*
 * Runs the catalogue, billing and push work shared by the home screens. Each screen registers
 * through setHomeActivityCallbackListener and gets results through IGetIssueAvailableService.
 * fetchAndProcessAvailableIssuesWith requests a token and the issue list on a background task,
 * parses the saved response, and stores it through the DAOs. It then publishes the list in
 * CommonStateParams on the UI thread. Billing uses Amazon IAP or the Google helper, chosen by
 * ConfigurationParams.MARKET_TARGETTED; restoring replays earlier purchases into the purchase
 * managers and then refreshes the screen. onResume and onPause keep mInForeground and the Amazon
 * manager in step with the visible screen.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.amazon.AmazonIapManager;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.device.messaging.ADM;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.RequestURL;
import com.brabedex.db.AppIdDAO;
import com.brabedex.db.AppSettingsDAO;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.googleinappv3.IabHelper;
import com.brabedex.googleinappv3.IabResult;
import com.brabedex.googleinappv3.Inventory;
import com.brabedex.googleinappv3.Purchase;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.AvailableIssuesRequestResponseManager;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.manager.DESRequestResponseManager.DES_REQUEST_TYPE;
import com.brabedex.manager.DynamicLogoManager;
import com.brabedex.manager.PostInAppPurchaseManager;
import com.brabedex.manager.PushNotificationManager;
import com.brabedex.model.Issue;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.model.Subscription;
import com.brabedex.parser.AvailableIssuesParser;
import com.brabedex.parser.MctAccessTokenParser;

/**
 * Base of the two home screens (HomeActivity, HomeActivityPhone): fetches the available issues of
 * an app key, sets up in-app billing (Google or Amazon) and push registration, and shows push
 * messages that arrive while a home screen is in front.
 */
public class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	/** Public key of the app in the Google market, handed to the billing helper. */
	private static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/** True while a home screen is resumed; a push message is then broadcast instead of notified. */
	public static boolean mInForeground = false;

	/**
	 * Callbacks the catalogue fetch and the billing code fire into the home screen.
	 */
	public interface IGetIssueAvailableService {
		/**
		 * Called when a fetch made without a sign-in handler yields no magazine.
		 */
		void showServerMaintenanceAlert();

		/**
		 * Called after a valid fetch, once CommonStateParams.mag and rssFeeds hold the new list.
		 */
		void updateLibraryScreen();

		/**
		 * Gets a billing response code: the failed query's own code, or
		 * BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE when the inventory query cannot start.
		 */
		void complainInAppProblems(int msgId);

		/**
		 * Called after every Amazon purchase or restore reply, whether or not it succeeded, and
		 * after Google purchases are restored.
		 */
		void refreshAvailableIssueUI();

		void showProgressBar();

		/**
		 * Called with true when a fetch with neither handler starts, and with false when it ends.
		 */
		void showAllAvailableIssueProgressBar(Boolean show);

		/**
		 * Gets the issue id a push message left in GeneralDAO, after a valid fetch. The id is
		 * removed first, so each one is started only once.
		 */
		void startDownloadingNewIssue(String issueId);
	}

	/**
	 * Created in onCreate, and set up by initializeAmazonInAppPurchase only when Amazon is not the
	 * targeted market.
	 */
	protected IabHelper mHelper;
	protected boolean isClickedOnRestoreTransactioin;

	/**
	 * Context for the fetch when set; otherwise the activity itself is used.
	 */
	private Activity mHomeActivity;
	/**
	 * May be null; every call on it is guarded.
	 */
	private IGetIssueAvailableService mIssueAvailableServiceListener;
	/**
	 * Non-null only after initializeAmazonInAppPurchase with Amazon targeted, and that is the test
	 * onResume and onPause use. The purchasing listener is registered only after it is made, so
	 * its callbacks call it without checking.
	 */
	private AmazonIapManager mAmazonIapManager;

	/**
	 * Shows a push message that arrived while a home screen is in front, and reloads the issues
	 * (the push cleared CommonStateParams.mag).
	 */
	public class MyMessageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			LogHelper.handleLog(Log.DEBUG, TAG, "MyMessageUpdateReceiver.onReceive(),message:" + message);
			// A missing or empty message is skipped, but the issue list is reloaded either way.
			if (!CommonUtil.isEmptyString(message)) {
				showMessage(message);
			}
			// Passing no handlers means the all-issues progress bar and, on failure, the
			// maintenance alert are used.
			fetchAndProcessAvailableIssuesWith(AppIdDAO.getCurrentAppId("YOUR_APP_KEY"), null, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here so that onActivityResult always finds the helper.
		mHelper = new IabHelper(this, BASE64_ENCODED_PUBLIC_KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mInForeground = true;
		if (mAmazonIapManager != null) {
			mAmazonIapManager.activate();
			// The answer arrives in onUserDataResponse, which stores the user id and marketplace
			// for the next receipts.
			PurchasingService.getUserData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mInForeground = false;
		if (mAmazonIapManager != null) {
			// Pairs with activate in onResume, so Amazon replies are handled only while this
			// screen is in front.
			mAmazonIapManager.deactivate();
		}
	}

	/**
	 * For a fetch's results to reach a screen, this must be called before the fetch starts.
	 */
	public void setHomeActivityCallbackListener(Activity homeActivity, IGetIssueAvailableService listener) {
		mHomeActivity = homeActivity;
		mIssueAvailableServiceListener = listener;
	}

	public void showMessage(final String message) {
		// runOnUiThread lets a caller on any thread show the toast; on the UI thread it runs at
		// once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Fetches the available issues of the app key from the magazine server (token first), saves
	 * and parses them, then updates the home screen. Without a connection the saved list is shown.
	 * The progress handler gets 3 when the fetch starts and 4 when it ends; the app sign-in handler
	 * gets HomeActivityPhone.MSG_ON_SUCCESSFUL_APP_SIGNIN (2) or MSG_INVALID_APPID_FOR_APP_SETTING_SIGNIN (1).
	 */
	public void fetchAndProcessAvailableIssuesWith(final String appKey, final Handler appSignInHandler,
			final Handler topBarProgressHandler) {
		LogHelper.handleLog(Log.DEBUG, TAG, "fetchAndProcessAvailableIssuesWith(),appKey:" + appKey);
		final Context context = (mHomeActivity != null) ? mHomeActivity : this;
		// Connectivity is read once, before the task starts, and not checked again in the
		// background.
		final boolean isOnline = CommonUtil.isInternetAvailable(context);

		new AsyncTask<Void, Void, RootXmlForAppId>() {

			// Stays false when offline. The saved list is then still parsed and shown, but not
			// saved through the DAOs again.
			private boolean mIsRequestSuccessful;

			@Override
			protected void onPreExecute() {
				// The top-bar handler takes precedence; a sign-in fetch alone shows no progress
				// from here.
				if (topBarProgressHandler != null) {
					topBarProgressHandler.sendEmptyMessage(3);
				} else if (appSignInHandler == null && mIssueAvailableServiceListener != null) {
					mIssueAvailableServiceListener.showAllAvailableIssueProgressBar(true);
				}
			}

			@Override
			protected RootXmlForAppId doInBackground(Void... params) {
				if (isOnline) {
					// The token is requested first, and its outcome is not checked before the list
					// request.
					MctAccessTokenParser.requestAccessToken(RequestURL.MCT_CLIENT_KEY, RequestURL.MCT_CLIENT_SECRET);
					mIsRequestSuccessful = AvailableIssuesRequestResponseManager.requestAvailableIssuesInfoAndProcessResponse(
							context, RequestURL.availableIssuesUrl(appKey));
					LogHelper.handleLog(Log.DEBUG, TAG, "fetchAndProcessAvailableIssuesWith(),isSuccessful:" + mIsRequestSuccessful);
					if (!mIsRequestSuccessful) {
						// A failed online request returns null even if an older saved response
						// exists. The sign-in handler is then told the key is invalid, or the
						// maintenance alert is shown.
						return null;
					}
				}
				// The list always comes from the saved response, online or not; the network call
				// above returns only a success flag.
				RootXmlForAppId root = AvailableIssuesParser.parseLatestSavedResponse(context);
				if (root != null && root.magazine != null && mIsRequestSuccessful) {
					saveAvailableIssuesInfo(context, appKey, root);
				}
				return root;
			}

			@Override
			protected void onPostExecute(RootXmlForAppId root) {
				if (topBarProgressHandler != null) {
					topBarProgressHandler.sendEmptyMessage(4);
				} else if (appSignInHandler == null && mIssueAvailableServiceListener != null) {
					mIssueAvailableServiceListener.showAllAvailableIssueProgressBar(false);
				}

				// Valid means a magazine was parsed. Offline with an earlier saved list, this is
				// true, so the screens refresh from it.
				boolean isValid = root != null && root.magazine != null;
				if (appSignInHandler != null) {
					appSignInHandler.sendEmptyMessage(isValid ? HomeActivityPhone.MSG_ON_SUCCESSFUL_APP_SIGNIN
							: HomeActivityPhone.MSG_INVALID_APPID_FOR_APP_SETTING_SIGNIN);
				}
				if (isValid) {
					// Shared state is written in onPostExecute, on the UI thread, before the
					// screen is told to update.
					CommonStateParams.mag = root.magazine;
					CommonStateParams.rssFeeds = root.rssFeeds;
					if (mIssueAvailableServiceListener != null) {
						mIssueAvailableServiceListener.updateLibraryScreen();
						String newIssueId = GeneralDAO.getNewIssueIdNotifiedViaPushNotification();
						if (!CommonUtil.isEmptyString(newIssueId)) {
							GeneralDAO.removeNewIssueIdNotifiedViaPushNotification();
							mIssueAvailableServiceListener.startDownloadingNewIssue(newIssueId);
						}
					}
				} else if (appSignInHandler == null && mIssueAvailableServiceListener != null) {
					mIssueAvailableServiceListener.showServerMaintenanceAlert();
				}
			}
		}.execute();
	}

	/** Stores what the rest of the app reads of a freshly fetched issue list. */
	private void saveAvailableIssuesInfo(Context context, String appKey, RootXmlForAppId root) {
		// Read before it is overwritten, so the logo step below can tell whether the key changed.
		String previousAppId = AppIdDAO.getCurrentAppId(null);
		AppIdDAO.setCurrentAppId(appKey);
		// A new key is added to the saved ids only once.
		if (!AppIdDAO.existAppId(appKey)) {
			AppIdDAO.saveValidAppID(appKey);
		}
		// Settings are keyed by this app key, while orientation and the settings URL are stored
		// once for the app.
		AppSettingsDAO.saveAppSettings(appKey, root.magazine.issueFuctions);
		AppSettingsDAO.setMagOrientation(root.magazine.orientation);
		GeneralDAO.setPcdDesSettingsUrl(root.magazine.pcdDesUrl);
		if (root.magazine.issues != null && root.magazine.issues.vIssue != null) {
			// Covers are kept in the thumbnails folder, where the cover loader saves them once
			FileSystemUtility.createDirectory(null, FileSystemUtility.getParentMagazineFolderPath(context));
			FileSystemUtility.createThumnailsDirectory(context, "THUMNAILS");
			// Each issue is stored, with the local path of its preview thumbnail recorded by issue
			// id.
			for (Issue issue : root.magazine.issues.vIssue) {
				IssueDAO.saveIssue(issue);
				IssueDAO.saveDownloadThumbPath(issue.id,
						FileSystemUtility.getPathOfFile(issue.thumbimg, FileSystemUtility.PREVIEW_THUMB, context, issue.id));
			}
		}
		if (root.magazine.subscriptions != null && root.magazine.subscriptions.vSubscription != null) {
			for (Subscription subscription : root.magazine.subscriptions.vSubscription) {
				// The subscription ids stored here let the Google restore tell subscriptions from
				// single issues.
				if (subscription != null) {
					InAppDAO.saveSubscriptionPurchaseId(subscription.subscriptionid);
				}
			}
		}
		// Dynamic logos are redone only on a change of key. The first fetch counts as a change,
		// because previousAppId is then null and unequal.
		if (!appKey.equals(previousAppId)) {
			DynamicLogoManager.processDynamicLogosForNewAppId(context, root.magazine);
		}
	}

	/**
	 * Registers for push messages. Amazon devices use ADM; the registration id reaches the magazine
	 * server through ADMMessageService.onRegistered. Other devices have no push service here.
	 */
	public void initPushNotificationRegistration() {
		LogHelper.handleLog(Log.DEBUG, TAG, "initPushNotificationRegistration()");
		// Boolean.TRUE.equals treats a null flag as false, so such devices take the other branch.
		if (Boolean.TRUE.equals(InAppDAO.getIsCurrentDeviceManufacturerIsAmazon())) {
			ADM adm = new ADM(this);
			String registrationId = adm.getRegistrationId();
			// With no id yet, registration starts, and the result arrives later. With an id, it is
			// sent to the server again on every call.
			if (registrationId == null) {
				adm.startRegister();
			} else {
				PushNotificationManager.registerPushRegistrationIdWithMagazineServer(registrationId);
			}
		} else {
			LogHelper.handleLog(Log.WARN, TAG, "initPushNotificationRegistration(),no GCM sender for:" + com.brabedex.gcm.CommonUtilities.SENDER_ID);
		}
	}

	/**
	 * Sets up in-app billing: Amazon IAP when the Amazon market is targeted, the Google billing
	 * helper otherwise.
	 */
	public void initializeAmazonInAppPurchase(Activity context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "initializeAmazonInAppPurchase()");
		if (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)) {
			mAmazonIapManager = new AmazonIapManager(this);
			// The application context is used, so the registration is not bound to this activity's
			// lifetime.
			PurchasingService.registerListener(context.getApplicationContext(), mAmazonPurchasingListener);
		} else {
			// The setup result is only logged. A later query on a helper that is not set up is
			// caught in initInAppRestoreTransactions.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					LogHelper.handleLog(Log.DEBUG, TAG, "onIabSetupFinished(),result:" + result);
				}
			});
		}
	}

	/**
	 * Restores earlier purchases from the market and refreshes the issue list.
	 */
	public void initInAppRestoreTransactions(Activity context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "initInAppRestoreTransactions()");
		if (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)) {
			// true asks for every receipt from the start, not only those since the last request.
			// Replies go to onPurchaseUpdatesResponse.
			PurchasingService.getPurchaseUpdates(true);
			return;
		}
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IllegalStateException e) {
			LogHelper.handleLog(Log.ERROR, TAG, "initInAppRestoreTransactions()," + e);
			if (mIssueAvailableServiceListener != null) {
				mIssueAvailableServiceListener.complainInAppProblems(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			}
		}
	}

	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onQueryInventoryFinished(),result:" + result);
			// A failed query restores nothing and only reports its response code.
			if (result.isFailure()) {
				if (mIssueAvailableServiceListener != null) {
					mIssueAvailableServiceListener.complainInAppProblems(result.getResponse());
				}
				return;
			}
			new AsyncTask<Inventory, Void, Integer>() {
				@Override
				protected Integer doInBackground(Inventory... inventories) {
					int restored = 0;
					for (Purchase purchase : inventories[0].getAllPurchases()) {
						// The SKU is looked up among the subscription ids stored by
						// saveAvailableIssuesInfo. Any other purchase is treated as a single-issue
						// entitlement.
						if (InAppDAO.getIsSubscriptionPurchaseId(purchase.getSku())) {
							PostInAppPurchaseManager.processPurchaseInfoForSubscription(purchase.getSku(), purchase.getToken());
							PostInAppPurchaseManager.updateIssueDataManagerOnSubscriptionPurchase();
						} else {
							PostInAppPurchaseManager.processPurchaseInfoForEntitlementGoogleInApp(purchase);
						}
						// Every purchase is counted, so three owned items give "Restored 3 earlier
						// purchase(s)."
						restored++;
					}
					return restored;
				}

				@Override
				protected void onPostExecute(Integer restored) {
					// The toast shows only for a restore the user asked for, but the screen is
					// refreshed every time.
					if (isClickedOnRestoreTransactioin) {
						showMessage(restored > 0 ? "Restored " + restored + " earlier purchase(s)."
								: "No earlier purchases found.");
					}
					if (mIssueAvailableServiceListener != null) {
						mIssueAvailableServiceListener.refreshAvailableIssueUI();
					}
				}
			}.execute(inventory);
		}
	};

	private final PurchasingListener mAmazonPurchasingListener = new PurchasingListener() {
		@Override
		public void onUserDataResponse(UserDataResponse response) {
			if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
				mAmazonIapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
			} else {
				// A failed request clears the stored user id and marketplace.
				mAmazonIapManager.setAmazonUserId(null, null);
			}
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
				mAmazonIapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				// The receipt is handled before DES is told about the SKU, and the screen is
				// refreshed whatever the status.
				mAmazonIapManager.handleReceipt(response.getRequestId().toString(), response.getReceipt(), response.getUserData());
				processDesIssuePurchaseTracking(response.getReceipt().getSku());
			} else {
				mAmazonIapManager.purchaseFailed(null);
			}
			if (mIssueAvailableServiceListener != null) {
				mIssueAvailableServiceListener.refreshAvailableIssueUI();
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
			if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
				mAmazonIapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				// Each receipt in the reply is handled under the same request id and user.
				for (Receipt receipt : response.getReceipts()) {
					mAmazonIapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());
				}
			} else if (isClickedOnRestoreTransactioin) {
				showMessage("Restoring purchases failed!");
			}
			if (mIssueAvailableServiceListener != null) {
				mIssueAvailableServiceListener.refreshAvailableIssueUI();
			}
		}
	};

	/**
	 * Tells DES about a bought issue (runs off the UI thread).
	 */
	public void processDesIssuePurchaseTracking(String sku) {
		LogHelper.handleLog(Log.DEBUG, TAG, "processDesIssuePurchaseTracking(),sku:" + sku);
		// Nothing is sent unless the user is signed in to DES, the SKU is non-empty, and an issue
		// list is loaded.
		if (DesDBManager.getIsUserSignedInToDES() && !CommonUtil.isEmptyString(sku) && CommonStateParams.mag != null
				&& CommonStateParams.mag.issues != null && CommonStateParams.mag.issues.vIssue != null) {
			for (Issue issue : CommonStateParams.mag.issues.vIssue) {
				// The SKU is matched case-insensitively against each issue's purchase id. Only the
				// first match is reported, because of the break.
				if (sku.equalsIgnoreCase(issue.purchaseid)) {
					DESRequestResponseManager.makeDESRequest(this, DES_REQUEST_TYPE.ISSUE_PURCHASED, issue.id, null);
					break;
				}
			}
		}
	}
}
