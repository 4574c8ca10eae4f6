/*
 * Hosts a sign-in web page inside a sliding drawer that is added to a caller-supplied
 * LinearLayout. prepareAndShowView inflates and opens the drawer; opening it builds a fresh
 * WebView and loads the login URL with a device parameter. The WebViewClient intercepts the auth
 * redirect, takes the rest of the URL as the DES user id, saves it and closes the drawer. It then
 * runs a background task that reports subscriptions and purchased and downloaded issues, followed
 * by a purchase-history request on the UI thread. Three caller handlers carry delayed work and the
 * button and issue-list refreshes, while CommonStateParams.shouldKeepDESLoginViewOpen mirrors
 * whether the drawer is open.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.RequestURL;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.model.Issue;
import com.brabedex.model.MySubscriptionTransactionInfo;
import com.brabedex.parser.SubscriptionTransactionInfoParser;
import com.velrefen.expatlivinghk.R;

import java.util.ArrayList;

/**
 * Shows the DES sign in page in an in app browser inside a sliding drawer.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyDESSignInInputView {

	private final static String TAG = MyDESSignInInputView.class.getSimpleName();;

	private Context mContext = null;

	private LinearLayout mLlDesHolder;

	private SlidingDrawer mSdBrowser;
	private RelativeLayout mRlBrowserHolder;

	/**
	 * At most one progress dialog exists at a time; it is only created, replaced or dismissed
	 * through showProgressDialog.
	 */
	private ProgressDialog pd;

	/**
	 * May be null; it is null-checked before use, unlike the two handlers below, which must be
	 * non-null.
	 */
	private Handler mHandlerForRefreshingAvailableIssuesUI = null;

	private Handler mHandlerForDesButtonStateUpdate = null;

	private Handler mHandlerGeneralPurpose = null;

	/**
	 * One client shared by every WebView this class creates; finishing any page dismisses the
	 * loading dialog.
	 */
	private WebViewClient webviewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showProgressDialog(null, false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isHandled = false;
			LogHelper.handleLog(Log.DEBUG, TAG, "shouldOverrideUrlLoading(),url:" + url);
			// contains is case-sensitive, so both spellings of the redirect prefix are checked;
			// any other URL falls through to the default handling.
			if (!CommonUtil.isEmptyString(url) && (url.contains("http://magmaker_auth//") || url.contains("http://magMaker_auth//"))) {
				// Everything after the prefix becomes the user id, so prefix plus "1234" gives
				// "1234", and the bare prefix gives an empty id, which is reported as a failure
				// below.
				final String desUserId = url.replace("http://magmaker_auth//", "").replace("http://magMaker_auth//", "");

				LogHelper.handleLog(Log.DEBUG, TAG, "shouldOverrideUrlLoading().desUserId:" + desUserId);

				// The sign-in result is handled 100 ms later on the handler's thread, outside this
				// WebView callback.
				mHandlerGeneralPurpose.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The redirect carries the DES user id; an empty one means the sign in failed.
						if (CommonUtil.isEmptyString(desUserId)) {
							CommonUtil.showSlideInToast(mContext, "Failed to sign in");
						} else {
							CommonUtil.showSlideInToast(mContext, "Signin was successful!");
							// The id is saved before the task starts, since the task skips all its
							// work unless getIsUserSignedInToDES reports a signed-in user.
							DesDBManager.saveDesUserId(desUserId);

							(new MyDesPostSignInTask()).execute();

							mHandlerForDesButtonStateUpdate.sendEmptyMessage(0);
						}

					}
				}, 100L);

				// Returning true stops the WebView from loading the redirect; the drawer starts
				// closing at once, while the toast and task run after the delay.
				isHandled = true;
				hideAndClearDesViews();
			}

			return isHandled ? isHandled : super.shouldOverrideUrlLoading(view, url);
		}
	};

	/**
	 * The holder gets a click listener that does nothing, so taps on it are consumed instead of
	 * reaching views beneath.
	 */
	public MyDESSignInInputView(Context context, LinearLayout desSignInInputHolder, Handler handlerForRefreshingAvailableIssuesUI,
			Handler handlerForDesButtonStateUpdate, Handler handlerGeneralPurpose) {
		super();
		mContext = context;
		mLlDesHolder = desSignInInputHolder;
		mLlDesHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Block user interaction from lower layers
			}
		});
		mHandlerForRefreshingAvailableIssuesUI = handlerForRefreshingAvailableIssuesUI;
		mHandlerForDesButtonStateUpdate = handlerForDesButtonStateUpdate;
		mHandlerGeneralPurpose = handlerGeneralPurpose;
	}

	/**
	 * Each call replaces the holder's contents with a newly inflated drawer, choosing the tablet
	 * or phone layout through GeneralDAO.getIsTablet; the WebView is only created once the drawer
	 * reports it has opened.
	 */
	public void prepareAndShowView() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView()");

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the View which is created by inflating the layout
		View desView = layoutInflater.inflate(GeneralDAO.getIsTablet() ? R.layout.des_sign_in_view : R.layout.des_sign_in_view_phone, null);

		// Initialize the SlidingDrawer.
		mSdBrowser = (SlidingDrawer) desView.findViewById(R.id.sd_des_inapp_browser);
		// Holder of the WebView.
		mRlBrowserHolder = (RelativeLayout) desView.findViewById(R.id.rl_sd_content_des_inapp_browser);

		// Clear children at first if any
		if (mLlDesHolder.getChildCount() > 0)
			mLlDesHolder.removeAllViews();

		// Add the resultantview to the root layout supplied.
		mLlDesHolder.addView(desView);

		// Add SlidingDrawer event listeners.
		mSdBrowser.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// After closing, the flag is cleared at once; 300 ms later the dialog is
				// dismissed, the holder emptied and hidden, and the drawer reference dropped, so a
				// later hideAndClearDesViews does nothing to it.
				CommonStateParams.shouldKeepDESLoginViewOpen = false;
				mHandlerGeneralPurpose.postDelayed(new Runnable() {

					@Override
					public void run() {

						showProgressDialog(null, false);

						if (mLlDesHolder != null) {
							// If the WebView holder is not null.
							if (mLlDesHolder.getChildCount() > 0) {
								// Clear existing WebView if any.
								mLlDesHolder.removeAllViews();
							}

							mLlDesHolder.setVisibility(View.GONE);
						}
						mSdBrowser = null;
					}
				}, 300);
			}
		});

		mSdBrowser.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The page is loaded only after the open animation completes, not when
				// prepareAndShowView is called.
				CommonStateParams.shouldKeepDESLoginViewOpen = true;
				prepareAndLoadDesWebView();
			}
		});

		mLlDesHolder.setVisibility(View.VISIBLE);

		mRlBrowserHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Block user interaction from lower layers
			}
		});

		mSdBrowser.animateOpen();
	}

	// At any point we want to hide the viewpanel
	public void hideAndClearDesViews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideAndClearDesViews()");

		CommonStateParams.shouldKeepDESLoginViewOpen = false;
		showProgressDialog(null, false);

		if (mSdBrowser != null) {
			mSdBrowser.animateClose();
		}
	}

	/**
	 * True from prepareAndShowView until the delayed close runnable sets the holder to GONE.
	 */
	public boolean isDesViewVisible() {
		return mLlDesHolder != null && mLlDesHolder.getVisibility() == View.VISIBLE;
	}

	/**
	 * Prepares the in app web browser and loads the DES url. This method is to be called when browser slider is opened.
	 */
	private void prepareAndLoadDesWebView() {
		// The device parameter comes from RequestURL.PLATFORM fed with CommonUtil.getIsTablet,
		// which differs from the GeneralDAO check used to pick the layout.
		String url = CommonUtil.formatMessage(RequestURL.desLoginUrl() + "?device={0}",
				RequestURL.PLATFORM(CommonUtil.getIsTablet(mContext)));
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndLoadDesWebView(),url:" + url);

		if (mRlBrowserHolder != null) {
			// If the WebView holder is not null.
			if (mRlBrowserHolder.getChildCount() > 0) {
				// Clear existing WebView if any.
				mRlBrowserHolder.removeAllViews();
			}

			// A new WebView is built on every open, so each opening starts from a fresh page with
			// no earlier history.
			WebView wvBrowser = new WebView(mContext);
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			wvBrowser.setLayoutParams(parms);
			mRlBrowserHolder.addView(wvBrowser);

			WebSettings settings = wvBrowser.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setBuiltInZoomControls(true);

			LogHelper.handleLog(Log.DEBUG, "TAG", "Loading url to in app browser:" + url);

			// The dialog stays up until onPageFinished or a close dismisses it; touches outside it
			// do not cancel it.
			showProgressDialog("Loading...", true);
			wvBrowser.setWebViewClient(webviewClient);

			wvBrowser.loadUrl(url);
		}
	}

	/**
	 * Any existing dialog is always dismissed first; with show false nothing new is created.
	 * Exceptions from dismiss or show are caught and only printed when debug logging is enabled.
	 */
	private void showProgressDialog(String message, boolean show) {
		try {
			if (pd != null)
				pd.dismiss();
			pd = null;
			if (show) {
				pd = new ProgressDialog(mContext);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(message);
				pd.show();
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Called from both the success and the error callback of the history request, so the signed-in
	 * state, not the response, decides which toast appears.
	 */
	private void processPostPurchaseHistoryResponseSteps() {
		mHandlerForDesButtonStateUpdate.sendEmptyMessage(0);

		if (DesDBManager.getIsUserSignedInToDES()) {
			CommonUtil.showSlideInToast(mContext, "Products informations are updated!");

			hideAndClearDesViews();

			// Force refresh available issues UI.
			if (mHandlerForRefreshingAvailableIssuesUI != null)
				mHandlerForRefreshingAvailableIssuesUI.sendEmptyMessage(0);

		} else {
			CommonUtil.showSlideInToast(mContext, "Signin failed!");
		}
	}

	/**
	 * doInBackground reports local state in three steps off the UI thread; onPostExecute then
	 * starts the history request from the UI thread.
	 */
	private class MyDesPostSignInTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			LogHelper.handleLog(Log.DEBUG, TAG, "MyDesPostSignInTask.onPreExecute()");
		}

		@Override
		protected Void doInBackground(Void... params) {
			LogHelper.handleLog(Log.DEBUG, TAG, "MyDesPostSignInTask.doInBackground()");

			if (DesDBManager.getIsUserSignedInToDES()) {
				// 1. Link active subscription with DES.
				LogHelper.handleLog(Log.DEBUG, TAG, "1. Linking active subscription with DES.");
				// Each stored transaction of each subscription SKU is passed to requestInfo; a
				// null SKU or transaction list skips that level.
				final ArrayList<String> subscriptionSkuList = InAppDAO.getSubscriptionPurchaseIds();
				if (subscriptionSkuList != null) {
					for (String subscriptionSku : subscriptionSkuList) {
						final ArrayList<MySubscriptionTransactionInfo> transactionList = InAppDAO
								.getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
						if (transactionList != null) {
							for (MySubscriptionTransactionInfo transactionInfo : transactionList) {
								SubscriptionTransactionInfoParser.requestInfo(transactionInfo.subscriptionSku, transactionInfo.transactionId);
							}
						}
					}
				}

				// 2. Check if we have purchased any issue but not informed DES
				// about it.
				LogHelper.handleLog(Log.DEBUG, TAG, "2. Linking all purchased issues with DES.");
				if (CommonStateParams.mag != null && CommonStateParams.mag.issues != null && CommonStateParams.mag.issues.vIssue != null) {
					for (Issue issue : CommonStateParams.mag.issues.vIssue) {
						// Issues priced "Free" in any letter case are skipped; only those whose
						// purchaseid is recorded as purchased are reported, with no callback.
						if (issue != null && !"Free".equalsIgnoreCase(issue.price) && InAppDAO.getIsIssueSkuPurchased(issue.purchaseid)) {
							DESRequestResponseManager.makeDESRequest(mContext, DESRequestResponseManager.DES_REQUEST_TYPE.ISSUE_PURCHASED,
									issue.id, null);
						}
					}
				}

				// 3. Now we will synchronise all the downloaded issues if any which are with unregistered to DES
				LogHelper.handleLog(Log.DEBUG, TAG, "3. Linking all downloaded issues with DES.");
				// The array is iterated without a null check, so getAllDownloadedIssues must
				// return an array, which may be empty.
				final String[] issueRecnoList = IssueDAO.getAllDownloadedIssues();
				for (String issueId : issueRecnoList) {
					// Empty ids and ids already registered as downloaded are skipped, so repeated
					// sign-ins do not resend them.
					if (!CommonUtil.isEmptyString(issueId) && !DesDBManager.getIsIssueDownloadedStateRegisteredWithDESServer(issueId)) {
						// Send downloadComplete Info
						DESRequestResponseManager.makeDESRequest(mContext,
								DESRequestResponseManager.DES_REQUEST_TYPE.ISSUE_DOWNOAD_COMPLETED, issueId, null);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LogHelper.handleLog(Log.DEBUG, TAG, "MyDesPostSignInTask.onPostExecute()");

			LogHelper.handleLog(Log.DEBUG, TAG, "4. Restore purchase history from DES.");

			// 4. Restore purchase history from DES.
			DESRequestResponseManager.makeDESRequest(mContext, DESRequestResponseManager.DES_REQUEST_TYPE.USER_PURCHASE_HISTORY, null,
					new DESRequestResponseManager.DESStoreRequestResponseCallbacks() {

						@Override
						public void onDESStoreRequestInit(DESRequestResponseManager.DES_REQUEST_TYPE requestType) {
							// Nothing to do. Visual showing is not expected here.
						}

						@Override
						public void onDESRequestResponseSuccess(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId,
								String purchaseHistoryXml) {
							processPostPurchaseHistoryResponseSteps();
						}

						@Override
						public void onDESRequestResponseError(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId,
								DESRequestResponseManager.DES_RESPONSE_ERROR_CODE errorCode, String errorMsg) {
							processPostPurchaseHistoryResponseSteps();
						}
					});
		}
	}
}
