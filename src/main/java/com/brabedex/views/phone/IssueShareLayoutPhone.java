/*
 * Shows a share panel for the page now on screen. The panel can email the page image, post it to
 * Twitter, or pass the image file to another app through a send intent. inflateFromXml inflates
 * the layout and wires the buttons, and onOpen loads the page path and bitmap into fields that the
 * share actions read. onClick switches between the Twitter, Facebook and mail panes and runs the
 * chosen action. A Twitter post runs on a worker thread and returns a result code through
 * mHandler, which shows a toast on the UI thread.
 */
package com.brabedex.views.phone;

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
import com.brabedex.manager.IssueManagerPhone;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import twitter4j.StatusUpdate;

@SuppressLint("HandlerLeak")
public class IssueShareLayoutPhone extends IssueOptionsBasicLayoutPhone   {

	private static final String TAG = IssueShareLayoutPhone.class
			.getSimpleName();


	/**
	 * Panes that the click handlers switch between. Each handler makes one pane visible and hides
	 * the other two.
	 */
	View facebookView, twitterView, mailView, twitterInfo;
	ImageView pageImage;

	Button send_mail, twitClose, shareFbPost, send_twitter;

	/**
	 * Bitmap decoded from filePath in loadPageThumbnail. It is shown as the thumbnail and attached
	 * to the email.
	 */
	Bitmap image;

	/**
	 * Set from ReaderDAO on every onOpen. While a flag is true, tapping the matching icon leaves
	 * the panes as they are.
	 */
	private boolean twitterClick = false, facebookClick = false;

	/**
	 * Source path of the current page image. It stays empty until onOpen runs, and both the
	 * Twitter post and the send intent use it.
	 */
	String filePath = "";
	
	LinearLayout ll;
	// ******************** Twitter ***********************/
	private TwitterApp mTwitter;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this layout. what 0 means the status update went through, and any other value is
	 * reported as failed.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			
			LogHelper.handleLog(Log.DEBUG,TAG, "handleMessage() msg:"+msg.what);
			parentContext.runOnUiThread(new Runnable()
			{

				@Override
				public void run() 
				{
					String text;
					if(msg.what==0)
					text="Successfully posted to Twitter";
					else
						text="Post to Twitter failed";
					Toast.makeText(parentContext, text, Toast.LENGTH_LONG).show();
				
				}
			});
			
		}
	};


	/**
	 * Runs when Twitter authorization completes. It posts the current page straight away, so a tap
	 * on send that needs a login still ends in a post.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		public void onComplete(String value) {
			String userName = mTwitter.getUsername();
			// An empty user name is shown as No Name in the toast.
			if (userName.equals(""))
				userName = "No Name";
			CommonUtil.showShortToast(parentContext,
					"Connected to Twitter as " + userName);
			postToTwitter(filePath);
			LogHelper.handleLog(Log.DEBUG, TAG, "userName:" + userName);
		}

		public void onError(String value) {
			CommonUtil.showShortToast(parentContext,
					"Twitter connection failed");
		}
	};


	public IssueShareLayoutPhone(final Activity context, LayoutInflater inflater, int resourceId) 
	{

		super(context, inflater, resourceId);
	
	}

	@Override
	protected void inflateFromXml() {

		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);
		
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Consumes clicks on the layout itself.
			}
		});

		
// Attached to the container (attachToRoot true), so the findViewById lookups below can reach the
// new views through the activity.
inflater.inflate(R.layout.issue_share_phone,parentActivityLayout,true);
		pageImage = (ImageView) findView(R.id.pageImage);
		twitterView = parentContext.findViewById(R.id.share_twitter_Layout);
		facebookView = parentContext.findViewById(R.id.share_facebook_Layout);
		mailView = parentContext.findViewById(R.id.share_mail_Layout);
		
		twitterInfo = parentContext.findViewById(R.id.twitterInfo);
		
		send_twitter = (Button) parentContext.findViewById(R.id.send_twitter);
		twitClose = (Button) parentContext.findViewById(R.id.twit_close);
		
		send_mail = (Button) parentContext.findViewById(R.id.mail_send);
		shareFbPost = (Button) parentContext
				.findViewById(R.id.share_fb_post);
		
		Button hideButton = (Button) parentContext.findViewById(R.id.share_close);

		// Closing sets the Twitter pane visible and the others gone, so the next open starts on
		// Twitter. It then hides the panel and calls disableScroll(false) on the activity.
		hideButton.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				twitterView.setVisibility(View.VISIBLE);
				facebookView.setVisibility(View.GONE);
				mailView.setVisibility(View.GONE);
				hideMe();
				((IIssueActivity) parentContext).disableScroll(false);
			}
		});

		
		// Each id is routed through onClick below. share_mainLay has no branch there, so its
		// clicks do nothing.
		setOnClickListener(R.id.share_icon_twitter);
		setOnClickListener(R.id.share_icon_mail);
		setOnClickListener(R.id.send_twitter);
		setOnClickListener(R.id.twit_close);
		setOnClickListener(R.id.share_fb_post);
		setOnClickListener(R.id.mail_send);
		setOnClickListener(R.id.share_mainLay);
		setOnClickListener(R.id.share_icon_default);

		// ******************** Twitter ***********************/
		try {
			// Errors while building the Twitter client are caught and printed, so inflation still
			// goes on to hide the Facebook row.
			mTwitter = new TwitterApp(parentContext,
					"YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter.setListener(mTwLoginDialogListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
		
		
		// Hide the Facebook share button
		LinearLayout facebookLinearLayout=(LinearLayout)parentContext.findViewById(R.id.ll_facebook_share_compound_btn);
		facebookLinearLayout.setVisibility(View.GONE);
	}	

	public boolean saveCredentials(Facebook facebook) 
	{
		return true;
	}

	public boolean restoreCredentials(Facebook facebook) 
	{
		return true;
	}

	
	@Override
	public void onOpen() 
	{
		// Runs before the flags are read. It sets filePath and image, which the mail, Twitter and
		// send-intent actions use.
		loadPageThumbnail();

		twitterClick = ReaderDAO.isTwitterEnabled();
		facebookClick = ReaderDAO.isFacebookEnabled();

		LogHelper.handleLog(1, "social:twitter...", "bool:"
				+ ReaderDAO.isTwitterEnabled());
		LogHelper.handleLog(1, "social:face...", "bool2:"
				+ ReaderDAO.isFacebookEnabled());
		
		
	}

	private void loadPageThumbnail() 
	{

		// Finds the page now shown in the shared page map. Its page number and
		// IssueActivityPhone.ortn give the source image path.
		int actualPageNo = CommonStateParams.mapPageViewPhone.get(
				CommonStateParams.presentPage).getPageNo();
		
		LogHelper.handleLog(Log.DEBUG, "TAG", "loadPageThumbnail(),actualPageNo:"+actualPageNo);
		
		filePath=IssueManagerPhone.getPageViewsActualSourcePath(actualPageNo, IssueActivityPhone.ortn);
		image=FileSystemUtility.getImage(filePath);
		
		pageImage.setImageBitmap(image);
	}



	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.share_icon_twitter) {

			if (!twitterClick) {
				twitterView.setVisibility(View.VISIBLE);
				facebookView.setVisibility(View.GONE);
				mailView.setVisibility(View.GONE);
			}

		} else if (id == R.id.share_icon_facebook) {

			if (!facebookClick) {
				facebookView.setVisibility(View.VISIBLE);
				twitterView.setVisibility(View.GONE);
				mailView.setVisibility(View.GONE);
			}

		} else if (id == R.id.share_icon_mail) {
			mailView.setVisibility(View.VISIBLE);
			facebookView.setVisibility(View.GONE);
			twitterView.setVisibility(View.GONE);
		} else if (id == R.id.mail_send) {
			// The email attaches the decoded bitmap, not the file at filePath.
			CommonUtil.sendEmailWithDefaultBodyAppended(parentContext, image,
					parentContext.getString(R.string.twitter_post_message),
					parentContext.getString(R.string.share_message), null);
		} else if (id == R.id.send_twitter) {
			onTwitterClick();
		} else if (id == R.id.twit_close) {
			twitterInfo.setVisibility(View.GONE);

		} else if (id == R.id.share_fb_post) {
		}else if (id == R.id.share_icon_default) {
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			Uri imgUri = Uri.fromFile(new File(filePath));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, ""
					+ parentContext.getString(R.string.twitter_post_message));
			(parentContext).startActivity(sharingIntent);
		}
	}

	/**
	 * If GeneralDAO.isHotspot() is true, the existing client is reused: it posts at once when a
	 * token is held, otherwise it authorizes first. If false, a fresh client is built and
	 * authorization always runs. In every authorization path the listener posts after login.
	 */
	private void onTwitterClick() {
		if (GeneralDAO.isHotspot()) {
			if (mTwitter.hasAccessToken()) {
				postToTwitter(filePath);
			}

			else {
				mTwitter.setListener(mTwLoginDialogListener);
				mTwitter.authorize();
			}
		} else {
			mTwitter = new TwitterApp(parentContext,"YOUR_TWITTER_CONSUMER_KEY",
											"YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter.setListener(mTwLoginDialogListener);
			mTwitter.authorize();
		}
	}

	private void postToTwitter(final String filepath)
    {
       
        // The status text is the post message, then " @", then the comment postfix string.
        final String message= parentContext.getString(R.string.twitter_post_message)+" @"+parentContext.getString(R.string.twitter_comment_postfix);
        
        showToast("Posting to twitter..");
        
        // The network call runs off the UI thread. Only the integer result crosses back, through
        // mHandler.
        Thread t = new Thread() 
        {
            public void run() 
            {
                
                int what = 0;
                
                try 
                {
                	StatusUpdate status = new StatusUpdate(message);
                	File file = new File(filepath);
                	
                	// The page image file is attached as media to the status.
                	status.setMedia(file);
                	
                    mTwitter.updateStatus(status);
                }catch (Exception e) {
                    
                    // Any exception from building or sending the status marks the post as failed.
                    what = 1;	
                    e.printStackTrace();
                }
                
                LogHelper.handleLog(Log.DEBUG,TAG, "Sending message[" + what + "] to Handler");

                mHandler.sendMessage(mHandler.obtainMessage(what));
                
            }
        };
        t.start();
    }

	
	// ******************** FACEBOOK *****************************//
	Facebook fbook;

	private static final String[] PERMISSIONS = { "publish_stream" };
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";

	/**
	 * After a successful login it saves credentials and posts whenever filePath is not null. Error
	 * and cancel only show a toast.
	 */
	class LoginDialogListener implements
			com.facebook.android.Facebook.DialogListener {
		public void onComplete(Bundle values) {
			saveCredentials(fbook);
			if (filePath != null)
				postToWall();
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");

		}

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");

		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");

		}
	}

	public void loginAndPostToWall() {
	}

	public void postToWall() {
	}

	/**
	 * Decodes the page file, re-encodes it as a JPEG at quality 100 and uploads it with the post
	 * message to me/photos. The params argument is not read.
	 */
	private class MyAsyncTaskFacebookPost extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 showToast("Posting to Facebook ...");			
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			String response=null;
			// The image to be posted
			Bitmap bi = BitmapFactory.decodeFile(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			
			Bundle postParams = new Bundle();
			// Publish to wall message
			postParams.putString("message",parentContext.getString(R.string.twitter_post_message));
			// posting photo to wall
			postParams.putByteArray("picture", data);
			try {
				// A request for me is made before the upload, and its result is discarded.
				fbook.request("me");
				response = fbook.request("me/photos", postParams, "POST");
				LogHelper.handleLog(Log.DEBUG,TAG, "got response: " + response);
			} catch (Exception e) {
				e.printStackTrace();				
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A null or empty response, or the text false, counts as failure. Any other response
			// counts as success.
			if(result!=null && !result.equals("") && !result.equals("false"))
				showToast("Succcessfully posted to Facebook!");
			else
				showToast("Failed to post to Facebook!Try again.");
		}
		
	}
	private void showToast(String message) {
		Toast.makeText(parentContext, message, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Shows a toast when logout starts and another when it finishes.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
	    public void onLogoutBegin() {
	        CommonUtil.showShortToast(parentContext,"Logging out...");
	    }
	    
	    public void onLogoutFinish() {
	        
	    	CommonUtil.showShortToast(parentContext,"You have logged out! ");
	       
	    }
	}
	
	
	/**
	 * A failed login shows a toast with the error text. A successful login does nothing here.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

	    public void onAuthSucceed() {
	    }

	    public void onAuthFail(String error) {
	        
	    	CommonUtil.showShortToast(parentContext,"Login Failed: " + error);
	    }
	}

	
}
