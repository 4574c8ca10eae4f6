/*
 * Shows a share panel for the page being read and sends that page's image by mail, by a generic
 * send intent or to Twitter. onOpen picks a page number, and loadPageThumbnail loads that page's
 * lightweight image into pageImage and keeps its path in filePath, which every share path reads.
 * Twitter posting authorizes through TwitterApp when needed; the login listener then posts. The
 * upload runs on a plain thread and reports 0 for success or 1 for failure through mHandler, which
 * shows a toast on the UI thread. In dual-page mode the left/right buttons switch which page is
 * loaded. onOpen uses views found in inflateFromXml, so inflation must come first.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.ReaderDAO;
import com.brabedex.externalapi.SessionEvents;
import com.brabedex.externalapi.TwitterApp;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import twitter4j.StatusUpdate;

/**
 * The anonymous Handler in mHandler keeps an implicit reference to this layout, which lint reports
 * unless this is suppressed.
 */
@SuppressLint("HandlerLeak")
public class IssueShareLayout extends IssueOptionsBasicLayout{

	private ImageView pageImage;

	private View twitterView;
	private View twitterInfo;
	private View facebookView;
	private View mailView;
	private TwitterApp mTwitter;

	/**
	 * Bitmap last loaded by loadPageThumbnail; attached to the mail share.
	 */
	private Bitmap image;

	private static final String TAG = IssueShareLayout.class.getSimpleName();
	/**
	 * Both flags are reloaded from ReaderDAO on every onOpen; setTwitterShareView reads the
	 * Twitter one.
	 */
	private boolean isTwitterShareEnabled = false;
	private boolean isFacebookShareEnabled = false;
	
	//For Dual-Page Mode
	private LinearLayout mLlShareLeftRightBtnHolder;
	private Button mButtonSelectLeftPageToShare;
	private Button mButtonSelectRightPageToShare;
	/**
	 * Key into CommonStateParams.mapPageView for the page whose image is currently loaded.
	 */
	private int mIntPageNo;
	/**
	 * Path of the loaded page image, set by loadPageThumbnail and read by Twitter posting, the
	 * send intent and the Facebook task.
	 */
	String filePath = "";
	
	public IssueShareLayout(Activity context, LayoutInflater inflater, int rId) {
		super(context, inflater, rId);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);
		// Attaching to the container is what lets the activity-level findViewById calls below find
		// the inflated children.
		inflater.inflate(R.layout.issue_share, parentActivityLayout, true);
		// A click listener makes the container clickable, so taps on the panel background are
		// consumed instead of reaching views behind it.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		pageImage = (ImageView) findView(R.id.pageImage);
		
		twitterView = (View) parentContext.findViewById(R.id.share_twitter_Layout);
		facebookView = (View) parentContext.findViewById(R.id.share_facebook_Layout);
		mailView = (View) parentContext.findViewById(R.id.share_mail_Layout);
		twitterInfo = (View) parentContext.findViewById(R.id.twitterInfo);
		
		//For Dual-Page Mode
		mLlShareLeftRightBtnHolder = (LinearLayout) parentContext
				.findViewById(R.id.ll_share_left_right_page_btn_holder);
		mButtonSelectLeftPageToShare = (Button) parentContext
				.findViewById(R.id.btn_share_left_page);
		mButtonSelectRightPageToShare = (Button) parentContext
				.findViewById(R.id.btn_share_right_page);
		
		Button hideButton=(Button)	parentContext
				.findViewById(R.id.share_close);
		hideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing resets the sub-panels to Twitter-visible before hiding, then casts the
				// activity to IIssueActivity to turn scrolling back on; the cast fails if the
				// activity does not implement it.
				twitterView.setVisibility(View.VISIBLE);
				facebookView.setVisibility(View.GONE);
				mailView.setVisibility(View.GONE);
				hideMe();
				((IIssueActivity)parentContext).disableScroll(false);
			}
		});
		
		// Each id registered here is matched by id in onClick.
		setOnClickListener(R.id.share_icon_twitter);
		setOnClickListener(R.id.share_icon_mail);
		setOnClickListener(R.id.send_twitter);
		setOnClickListener(R.id.twit_close);
		setOnClickListener(R.id.share_fb_post);
		setOnClickListener(R.id.mail_send);
		
		//For Dual-Page Mode
		setOnClickListener(R.id.btn_share_left_page);
		setOnClickListener(R.id.btn_share_right_page);
		
		setOnClickListener(R.id.share_icon_default);

		// Any Throwable is caught so inflation still finishes; mTwitter then stays null, and the
		// Facebook button holder is hidden in either case.
		try {
			mTwitter = new TwitterApp(parentContext, "YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter.setListener(mTwLoginDialogListener);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		((LinearLayout)parentContext.findViewById(R.id.ll_facebook_share_compound_btn)).setVisibility(View.GONE);
	}

	
	private static final String KEY = "facebook-credentials";
	/**
	 * msg.what 0 means the post succeeded and any other value means it failed; the toast is posted
	 * through runOnUiThread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			LogHelper.handleLog(Log.DEBUG,TAG,"handleMessage() msg:"+msg.what);
			parentContext.runOnUiThread(new Runnable() {
				String str;
				@Override
				public void run() {
					if (msg.what == 0) {
						str = "Successfully posted to Twitter";
					} else {
						str = "Post to Twitter failed";
					}
					Toast.makeText(parentContext,str,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	Facebook fbook;
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {
			// An empty username is shown as "No Name"; the post then uses whatever filePath holds
			// when authorization completes.
			String userName = mTwitter.getUsername();
			if (userName.equals("")) {
				userName = "No Name";
			}
			CommonUtil.showShortToast(parentContext, "Connected to Twitter as " + userName);
			postToTwitter(filePath);
			Log.d("IssuLay:","userName:"+userName);
		}
		@Override
		public void onError(String value) {
			CommonUtil.showShortToast(parentContext, "Twitter connection failed");
		}
	};

	class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			saveCredentials(fbook);
			if (filePath != null) {
				postToWall(parentContext.getString(R.string.twitter_post_message));
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
		}

		@Override
		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
		}

		@Override
		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
		}
	}

	public boolean saveCredentials(Facebook facebook) {
		return true;
	}

	public boolean restoreCredentials(Facebook facebook) {
		return true;
	}

	public void loginAndPostToWall() {
	}

	public void postToWall(String message) {
	}

	private static final String EXPIRES = "expires_in";
	private static final String TOKEN = "access_token";

	private class MyAsyncTaskFacebookPost extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String s = params[0];
			// Re-encodes the page image as a quality-100 JPEG and sends it with the app name as
			// the message in a POST to "me".
			Bitmap bi = BitmapFactory.decodeFile(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			Bundle params1 = new Bundle();
			params1.putString("message", parentContext.getString(R.string.app_name));
			params1.putByteArray("picture", data);

			String response = null;
			try {
				fbook.request("me");
				response = fbook.request("me", params1, "POST");
				Log.d("Tests", "got response: " + response);
			} catch (Exception e) {
				showToast("Failed to post to wall!");
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// A null, empty or "false" response is all treated as failure; any other string counts
			// as posted.
			if (response == null || response.equals("") || response.equals("false")) {
				showToast("Blank response.");
				return;
			}
			showToast("Message posted to your facebook wall!");

		}
	}
	

	private static final String[] PERMISSIONS =
		      new String[] {"publish_stream"};

	private void showToast(String message) {
		Toast.makeText(parentContext, message, Toast.LENGTH_SHORT).show();
	}
	
	public class SampleAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {			

		}

		@Override
		public void onAuthFail(String error) {
			CommonUtil.showShortToast(parentContext, "Login Failed: " + error);
		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() {
			CommonUtil.showShortToast(parentContext, "Logging out...");
		}

		@Override
		public void onLogoutFinish() {
			CommonUtil.showShortToast(parentContext, "You have logged out! ");
		}
	}
	
	

	private void loadPageThumbnail(){
		// For WEB pages the map entry's own page number replaces mIntPageNo: with key 4 mapping to
		// page 6, the WEB path is built for 6. IMAGE pages always use mIntPageNo.
		int actualPageNo = mIntPageNo;
		LogHelper.handleLog(Log.DEBUG,TAG,"loadPageThumbnail(),mIntPageNo:"+mIntPageNo);
		if(CommonStateParams.mapPageView
				.containsKey(mIntPageNo)){
			actualPageNo = CommonStateParams.mapPageView
					.get(mIntPageNo).getPageNo();
		}
		// The map entry is dereferenced here without the containsKey guard, so mIntPageNo must be
		// a key. If the type is neither WEB nor IMAGE, filePath keeps its previous value.
		PageView.PAGE_TYPE pageTypeOfCurrentpage = CommonStateParams.mapPageView
				.get(mIntPageNo).getPageType();
		if (PageView.PAGE_TYPE.WEB.equals(pageTypeOfCurrentpage)) {

			filePath = IssueManager.getPageViewsLightWeightSourcePath(
					actualPageNo, PageView.PAGE_TYPE.WEB,
					"p");

		} else if (PageView.PAGE_TYPE.IMAGE.equals(pageTypeOfCurrentpage)) {

			filePath = IssueManager.getPageViewsLightWeightSourcePath(
					mIntPageNo, PageView.PAGE_TYPE.IMAGE,
					"p");

		}

		image = FileSystemUtility.getImage(filePath);
		pageImage.setImageBitmap(image);
	}

	@Override
	public void onOpen() {
		// Uses the same TRUE argument as handleShareLeftPageButtonClick, so the page mode is read
		// from that page's entry.
		mIntPageNo = IssueManager
				.getPageNoInDualPageMode(Boolean.TRUE);
		PageView.PAGE_MODE pageMode = CommonStateParams.mapPageView
				.get(mIntPageNo).getPageMode();
		LogHelper.handleLog(Log.DEBUG,TAG,"onOpen(), pageMode:"+pageMode.name()+", pageNo:"+mIntPageNo);
		if(PageView.PAGE_MODE.SINGLE.equals(pageMode)){
			mLlShareLeftRightBtnHolder.setVisibility(View.GONE);
			loadPageThumbnail();
		}else{
			//For 1st page check and Last page check
			int tempPageNo = IssueManager
					.getPageNoInDualPageMode(Boolean.TRUE);
			// Only one page is shareable on the first page or when the next page is past the
			// total. With 10 pages: page 1 gives true, page 10 gives 11 > 10 and true, and page 4
			// gives false, so the buttons show.
			boolean isOnlyLeftPageExists = (tempPageNo == 1)
					|| (tempPageNo + 1) > IssueManager
							.getTotalHiddenPagesInIssue(false);
			
			if(isOnlyLeftPageExists){
				mLlShareLeftRightBtnHolder.setVisibility(View.GONE);
			}else{
				mLlShareLeftRightBtnHolder.setVisibility(View.VISIBLE);
			}
			// Dual mode always opens on the left-page selection, and that call loads the
			// thumbnail.
			handleShareLeftPageButtonClick();
		}
		isTwitterShareEnabled = ReaderDAO.isTwitterEnabled();
		isFacebookShareEnabled = ReaderDAO.isFacebookEnabled();
		LogHelper.handleLog(1, "social:twitter...", "bool:" + ReaderDAO.isTwitterEnabled());
		LogHelper.handleLog(1, "social:face...", "bool2:" + ReaderDAO.isFacebookEnabled());
		// The mail sub-panel is what shows first after every open.
		setMailShareView();
	}

	/**
	 * The disabled, gray button marks the current selection; the other is enabled and blue so it
	 * can be tapped.
	 */
	private void handleShareLeftPageButtonClick(){
		mButtonSelectLeftPageToShare.setEnabled(Boolean.FALSE);
		mButtonSelectRightPageToShare.setEnabled(Boolean.TRUE);
		mButtonSelectLeftPageToShare.setTextColor(parentContext
				.getResources()
				.getColor(
						R.color.gray_text));
		mButtonSelectRightPageToShare
				.setTextColor(parentContext.getResources()
						.getColor(R.color.blue_text));
		mIntPageNo = IssueManager
				.getPageNoInDualPageMode(Boolean.TRUE);
		LogHelper.handleLog(Log.DEBUG,TAG,"handleShareLeftPageButtonClick(),mIntPageNo:"+mIntPageNo);
		loadPageThumbnail();
	}
	
	private void handleShareRightPageButtonClick(){
		mButtonSelectRightPageToShare.setEnabled(Boolean.FALSE);
		mButtonSelectLeftPageToShare.setEnabled(Boolean.TRUE);
		mButtonSelectRightPageToShare
				.setTextColor(parentContext.getResources()
						.getColor(R.color.gray_text));
		mButtonSelectLeftPageToShare
				.setTextColor(parentContext.getResources()
						.getColor(R.color.blue_text));
		mIntPageNo = IssueManager
				.getPageNoInDualPageMode(Boolean.FALSE);
		LogHelper.handleLog(Log.DEBUG,TAG,"handleShareRightPageButtonClick(),mIntPageNo:"+mIntPageNo);
		loadPageThumbnail();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.share_icon_twitter) {
			setTwitterShareView();
		} else if (id == R.id.share_icon_facebook) {
			// Facebook sharing is disabled
		} else if (id == R.id.share_icon_mail) {
			setMailShareView();
		} else if (id == R.id.mail_send) {

			// Mails the currently loaded bitmap, so it follows the last left/right selection.
			CommonUtil.sendEmailWithDefaultBodyAppended(parentContext,image,parentContext.getString(R.string.twitter_post_message), parentContext.getString(R.string.share_message),null);
		} else if (id == R.id.send_twitter) {
			onTwitterClick();
		} else if (id == R.id.twit_close) {
			twitterInfo.setVisibility(View.GONE);
		} else if (id == R.id.share_fb_post) {
			// Facebook posting is disabled
		}else if (id == R.id.btn_share_left_page) {
			handleShareLeftPageButtonClick();
		}else if (id == R.id.btn_share_right_page) {
			handleShareRightPageButtonClick();
		}else if (id == R.id.share_icon_default) {
			
			// Offers the page image file to any app that accepts an image ACTION_SEND, with the
			// post message as text.
			Intent intentDefShare = new Intent(Intent.ACTION_SEND);
			intentDefShare.setType("image/*");
			Uri uri = Uri.fromFile(new File(filePath));
			intentDefShare.putExtra(Intent.EXTRA_STREAM, uri );
			intentDefShare.putExtra(Intent.EXTRA_TEXT, ""+parentContext.getString(R.string.twitter_post_message));
			parentContext.startActivity(intentDefShare);
		}
	}
	
	private void setTwitterShareView(){
		// A true flag shows the toast_text_twitter_disabled message and leaves the Twitter
		// sub-panel hidden; a false flag shows it and hides the others.
		if (isTwitterShareEnabled) {
			Toast.makeText(
					parentContext,
					parentContext.getString(R.string.toast_text_twitter_disabled),
					Toast.LENGTH_SHORT).show();
		} else {
			twitterView.setVisibility(View.VISIBLE);
			facebookView.setVisibility(View.GONE);
			mailView.setVisibility(View.GONE);
		}
	}
	
	private void setFacebookShareView(){
	}
	
	private void setMailShareView(){
		mailView.setVisibility(View.VISIBLE);
		facebookView.setVisibility(View.GONE);
		twitterView.setVisibility(View.GONE);
	}
	
	private void onTwitterClick() {
		// When isHotspot is true, the existing client posts at once if it has a token and
		// authorizes otherwise. When it is false, a new client is built and authorized every time,
		// and posting happens in the listener's onComplete.
		if (GeneralDAO.isHotspot()) {
			if ( mTwitter.hasAccessToken() ) {
				postToTwitter(filePath);
			} else {
				mTwitter.setListener(mTwLoginDialogListener);
				mTwitter.authorize();
			}
		} else {
			mTwitter = new TwitterApp(parentContext, "YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter.setListener(mTwLoginDialogListener);
			mTwitter.authorize();
		}	
	}
	
	private void postToTwitter(final String filepath) {
		Toast.makeText(parentContext, "Posting to twitter..", Toast.LENGTH_SHORT).show();
		// The status text is the post message, then " @", then the postfix string.
		final String message = parentContext.getString(R.string.twitter_post_message) + " @" + parentContext.getString(R.string.twitter_comment_postfix);
		Thread t = new Thread() {
			@Override
			public void run() {
				// Any exception, including one from building the status or reading the file, turns
				// the result into 1 before the handler is told.
				int what = 0;
				try {
					StatusUpdate status = new StatusUpdate(message);
					status.setMedia(new File(filepath));
					mTwitter.updateStatus(status);
				} catch (Exception e) {
					what = 1;
					e.printStackTrace();
				}
				LogHelper.handleLog(Log.DEBUG,TAG,"Sending message[" + what + "] to Handler");
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		};
		t.start();
	}
}
