/*
 * Shows a Twitter feed panel on a phone issue page and lets the user post a tweet from it. Opening
 * the panel creates a TwitterApp once, then loadTwitterFeeds fetches statuses on a worker thread,
 * hands them to the load runnable on the UI thread to fill the ListView, and dismisses the
 * progress dialog through mHandler1. Posting goes through onTwitterClick: with an access token it
 * calls postToTwitter; without one it parks the text in mPendingTweet and authorizes. The login
 * listener then posts the parked text and reloads the feed. Post results come back to mHandler as
 * what 0 or 1.
 */
package com.brabedex.views.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.GeneralDAO;
import com.brabedex.externalapi.TwitterApp;
import com.brabedex.log.LogHelper;
import com.brabedex.views.AsyncImageLoader;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import twitter4j.Status;
import twitter4j.StatusUpdate;

@SuppressLint("HandlerLeak") 
public class IssueTwitterLayoutPhone extends IssueOptionsBasicLayoutPhone 
{
private static final String TAG = IssueTwitterLayoutPhone.class.getSimpleName(); 

/**
 * Written by the worker thread in loadTwitterFeeds and read by load on the UI thread; null until
 * the first fetch finishes.
 */
private ArrayList<Tweet> tweets;
private ListView listView;
private Button hide,pause, close,post;
private EditText comment;
/**
 * Starts true, and the pause button flips it on each press. A press while it is true only relabels
 * the button; a press while it is false reloads the feed.
 */
boolean mPause=true;

/**
 * The full text sent to Twitter: the trimmed input plus " @" and the postfix string.
 */
private String mComment = null; 
/**
 * The trimmed text as typed, without the postfix. It is passed along with a post so that a failure
 * can refill the box with it.
 */
private String userInput = null;
/**
 * Kept while authorization runs and cleared in both listener callbacks, so it is posted at most
 * once.
 */
private String mPendingTweet = null;

private HashMap<String, AsyncImageLoader> mMapAsyncTaskImageLoaderObjList;

Runnable load = new Runnable()
{
	public void run()
	{
		// Replaces the adapter outright, so each reload shows only the latest fetch rather than
		// appending to the old list.
		LogHelper.handleLog(Log.DEBUG, TAG, "load, tweets:" + tweets + "listView:"+listView);
		if(tweets != null)
		{
			listView.setAdapter(new UserItemAdapter(parentContext,R.layout.tweet_item,tweets));
			
			int color =  Color.parseColor("#30000000"); 
			ColorDrawable colorDrawable = new ColorDrawable(color);
			listView.setDivider(colorDrawable);
			listView.setDividerHeight(1);
			
		}
	}
};

private Handler mHandler1 = new Handler() 
{
	@Override
	public void handleMessage(Message msg) 
	{
		// Any message dismisses the dialog. loadTwitterFeeds sends one after queuing load, so the
		// dialog closes after the list is filled.
		mProgressDlg.dismiss();
	}
};

/**
 * what == 0 means the post succeeded and what == 1 means it failed; a failure shows a toast and
 * puts the typed text back.
 */
private Handler mHandler = new Handler() 
{
	public void handleMessage(Message msg) 
	{
		if(msg.what == 0)
		{
			Toast.makeText(parentContext, "Posted to Twitter", Toast.LENGTH_SHORT).show();
		}
		else if(msg.what == 1)
		{
			if(msg.obj != null)
				comment.setText((String) msg.obj);
			Toast.makeText(parentContext, "Failed to post to Twitter", Toast.LENGTH_SHORT).show();
		}
	};
};

private TwitterApp mTwitter;


private ProgressDialog mProgressDlg;

public IssueTwitterLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) 
{
	super(context, layoutInflater, resourceId);
	// Created once and reused by every loadTwitterFeeds call.
	mProgressDlg = new ProgressDialog(parentContext);
}

@Override
protected void inflateFromXml() 
{
	parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
	// The empty listener consumes clicks on the panel so they do not fall through to the page
	// beneath it.
	parentActivityLayout.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			//Consuming touch event.
		}
	});
	
	inflater.inflate(R.layout.issue_twitter, parentActivityLayout, true);
	
	listView=(ListView)findView(R.id.ListViewId);
	
	LogHelper.handleLog(Log.DEBUG, TAG, "listView:"+listView);

	hide = (Button)findView(R.id.twitter_share_close);
	pause = (Button)findView(R.id.pause_resume);
	close = (Button)findView(R.id.comment_close);
	post = (Button)findView(R.id.btn_twitterPost);
	comment=(EditText)findView(R.id.et_twitterBox);
	hide.setOnClickListener(this);
	pause.setOnClickListener(this);
	close.setOnClickListener(this);
	post.setOnClickListener(this);
}

@Override
public void onOpen() 
{
	LogHelper.handleLog(Log.DEBUG, TAG, "onOpen()");
	try 
	{
		if (mTwitter == null) 
		{
			// Created only on the first open. Later opens reuse the instance and only reload the
			// feed.
			mTwitter = new TwitterApp(parentContext, "YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
			mTwitter.setListener(mTwLoginDialogListener);
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "mTwitter.hasAccessToken():"+mTwitter.hasAccessToken());			
		loadTwitterFeeds();
		
	}
	catch (Throwable tx) 
	{
		// Any failure is only printed; the panel stays open without a feed.
		tx.printStackTrace();
	}
}

@Override
public void onClick(View v) 
{
	int id = v.getId();
	if (id == R.id.twitter_share_close)
	{
		//Cancel any pending image loaders
		if(mMapAsyncTaskImageLoaderObjList != null)
		{
			// Cancels every pending loader and then drops the map, so a later hide skips this
			// block.
			for(AsyncImageLoader imgLoader : mMapAsyncTaskImageLoaderObjList.values())
			{
				imgLoader.cancel(true);
			}
			mMapAsyncTaskImageLoaderObjList.clear();
			mMapAsyncTaskImageLoaderObjList = null;
		}
		
		hideMe();
		((IIssueActivity)parentContext).disableScroll(false);
	}
	else if (id == R.id.pause_resume)
	{
		onTweetPause(mPause);
		if(mPause)
			pause.setText(parentContext.getResources().getText(R.string.play_first_caps));
		else
			pause.setText(parentContext.getResources().getText(R.string.pause_first_caps));
		
		mPause = !mPause;			
	}
	else if (v.getId() == R.id.btn_twitterPost) 
	{
		// Example: typing "  hi " gives mComment "hi @" followed by the postfix string, and
		// userInput "hi".
		mComment = comment.getText().toString().trim() + " @" + parentContext.getString(R.string.twitter_comment_postfix);
		LogHelper.handleLog(1, "tweet:", mComment + "");
		userInput = comment.getText().toString().trim();
		// The check uses the text without the postfix, so input made only of whitespace is
		// rejected.
		if(CommonUtil.isEmptyString(userInput))
		{
			showAlertBox("Tweet Message cannot be empty");
		}
		else
		{
			onTwitterClick(mComment,userInput);
		}
	}
}

private void onTweetPause(boolean pause)
{
	// Only resuming (pause == false) does anything, and what it does is fetch the feed again.
	if(!pause)
	{
		loadTwitterFeeds();
	}
}

private void loadTwitterFeeds()
{
	mProgressDlg.setMessage("Loading ...");
	mProgressDlg.show();
	// The fetch runs off the UI thread; both the list update and the dialog dismissal are posted
	// back so the views are touched only on the UI thread.
	new Thread()   
	{
		public void run() 
		{
			tweets =getTweets(CommonStateParams.twitterUrl,10);
			parentContext.runOnUiThread(load);
			mHandler1.sendEmptyMessage(0);
		}
	}.start();
}

public Bitmap getBitmap(String bitmapUrl) 
{
    Bitmap bitmap = null;
    try 
    {
        URL url = new URL(bitmapUrl);
        // Any failure (bad URL, I/O error or undecodable data) yields null.
        bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
    } 
    catch (Exception e) { /* Eat it */ }
    return bitmap;
}

public class Tweet
{
	public String username;
	public String message;
	public String image_url;
	
	public Tweet(String username,String message,String image_url)
	{
		this.username=username;
		this.message=message;
		this.image_url=image_url;
	}
}

private char toHex(int ch) 
{
	// Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F'; for example, 11 gives 'B'.
	return (char)(ch < 10 ? '0' + ch : 'A' + ch - 10);
}

/**
 * Percent-encodes the modified UTF-8 bytes that writeUTF produces. Each byte is handled on its
 * own, so a multi-byte character becomes several %XX groups.
 */
public String httpEncode(String s) throws IOException {
	ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	DataOutputStream dOut = new DataOutputStream(bOut);
	
	StringBuffer ret = new StringBuffer();
	dOut.writeUTF(s);
	
	ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
	// Skip the 2-byte length prefix that writeUTF wrote:
	bIn.read(); bIn.read();
	for (int c = bIn.read(); c >= 0; c = bIn.read()) {
	// The bytes kept as they are: the range ',' through ';' (which includes '-', '.', '/', digits,
	// ':'), letters, and _ ? & =. A space (32) falls outside and becomes "%20", since 32/16=2 and
	// 32%16=0.
	if (((c >= ',') && (c <= ';')) || ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z')) || c=='_' || c== '?' || c=='&' || c== '=')
	ret.append((char)c);
	else {
	ret.append('%');
	ret.append(toHex(c / 16));
	ret.append(toHex(c % 16));
	}
	}
	return ret.toString();
}

public ArrayList<Tweet> getTweets(String afeed, int page)
{
	// Never returns null. A null status list or any exception yields an empty or partial list.
	ArrayList<Tweet> tweets = new ArrayList<Tweet>();
	try 
	{
		List<twitter4j.Status> statuses = TwitterApp.getFeeed(afeed);
		if (statuses != null) 
		{
			for (Status status : statuses) {
				Tweet wp = new Tweet(status.getUser().getScreenName(), status.getText(),status.getUser().getProfileImageURL());
				tweets.add(wp);
			}
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return tweets;
}

public class UserItemAdapter extends ArrayAdapter<Tweet>
{

	 private ArrayList<Tweet> tweets;

	 public UserItemAdapter(Context context, int textViewResourceId, ArrayList<Tweet> tweets) {
	   super(context, textViewResourceId, tweets);
	   this.tweets = tweets;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
		 // Reuses a recycled row when the ListView offers one, and inflates tweet_item only when
		 // it does not.
		 View v = convertView;
		 if (v == null) 
		 {
			 LayoutInflater vi = (LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 v = vi.inflate(R.layout.tweet_item, null);
		 }
		 Tweet tweet = tweets.get(position);
		 if (tweet != null) 
		 {
			 TextView username = (TextView) v.findViewById(R.id.username);
			 TextView message = (TextView) v.findViewById(R.id.message);
			 ImageView image = (ImageView) v.findViewById(R.id.picture);
			 if (username != null) 
			 {
				 username.setText(tweet.username);
			 }
	         if(message != null)
	         {
	           message.setText(tweet.message);     
	         }

	         if(image != null)
	         {
	        	 LogHelper.handleLog(Log.DEBUG, TAG, "Loading twitter image for user["+position+"] :" + tweet.username + ", imgUrl:" + tweet.image_url);
	        	 // Picasso fetches the profile image off the UI thread and sets it on the row's
	        	 // ImageView.
	        	 Picasso.with(parentContext).load(tweet.image_url).into(image);
	         }
	       }
	       return v;
	     }
	   }

private void onTwitterClick(String tweetMsg, String userInp) 
{
	// Only this branch keeps the message for after login. The else branch replaces mTwitter and
	// authorizes without storing the text, so nothing is posted when that login finishes.
	if (GeneralDAO.isHotspot()) 
	{
		if (mTwitter.hasAccessToken()) 
		{
			postToTwitter(tweetMsg, userInp);
		} 
		else 
		{
			// Posted by mTwLoginDialogListener.onComplete once authorization succeeds.
			mPendingTweet = tweetMsg;
			mTwitter.authorize();
		}
	} 
	else 
	{
		mTwitter = new TwitterApp(parentContext, "YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
		mTwitter.setListener(mTwLoginDialogListener);
		mTwitter.authorize();
	}
}

/**
 * Only review is sent. The box is cleared at once on the UI thread, before the result is known;
 * a failed post restores the typed text.
 */
private void postToTwitter(final String review, final String userInp) 
{
	final Thread t = new Thread() 
	{
		@Override
		public void run() 
		{
			// The result code stays 0 unless updateStatus throws; mHandler reads 0 as success and
			// 1 as failure.
			int what = 0;
			try 
			{
				StatusUpdate status = new StatusUpdate(review);
				mTwitter.updateStatus(status);
			} 
			catch (Exception ex) 
			{
				what = 1;
				ex.printStackTrace();
			}
			// Passes userInp as msg.obj so that mHandler can restore it on failure.
			mHandler.sendMessage(mHandler.obtainMessage(what, userInp));
		}
	};
	t.start();
	// Runs on the caller's thread right after start, before the post's outcome is known.
	comment.setText("");
}

/**
 * Shared by every TwitterApp this class creates, so each login result comes back here.
 */
private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

	@Override
	public void onError(String value) 
	{
		mPendingTweet = null;
		CommonUtil.showShortToast(parentContext, "Twitter connection failed");
	}

	@Override
	public void onComplete(String value) 
	{
		String username = mTwitter.getUsername();
		// An empty screen name is shown as "No Name".
		username = (username.equals("")) ? "No Name" : username;
		CommonUtil.showShortToast(parentContext, "Connected to Twitter as " + username);
		if (mPendingTweet != null)
		{
			String pending = mPendingTweet;
			mPendingTweet = null;
			// Uses the most recent userInput as the text to restore if this post fails.
			postToTwitter(pending, userInput);
		}
		// Refreshes the feed after every successful login, whether or not a tweet was pending.
		loadTwitterFeeds();
	}

};

@Override
public void showAlertBox(String message) 
{

	AlertDialog alertDialog = new AlertDialog.Builder(parentContext).create();
	alertDialog.setTitle(parentContext.getString(R.string.app_name));
	
	alertDialog.setMessage(message);
	// The OK handler is empty; pressing the button only closes the dialog.
	alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
		}
	});
	alertDialog.show();

}

}
