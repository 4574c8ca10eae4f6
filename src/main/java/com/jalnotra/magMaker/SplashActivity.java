/*
 * Launch screen. onCreate sets up shared stores, counts app opens, records device type and image
 * scale factor, and picks the orientation and layout. It then starts a background task that, on
 * first launch only, deletes the parent magazine folder. When that task ends, a message is posted
 * to mHanlderForSplash with a 3000 ms delay; its handler syncs the device id and starts the tablet
 * or phone home activity. The back key and onDestroy remove pending messages from both handlers,
 * so home is not started after the screen has gone.
 */
package com.jalnotra.magMaker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.InAppDBSaveManager;
import com.brabedex.db.PcdDesDBManager;
import com.brabedex.db.ReaderDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DynamicLogoManager;
import com.brabedex.manager.FlurryManager;
import com.brabedex.utility.OpenUDID_manager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.velrefen.expatlivinghk.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint({ "HandlerLeak", "SdCardPath" })
@TargetApi(9)
public class SplashActivity extends Activity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	
	// Found in onCreate after setContentView, so both splash layouts must contain iv_splash.
	private ImageView mIvSplash;

	// Handles message 0 from startSplashTimer; runOnUiThread runs the body directly when it is
	// already on the main thread.
	private final Handler mHanlderForSplash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// onCreate has already asked for a sync; this repeats it only when the manager
					// still reports that it is not initialized.
					if(!OpenUDID_manager.isInitialized()){
						LogHelper.handleLog(Log.DEBUG, TAG, "if(!OpenUDID_manager.isInitialized())...");
						OpenUDID_manager.sync(SplashActivity.this);
					}
					
					GeneralDAO.setDeviceUniqueId(CommonUtil.getMacAddress(SplashActivity.this));
					LogHelper.handleLog(Log.DEBUG, TAG, "mHanlderForSplash, macAddr:"+GeneralDAO.getDeviceUniqueId());
					
					startHomeAndFinishSplashActivity();						
				}
			});
			
		}
	};
	// Used only by showDynamicSplashLogo; unlike mHanlderForSplash, it goes straight to home
	// without setting the device id.
	private final Handler mHanlderForDynamicSplash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					startHomeAndFinishSplashActivity();						
				}
			});
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires requestWindowFeature before any content is set, so both window calls
		// come before setContentView in the branches below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		// The log context, shared preferences and DB managers are set up before any DAO reads or
		// writes further down in onCreate.
		LogHelper.CONTEXT = this.getApplicationContext();
		DBSaveManager.initializeSharedPreferences(SplashActivity.this);
		InAppDBSaveManager.initializeSharedPreferences(SplashActivity.this);
		DesDBManager.init(this);
		PcdDesDBManager.init(this);
		
		// Must run before the getDeviceScreenWidth and getDeviceScreenHeight checks in the tablet
		// branch and before logSystemAndAppInfo.
		ScreenDimensionChecker.check(this);
		
		GeneralDAO.setApplicationPackageName(getPackageName());
		
		// Resets to 0 near the int limit so that the +1 cannot overflow: a stored 2147483646 saves
		// 1, and a stored 5 saves 6.
		int openCount=GeneralDAO.getAppOpenCount();		
		if(openCount>= Integer.MAX_VALUE-1){
			openCount=0;
		}		
		GeneralDAO.saveAppOpenCount(openCount+1);
		
		// Case-insensitive match; both branches write the flag, so a value from an earlier run is
		// always replaced.
		if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
			InAppDAO.setCurrentDeviceManufacturerIsAmazon(true);
		} else {
			InAppDAO.setCurrentDeviceManufacturerIsAmazon(false);
		}
		
		GeneralDAO.setIsTablet(CommonUtil.getIsTablet(SplashActivity.this));
		
		// Tablets follow the sensor orientation. The scale is 1.4 only when the width is below
		// 1100 and the height is below 1820: 800x1280 gives 1.4, while 1000x1900 gives 1.2 because
		// its height fails the test. Phones are locked to portrait with a scale of 1.4.
		if(GeneralDAO.getIsTablet())
		{			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setContentView(R.layout.splash);

			if(ScreenDimensionChecker.getDeviceScreenWidth(false)<1100 && ScreenDimensionChecker.getDeviceScreenHeight(false)<1820)
				GeneralDAO.setImagePageScaleFactor(1.4f);
			else
				GeneralDAO.setImagePageScaleFactor(1.2f);
			
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.splash_phone);
			GeneralDAO.setImagePageScaleFactor(1.4f);
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onCreate(),OpenUDID_manager.sync()...");
		OpenUDID_manager.sync(SplashActivity.this);	
		
		mIvSplash = (ImageView) findViewById(R.id.iv_splash);
		
		// The timer starts before the reader lookup and info logging, which then run on the main
		// thread while the background task works.
		startSplashTimer();
		
		// The field is cleared first so that, if the lookup throws, no earlier reader stays in
		// place.
		CommonStateParams.loggedInUser = null;
		CommonStateParams.loggedInUser = ReaderDAO.getLoggedInReader();
		
		logSystemAndAppInfo();
		
		// Runs only when the targeted market is the Amazon one.
		if(ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)){
			MyAmazonInAppTestPreManager _MyAmazonInAppTestPreManager=new MyAmazonInAppTestPreManager(SplashActivity.this);
			_MyAmazonInAppTestPreManager.execute();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		FlurryManager.logTimedEventOnActivityStart(this, TAG);
		
		// The thumbnail cache is cleared every time this screen becomes visible.
		ImageLoaderForIssueThumb.getInstance(SplashActivity.this).clearCache();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryManager.endTimedEventOnActivityStop(this, TAG);
	}
	
	private void startSplashTimer() {
		LogHelper.handleLog(Log.DEBUG, TAG, "startSplashTimer()");
		// The deletion runs off the main thread and onPostExecute runs back on it, so the 3000 ms
		// delay counts from when the deletion ends.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... param) {
				LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground(),GeneralDAO.isSecondTime():"+GeneralDAO.isSecondTime());
				// Only this check reads the second-time flag; nothing in this class sets it.
				if(!GeneralDAO.isSecondTime()){
					/*Deleting directory, if exist on first time launch */
					try {
						String parentDirectoryPath=FileSystemUtility.getParentMagazineFolderPath(SplashActivity.this.getApplicationContext());
						LogHelper.handleLog(Log.DEBUG, TAG, "Deleting parent directory on first time @ " + parentDirectoryPath);
						File parentDir = new File(parentDirectoryPath);
						FileSystemUtility.deleteDir(parentDir);
					} catch (Exception e) {
						if(LogHelper.isDebugLoggingEnabled)
							e.printStackTrace();
					}
				}
				return null;
			}
			
			protected void onPostExecute(Void result) {
				// Removing pending messages first keeps at most one message 0 queued, even if this
				// method runs twice.
				mHanlderForSplash.removeMessages(0);
				mHanlderForSplash.sendEmptyMessageDelayed(0, 3000);//Send message to splash handler after time delay; here 3000
			}
			
		}.execute();
	}
	
	// Diagnostic logging only. A NameNotFoundException for the app's own package is printed, and
	// onCreate carries on.
	private void logSystemAndAppInfo(){
		
		LogHelper.handleLog(Log.INFO, TAG,"----------------------------------");
		LogHelper.handleLog(Log.INFO, TAG,"ScreenSize:"+ScreenDimensionChecker.getMatchingStandardScreenSize());
		LogHelper.handleLog(Log.INFO, TAG,"android.os.Build.MODEL:"+android.os.Build.MODEL);
		LogHelper.handleLog(Log.INFO, TAG,"android.os.Build.MANUFACTURER:"+android.os.Build.MANUFACTURER);
		LogHelper.handleLog(Log.INFO, TAG,"android.os.Build.VERSION.SDK_INT:"+android.os.Build.VERSION.SDK_INT);
		LogHelper.handleLog(Log.INFO, TAG,"----------------------------------");
		LogHelper.handleLog(Log.INFO, TAG,"PackageName:"+getApplicationInfo().packageName);		
		LogHelper.handleLog(Log.INFO, TAG,"flags:"+getApplicationInfo().flags);
		LogHelper.handleLog(Log.INFO, TAG,"----------------------------------");
		
		try {
			PackageInfo packageInfo=getPackageManager().getPackageInfo(  
					getPackageName(), 0);
			LogHelper.handleLog(Log.INFO, TAG,"versionCode:"+packageInfo.versionCode);
			LogHelper.handleLog(Log.INFO, TAG,"versionName:"+packageInfo.versionName);
			LogHelper.handleLog(Log.INFO, TAG,"firstInstallTime:"+packageInfo.firstInstallTime);
			LogHelper.handleLog(Log.INFO, TAG,"lastUpdateTime:"+packageInfo.lastUpdateTime);
			LogHelper.handleLog(Log.INFO, TAG,"----------------------------------");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts {@link HomeActivity} (tablet) or {@link HomeActivityPhone} and finishes {@link SplashActivity}
	 */
	private void startHomeAndFinishSplashActivity() {
		// Resets shared navigation state so the home screen opens with no view kept open, no
		// preview issue and no browser URL, and fetches issues again.
		CommonStateParams.shouldMakeGetIssuesRequest = true;
		CommonStateParams.shouldKeepMyLibraryOpen = false;		
		
		CommonStateParams.shouldKeepDESLoginViewOpen = false;		
		CommonStateParams.shouldKeepNewsFeedViewOpen = false;		
		CommonStateParams.shouldKeepAppSignInViewOpen = false;
		CommonStateParams.previewFullScreenIssueId = null;
		CommonStateParams.shouldKeepPcdDESLoginViewOpen = false;
		CommonStateParams.libInAppBrowserUrl = null;
		
		// Picks the same tablet or phone path as the layout choice in onCreate.
		Intent intent = new Intent(SplashActivity.this, GeneralDAO.getIsTablet()?HomeActivity.class:HomeActivityPhone.class);
		startActivity(intent);
		
		// Finishing here keeps back navigation from home from returning to the splash.
		SplashActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, pending messages in both handlers are removed before finishing, so a delayed
		// message cannot open home after the user has left; other keys go to the default handling.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHanlderForSplash.removeMessages(0);
			mHanlderForDynamicSplash.removeMessages(0);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Recycles the bitmap once and clears the field, so a second check finds null.
		if(mBitmapDynamicSplash!=null && !mBitmapDynamicSplash.isRecycled()){
			mBitmapDynamicSplash.recycle();
			mBitmapDynamicSplash=null;
		}
		
		// Repeats the message removal for a destroy that did not come through the back key.
		mHanlderForSplash.removeMessages(0);
		mHanlderForDynamicSplash.removeMessages(0);
	}
	
	private Bitmap mBitmapDynamicSplash;
	// Chooses the landscape or portrait logo path from the current orientation. It shows the image
	// and schedules home after 3000 ms through mHanlderForDynamicSplash. An empty path, a missing
	// file or a null decode each start home at once.
	private void showDynamicSplashLogo(){
		LogHelper.handleLog(Log.DEBUG, TAG, "showDynamicSplashLogo()");
		String dynamicSplashImgFilePath=DynamicLogoManager.getDynamicSplashLogoImgPath(this, CommonUtil.getOrientation(this)==Configuration.ORIENTATION_LANDSCAPE);
		LogHelper.handleLog(Log.DEBUG, TAG, "showDynamicSplashLogo(),dynamicSplashImgFilePath:"+dynamicSplashImgFilePath);
		if(!CommonUtil.isEmptyString(dynamicSplashImgFilePath)){
			File dynamicSplashImgFile=new File(dynamicSplashImgFilePath);
			LogHelper.handleLog(Log.DEBUG, TAG, "dynamicSplashImgFile.exists():"+dynamicSplashImgFile.exists());
			if(dynamicSplashImgFile.exists()){
				mBitmapDynamicSplash=FileSystemUtility.getImage(dynamicSplashImgFilePath);
				LogHelper.handleLog(Log.DEBUG, TAG, "mBitmapDynamicSplash:"+mBitmapDynamicSplash);
				if(mBitmapDynamicSplash!=null){
					mIvSplash.setImageBitmap(mBitmapDynamicSplash);
					mHanlderForDynamicSplash.removeMessages(0);
					mHanlderForDynamicSplash.sendEmptyMessageDelayed(0, 3000);
				}else{
					startHomeAndFinishSplashActivity();
				}
			}else{
				startHomeAndFinishSplashActivity();
			}
		}else{
			startHomeAndFinishSplashActivity();
		}
	}
	
	// Holds the context it was given; it is started from onCreate only for the Amazon market.
	private class MyAmazonInAppTestPreManager extends AsyncTask<Void, Void, Void>{
		
		private Context mContext;
		
		public MyAmazonInAppTestPreManager(Context context) {
			mContext=context;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
		private void copyStreams(InputStream is, OutputStream os)
				throws IOException {
			// Copies in chunks of up to 1024 bytes, writing exactly the count read, and stops at
			// -1 (end of stream); it neither flushes nor closes either stream.
			byte[] buffer = new byte[1024];
			for (;;) {
				int read = is.read(buffer);
				if (read == -1)
					break;
				os.write(buffer, 0, read);
			}
		}
	}
}
