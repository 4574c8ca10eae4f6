/*
 * Shows a PCD DES sign-in panel inside a sliding drawer, submits the entered values to the
 * entitlement server, and reports the outcome through toasts and caller-supplied handlers.
 * prepareAndShowView inflates the drawer into the holder, wires its buttons and opens it.
 * getPcdDesInputFieldsView loads the saved PcdDESSignInInfo into mPcdDesSignInInfo and builds one
 * input row per user field. The sign-in button checks the rows with isAllInputFieldsFilled, which
 * copies the typed values into that shared object, then runs mRunnablePcdDesSignInSubmit on the
 * executor. That runnable builds the request URL, saves a successful status in the DB and posts
 * the UI results back through mHandlerGeneralPurpose.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.RequestURL;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.db.PcdDesDBManager;
import com.brabedex.log.LogHelper;
import com.brabedex.model.PcdDESSignInDetail;
import com.brabedex.model.PcdDESSignInInfo;
import com.brabedex.model.PcdDESSignInStatus;
import com.brabedex.parser.PcdDESFetchInputFieldsParser;
import com.brabedex.parser.PcdDESSignInResponseParser;
import com.brabedex.parser.PcdDESTrackDownloadedIssue;
import com.jalnotra.magMaker.HomeActivity;
import com.jalnotra.magMaker.HomeActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class shows response awaited and various scenarios like 
 * - response received with success/failure. It also triggers DB
 * manager to save state in DB about PCD-DES SignIn outcome.
 * 
 */
public class MyPcdDESSignInInputView{

	/**
	 * Log tag passed to every LogHelper call in this class.
	 */
	private static final String TAG = MyPcdDESSignInInputView.class.getSimpleName();

	private Context mContext;
	/**
	 * Gets empty message 0 only after a successful sign-in, and only when it is not null.
	 */
	private Handler mHandlerForRefreshingAvailableIssuesUI;
	/**
	 * Gets empty message 0 after every sign-in attempt, successful or not, when it is not null.
	 */
	private Handler mHandlerForDesButtonStateUpdate;

	private Button mBtnPcdDesSignIn;
	private SlidingDrawer mSdPcdDes;
	/**
	 * Shared sign-in state: getPcdDesInputFieldsView loads it from the DB, isAllInputFieldsFilled
	 * writes the user values into it, and the submit runnable reads it on an executor thread.
	 */
	private PcdDESSignInInfo mPcdDesSignInInfo;
	private LinearLayout mLlPcdDesHolder;
	private LinearLayout mLlPcdDesInputFieldsHolder;
	private LinearLayout mLlPcdDesSignInProgressView;
	/**
	 * Background runnables post progress and result UI work here, and the drawer-close cleanup is
	 * delayed on it. It is never null-checked, so the caller must supply it.
	 */
	private Handler mHandlerGeneralPurpose;
	/**
	 * One listener is shared by the forgot-password, change-password, change-email and
	 * print-subscription buttons, so all four open the same settings link.
	 */
	private OnClickListener onClickPcdDesSettings=new OnClickListener() {


		@Override
		public void onClick(View v) {
			openDesSettingsInWebView();

		}
	};
	/**
	 * Index i holds the row for users.get(i). It stays null until getPcdDesInputFieldsView runs,
	 * and while it is null isAllInputFieldsFilled returns false.
	 */
	private MyUserInputRow[] mUserInputRowArray;
	/**
	 * hideAndClearPcdDesViews shuts this pool down and sets it to null. The sign-in click rebuilds
	 * it when it finds it null.
	 */
	private ExecutorService mExecutorService;

	public MyPcdDESSignInInputView(Context context, LinearLayout llPcdDesViewHolder, Handler handlerForRefreshingAvailableIssuesUI, 
			Handler handlerForDesButtonStateUpdate,Handler handlerGeneralPurpose) {
		mContext=context;
		mLlPcdDesHolder=llPcdDesViewHolder;
		// Consumes taps on the holder so they do not reach the views beneath the panel.
		mLlPcdDesHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Dummy click listener to avoid passing-through click event
			}
		});
		mHandlerForRefreshingAvailableIssuesUI=handlerForRefreshingAvailableIssuesUI;

		mHandlerForDesButtonStateUpdate=handlerForDesButtonStateUpdate;
		mHandlerGeneralPurpose=handlerGeneralPurpose;
		// The submit click recreates the pool with the same size of 4.
		int totalThreadCountForExecutorService=4;
		mExecutorService= Executors.newFixedThreadPool(totalThreadCountForExecutorService);
	}
	/**
	 * Each call replaces the holder's content with a freshly inflated drawer and opens it. The
	 * open listener runs only once the drawer has finished opening.
	 */
	public void prepareAndShowView() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView()");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// GeneralDAO.getIsTablet chooses between the tablet and phone layouts. Both must contain
		// every id looked up below.
		View v = inflater.inflate(GeneralDAO.getIsTablet()?R.layout.pcd_des_sign_in_view:R.layout.pcd_des_sign_in_view_phone, null);

		// Clears any earlier drawer so that repeated calls do not stack panels inside the holder.
		if(mLlPcdDesHolder.getChildCount()>0){
			mLlPcdDesHolder.removeAllViews();
		}

		mLlPcdDesHolder.setVisibility(View.VISIBLE);
		mLlPcdDesHolder.addView(v);

		mSdPcdDes=(SlidingDrawer)v.findViewById(R.id.sd_pcd_des);

		//Signin holder
		mLlPcdDesSignInProgressView=(LinearLayout)v.findViewById(R.id.ll_pcd_des_sign_in_progressbar_holder);
		mLlPcdDesInputFieldsHolder=(LinearLayout)v.findViewById(R.id.ll_pcd_des_sign_in_content_holder); 
		mBtnPcdDesSignIn=(Button)v.findViewById(R.id.btn_pcd_des_signin_enter);
		Button btnForgotPassword=(Button)v.findViewById(R.id.btn_pcd_des_signin_forgot_password);
		Button btnChangePassword=(Button)v.findViewById(R.id.btn_pcd_des_signin_change_password);
		Button btnChangeEmailId=(Button)v.findViewById(R.id.btn_pcd_des_signin_change_email);
		Button btnExistingPrintSubscription = (Button)v.findViewById(R.id.btn_pcd_des_existing_print_subscription);

		btnForgotPassword.setOnClickListener(onClickPcdDesSettings);
		btnChangePassword.setOnClickListener(onClickPcdDesSettings);
		btnChangeEmailId.setOnClickListener(onClickPcdDesSettings);
		btnExistingPrintSubscription.setOnClickListener(onClickPcdDesSettings);

		mBtnPcdDesSignIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity here and in several other places, so it must be
				// an Activity.
				CommonUtil.hideSoftKeyboard((Activity) mContext);
				// Nothing is sent unless every mandatory row has text. The pool may have been shut
				// down and nulled by an earlier hide, so it is rebuilt first in that case.
				if(isAllInputFieldsFilled()){
					if(mExecutorService==null){
						int totalThreadCountForExecutorService=4;
						mExecutorService= Executors.newFixedThreadPool(totalThreadCountForExecutorService);
					}
					mExecutorService.submit(mRunnablePcdDesSignInSubmit);
				}else{
					CommonUtil.showShortToast((Activity) mContext,	"Invalid entries! Please enter valid inputs in fields and try.");
				}
			}
		});

		// On close, the flag is cleared at once. 300 ms later the holder is emptied and hidden,
		// and mSdPcdDes is nulled so a later hideAndClearPcdDesViews does not animate a detached
		// drawer.
		mSdPcdDes.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				CommonStateParams.shouldKeepPcdDESLoginViewOpen=false;
				mHandlerGeneralPurpose.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mLlPcdDesHolder!=null){
							if(mLlPcdDesHolder.getChildCount()>0){
								mLlPcdDesHolder.removeAllViews();
							}
							mLlPcdDesHolder.setVisibility(View.GONE);
						}
						mSdPcdDes=null;	
					}
				}, 300);
			}
		});

		// Opening sets the keep-open flag and runs the content loader.
		mSdPcdDes.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				CommonStateParams.shouldKeepPcdDESLoginViewOpen=true;
				prepareAndLoadPcdDesContent();
			}
		});

		// Animates the drawer open. SlidingDrawer calls onDrawerOpened when the animation ends.
		mSdPcdDes.animateOpen();
	}

	
	/**
	 * This method hides pcd-des view with animation and also shuts 
	 * down the executor service used for the web service requests
	 */	
	public void hideAndClearPcdDesViews() {
		// Clears the keep-open flag even when the drawer has already been removed.
		LogHelper.handleLog(Log.DEBUG, TAG, "hideAndClearPcdDesViews()");
		CommonStateParams.shouldKeepPcdDESLoginViewOpen=false;
		if(mSdPcdDes!=null){
			mSdPcdDes.animateClose();
		}
		// shutdown stops new submissions but does not interrupt a task that is already running. A
		// sign-in in progress therefore still posts its results.
		try {
			if(mExecutorService!=null){
				mExecutorService.shutdown();
			}
		} catch (Exception e) {
			if(LogHelper.isDebugLoggingEnabled){
				e.printStackTrace();
			}
		}
		// Nulled so the next sign-in click creates a new pool.
		mExecutorService=null;
	}

	/**
	 * False before the first prepareAndShowView call and after the close cleanup has set the
	 * holder to GONE.
	 */
	public boolean isPcdDesViewVisible(){
		return mLlPcdDesHolder!=null&&mLlPcdDesHolder.getVisibility()==View.VISIBLE;
	}

	/**
	 * Only writes a debug line and an error line. It does not fetch or build any input fields.
	 */
	private void prepareAndLoadPcdDesContent(){
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndLoadPcdDesContent()");
		LogHelper.handleLog(Log.ERROR, TAG, "prepareAndLoadPcdDesContent(),ENABLE_PCD_DES=false!");
	}

	/**
	 * Opens the pcd-des-settings link when it is clicked
	 */
	private void openDesSettingsInWebView() {
		// An empty link shows a toast. Otherwise a '?' is added when the link has none, and then
		// the pubId parameter is appended.
		String desSettingsLink=GeneralDAO.getPcdDesSettingsUrl();
		if(CommonUtil.isEmptyString(desSettingsLink)){
			Toast.makeText(mContext, "PCD DES settings link is unvailable!Try later.", Toast.LENGTH_SHORT).show();
		}else{
			if(!desSettingsLink.contains("?")){
				LogHelper.handleLog(Log.DEBUG, TAG, "openDesSettingsInWebView(), url doestn contain '?'. So appending it at the end..");
				desSettingsLink+="?";
			}
			// A link with no query gets "?&pubId=..." appended, while "…?a=1" becomes
			// "…?a=1&pubId=...". The context is then cast to HomeActivity on tablets or
			// HomeActivityPhone on phones, so it must be the matching activity.
			desSettingsLink+="&pubId=YOUR_PUB_ID";
				//we want to open things inside webview of InAppBrowser
				if(GeneralDAO.getIsTablet()){
					((HomeActivity)mContext).openInAppBrowser(desSettingsLink);
				}else{
					((HomeActivityPhone)mContext).openInAppBrowser(desSettingsLink);
				}
		}
		
	}

	/**
	 * This runnable fetches the list of user input fields & devices
	 * from the server and builds the input fields UI from them,
	 * showing the progressbar meanwhile.
	 * 
	 */
	private Runnable mRunnablePcdDesInputFieldViewMaker=new Runnable() {

		@Override
		public void run() {
			// Shows the progress bar, does the network fetch on the thread running this runnable,
			// then posts the rebuild back to the handler.
			mHandlerGeneralPurpose.post(new Runnable() {
				
				@Override
				public void run() {
					showPcdDESSignInProgressbar(true);
					
				}
			});
			doInBackground();
			//post results
			mHandlerGeneralPurpose.post(new Runnable() {

				@Override
				public void run() {
					// The fields are re-read from the DB rather than taken from the fetch. If the
					// fetch fails, previously saved fields are still shown. The progress bar is
					// hidden either way.
					PcdDESSignInInfo desSignInInfo=PcdDesDBManager.getDesSignInInfo();
					if(desSignInInfo!=null&&mLlPcdDesInputFieldsHolder!=null){
						if(mLlPcdDesInputFieldsHolder.getChildCount()>0)
							mLlPcdDesInputFieldsHolder.removeAllViews();

						mLlPcdDesInputFieldsHolder.addView(getPcdDesInputFieldsView());
					}
					showPcdDESSignInProgressbar(false);	
				}
			});

		}

		
		// Requests the form definition with op=entitlementFetchForm. A result is saved only when
		// the parser returns non-null.
		private void doInBackground() {
			LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesInputFieldViewMaker.doInBackground()");
			//contact server to fetch required details
			PcdDESSignInInfo desSignInInfo=PcdDESFetchInputFieldsParser.runParse(RequestURL.pcdDesUrl() + "?op=entitlementFetchForm&fulfillmentHouse=PCD&udid="
					+ GeneralDAO.getDeviceUniqueId() + "&platform=" + RequestURL.PLATFORM(GeneralDAO.getIsTablet()), mContext);
			if(desSignInInfo!=null){
				PcdDesDBManager.saveDesSignInInfo(desSignInInfo);
			}
		}
	};


	private Runnable mRunnablePcdDesSignInSubmit=new Runnable() {

		// Runs on an executor thread. It builds and sends the sign-in request, and on success it
		// persists the result and registers downloaded issues.
		private PcdDESSignInStatus doInBackground(){
			LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()");
			PcdDESSignInStatus desSignInStatus=null;;
			//contact server to submit the sign-in details
			String requestUrl=RequestURL.pcdDesUrl() + "?op=entitlementSubmitRequest&fulfillmentHouse=PCD&udid="
					+ GeneralDAO.getDeviceUniqueId() + "&platform=" + RequestURL.PLATFORM(GeneralDAO.getIsTablet());
			// Parameters are added in a fixed order: user fields, then pubId, then device fields.
			// Each key and value is URL-encoded, so a user field email="a b" is sent as
			// "&email=a+b".
			if(mPcdDesSignInInfo!=null&&mPcdDesSignInInfo.users!=null){
				for(PcdDESSignInDetail signInUser:mPcdDesSignInInfo.users){
					requestUrl=requestUrl+"&"+encodeQueryComponent(signInUser.key)+"="+encodeQueryComponent(signInUser.value);
				}
			}
			requestUrl=requestUrl+"&pubId=YOUR_PUB_ID";
			if(mPcdDesSignInInfo!=null&&mPcdDesSignInInfo.devices!=null){
				for(PcdDESSignInDetail device:mPcdDesSignInInfo.devices){
					LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground(), key:"+device.key+" & value:"+device.value);
					requestUrl=requestUrl+"&"+encodeQueryComponent(device.key)+"="+encodeQueryComponent(device.value);
				}
			}
			//the url holds the user's credentials, so it is not logged
			LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()-url prepared");
			// Blocking network call. A null status is treated as a failure by the caller.
			desSignInStatus=PcdDESSignInResponseParser.runParse(requestUrl, mContext);
			// Save Signed in status for future purpose in DB
			if(desSignInStatus != null && desSignInStatus.isSuccess){
				//only in case of successful-sign in, we need to store result in DB
				PcdDesDBManager.saveDesSignInStatus(desSignInStatus);
				//also save the submitted sign-in info
				PcdDesDBManager.saveDesSignInInfo(mPcdDesSignInInfo);

				//Register already downloaded issues with the DES server
				//unless they are registered already
				LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()"+"Processing PCD DES 3rd request for already downloaded issues..");
				// Each non-empty downloaded issue id that the DB does not mark as registered with
				// the DES server is handed to PcdDESTrackDownloadedIssue. Ids already registered
				// are skipped.
				for(String issueId:IssueDAO.getAllDownloadedIssues()){
					if(!CommonUtil.isEmptyString(issueId)){
						LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()"+"Registering downloaded issue with id:"+issueId+", with PCD DES");
						boolean isRegisterdWithServer=PcdDesDBManager.getIsIssueDownloadedStateRegisteredWithDESServer(issueId);
						if(!isRegisterdWithServer){
							LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()"+"Registering downloaded issue with id:"+issueId+", with PCD DES");
							new PcdDESTrackDownloadedIssue().execute(issueId);
						}else{
							LogHelper.handleLog(Log.DEBUG, TAG, "mRunnablePcdDesSignInSubmit.doInBackground()"+"Seems  downloaded issue with id:"+issueId+", already registered with PCD DES.So not registering again..");
						}
					}
				}
			}
			// Null when the parser returned null.
			return desSignInStatus;

		}
		@Override
		public void run() {
			// Shows progress, runs the blocking request on this executor thread, then posts the
			// outcome to the general-purpose handler.
			mHandlerGeneralPurpose.post(new Runnable() {
				
				@Override
				public void run() {
					showPcdDESSignInProgressbar(true);
					
				}
			});
			final PcdDESSignInStatus desSignInStatus=doInBackground();
			//post results
			mHandlerGeneralPurpose.post(new Runnable() {

				@Override
				public void run() {
					showPcdDESSignInProgressbar(false);

					// Stays false when no status came back.
					Boolean isUserSignedInForDes=false;
					if(desSignInStatus != null){
						isUserSignedInForDes=desSignInStatus.isSuccess;
					}
					LogHelper.handleLog(Log.DEBUG, TAG, "MyDESSignIn.onPostExecute(),desSignInResult-success?"+isUserSignedInForDes);
					
					// Notified before the outcome is known to the user, for both success and
					// failure.
					if(mHandlerForDesButtonStateUpdate != null){
						mHandlerForDesButtonStateUpdate.sendEmptyMessage(0);
					}
					//show notification to user regarding login success/failure
					if(isUserSignedInForDes){
						Toast.makeText(mContext, "Successfully signed in!", Toast.LENGTH_LONG).show();
						// Success closes the drawer and shuts down the pool. The task that posted
						// this runnable is not interrupted by the shutdown.
						hideAndClearPcdDesViews();
						//refresh avl issue UI
						if(mHandlerForRefreshingAvailableIssuesUI != null){
							mHandlerForRefreshingAvailableIssuesUI.sendEmptyMessage(0);
						}
					}else{
						// The server message is appended with no separator. A response "Bad
						// password" shows "Signin failed!Bad password", and a null status shows
						// "Signin failed!Try again.".
						String message="Try again.";
						if(desSignInStatus!=null){
							message=desSignInStatus.responseMessage;
						}
						Toast.makeText(mContext, "Signin failed!"+message, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};

	/**
	 * This Generates View that will have list of user input & devices
	 * 
	 * @return linearlayout
	 * 
	 */
	private LinearLayout getPcdDesInputFieldsView(){
		// Always returns a vertical wrapper, which is empty when the saved info has no users. As a
		// side effect it reloads mPcdDesSignInInfo and replaces mUserInputRowArray.
		LogHelper.handleLog(Log.DEBUG, TAG, "getPcdDesInputFieldsView()");
		LinearLayout llSignInView=new LinearLayout(mContext);
		LayoutParams llSignInViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llSignInViewParams.gravity=Gravity.CENTER;
		// setMargins takes raw pixels, so these margins do not scale with screen density.
		llSignInViewParams.setMargins(8, 2, 8, 2);
		llSignInView.setLayoutParams(llSignInViewParams);
		llSignInView.setOrientation(LinearLayout.VERTICAL);

		mPcdDesSignInInfo=PcdDesDBManager.getDesSignInInfo();

		if(mPcdDesSignInInfo!=null&&mPcdDesSignInInfo.users!=null&&mPcdDesSignInInfo.users.size()>0){
			final int totalNoOfFields=mPcdDesSignInInfo.users.size();
			// One row per user field. Each row receives its index so it can read users.get(index).
			mUserInputRowArray=new MyUserInputRow[totalNoOfFields];
			for(int index=0;index<totalNoOfFields;index++){
				mUserInputRowArray[index]=new MyUserInputRow(mContext, index);
				mUserInputRowArray[index].prepareView();
				llSignInView.addView(mUserInputRowArray[index].getView());
			}

			//For all devices, update value field as unique-uuid, platform & 'Y' if app-key.
			//Unique uuid
			String uuidValue=GeneralDAO.getDeviceUniqueId();
			if(uuidValue==null){
				uuidValue=GeneralDAO.getDeviceUniqueId();
			}
			// Device values are overwritten as follows. Type Appkey becomes "Y". Key uuid, or type
			// DeviceId or MacAddress, becomes the device id. Type Platform becomes the platform
			// string. Anything else keeps its parsed value. Every item needs a non-null key and
			// type, because equalsIgnoreCase is called on them.
			if(mPcdDesSignInInfo.devices!=null){
				for(PcdDESSignInDetail deviceItem:mPcdDesSignInInfo.devices){
					if(deviceItem.type.equalsIgnoreCase("Appkey")){
						deviceItem.value="Y";
					}else if(deviceItem.key.equalsIgnoreCase("uuid")||deviceItem.type.equalsIgnoreCase("DeviceId")||deviceItem.type.equalsIgnoreCase("MacAddress")){
						deviceItem.value=uuidValue;
					}else if(deviceItem.type.equalsIgnoreCase("Platform")){
						deviceItem.value=RequestURL.PLATFORM(GeneralDAO.getIsTablet());
					}
				}
			}
			
			// The same rules apply here, but Appkey is checked last. An item with key "uuid" and
			// type "Appkey" gets "Y" in devices but the device id in downloads.
			if(mPcdDesSignInInfo.downloads!=null){
				for(PcdDESSignInDetail downloadsItem:mPcdDesSignInInfo.downloads){
					if(downloadsItem.key.equalsIgnoreCase("uuid")||downloadsItem.type.equalsIgnoreCase("DeviceId")||downloadsItem.type.equalsIgnoreCase("MacAddress")){
						downloadsItem.value=uuidValue;
					}else if(downloadsItem.type.equalsIgnoreCase("Platform")){
						downloadsItem.value=RequestURL.PLATFORM(GeneralDAO.getIsTablet());
					}else if(downloadsItem.type.equalsIgnoreCase("Appkey")){
						downloadsItem.value="Y";
					}
				}
			}
		}
		return llSignInView;
	}

	/**
	 *  This private class provides Row view separately 
	 *  for container linear layout to aggregate the cell on UI
	 */
	private class MyUserInputRow{
		private Context mContext;
		private TextView mTvTitle;
		private EditText mEtInputField;
		private int mUserFieldPos=0;
		private LinearLayout mLlRow=null;
		private LinearLayout.LayoutParams mTvParams,mEtParams,mRowParams;

		/**
		 * Copied from the user field at construction. isAllInputFieldsFilled unboxes it, so the
		 * parsed value must not be null.
		 */
		private Boolean mIMandatory;

		public MyUserInputRow(Context context,int userFieldPos){
			mContext=context;
			mUserFieldPos=userFieldPos;
			mIMandatory=mPcdDesSignInInfo.users.get(mUserFieldPos).mandatory;
		}

		/**
		 * Builds the row view with the title and an input field 
		 * for the user input field at this position.
		 * 
		 */
		public void prepareView(){
			// Sizes in dp. Tablets use a 120x40 title and a 240-wide field; phones use 90x30 and
			// 150. The field's height always equals the title's height.
			int WIDTH_TV;
			int HEIGHT_TV;
			int WIDTH_ET;
			int HEIGHT_ET;

			//set for phone or tablet
			if(GeneralDAO.getIsTablet()){
				WIDTH_TV=CommonUtil.convertDPtoPx(120, mContext);
				HEIGHT_TV=CommonUtil.convertDPtoPx(40, mContext);
				WIDTH_ET=CommonUtil.convertDPtoPx(240, mContext);
			}else{
				WIDTH_TV=CommonUtil.convertDPtoPx(90, mContext);
				HEIGHT_TV=CommonUtil.convertDPtoPx(30, mContext);
				WIDTH_ET=CommonUtil.convertDPtoPx(150, mContext);
			}
			HEIGHT_ET=HEIGHT_TV;

			//main row
			mLlRow=new LinearLayout(mContext);
			mRowParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLlRow.setOrientation(LinearLayout.HORIZONTAL);
			mLlRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			mLlRow.setLayoutParams(mRowParams);

			//Tv
			mTvTitle=new TextView(mContext);
			mTvTitle.setMaxLines(1);
			mTvTitle.setTextColor(Color.BLACK);
			mTvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// The title is wrapped in <b> and passed through Html.fromHtml, so any markup in the
			// server-supplied title is rendered too.
			mTvTitle.setText(Html.fromHtml("<b>" +
					mPcdDesSignInInfo.users.get(mUserFieldPos).title + 
					"</b>"));
			mTvParams=new LinearLayout.LayoutParams(WIDTH_TV,HEIGHT_TV);
			// Margins are in raw pixels.
			mTvParams.leftMargin=5;
			mTvParams.topMargin=5;
			mTvParams.bottomMargin=5;
			mTvParams.gravity=Gravity.CENTER_VERTICAL | Gravity.LEFT;

			mTvTitle.setLayoutParams(mTvParams);
			mLlRow.addView(mTvTitle);

			//Et 
			mEtInputField=new EditText(mContext);
			mEtInputField.setBackgroundResource(R.drawable.shape_et_gray_outline_white_fill);
			mEtInputField.setMaxLines(1);
			mEtInputField.setTextColor(Color.BLACK);
			mEtParams=new LinearLayout.LayoutParams(WIDTH_ET,HEIGHT_ET);
			mEtParams.leftMargin=5;
			mEtParams.topMargin=5;
			mEtParams.bottomMargin=5;
			mEtParams.gravity=Gravity.CENTER_VERTICAL;
			mEtInputField.setLayoutParams(mEtParams);

			// Only a type equal to "Password" (trimmed, case-insensitive), such as " password ",
			// masks the input. Other or empty types keep the default text input.
			String type=mPcdDesSignInInfo.users.get(mUserFieldPos).type;
			LogHelper.handleLog(Log.DEBUG, TAG, "MyUserInputRow - type:"+type);
			if(!CommonUtil.isEmptyString(type)){
				String typeStr="Password";
				if(typeStr.equalsIgnoreCase(type.trim())){
					LogHelper.handleLog(Log.DEBUG, TAG, "MyUserInputRow - if(Password.equalsIgnoreCase(type.trim()))");
					mEtInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mEtInputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}

			mLlRow.addView(mEtInputField);
		}

		/**
		 * Returns the built view for cell position
		 * @return LinearLayout
		 */
		public LinearLayout getView(){
			return mLlRow;
		}


		/**
		 * Named the same as the field. It returns the mandatory flag captured in the constructor.
		 */
		public Boolean mIMandatory(){
			return mIMandatory;
		}

		public int getListPosition(){
			return mUserFieldPos;
		}

		/**
		 * Null only when prepareView has not yet built the EditText.
		 */
		public String getUserInput(){
			return  mEtInputField!=null?mEtInputField.getEditableText().toString():null;
		}

	}


	/**
	 * Returns false as soon as a mandatory row is empty, but rows checked before it have already
	 * had their values copied in. With rows [mandatory "x", mandatory ""], users[0].value becomes
	 * "x" and the result is false. Optional rows are copied even when empty. The result is false
	 * when no rows exist.
	 */
	private Boolean isAllInputFieldsFilled(){
		if(mUserInputRowArray!=null&&mUserInputRowArray.length>0){
			for(int index=0;index<mUserInputRowArray.length;index++){
				int inputPositionInList=mUserInputRowArray[index].getListPosition();
				String userInput=mUserInputRowArray[index].getUserInput();
				if(mUserInputRowArray[index].mIMandatory()){
					if(CommonUtil.isEmptyString(userInput)){
						return false;
					}
				}
				mPcdDesSignInInfo.users.get(inputPositionInList).value=userInput;
			}
		}else{
			return false;
		}

		return true;
	}
	
	/**
	 * String.valueOf turns null into "null", which is then encoded. Every JVM supports UTF-8, so
	 * the raw-text fallback is not expected to run. For example, "a&b" becomes "a%26b".
	 */
	private static String encodeQueryComponent(String value){
		String text=String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * runOnUiThread runs the change immediately when already on the UI thread. The null check
	 * covers calls made before prepareAndShowView has found the progress view.
	 */
	private void showPcdDESSignInProgressbar(final Boolean show){
		((Activity) mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mLlPcdDesSignInProgressView!=null){
					mLlPcdDesSignInProgressView.setVisibility(show?View.VISIBLE:View.GONE);
				}
			}
		});
	}
}
