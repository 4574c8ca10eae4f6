/*
 * Runs the phone home screen of a magazine reader app. It shows the first available issue in a
 * large panel and the rest in a grid, keeps a sliding library drawer of downloaded and downloading
 * issues, and layers overlays on top for previews, subscriptions, DES sign-in, RSS and an in-app
 * browser. onStart draws the cached issue response from CommonStateParams first and then asks the
 * server for fresh data. BaseActivity callbacks such as updateLibraryScreen and
 * refreshAvailableIssueUI post to main-thread Handlers, which dismiss the shared progress dialog
 * and redraw through updateScreen. Purchases go either to Amazon or to Google billing, and Google
 * results come back through onActivityResult. Opening a downloaded issue parses its issue.xml in
 * the background and then hands over to IssueActivityPhone.
 */
package com.jalnotra.magMaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.brabedex.adapter.AvailableIssuesAdapterPhone;
import com.brabedex.adapter.ImyLibraryIssuesCallbacks;
import com.brabedex.adapter.MyLibraryIssuesAdapterPhone;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.PortingConfigPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.AppIdDAO;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.InAppDBSaveManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.db.PcdDesDBManager;
import com.brabedex.db.ReaderDAO;
import com.brabedex.googleinappv3.IabHelper;
import com.brabedex.googleinappv3.IabResult;
import com.brabedex.googleinappv3.Purchase;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.manager.DESRequestResponseManager.DES_REQUEST_TYPE;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.PostInAppPurchaseManager;
import com.brabedex.manager.RssViewManagerPhone;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.model.Magazine;
import com.brabedex.model.MySubscriptionTransactionInfo;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.model.Subscription;
import com.brabedex.parser.AvailableIssuesParser;
import com.brabedex.parser.IssueParser;
import com.brabedex.utility.OpenUDID_manager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.brabedex.views.MyDESSignInInputView;
import com.brabedex.views.MyLibInAppBrowserView;
import com.brabedex.views.MyPcdDESSignInInputView;
import com.brabedex.views.SlideInToastView;
import com.brabedex.views.phone.MySubscriptionListViewPhone;
import com.brabedex.views.phone.PreviewViewPhone;
import com.jalnotra.magMaker.ZipDownloadService.DOWNLOAD_STATE;
import com.velrefen.expatlivinghk.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements four callback interfaces so that the preview panel, BaseActivity's issue service, the
 * subscription list and the library grid adapter all report to this one activity. Each of those
 * views or adapters is built with this as its listener. The callback methods near the end turn
 * their events into purchases, downloads, deletions or redraws.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class HomeActivityPhone extends BaseActivity implements PreviewViewPhone.IPreviewPhoneCallbacks,
		BaseActivity.IGetIssueAvailableService, MySubscriptionListViewPhone.SubscriptionClickListener,
		ImyLibraryIssuesCallbacks {

	// Log tag used by every LogHelper call in this class; onStart and onStop also pass it to the
	// timed-event calls.
	private static final String TAG = "" + HomeActivityPhone.class.getSimpleName();
	// Receiver for the display-message broadcast. registerMessageReceiver creates it, and
	// unregisterMessageReceiver sets it back to null so a second unregister is skipped.
	private BaseActivity.MyMessageUpdateReceiver mHandleMessageReceiver;
	private ImageView mIvAppLogo;
	private GridView mGvAvailableIssues;
	private GridView mGvMyLibraryIssues;
	private SlidingDrawer mSdMyLibrary;
	private ImageView mIvSdMyLibCloseIcon;
	private LinearLayout mLlSliderMyLibOpenView;

	private RelativeLayout mRlLatestIssueViewPart2;
	private ImageView mIvLatestIssueThumb;
	private ImageView mIvLatestIssuePurchaseStatusIcon;
	private TextView mTvLatestIssueTitle;
	private TextView mTvLatestIssueDesc;
	private Button mBtnLatestIssuePreview;
	private Button mBtnLatestIssueBuy;
	private LinearLayout mLlSdMyLibTouchConsumer;
	private TextView mTvDesSignInStatus;
	private LinearLayout mLlDesSignInCompoundBtn;
	private LinearLayout mLlPcdDesSignInCompoundBtn;
	private TextView mTvPcdDesSignInStatus;
	private PreviewViewPhone mPreviewView;

	// Download notification receiver bound to the library grid. It is non-null only while
	// registered between onResume and onPause, and both methods rely on that null check.
	private DataUpdateReceiverNT dataUpdateReceiver;

	// One progress dialog shared by the "Updating...", issue loading and issue deletion steps.
	// Several handlers dismiss it without knowing which task showed it.
	ProgressDialog pd;

	// Request code passed to both launchPurchaseFlow calls; mHelper matches it in onActivityResult
	// to pick out billing results.
	private static final int RC_REQUEST = 10001;

	private MyDESSignInInputView mMyDesSignInInputView;
	private MyPcdDESSignInInputView mMyPcdDesSignInInputView;

	private Button mBtnAppSignInEnter;

	private LinearLayout mLlSupportCompoundBtn;
	private LinearLayout mLlRssCompoundBtn;
	private LinearLayout mLlAppSignInCompoundBtn;
	private RssViewManagerPhone mRssViewManager;
	private TextView mTvLatestIssuePurchaseStatus;

	// Decoded in configureForDynamicLogos and recycled in onDestroy, after the logo view has
	// dropped its drawable.
	private Bitmap mBitmapDynamicAppLogo;
	private Bitmap mBitmapDynamicSubscriptionLogo;
	private LinearLayout mLlAppSignInViewHolder;
	private SlidingDrawer mSdAppSignIn;
	private LinearLayout mLlAppSignInContainer;
	EditText mEtAppSignInUserName;
	EditText mEtAppSignInAppKey;
	private LinearLayout mReestorePurchaseBtn;
	private ScrollView mSvSubscriptionItemsHolder;
	private Button mButtonCloseSubscriptionPopUp;
	private LinearLayout mLlPreviewViewHolder;
	private Button mBtnSubscribeFromLatestIssue;
	private LinearLayout mLlRssViewContainer;
	// Holds the last intent built by stopDownloading to stop ZipDownloadService; it is overwritten
	// on each call.
	private Intent intent;
	private LinearLayout mLlAllAvailableIssuesProgressbarHolder;
	// Codes read by mHandlerForAppSettingSignIn: 0 and 2 both close the app sign-in view, and 1
	// shows the invalid app id dialog.
	public static final int MSG_HIDE_APP_SETTING_SIGNIN_VIEW = 0;
	public static final int MSG_INVALID_APPID_FOR_APP_SETTING_SIGNIN = 1;
	public static final int MSG_ON_SUCCESSFUL_APP_SIGNIN = 2;

	// Dismisses pd before it looks at msg.what, so any message, even an unknown code, closes the
	// progress dialog.
	final Handler mHandlerForAppSettingSignIn = new Handler() {
		public void handleMessage(Message msg) {
			HomeActivityPhone.this.pd.dismiss();
			LogHelper.handleLog(Log.DEBUG, TAG, "handleMessage(),message.what:" + msg.what);
			if (msg.what == MSG_HIDE_APP_SETTING_SIGNIN_VIEW) {
				showAppSignInView(false);
			} else if (msg.what == MSG_INVALID_APPID_FOR_APP_SETTING_SIGNIN) {
				showDialogBox(CommonUtil.loadStringResource(HomeActivityPhone.this, R.string.invalid_appid),
						CommonUtil.loadStringResource(HomeActivityPhone.this, R.string.app_name));
			} else if (msg.what == MSG_ON_SUCCESSFUL_APP_SIGNIN) {
				showAppSignInView(false);
			}
		};
	};

	private RelativeLayout mRlSubscriptionPopUpHolder;

	// Lets the BaseActivity service callback trigger a full redraw through updateLibraryScreen.
	// The Handler is created while the activity is being built, so it runs on the main thread. The
	// dismiss is wrapped because dismissing a dialog whose window has gone can throw; the
	// exception is printed only when debug logging is on, and updateScreen still runs.
	final Handler handlerToUpdateAvailableAndLibraryIssues = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogHelper.handleLog(Log.DEBUG, "TAG", "handlerToUpdateAvailableAndLibraryIssues");
			try {
				if (pd != null) {
					pd.dismiss();
				}
			} catch (Exception ex) {
				if (LogHelper.isDebugLoggingEnabled)
					ex.printStackTrace();
			}
			updateScreen();
		}
	};

	private ProgressBar mProgressbarLibraryTopBar;
	private LinearLayout mLlLatestIssuePostPurchaseViewHolder;
	private View mViewLatestIssueBtnSeperator;
	private LinearLayout mLlLatestIssueViewHolder;
	private MyLibInAppBrowserView mMyLibInAppBrowserView;

	// Posted by showServerMaintenanceAlert through runOnUiThread. It closes any progress dialog
	// first so the maintenance alert does not sit behind it.
	Runnable showServerMaintenanceAlert = new Runnable() {
		@Override
		public void run() {
			try {
				if (pd != null) {
					pd.dismiss();
				}
			} catch (Exception ex) {
				if (LogHelper.isDebugLoggingEnabled)
					ex.printStackTrace();
			}
			showServerMaintainanceDialogBox(CommonUtil.loadStringResource(HomeActivityPhone.this,
					R.string.alert_message_server_maintenance), CommonUtil.loadStringResource(HomeActivityPhone.this,
					R.string.app_name));
		}
	};

	Runnable loadAvailIssues = new Runnable() {
		@Override
		public void run() {
			// Update library
			updateMyLibraryIssuesView();
		}
	};

	// Sets the DES button label from the stored sign-in state, not from the message, so every
	// message code does the same thing. Both init and the sign-out path send 0, and the handler is
	// also given to MyDESSignInInputView. The null check is on the button container, which init
	// assigns just before the label.
	private Handler mHandlerForDesButtonStateUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean signedIn = DesDBManager.getIsUserSignedInToDES();
					LogHelper.handleLog(Log.DEBUG, TAG, "setDesSignInButtonDrawableToSignIn(),signedIn:" + signedIn);
					if (mLlDesSignInCompoundBtn != null) {
						if (!signedIn) {
							mTvDesSignInStatus.setText(getString(R.string.sign_in_caps));
						} else {
							mTvDesSignInStatus.setText(getString(R.string.sign_out_caps));
						}
					}
				}
			});
		}
	};

	// Works like the DES label handler, but reads PcdDesDBManager and checks the PCD DES label
	// itself for null.
	private Handler mHandlerForPcdDesButtonStateUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean signedIn = PcdDesDBManager.getIsUserSignedInToDES();
					LogHelper.handleLog(Log.DEBUG, TAG, "setPcdDesSignInButtonDrawableToSignIn(),signedIn:" + signedIn);
					if (mTvPcdDesSignInStatus != null) {
						if (!signedIn) {
							mTvPcdDesSignInStatus.setText(getString(R.string.sign_in_caps));
						} else {
							mTvPcdDesSignInStatus.setText(getString(R.string.sign_out_caps));
						}
					}
				}
			});
		}
	};

	// The two preference stores are set up before anything else, ahead of the GeneralDAO and DES
	// calls that follow in onCreate and init.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBSaveManager.initializeSharedPreferences(this);
		InAppDBSaveManager.initializeSharedPreferences(this);
		this.setHomeActivityCallbackListener(this, this);

		// Full screen and keep the screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ScreenDimensionCheckerPhone.check(this);

		setContentView(R.layout.library_phone);
		GeneralDAO.setSecondTime(true);

		// When no device id is stored, OpenUDID_manager is synced once (if it is not yet
		// initialised) and the value from CommonUtil.getMacAddress is saved. Later launches skip
		// this block because the stored id is no longer empty.
		if (CommonUtil.isEmptyString(GeneralDAO.getDeviceUniqueId())) {
			LogHelper.handleLog(Log.DEBUG, TAG, "if(CommonUtil.isEmptyString(GeneralDAO.getDeviceUniqueId()))...");

			if (!OpenUDID_manager.isInitialized()) {
				OpenUDID_manager.sync(this);
			}
			GeneralDAO.setDeviceUniqueId(CommonUtil.getMacAddress(this));
		}

		initPushNotificationRegistration();

		// init has to run after setContentView because it finds every view by id in library_phone.
		init();

		// Reset common states
		CommonStateParams.selectedIssue = null;
		// Clears the static reading state left behind by a previously opened issue, such as
		// slide-show info and the cached page, web and image view maps, so the next issue opens
		// from a clean state.
		CommonStateParams.slideShowInfo = null;
		CommonStateParams.slideShowInfoType4Showing = null;
		CommonStateParams.mapCustomScrollView = null;
		CommonStateParams.mapPageView = null;
		CommonStateParams.mapPageViewPhone = null;
		CommonStateParams.mapVirtualPage = null;
		CommonStateParams.mapZoomWebViewPhone = null;
		CommonStateParams.mapHtmlPages = null;
		CommonStateParams.mapHtmlPagesWithCurrentPage = null;
		CommonStateParams.mapImageViews = null;
		CommonStateParams.mapImageViewsForSlideShow = null;
	}

	// Unregistering here and nulling the field pairs with onResume, which registers only when the
	// field is null. Without the null reset, onResume would keep a receiver that is no longer
	// registered and would never register a new one.
	@Override
	protected void onPause() {
		super.onPause();
		if(dataUpdateReceiver != null){
			unregisterReceiver(dataUpdateReceiver);
			dataUpdateReceiver = null;
		}
	}

	/*
	 * Auto shows the DES sign in prompt once in every five app opens, unless
	 * the user opted out or has already signed in.
	 */
	private void processAutomaticDESVisibility() {
		LogHelper.handleLog(Log.DEBUG, TAG, "processAutomaticDESVisibility()");
		if (GeneralDAO.getDontShowDESFlagIsSet()) {
			LogHelper.handleLog(Log.ERROR, TAG, "User opted not to show DES window automatically again!");
		} else if (DesDBManager.getIsUserSignedInToDES()) {
			LogHelper.handleLog(Log.ERROR, TAG, "User has already signed into DES!");
		} else {
			// The prompt shows when openCount leaves remainder 1 after dividing by 5. For 6, the
			// quotient is 1 and 1*5+1 equals 6, so the sign-in view opens. For 7, 6 is not 7, so
			// nothing happens. Counts 1, 6, 11 and so on qualify.
			int openCount = GeneralDAO.getAppOpenCount();
			LogHelper.handleLog(Log.DEBUG, TAG, "processAutomaticDESVisibility(),openCount:" + openCount);
			int quotient = openCount / 5;
			if (openCount == (quotient * 5 + 1)) {
				// Show DES
				handleClickOnDESSignInCompoundButton();
				// The count is written only after the prompt has shown, moving it off the
				// triggering value straight away.
				GeneralDAO.saveAppOpenCount((openCount + 1));
			}
		}
	}

	private void processAutomaticPcdDESVisibility() {
		LogHelper.handleLog(Log.DEBUG, TAG, "processAutomaticPcdDESVisibility()");
	}

	// Finds every view in the layout, wires the click, touch and drawer listeners, and builds the
	// DES sign-in and in-app browser helper views. Several later steps depend on this order, as
	// noted below.
	private void init() {

		mLlLatestIssueViewHolder = (LinearLayout) findViewById(R.id.ll_latest_issue_holder);

		mRlLatestIssueViewPart2 = (RelativeLayout) findViewById(R.id.rl_available_latest_issue_part2);
		mIvLatestIssueThumb = (ImageView) findViewById(R.id.iv_available_latest_issue_thumb);

		mIvLatestIssuePurchaseStatusIcon = (ImageView) findViewById(R.id.iv_available_latest_issue_purchase_status);

		mTvLatestIssueTitle = (TextView) findViewById(R.id.tv_available_latest_issue_title);
		mTvLatestIssueDesc = (TextView) findViewById(R.id.tv_available_latest_issue_desc);
		mTvLatestIssuePurchaseStatus = (TextView) findViewById(R.id.tv_available_latest_issue_purchase_status);
		mBtnLatestIssuePreview = (Button) findViewById(R.id.btn_available_latest_issue_preview);
		mBtnLatestIssueBuy = (Button) findViewById(R.id.btn_available_latest_issue_buy_blue_button);
		mLlLatestIssuePostPurchaseViewHolder = (LinearLayout) findViewById(R.id.ll_available_latest_issue_post_purchase_status);
		mViewLatestIssueBtnSeperator = (View) findViewById(R.id.view_seperator_latest_issue);
		mBtnSubscribeFromLatestIssue = (Button) findViewById(R.id.btn_subscribe_library_screen);
		// The subscribe button font is loaded from the app's assets. Typeface.createFromAsset
		// throws if that file is missing, so the asset must ship with the app.
		Typeface typeFaceSubscribe = Typeface.createFromAsset(getAssets(), "janson_italic.ttf");
		mBtnSubscribeFromLatestIssue.setTypeface(typeFaceSubscribe);
		mBtnSubscribeFromLatestIssue.setTextSize(16f);

		mProgressbarLibraryTopBar = (ProgressBar) findViewById(R.id.pb_library_topbar);
		mReestorePurchaseBtn = (LinearLayout) findViewById(R.id.ll_restore_purchase_btn);
		mButtonCloseSubscriptionPopUp = (Button) findViewById(R.id.btn_close_subscription_pop_up);
		mSvSubscriptionItemsHolder = (ScrollView) findViewById(R.id.sv_subscription_items_holder);
		mLlAllAvailableIssuesProgressbarHolder = (LinearLayout) findViewById(R.id.ll_available_issue_progressbar_holder);
		mRlSubscriptionPopUpHolder = (RelativeLayout) findViewById(R.id.rl_subscription_pop_up_holder);
		// show/hide the progressbar inflated for showing progress during get
		// issues service call
		showAllAvailableIssuesProgressbar(false);
		// set onclick listener on it to prevent accidntal click on anything
		// behind it
		mLlAllAvailableIssuesProgressbarHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// do nothing
			}
		});

		mButtonCloseSubscriptionPopUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSubscriptionPopUp(false);
			}
		});
		// The restore button shows a toast, starts the restore and closes the subscription pop-up;
		// see mRestorePreviousPuchaseClickListener.
		mReestorePurchaseBtn.setOnClickListener(mRestorePreviousPuchaseClickListener);

		pd = new ProgressDialog(this);

		mBtnSubscribeFromLatestIssue.setOnClickListener(mSubscriptionBarClickListener);
		// The subscribe bar starts hidden. updateScreen shows it once
		// CommonUtil.shouldShowSubscriptionBar returns true.
		showSubscribeBar(false);
		mLlSupportCompoundBtn = (LinearLayout) findViewById(R.id.ll_support_btn);
		mLlSupportCompoundBtn.setVisibility(View.VISIBLE);
		mLlSupportCompoundBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClickOnSupportCompoundBtn();
			}
		});
		mLlRssViewContainer = (LinearLayout) findViewById(R.id.ll_lib_rss_view_holder);
		mLlRssCompoundBtn = (LinearLayout) findViewById(R.id.ll_rss_compound_btn);
		// The RSS button starts hidden. updateScreen reveals it only when
		// CommonStateParams.rssFeeds holds at least one feed.
		mLlRssCompoundBtn.setVisibility(View.GONE);
		mLlRssCompoundBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClickOnRssIcon();
			}
		});

		mLlAppSignInCompoundBtn = (LinearLayout) findViewById(R.id.ll_app_signin);
		mLlAppSignInCompoundBtn.setVisibility(View.GONE);
		// Built here so the back key handler and openInAppBrowser can query it. openInAppBrowser
		// recreates it only if the field has become null.
		mMyLibInAppBrowserView = new MyLibInAppBrowserView(this, (LinearLayout) findViewById(R.id.ll_inapp_browser_holder), new Handler());

		// DES Sign In Button and handler
		mLlDesSignInCompoundBtn = (LinearLayout) findViewById(R.id.ll_des_signin);
		showDesSignInButton(true);
		mTvDesSignInStatus = (TextView) findViewById(R.id.tv_des_signin);
		// Sent after mTvDesSignInStatus has been found, so the queued message can set its text
		// from the stored sign-in state.
		mHandlerForDesButtonStateUpdate.sendEmptyMessage(0);
		// The form gets the issue refresh handler and the label handler so it can trigger both. It
		// must exist before processAutomaticDESVisibility runs a few lines below, because that
		// call may open this form through handleClickOnDESSignInCompoundButton.
		mMyDesSignInInputView = new MyDESSignInInputView(this, (LinearLayout) findViewById(R.id.ll_des_sign_in_holder),
				mHandlerForRefreshingAvailableIssuesUI, mHandlerForDesButtonStateUpdate, new Handler());
		mLlDesSignInCompoundBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClickOnDESSignInCompoundButton();
			}
		});
		// Show/Start listeneing to DES
		processAutomaticDESVisibility();

		// PCD DES Sign In Button and handler
		mLlPcdDesSignInCompoundBtn = (LinearLayout) findViewById(R.id.ll_pcd_des_signin);
		// The PCD DES button is kept hidden on this screen.
		showPcdDesSignInButton(false);
		initializeAmazonInAppPurchase(this);

		// GridView
		mGvAvailableIssues = (GridView) findViewById(R.id.gv_available_issue);
		mGvMyLibraryIssues = (GridView) findViewById(R.id.gv_my_lib_issues);
		pd = new ProgressDialog(this);
		// Layer shown behind the open library drawer. Its empty click listener swallows taps so
		// nothing underneath reacts. The drawer open and close listeners below toggle its
		// visibility.
		mLlSdMyLibTouchConsumer = (LinearLayout) findViewById(R.id.ll_sd_my_lib_touch_consumer);
		mLlSdMyLibTouchConsumer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// consume-DO NOTHING
			}
		});
		mSdMyLibrary = (SlidingDrawer) findViewById(R.id.sd_my_library);
		mIvSdMyLibCloseIcon = (ImageView) findViewById(R.id.iv_my_library_close_icon);
		mLlSliderMyLibOpenView = (LinearLayout) findViewById(R.id.ll_my_library_open_btn);

		// Any touch on the open handle swaps it for the close icon at once. Returning false leaves
		// the event unconsumed, so normal touch handling and drawer sliding continue.
		mLlSliderMyLibOpenView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mLlSliderMyLibOpenView.setVisibility(View.GONE);
				mIvSdMyLibCloseIcon.setVisibility(View.VISIBLE);
				return false;
			}
		});

		// Starting state matches a closed drawer: the open handle is visible and the close icon is
		// hidden.
		mLlSliderMyLibOpenView.setVisibility(View.VISIBLE);
		mIvSdMyLibCloseIcon.setVisibility(View.GONE);

		// Opening the drawer rebuilds the library grid, so issues that started or finished
		// downloading while it was closed appear. Closing only reverses the visibility changes.
		mSdMyLibrary.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				mLlSdMyLibTouchConsumer.setVisibility(View.VISIBLE);
				mLlSliderMyLibOpenView.setVisibility(View.GONE);
				mIvSdMyLibCloseIcon.setVisibility(View.VISIBLE);

				updateMyLibraryIssuesView();
			}
		});

		mSdMyLibrary.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mLlSdMyLibTouchConsumer.setVisibility(View.GONE);
				mLlSliderMyLibOpenView.setVisibility(View.VISIBLE);
				mIvSdMyLibCloseIcon.setVisibility(View.GONE);
			}
		});

		// With no connection this only shows a warning; init carries on regardless.
		if (!CommonUtil.isInternetAvailable(this)) {
			showDialogBox(CommonUtil.loadStringResource(this, R.string.nointernentconnection),
					CommonUtil.loadStringResource(this, R.string.app_name));
		}

		mIvAppLogo = (ImageView) findViewById(R.id.iv_logo);

		// Needs mIvAppLogo, so it runs after the lookup just above.
		configureForDynamicLogos();
	}

	private void handleClickOnSupportCompoundBtn() {
		CommonUtil.sendSupportEmail(this);
	}

	// Does nothing while the library drawer is open. Otherwise it removes any earlier RSS view and
	// builds and animates a new RssViewManagerPhone on every tap.
	private void handleClickOnRssIcon() {
		if (mSdMyLibrary != null && mSdMyLibrary.isOpened()) {
			// DO NOTHING
		} else {
			if (mLlRssViewContainer.getChildCount() > 0) {
				mLlRssViewContainer.removeAllViews();
			}
			mRssViewManager = new RssViewManagerPhone(this, mLlRssViewContainer);
			mRssViewManager.openWithAnimation();
		}
	}

	private void inflateAndAddAppSignInView() {
		LogHelper.handleLog(Log.DEBUG, TAG, "inflateAndAddAppSignInView()");
	}

	// Last step of closing the app sign-in view; showAppSignInView runs it 400 ms after the close
	// animation starts. Clearing mLlAppSignInContainer drops the reference to the removed content.
	final void removeAppSignInViewAndHide() {
		LogHelper.handleLog(Log.DEBUG, TAG, "removeAppSignInViewAndHide()");
		if (mLlAppSignInViewHolder.getChildCount() > 0) {
			mLlAppSignInViewHolder.removeAllViews();
		}
		mLlAppSignInViewHolder.setVisibility(View.GONE);
		mLlAppSignInContainer = null;
	}

	// Returns false until the holder exists and is visible; the back key handling relies on this
	// null-safe check.
	private boolean isAppSignInViewVisible() {
		return (mLlAppSignInViewHolder != null && (mLlAppSignInViewHolder.getVisibility() == View.VISIBLE));
	}

	// Both OK and the back key restart the app through SplashActivity. The key listener returns
	// false, so the dialog's own key handling still runs afterwards.
	private void showRestartAlertDialogBox() {
		LogHelper.handleLog(Log.DEBUG, TAG, "showRestartAlertDialogBox()");
		final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivityPhone.this).create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage(getResources().getString(R.string.dynamic_logo_restart_message_on_app_signin));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				restartApp();
			}
		});

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					restartApp();
				}
				return false;
			}
		});

		alertDialog.show();
	}

	// Starts SplashActivity and finishes this activity, so the app comes up again from its launch
	// screen.
	private void restartApp() {
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	// Empties both sign-in fields; each one is checked for null first.
	private void resetAppSignInFields() {
		if (mEtAppSignInAppKey != null) {
			mEtAppSignInAppKey.setText("");
		}
		if (mEtAppSignInUserName != null) {
			mEtAppSignInUserName.setText("");
		}
	}

	// Both branches run on the UI thread. Opening inflates first and calls animateOpen 100 ms
	// later. Closing hides the keyboard, starts animateClose and removes the views 400 ms later,
	// after the animation has begun.
	private void showAppSignInView(final boolean show) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:" + show);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					inflateAndAddAppSignInView();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mSdAppSignIn.animateOpen();
						}
					}, 100);
				} else {
					hideSoftKeyboardIfOpen();
					if (mSdAppSignIn != null) {
						mSdAppSignIn.animateClose();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							removeAppSignInViewAndHide();
						}
					}, 400);
				}
			}
		});
	}

	// Tries the window token of each sign-in field in turn. A null or detached field gives a null
	// token and is skipped, so calling this with no sign-in view present does nothing.
	// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
	final void hideSoftKeyboardIfOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder token = null;
		if (mEtAppSignInUserName == null) {
			token = null;
		} else {
			token = mEtAppSignInUserName.getWindowToken();
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "hideSoftKeyboardIfOpen(),token:" + token);
		if (token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (mEtAppSignInAppKey == null) {
			token = null;
		} else {
			token = mEtAppSignInAppKey.getWindowToken();
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "hideSoftKeyboardIfOpen(),token:" + token);
		if (token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void configureForDynamicLogos() {
		LogHelper.handleLog(Log.DEBUG, TAG, "configureForDynamicLogos()");
		mBitmapDynamicAppLogo = null;
		LogHelper.handleLog(Log.DEBUG, TAG, "mBitmapDynamicAppLogo:" + mBitmapDynamicAppLogo);
		if (mBitmapDynamicAppLogo == null) {
			mBitmapDynamicAppLogo = BitmapFactory.decodeResource(getResources(), R.drawable.applogo);
		}
		// The logo view height is capped at 40 raw pixels; layout params here are not scaled by
		// density.
		int height = 40;
		if (mBitmapDynamicAppLogo.getHeight() <= height) {
			height = mBitmapDynamicAppLogo.getHeight();
		}
		// The width keeps the bitmap's aspect ratio. A 120x80 bitmap gives a ratio of 40/80 = 0.5
		// and a 60x40 view. A 30x20 bitmap keeps its height of 20, gets a ratio of 1 and stays
		// 30x20.
		float ratio = ((float) height / (float) mBitmapDynamicAppLogo.getHeight());
		int width = (int) (ratio * mBitmapDynamicAppLogo.getWidth());
		LinearLayout.LayoutParams mLlLayoutParams = new LinearLayout.LayoutParams(width, height);
		mIvAppLogo.setLayoutParams(mLlLayoutParams);
		mIvAppLogo.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmapDynamicAppLogo));
	}

	// Null-guarded and posted to the UI thread so it can be called from any thread, including
	// through showAllAvailableIssueProgressBar.
	private void showAllAvailableIssuesProgressbar(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLlAllAvailableIssuesProgressbarHolder != null)
					mLlAllAvailableIssuesProgressbarHolder.setVisibility((show) ? View.VISIBLE : View.GONE);
			}
		});
	};

	// The empty OK listener relies on the dialog closing itself when a button is pressed.
	// BadTokenException, thrown when the activity window is no longer valid (for example after
	// finishing), is caught so a late alert cannot crash the app.
	final void showDialogBox(final String message, final String title) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		try {
			alertDialog.show();
		} catch (BadTokenException ex) {
			if (LogHelper.isDebugLoggingEnabled)
				ex.printStackTrace();
		}
	}

	// Same as showDialogBox except that OK dismisses explicitly; only the
	// showServerMaintenanceAlert runnable uses it.
	private void showServerMaintainanceDialogBox(final String message, final String title) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Showing Alert Message
		try {
			alertDialog.show();
		} catch (BadTokenException ex) {
			if (LogHelper.isDebugLoggingEnabled)
				ex.printStackTrace();
		}
	}

	// Redraws everything from CommonStateParams: the RSS button, the latest issue panel and grid,
	// the library grid and the subscribe bar. onStart calls it after loading cached data, and both
	// refresh handlers call it after reparsing.
	private void updateScreen() {
		LogHelper.handleLog(Log.DEBUG, TAG, "IN update screen");

		// Current magazine data
		Magazine mag = CommonStateParams.mag;
		// The button is hidden first and shown only when rssFeeds and its list are non-null and
		// non-empty; an empty feed list keeps it hidden.
		if (mLlRssCompoundBtn != null) {
			mLlRssCompoundBtn.setVisibility(View.GONE);
			if (CommonStateParams.rssFeeds != null && CommonStateParams.rssFeeds.rssFeedList != null
					&& CommonStateParams.rssFeeds.rssFeedList.size() > 0) {
				mLlRssCompoundBtn.setVisibility(View.VISIBLE);
			}
		}

		prepareAndShowAvailableIssuesAndLatestIssueView(mag);
		updateMyLibraryIssuesView();

		if (CommonUtil.shouldShowSubscriptionBar()) {
			showSubscribeBar(true);
		} else {
			showSubscribeBar(false);
		}
	}

	// Registers only when onPause has cleared the field, so repeated resumes never register twice.
	// The receiver hears only intents with the action ZipDownloadService.notify.
	@Override
	protected void onResume() {
		super.onResume();
		if (dataUpdateReceiver == null) {
			dataUpdateReceiver = new DataUpdateReceiverNT(this, mGvMyLibraryIssues);
			IntentFilter intentFilter = new IntentFilter("ZipDownloadService.notify");
			registerReceiver(dataUpdateReceiver, intentFilter);
		}
	}

	// Splits the magazine's issue list: the first entry goes into the latest-issue panel and the
	// rest go into the available grid. Five issues give one panel and a four-cell grid. One issue
	// gives a panel and an empty grid. No issues, or a null magazine, give an empty grid and a
	// hidden panel.
	private void prepareAndShowAvailableIssuesAndLatestIssueView(Magazine mag) {

		// The grid is looked up again if the field is null. Its column width comes from
		// PortingConfigPhone, keyed on whether CommonUtil.getOrientation returns 1, so cells
		// follow the current orientation's thumb size.
		if (mGvAvailableIssues == null) {
			mGvAvailableIssues = (GridView) findViewById(R.id.gv_available_issue);
		}
		// Set column width for specifying column size
		mGvAvailableIssues.setColumnWidth(PortingConfigPhone.getAvailableIssueThumbDimen(CommonUtil.getOrientation(this) == 1).width);

		Vector<Issue> issueList = new Vector<Issue>();

		if (mag != null && mag.issues != null && mag.issues.vIssue != null) {
			issueList = mag.issues.vIssue;
		}

		// Copy into a local list so the shared vector is left untouched
		ArrayList<Issue> issueArrayList = new ArrayList<Issue>();
		for (Issue i : issueList) {
			issueArrayList.add(i);
		}

		LogHelper.handleLog(Log.DEBUG, TAG, "AVAILABLE-issueArrayList.size:" + issueArrayList.size());

		Issue latestIssue = null;
		int indexOfLatestIssue = 0;
		// The index is fixed at 0, so the second condition only repeats the size check.
		if (issueArrayList.size() > 0 && indexOfLatestIssue < issueArrayList.size()) {
			latestIssue = issueArrayList.remove(indexOfLatestIssue);
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "AVAILABLE-latestIssue:" + latestIssue);

		LogHelper.handleLog(Log.DEBUG, TAG, "AVAILABLE-issueList.size:" + issueArrayList.size());
		Vector<Issue> finalAvailableIssueList = new Vector<Issue>();
		for (Issue i : issueArrayList) {
			finalAvailableIssueList.add(i);
		}

		// Set & notify adapter
		AvailableIssuesAdapterPhone adapter = new AvailableIssuesAdapterPhone(this, finalAvailableIssueList);
		mGvAvailableIssues.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mGvAvailableIssues.invalidate();

		if (latestIssue != null) {
			showAvailableLatestIssueView(true);
			prepareAndShowLatestIssueView(latestIssue);
		} else {
			showAvailableLatestIssueView(false);
		}
	}

	// Fills the latest-issue panel and picks its buttons by state. An issue already downloaded or
	// downloading shows as purchased. An owned issue shows a download button. Anything else gets
	// buy and preview. The panel is reused across redraws, so every listener is attached again on
	// each call.
	private void prepareAndShowLatestIssueView(final Issue latestIssue) {
		Dimension dLatestIssueThumb = PortingConfigPhone.getAvailableLatestIssueThumbDimen(CommonUtil
				.getOrientation(this) == 1);
		// add bottom margin on the layout adjusted for for full dimension
		// layout
		int img_bottom_margin_for_full_layout = 40;
		int bottom_margin_dp = img_bottom_margin_for_full_layout;
		// Bottom margin in pixels is 40 dp times the screen density. A 200x300 thumb on a density
		// 2.0 screen gives 80 margin pixels and a part-two height of 380. leftMargin 15 is raw
		// pixels.
		int bottom_margin_pixels = (int) (bottom_margin_dp * ScreenDimensionCheckerPhone.getDeviceScreenDensity());
		LinearLayout.LayoutParams llpRlLatestIssueViewPart2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dLatestIssueThumb.height + bottom_margin_pixels);
		llpRlLatestIssueViewPart2.leftMargin = 15;
		mRlLatestIssueViewPart2.setLayoutParams(llpRlLatestIssueViewPart2);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dLatestIssueThumb.width, dLatestIssueThumb.height);
		mIvLatestIssueThumb.setLayoutParams(llp);
		// Update image thumb
		ImageLoaderForIssueThumb.getInstance(this).displayIssueThumbImage(
				latestIssue.thumbimg, IssueDAO.getDownloadThumbPath(latestIssue.id), mIvLatestIssueThumb,
				R.drawable.default_lib_cover, R.drawable.default_lib_cover);

		// Update Text
		mTvLatestIssueTitle.setText(latestIssue.name);

		mTvLatestIssueDesc.setText(latestIssue.description);

		// For a price such as "2.99" the button reads the buy_prefix string, a space and "2.99".
		// "Free" in any letter case keeps the layout's default label.
		if (!"Free".equalsIgnoreCase(latestIssue.price)) {
			mBtnLatestIssueBuy.setText(getString(R.string.buy_prefix) + " " + latestIssue.price);
		}

		mBtnLatestIssuePreview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPreview(latestIssue.id);
			}
		});

		// Checked first, so an issue already on the device never shows buy or download, whatever
		// its purchase state.
		if (IssueDAO.existDownloadedIssue(latestIssue.id) || IssueDAO.existDownloadingIssue(latestIssue.id)) {
			LogHelper.handleLog(Log.DEBUG, TAG, "Issue with name:" + latestIssue.name
					+ " is already downloded and is ready to open!");

			// Mark button for opening in library (as button is available by
			// default hide it for such issue
			mBtnLatestIssueBuy.setVisibility(View.GONE);

			mLlLatestIssuePostPurchaseViewHolder.setVisibility(View.VISIBLE);
			mTvLatestIssuePurchaseStatus.setText(getString(R.string.purchased_first_caps));
			mTvLatestIssuePurchaseStatus.setTextColor(getResources().getColor(R.color.gray_text));
			mIvLatestIssuePurchaseStatusIcon.setBackgroundResource(R.drawable.icon_purchased);
			mIvLatestIssuePurchaseStatusIcon.setOnClickListener(null);

		} else {
			LogHelper.handleLog(Log.DEBUG, TAG, "updateButtonStates()," + "Checking purchase state of"
					+ "issue with id:" + latestIssue.id);

			// When CommonUtil reports the issue as owned, or as a DES or PCD DES product, the
			// panel offers a download; otherwise it offers a purchase.
			boolean isPurchasedForDesOrPcdDes = CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(latestIssue);
			if (isPurchasedForDesOrPcdDes) {
				// For an owned issue that is neither downloaded nor downloading, every redraw
				// resets the stored state to YET_TO_INIT. A tap on the download button below moves
				// it to AUTO_START.
				IssueDAO.setIssueDownloadState(latestIssue.id, DOWNLOAD_STATE.YET_TO_INIT);
				// This issue is already purchased- lets show the "download"
				// button
				mBtnLatestIssueBuy.setVisibility(View.VISIBLE);
				mBtnLatestIssueBuy.setText(getString(R.string.download_first_caps));
				mLlLatestIssuePostPurchaseViewHolder.setVisibility(View.VISIBLE);
				if (!IssueDAO.existDownloadedIssue(latestIssue.id) && !IssueDAO.existDownloadingIssue(latestIssue.id)) {
					mTvLatestIssuePurchaseStatus.setVisibility(View.GONE);
				} else {
					mTvLatestIssuePurchaseStatus.setVisibility(View.VISIBLE);
				}
				mTvLatestIssuePurchaseStatus.setText(getString(R.string.purchased_first_caps));
				mTvLatestIssuePurchaseStatus.setTextColor(getResources().getColor(R.color.gray_text));
				mIvLatestIssuePurchaseStatusIcon.setBackgroundResource(R.drawable.icon_download_dark);

				LogHelper.handleLog(Log.DEBUG, TAG, "Issue with name:" + latestIssue.name + " is purchased");

				mBtnLatestIssueBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on download button when purchased state is true");
						// Only one download runs at a time. While the global flag is set, a tap
						// offers to stop the current download instead.
						if (CommonStateParams.isAnyIssueDownloading) {
							showStopDownloadingAlert();
						} else {
							// Disable button- to prevent multiple start for
							// same issue
							v.setEnabled(false);
							// Rechecks the stored lists at tap time because the panel may be
							// stale. If the issue is already listed, nothing else happens and the
							// button stays disabled.
							if (IssueDAO.existDownloadedIssue(latestIssue.id) || IssueDAO.existDownloadingIssue(latestIssue.id)) {
								// This issue already downloded or downloading
								// dont do anything
							} else {
								// This issue is not downloaded yet or not
								// downloading as well
								// Need to download for it
								CommonStateParams.isAnyIssueDownloading = true;
								// The global flag, the downloading-list entry and downloadIssueId
								// are all set before the state becomes AUTO_START.
								IssueDAO.saveDownloadingIssue(latestIssue.id);
								CommonStateParams.downloadIssueId = latestIssue.id;

								// hide the purchase status label once the
								// download starts
								mTvLatestIssuePurchaseStatus.setVisibility(View.GONE);
								mTvLatestIssuePurchaseStatus.setText(getString(R.string.purchased_first_caps));
								mTvLatestIssuePurchaseStatus.setTextColor(getResources().getColor(R.color.gray_text));
								mIvLatestIssuePurchaseStatusIcon.setBackgroundResource(R.drawable.icon_purchased);
								mIvLatestIssuePurchaseStatusIcon.setOnClickListener(null);
								mBtnLatestIssueBuy.setVisibility(View.GONE);
								// openMyLibrary fires onDrawerOpened, which rebuilds the library
								// grid from the downloading list just written, so the issue
								// appears there at once.
								IssueDAO.setIssueDownloadState(latestIssue.id, DOWNLOAD_STATE.AUTO_START);
								openMyLibrary();
							}
						}
					}
				});
			} else {
				LogHelper.handleLog(Log.DEBUG, TAG, "Issue with name:" + latestIssue.name + " is not yet purchased");
				// This issue is not already purchased- needs to show "buy"
				// button
				mBtnLatestIssueBuy.setVisibility(View.VISIBLE);
				// Both the button and the status label get the buy_prefix text plus the price.
				mBtnLatestIssueBuy.setText(getString(R.string.buy_prefix) + " " + latestIssue.price);
				mLlLatestIssuePostPurchaseViewHolder.setVisibility(View.GONE);
				mTvLatestIssuePurchaseStatus.setText(getString(R.string.buy_prefix) + " " + latestIssue.price);
				mBtnLatestIssueBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on download button., when purchased state is false");
						// For Google billing the result returns through mPurchaseFinishedListener,
						// which ends by redrawing this panel through refreshAvailableIssueUI.
						initiatePurchase(latestIssue.purchaseid);
					}
				});
				mIvLatestIssueThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickPreview(latestIssue.id);
					}
				});
			}
		}

		// Post purchase status is always hidden
		mLlLatestIssuePostPurchaseViewHolder.setVisibility(View.GONE);
		mTvLatestIssuePurchaseStatus.setVisibility(View.GONE);

		// The preview button shows only when the issue has at least one preview entry; null
		// previews or an empty vector hide it.
		if (latestIssue.previews != null && latestIssue.previews.vPreview != null
				&& latestIssue.previews.vPreview.size() > 0) {
			mBtnLatestIssuePreview.setVisibility(View.VISIBLE);
			mBtnLatestIssuePreview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onClickPreview(latestIssue.id);
				}
			});
		} else {
			mBtnLatestIssuePreview.setVisibility(View.GONE);
		}

		// Hide seperator
		mViewLatestIssueBtnSeperator.setVisibility(View.GONE);
	}

	private void showAvailableLatestIssueView(boolean show) {
		if (show) {
			mLlLatestIssueViewHolder.setVisibility(View.VISIBLE);
		} else {
			mLlLatestIssueViewHolder.setVisibility(View.GONE);
		}
	}

	// Asks before stopping the current download. YES raises the stop flag and stops the service,
	// marks the downloading issue STOPPED if one is known, and clears the three global download
	// fields so a new download can start, then redraws the library. The key listener returns true
	// for every key; back also dismisses.
	public void showStopDownloadingAlert() {
		new AlertDialog.Builder(HomeActivityPhone.this)
				.setMessage(getResources().getString(R.string.do_you_want_to_stop_downloading))
				.setPositiveButton("YES", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopDownloading();
						// set downloading issue, status to stopped
						if (CommonStateParams.downloadingIssue != null) {
							IssueDAO.setIssueDownloadState(CommonStateParams.downloadingIssue.id,
									DOWNLOAD_STATE.STOPPED);
						}
						CommonStateParams.isAnyIssueDownloading = false;
						CommonStateParams.downloadingIssue = null;
						CommonStateParams.downloadIssueId = null;
						updateMyLibraryIssuesView();
						dialog.dismiss();
					}
				}).setNegativeButton("NO", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return true;
					}
				}).show();
	}

	// The static stop flag on ZipDownloadService is set before stopService is called.
	private void stopDownloading() {
		LogHelper.handleLog(Log.DEBUG, TAG, "In Stop Service");
		ZipDownloadService.setStopFlag();
		intent = new Intent(HomeActivityPhone.this, ZipDownloadService.class);
		stopService(intent);
	}

	// Library content is the downloaded ids followed by the downloading ids, in the order IssueDAO
	// returns them. The adapter gets this activity as ImyLibraryIssuesCallbacks, so its taps
	// arrive at onClickDownloadedIssue, onClickDeleteIssue and the other callbacks below.
	public void updateMyLibraryIssuesView() {
		Vector<String> myLibraryIssueIds = new Vector<String>();
		for (String id : IssueDAO.getAllDownloadedIssues()) {
			LogHelper.handleLog(Log.DEBUG, TAG, "MY LIBRARY- Adding downloaded issue: " + id);
			myLibraryIssueIds.add(id);
		}
		for (String id : IssueDAO.getAllDownloadingIssues()) {
			LogHelper.handleLog(Log.DEBUG, TAG, "MY LIBRARY- Adding downloading issue: " + id);
			myLibraryIssueIds.add(id);
		}
		if (mGvMyLibraryIssues == null) {
			mGvMyLibraryIssues = (GridView) findViewById(R.id.gv_my_lib_issues);
		}
		MyLibraryIssuesAdapterPhone myLibraryAdapter = new MyLibraryIssuesAdapterPhone(this, myLibraryIssueIds, this);
		mGvMyLibraryIssues.setAdapter(myLibraryAdapter);
	}

	// Posts the visibility change to the UI thread. Nothing happens if init has not yet found the
	// container.
	private void showDesSignInButton(final boolean show) {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideDesSignInButton()");
		if (mLlDesSignInCompoundBtn != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLlDesSignInCompoundBtn.setVisibility(((show) ? View.VISIBLE : View.GONE));
				}
			});
		}
	}

	private void showPcdDesSignInButton(final boolean show) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showPcdDesSignInButton()");
		if (mLlPcdDesSignInCompoundBtn != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLlPcdDesSignInCompoundBtn.setVisibility(((show) ? View.VISIBLE : View.GONE));
				}
			});
		}
	}

	// Records the issue in CommonStateParams and through IssueDAO, then parses its issue.xml in
	// the background before the reader opens.
	private void handleClickOnDownloadedIssue(Issue selectedIssue) {
		CommonStateParams.selectedIssue = selectedIssue;
		LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnDownloadedIssue()," + "selectedIssue.id:"
				+ CommonStateParams.selectedIssue.id);
		IssueDAO.setSelectedIssueIdForReading(CommonStateParams.selectedIssue.id);
		new MySelectedIssueXmlAsyncParser(this).execute();
	}

	// Loads the chosen issue's issue.xml off the main thread. onPreExecute shows pd.
	// doInBackground fills CommonStateParams.fileDirectory and issueList. onPostExecute opens
	// IssueActivityPhone, or leaves the user on this screen when nothing was parsed.
	private class MySelectedIssueXmlAsyncParser extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public MySelectedIssueXmlAsyncParser(Context context) {
			// Clearing updateList in the constructor happens on the calling thread, before the
			// background step starts.
			CommonStateParams.updateList = null;
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			pd.setMessage("Loading selected issue...");
			pd.show();
			// Taps outside the dialog cannot close it, so the user waits until parsing finishes.
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			LogHelper.handleLog(Log.DEBUG, TAG, "MySelectedIssueXmlAsyncParser.doInBackground()");
			String selectedIssueId = CommonStateParams.selectedIssue.id;
			LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground()," + "selectedIssueId:" + selectedIssueId);

			CommonStateParams.fileDirectory = FileSystemUtility.getIssueDirectoryPath(selectedIssueId, mContext);
			LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground()," + "fileDirectory:" + CommonStateParams.fileDirectory);

			// The file read is always named issue.xml inside the issue's directory; for a
			// directory path D the stream opens D/issue.xml.
			String fileName = CommonStateParams.fileDirectory + "/issue.xml";
			LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground()," + "fileName:" + fileName);

			// Reset before parsing. A missing file only prints the exception, leaves issueList
			// null, and onPostExecute then skips opening the reader.
			CommonStateParams.issueList = null;
			try {
				FileInputStream inputStream = new FileInputStream(fileName);
				LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground()," + "inputStream:" + inputStream);

				if (inputStream != null) {
					CommonStateParams.issueList = IssueParser.runParse(inputStream);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground()," + "Done with parsing..,CommonStateParams.issueList"
					+ CommonStateParams.issueList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// The toast appears even when issueList is null; in that case it is the only visible
			// effect and the activity stays.
			CommonUtil.showToast(HomeActivityPhone.this, "Loading " + CommonStateParams.selectedIssue.name
					+ " issue. This might take a moment.", Toast.LENGTH_SHORT);
			// On first use a default reader account is created once: saved, marked as logged in,
			// switched on, and copied into CommonStateParams.loggedInUser.
			if (CommonStateParams.issueList != null) {
				// Check if reader account is already created or not, if not
				// than crete default user account
				if (ReaderDAO.isFirstTimeUsage()) {
					ReaderDAO.setFirstTimeUsage(false);
					ReaderDAO.saveReader(ConfigurationParams.DEFAULT_USER, false);
					ReaderDAO.setLoggedInReader(ConfigurationParams.DEFAULT_USER.name);
					ReaderDAO.setReaderAccountOn(true);
					CommonStateParams.loggedInUser = ConfigurationParams.DEFAULT_USER;
				}

				// Reset dynamic view states
				CommonStateParams.slideShowInfoType4Showing = null;
				// Overlay and share state left by any earlier reading session is reset, so the
				// reader starts with all those views hidden.
				CommonStateParams.slideShowPageId = null;
				CommonStateParams.inAppBrowserUrl = null;
				CommonStateParams.shareFacebookImagePath = null;
				CommonStateParams.shareTwitterImagePath = null;
				CommonStateParams.isRssViewVisible = false;
				CommonStateParams.isPinterestViewVisible = false;
				CommonStateParams.isSlideShowType4Visible = false;
				CommonStateParams.isFacebookFeedViewVisible = false;
				CommonStateParams.isInAppBrowserViewVisible = false;

				// For a user signed in to DES, an ISSUE_VIEWED request for this issue goes out
				// before the reader starts.
				if (DesDBManager.getIsUserSignedInToDES()) {
					DESRequestResponseManager.makeDESRequest(HomeActivityPhone.this, DES_REQUEST_TYPE.ISSUE_VIEWED,
							CommonStateParams.selectedIssue.id, null);
				}

				startActivity(new Intent(HomeActivityPhone.this, IssueActivityPhone.class));
				// Finishing after starting the reader keeps this activity off the back stack.
				finish();
			}
		}
	}

	// Delete confirmation: Delete runs AsyncTaskDeleteIssue with the given id, and Cancel only
	// closes the dialog.
	public void showIssueDeleteConfimationBoxBox(final String message, final String title, final String issueId) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new AsyncTaskDeleteIssue().execute(issueId);
				dialog.dismiss();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	// Generic alert titled with the app name. The empty OK listener relies on the dialog closing
	// itself.
	public void showAlertBox(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name));
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	// With no connection only a dialog shows. When signed in, the button signs out at once: local
	// DES data is cleared, a toast confirms it, the label handler flips the text and the refresh
	// handler rereads saved issues so the screen reflects the cleared state. Otherwise the
	// keyboard is hidden and the sign-in form opens.
	private void handleClickOnDESSignInCompoundButton() {
		LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnDESSignInCompoundButton()");
		if (!CommonUtil.isInternetAvailable(this)) {
			showDialogBox(CommonUtil.loadStringResource(this, R.string.nointernentconnection),
					CommonUtil.loadStringResource(this, R.string.app_name));
		} else {
			if (DesDBManager.getIsUserSignedInToDES()) {
				// Signing out- clear local DES info
				DesDBManager.clearDesDB();
				CommonUtil.showSlideInToast(this, "Successfully signed out!");
				mHandlerForDesButtonStateUpdate.sendEmptyMessage(0);
				// Make available and my library updated accordingly
				mHandlerForRefreshingAvailableIssuesUI.sendEmptyMessage(0);
			} else {
				// Sign In
				// Open sign in view
				CommonUtil.hideSoftKeyboard(this);
				mMyDesSignInInputView.prepareAndShowView();
			}
		}
	}

	final void handleClickOnPcdDESSignInCompoundButton() {
		LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnPcdDESSignInCompoundButton()");
		LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on PCD DES sign in/out button though DES is disabled!");

	}

	// Chooses the store. When MARKET_TARGETTED is Amazon, the id goes to PurchasingService whether
	// or not it is a subscription. Otherwise InAppDAO decides between the Google subscription flow
	// and the one-time flow, and both Google paths share RC_REQUEST and mPurchaseFinishedListener.
	public void initiatePurchase(String purchaseId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "initiatePurchase(),purchaseId:" + purchaseId);
		boolean isSubscription = InAppDAO.getIsSubscriptionPurchaseId(purchaseId);
		LogHelper.handleLog(Log.DEBUG, TAG, "initiatePurchase(), Initializing purchase with id:" + purchaseId
				+ " of type subscription?" + isSubscription + " via "
				+ (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED) ? "Amazon"
						: "Google market!"));
		if (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)) {
			PurchasingService.purchase(purchaseId);
		} else if (isSubscription) {
			initGoogleSubscriptionPurchase(purchaseId);
		} else {
			initGoogleEntitledInAppPurchase(purchaseId);
		}
	}

	// Draws cached data before going to the network. If no magazine is held yet, the last saved
	// response is parsed into CommonStateParams and updateScreen shows it. When online, fresh data
	// is then requested. mHandlerForPbLibTop is passed only when a magazine was already available;
	// otherwise null is passed.
	@Override
	protected void onStart() {
		super.onStart();

		LogHelper.handleLog(Log.DEBUG, TAG, "onStart()");

		// Reset on every start; only handleClickOnRestorePreviousPurchases sets it to true.
		isClickedOnRestoreTransactioin = false;

		// Update screen with info from saved issue available xml
		LogHelper.handleLog(Log.DEBUG, TAG, "onStart(), Checking for saved available issues info");
		if (CommonStateParams.mag == null) {
			RootXmlForAppId root = AvailableIssuesParser.parseLatestSavedResponse(HomeActivityPhone.this);
			if (root != null) {
				CommonStateParams.mag = root.magazine;
				CommonStateParams.rssFeeds = root.rssFeeds;
			}
		}
		LogHelper.handleLog(Log.DEBUG, TAG,
				"onStart(), Updating with saved available issues info,CommonStateParams.mag:" + CommonStateParams.mag);
		updateScreen();

		// Get update info from server
		if (CommonStateParams.mag == null) {
			if (CommonUtil.isInternetAvailable(this)) {
				fetchAndProcessAvailableIssuesWith(AppIdDAO.getCurrentAppId("YOUR_APP_KEY"), null, null);
			}
		} else {
			if (CommonUtil.isInternetAvailable(this)) {
				fetchAndProcessAvailableIssuesWith(AppIdDAO.getCurrentAppId("YOUR_APP_KEY"), null, mHandlerForPbLibTop);
			}
		}

		FlurryManager.logTimedEventOnActivityStart(this, TAG);

		// Unregistering before registering keeps exactly one message receiver, even when onStart
		// runs again before onDestroy.
		unregisterMessageReceiver();
		registerMessageReceiver();
	}

	// Shows/hides the library top bar progress: 3 = started, 4 = completed
	private Handler mHandlerForPbLibTop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				if (mProgressbarLibraryTopBar != null) {
					mProgressbarLibraryTopBar.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 4) {
				if (mProgressbarLibraryTopBar != null) {
					mProgressbarLibraryTopBar.setVisibility(View.GONE);
				}
			}
		}
	};

	// Ends the timed event begun in onStart and recycles the slide-in toast view.
	@Override
	protected void onStop() {
		super.onStop();
		FlurryManager.endTimedEventOnActivityStop(this, TAG);
		SlideInToastView.recycle();
	}

	// Back closes the topmost overlay, one per press, in this order: in-app browser, app sign-in
	// view, RSS view, preview, DES form, PCD DES form, open library drawer. Only when none of
	// these is showing does the activity finish. Back always returns true; other keys get the
	// default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMyLibInAppBrowserView != null && mMyLibInAppBrowserView.isLibInAppBrowserViewVisible()) {
				mMyLibInAppBrowserView.hideAndClearLibInAppBrowserViews();
			} else if (isAppSignInViewVisible()) {
				showAppSignInView(false);
			} else {
				if (mRssViewManager != null) {
					if (mRssViewManager.performBackKeyEvent()) {
						return true;
					} else {
						// When the RSS manager reports it handled nothing, its reference is
						// dropped and the same press carries on to the checks below.
						mRssViewManager = null;
					}
				}
				if (mLlPreviewViewHolder != null && mLlPreviewViewHolder.getVisibility() == View.VISIBLE) {
					if (mPreviewView != null) {
						// A live preview is closed through PreviewViewPhone.hide(). With no
						// preview object, the holder is hidden and emptied here directly.
						mPreviewView.hide();
					} else {
						mLlPreviewViewHolder.setVisibility(View.GONE);
						clearPreviewContentIfAnyAndResetPreviewHolderRef();
					}
				} else if (mMyDesSignInInputView != null && mMyDesSignInInputView.isDesViewVisible()) {
					mMyDesSignInInputView.hideAndClearDesViews();
				} else if (mMyPcdDesSignInInputView != null && mMyPcdDesSignInInputView.isPcdDesViewVisible()) {
					mMyPcdDesSignInInputView.hideAndClearPcdDesViews();
				} else if (mSdMyLibrary != null && mSdMyLibrary.isOpened()) {
					mSdMyLibrary.animateClose();
				} else {
					finish();
				}
			}
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	// If a download is running and both the issue and its id are known, its state goes back to
	// AUTO_START before the download is stopped, so it resumes when the activity is created again.
	// Drawables are detached from their views before the bitmaps are recycled, so no view is left
	// drawing a recycled bitmap. The billing helper is disposed and the message receiver
	// unregistered.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (CommonStateParams.isAnyIssueDownloading && CommonStateParams.downloadingIssue != null
				&& CommonStateParams.downloadIssueId != null) {
			LogHelper.handleLog(Log.ERROR, TAG, "onDestroy(),Resetting issue with id:" + CommonStateParams.downloadIssueId
					+ " to AUTO_START, as soon we are going to stop download service. So that it resumes on next start of activity[Orientation change included]");
			IssueDAO.setIssueDownloadState(CommonStateParams.downloadIssueId, DOWNLOAD_STATE.AUTO_START);
		}
		CommonUtil.stopDownloading(this);
		hideSoftKeyboardIfOpen();
		if (mMyDesSignInInputView != null) {
			mMyDesSignInInputView.hideAndClearDesViews();
		}
		if (mMyPcdDesSignInInputView != null) {
			mMyPcdDesSignInInputView.hideAndClearPcdDesViews();
		}
		if (mIvAppLogo != null) {
			mIvAppLogo.setBackgroundDrawable(null);
		}
		if (mBtnSubscribeFromLatestIssue != null) {
			mBtnSubscribeFromLatestIssue.setBackgroundDrawable(null);
		}
		if (mBitmapDynamicAppLogo != null && !mBitmapDynamicAppLogo.isRecycled()) {
			mBitmapDynamicAppLogo.recycle();
			mBitmapDynamicAppLogo = null;
		}
		if (mBitmapDynamicSubscriptionLogo != null && !mBitmapDynamicSubscriptionLogo.isRecycled()) {
			mBitmapDynamicSubscriptionLogo.recycle();
			mBitmapDynamicSubscriptionLogo = null;
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "Destroying helper.");
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;

		unregisterMessageReceiver();
		if(mPreviewView != null) {
			mPreviewView.clearPicassoCache();
		}
	}

	// An IllegalStateException from launchPurchaseFlow is only printed; the user sees no alert in
	// that case.
	private void initGoogleEntitledInAppPurchase(String purchaseId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "initGoogleEntitledInAppPurchase() with purchaseId:" + purchaseId);

		try {
			// launch the purchase UI flow.
			// We will be notified of completion via mPurchaseFinishedListener
			mHelper.launchPurchaseFlow(this, purchaseId, RC_REQUEST, mPurchaseFinishedListener);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	private void initGoogleSubscriptionPurchase(String purchaseId) {
		// Subscription purchases pass ITEM_TYPE_SUBS and an empty developer payload.
		String payload = "";
		try {
			mHelper.launchPurchaseFlow(this, purchaseId, IabHelper.ITEM_TYPE_SUBS, RC_REQUEST, mPurchaseFinishedListener,
					payload);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	// On failure the response code goes to complain, which shows a matching alert. On success a
	// background task runs the post-purchase steps. For a subscription it saves the SKU and token
	// with both timestamps set to 0, marks the covered issues and updates the issue manager. For a
	// one-time item it processes the entitlement and sends DES purchase tracking. onPostExecute
	// then calls refreshAvailableIssueUI to reread and redraw.
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			LogHelper.handleLog(Log.DEBUG, TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				LogHelper.handleLog(Log.DEBUG, TAG, "Error In purchasing: " + result);
				complain(result.getResponse());
				return;
			} else {

				LogHelper.handleLog(Log.DEBUG, TAG, "Purchase successful.");

				new AsyncTask<Purchase, Void, Void>() {


					@Override
					protected Void doInBackground(Purchase... objects) {
						if (objects != null) {
							Purchase purchase = objects[0];
							LogHelper.handleLog(Log.DEBUG, TAG, "Processing post purchase steps for google with purchase info:"
									+ purchase);

							// InAppDAO decides from the SKU whether this purchase is a
							// subscription.
							if (InAppDAO.getIsSubscriptionPurchaseId(purchase.getSku())) {
								LogHelper.handleLog(Log.DEBUG, TAG, "Purchase info is a subscription..");

								// Save purchase info to db
								MySubscriptionTransactionInfo transactionInfo = new MySubscriptionTransactionInfo();
								transactionInfo.subscriptionSku = purchase.getSku();
								transactionInfo.transactionId = purchase.getToken();
								transactionInfo.startingTimeStamp = 0;
								transactionInfo.endingTimeStamp = 0;
								InAppDAO.saveSubscriptionTransactionInfo(transactionInfo);
								// Set flag - successful purchase for issues
								// included in saved subscription
								PostInAppPurchaseManager.processPurchaseInfoForSubscription(purchase.getSku(),
										purchase.getToken());
								// Update Issue manager
								PostInAppPurchaseManager.updateIssueDataManagerOnSubscriptionPurchase();

							} else {
								LogHelper.handleLog(Log.DEBUG, TAG, "Purchase info is a entitlement..");
								PostInAppPurchaseManager.processPurchaseInfoForEntitlementGoogleInApp(purchase);
								processDesIssuePurchaseTracking(purchase.getSku());
							}
						}

						return null;
					}

					protected void onPostExecute(Void result) {
						LogHelper.handleLog(Log.DEBUG, TAG, "onPostExecute(), After processign post-inapp of google purchase, updtaing UI");
						// Update UI
						refreshAvailableIssueUI();
					}
				}.execute(purchase);

			}

		}
	};

	// Runs the maintenance alert on the UI thread so the service callback can call this from any
	// thread.
	@Override
	public void showServerMaintenanceAlert() {
		runOnUiThread(showServerMaintenanceAlert);
	}

	// Posting to the handler moves the dismiss and redraw onto the main thread, whichever thread
	// the service callback runs on.
	@Override
	public void updateLibraryScreen() {
		LogHelper.handleLog(Log.DEBUG, TAG, "updateLibraryScreen111" + pd);
		handlerToUpdateAvailableAndLibraryIssues.sendEmptyMessage(0);
	}

	@Override
	public void complainInAppProblems(int msgId) {
		complain(msgId);
	}

	@Override
	public void refreshAvailableIssueUI() {
		mHandlerForRefreshingAvailableIssuesUI.sendEmptyMessage(0);
	}

	// Rereads the last saved server response instead of trusting CommonStateParams alone, so
	// whatever was saved most recently is shown. A null parse keeps the previous magazine and
	// feeds, and updateScreen redraws in either case.
	private Handler mHandlerForRefreshingAvailableIssuesUI = new Handler() {
		public void handleMessage(Message msg) {

			LogHelper.handleLog(Log.INFO, TAG, "mHandlerForRefreshingAvailableIssuesUI.handleMessage()");

			if (pd != null) {
				pd.dismiss();
			}

			RootXmlForAppId root = AvailableIssuesParser.parseLatestSavedResponse(HomeActivityPhone.this);
			if (root != null) {
				CommonStateParams.mag = root.magazine;
				CommonStateParams.rssFeeds = root.rssFeeds;
			}
			updateScreen();
		}
	};

	@Override
	public void showProgressBar() {
		// Shows the shared dialog with "Updating..."; either refresh handler dismisses it later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.setMessage("Updating...");
					pd.show();
				}
			}
		});

	}

	@Override
	public void showAllAvailableIssueProgressBar(Boolean which) {
		showAllAvailableIssuesProgressbar(which);
	}

	private OnClickListener mSubscriptionBarClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			showSubscriptionPopUp(Boolean.TRUE);
		}
	};
	// Restore path: a toast, then the restore request, then the pop-up closes without waiting for
	// the result.
	private OnClickListener mRestorePreviousPuchaseClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			CommonUtil.showSlideInToast(HomeActivityPhone.this, "Restoring your previous transactions.\n" +
					"This might take a few seconds...");
			handleClickOnRestorePreviousPurchases();
			showSubscriptionPopUp(false);
		}
	};

	// Each opening builds a new MySubscriptionListViewPhone, replacing any earlier one, with this
	// activity as context and click listener, so choices arrive in onClickSubscription. Closing
	// hides the holder and drops the list.
	private void showSubscriptionPopUp(final Boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					mRlSubscriptionPopUpHolder.setVisibility(View.VISIBLE);
					if (mSvSubscriptionItemsHolder.getChildCount() > 0) {
						mSvSubscriptionItemsHolder.removeAllViews();
					}
					mSvSubscriptionItemsHolder.addView(new MySubscriptionListViewPhone(HomeActivityPhone.this, HomeActivityPhone.this)
							.getView());
				} else {
					mRlSubscriptionPopUpHolder.setVisibility(View.GONE);
					if (mSvSubscriptionItemsHolder.getChildCount() > 0) {
						mSvSubscriptionItemsHolder.removeAllViews();
					}
				}
			}
		});
	}

	// The latest-issue separator is hidden in both branches.
	private void showSubscribeBar(final Boolean show) {
		LogHelper.handleLog(Log.INFO, TAG, "showSubscribeBar(),show:"+show);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					mBtnSubscribeFromLatestIssue
							.setVisibility(View.VISIBLE);
				} else {
					mBtnSubscribeFromLatestIssue
							.setVisibility(View.GONE);
				}
				LogHelper.handleLog(Log.DEBUG,TAG,"Latest issue - seperator gone");
				mViewLatestIssueBtnSeperator.setVisibility(View.GONE);
			}
		});
	}

	// The pop-up closes before anything else, and a null subscription stops there. The purchase
	// uses subscriptionid; id and months are only logged.
	@Override
	public void onClickSubscription(Subscription subscription) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickSubscription()");
		showSubscriptionPopUp(Boolean.FALSE);
		if (subscription != null) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onClickSubscription(),subscription:" + subscription);
			LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnSubscribe()," + "id:" + subscription.id + ",months:" + subscription.months
					);
			initiatePurchase(subscription.subscriptionid);
		}
	}

	// Sets the restore flag, which onStart clears again, then starts the restore through
	// BaseActivity.
	private void handleClickOnRestorePreviousPurchases() {
		LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnRestorePreviousPurchases()");
		isClickedOnRestoreTransactioin = true;
		initInAppRestoreTransactions(this);
	}

	// Logs the message as an error and shows it in a plain alert.
	private void complain(String message) {
		LogHelper.handleLog(Log.ERROR, TAG, "**** Google In App Error: " + message);
		alert(message);
	}

	// Maps each billing result code to its string resource and shows it; even the OK code produces
	// an alert, with the success text. A code not in this list produces only the log line and no
	// alert.
	private void complain(int responseCode) {
		int mResCode = responseCode;
		LogHelper.handleLog(Log.DEBUG, TAG, "Inside complain Somu res code :" + mResCode);
		if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_OK) {
			alert(getResources().getString(R.string.purchase_successful));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
			alert(getResources().getString(R.string.user_cancelled));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
			alert(getResources().getString(R.string.billing_not_supported));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE) {
			alert(getResources().getString(R.string.requested_item_not_available));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR) {
			alert(getResources().getString(R.string.developer_eror));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_ERROR) {
			alert(getResources().getString(R.string.result_error));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
			alert(getResources().getString(R.string.item_already_purchased));
		} else if (mResCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
			alert(getResources().getString(R.string.item_not_available_for_purchase));
		} else if (mResCode == IabHelper.IABHELPER_ERROR_BASE) {
			alert(getResources().getString(R.string._1000_error_base));
		} else if (mResCode == IabHelper.IABHELPER_REMOTE_EXCEPTION) {
			alert(getResources().getString(R.string._1001_remote_exception));
		} else if (mResCode == IabHelper.IABHELPER_BAD_RESPONSE) {
			alert(getResources().getString(R.string._1002_bad_response));
		} else if (mResCode == IabHelper.IABHELPER_VERIFICATION_FAILED) {
			alert(getResources().getString(R.string._1003_verification_failed));
		} else if (mResCode == IabHelper.IABHELPER_SEND_INTENT_FAILED) {
			alert(getResources().getString(R.string._1004_send_intent_failed));
		} else if (mResCode == IabHelper.IABHELPER_USER_CANCELLED) {
			alert(getResources().getString(R.string._1005_user_Cancelled));
		} else if (mResCode == IabHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE) {
			alert(getResources().getString(R.string._1006_unkonown_purchase_response));
		} else if (mResCode == IabHelper.IABHELPER_MISSING_TOKEN) {
			alert(getResources().getString(R.string._1007_missing_token));
		} else if (mResCode == IabHelper.IABHELPER_UNKNOWN_ERROR) {
			alert(getResources().getString(R.string._1008_unknown_error));

		}

	}

	// The neutral button has a null listener, and the dialog still closes when it is pressed.
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		LogHelper.handleLog(Log.ERROR, TAG, "Showing alert dialog:");
		bld.create().show();
	}

	// Every result goes to mHelper first. It returns true for billing results it consumes, matched
	// by RC_REQUEST, and anything else falls back to the default handling.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult handled by IABUtil.");
		}
	}

	// Null-guarded so that onStart and onDestroy can both call it safely, whichever runs first.
	private void unregisterMessageReceiver() {
		if (mHandleMessageReceiver != null) {
			unregisterReceiver(mHandleMessageReceiver);
			mHandleMessageReceiver = null;
		}
	}

	// Always creates a new receiver, so callers must unregister first, as onStart does.
	private void registerMessageReceiver() {
		mHandleMessageReceiver = new BaseActivity.MyMessageUpdateReceiver();
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.brabedex.tab.activity.DISPLAY_MESSAGE"));
	}

	// Deletes an issue in the background. If the issue can already be partly read, its download is
	// stopped first. Its URL and flags are then reset, it is removed from both the downloaded and
	// downloading lists, and its directory is deleted. onPostExecute redraws both grids so the
	// issue shows as not downloaded again.
	private class AsyncTaskDeleteIssue extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Deleting issue...");
			pd.show();
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(String... strings) {
			// Only the first argument is used; execute is always called with exactly one issue id.
			String issueId = strings[0];
			// DELETE it from filesystem
			if (IssueDAO.getIsIssueReadyForPartialReading(issueId)) {
				CommonUtil.stopDownloading(HomeActivityPhone.this);
			}
			IssueDAO.resetIssueUrl(issueId);
			IssueDAO.setIssueIsReadyForPartialReading(issueId, false);
			// REMOvE from cached list
			IssueDAO.removeDownloadedIssue(issueId);
			IssueDAO.removeDownloadingIssue(issueId);
			IssueDAO.setIsIssueZipFileDownloaded(issueId, false);
			IssueDAO.setZipExtractionCompletedForIssue(issueId, false);

			// REMOVE files
			FileSystemUtility.removeIssueDirectory(getApplicationContext(), issueId);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			pd.dismiss();
			// The latest-issue panel is redrawn too, because its buttons depend on the lists the
			// background step just changed.
			prepareAndShowAvailableIssuesAndLatestIssueView(CommonStateParams.mag);
			updateMyLibraryIssuesView();
		}
	}

	// A tap on a library cell opens that issue through the issue.xml loader.
	@Override
	public void onClickDownloadedIssue(String issueId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickDownloadedIssue(" + issueId + ")");
		handleClickOnDownloadedIssue(IssueDAO.getIssue(issueId));
	}

	@Override
	public void onClickDeleteIssue(String issueId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickDeleteIssue(" + issueId + ")");
		showIssueDeleteConfimationBoxBox("Are you sure you want to delete?", "Alert", issueId);
	}

	// The id is not used; the stop dialog always acts on the current download held in
	// CommonStateParams.
	@Override
	public void confirmStopDownloadingForIssue(String issueId) {
		showStopDownloadingAlert();
	}

	@Override
	public void refreshMyLibrary() {
		updateMyLibraryIssuesView();
	}

	@Override
	public void onIssueReadyForReading(String issueId) {

		LogHelper.handleLog(Log.DEBUG, TAG, "onIssueReadyForReading(" + issueId + ")");
		Issue issue = IssueDAO.getIssue(issueId);

		// With a name "Spring" the text becomes "Issue 'Spring' has been downloaded. Enjoy
		// reading!". A null issue or empty name gives "Issue has been downloaded. Enjoy reading!".
		String message = "Issue ";
		if (issue != null && !CommonUtil.isEmptyString(issue.name)) {
			message = message + "'" + issue.name + "' ";
		}
		message = message + "has been downloaded. Enjoy reading!";

		SlideInToastView.showWithAnimation(this, message + "");
	}

	@Override
	public void startDownloadingNewIssue(String issueId) {
	}

	// Posted to the UI thread so the no-space dialog can be raised from any caller thread.
	@Override
	public void onNoFreeSpaceAvailable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showDialogBox(HomeActivityPhone.this, getString(R.string.no_free_space_message),
						getString(R.string.no_free_space_title));
			}
		});
	}

	// Clears any old preview, adds the new preview's view to the holder and shows it, then calls
	// open() after 300 ms. mPreviewView is replaced on each call.
	public void onClickPreview(String issueId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickPreview(" + issueId + ")");

		clearPreviewContentIfAnyAndResetPreviewHolderRef();

		mPreviewView = new PreviewViewPhone(this, issueId, this);
		mLlPreviewViewHolder.addView(mPreviewView.getView());
		mLlPreviewViewHolder.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPreviewView.open();
			}
		}, 300);
	}

	// Finds the holder on first use, empties it and gives it a no-op click listener, so taps on
	// its empty area are consumed instead of reaching the screen below.
	private void clearPreviewContentIfAnyAndResetPreviewHolderRef() {
		if (mLlPreviewViewHolder == null) {
			mLlPreviewViewHolder = (LinearLayout) findViewById(R.id.ll_preview_view_holder);
		}
		if (mLlPreviewViewHolder.getChildCount() > 0) {
			mLlPreviewViewHolder.removeAllViews();
		}
		mLlPreviewViewHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumer click
			}
		});
	}

	// The preview is hidden first. A price of "Free" in any case marks the SKU as purchased
	// locally and redraws through updateLibraryScreen. A paid issue with a non-empty purchaseid
	// starts a purchase, and anything else does nothing more.
	@Override
	public void onClickIssueBuyButtonFromPreview(String issueId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickIssueBuyButtonFromPreview(" + issueId + ")");

		Issue issue = IssueDAO.getIssue(issueId);
		if (issue != null) {

			mPreviewView.hide();
			if ("Free".equalsIgnoreCase(issue.price)) {
				// Opened free - set and show downlaod button
				InAppDAO.setIssueSkuAsPurchased(issue.purchaseid, true);
				// Refresh list
				updateLibraryScreen();
				// State is buy- let billing work and initiate the inapp as
				// usual
			} else if (!CommonUtil.isEmptyString(issue.purchaseid)) {
				initiatePurchase(issue.purchaseid);
			}
		}
	}

	@Override
	public void onClickSubscribeButtonFromPreview() {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickSubscribeButtonFromPreview");
		mPreviewView.hide();
		showSubscriptionPopUp(true);
	}

	// Runs after the preview's closing animation. It hides and empties the holder, releases the
	// preview's inflated view and clears the reference, so the next onClickPreview starts fresh.
	@Override
	public void onPreviewSlidingDrawerCloseAnimationEnd() {
		LogHelper.handleLog(Log.DEBUG, TAG, "onPreviewSlidingDrawerCloseAnimationEnd");
		mLlPreviewViewHolder.setVisibility(View.GONE);
		clearPreviewContentIfAnyAndResetPreviewHolderRef();
		mPreviewView.releaseInflatedView();
		mPreviewView = null;
	}

	// A tap on a cover image in the available grid opens the same preview as the preview button.
	public void onClickAvailableIssueCoverImage(String issueId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickAvailableIssueCoverImage(" + issueId + ")");
		onClickPreview(issueId);
	}

	// animateOpen fires onDrawerOpened, which rebuilds the library grid.
	public void openMyLibrary() {
		LogHelper.handleLog(Log.DEBUG, TAG, "openMyLibrary()");
		if (mSdMyLibrary != null) {
			mSdMyLibrary.animateOpen();
		}
	}

	// An empty url is only logged, and with no connection a dialog shows instead. Otherwise the
	// browser view is created if missing, the keyboard is hidden and the url goes to the view.
	public void openInAppBrowser(String url) {
		LogHelper.handleLog(Log.DEBUG, TAG, "openInAppBrowser(),url:" + url);
		if (CommonUtil.isEmptyString(url)) {
			LogHelper.handleLog(Log.ERROR, TAG, "openInAppBrowser(),Invalid link..!");
			return;
		}

		if (!CommonUtil.isInternetAvailable(this)) {
			showDialogBox(CommonUtil.loadStringResource(this, R.string.nointernentconnection),
					CommonUtil.loadStringResource(this, R.string.app_name));
		} else {

			if (mMyLibInAppBrowserView == null) {
				mMyLibInAppBrowserView = new MyLibInAppBrowserView(this, (LinearLayout) findViewById(R.id.ll_inapp_browser_holder),
						new Handler());
			}
			CommonUtil.hideSoftKeyboard(this);
			mMyLibInAppBrowserView.prepareAndShowView(url);

		}
	}
}
