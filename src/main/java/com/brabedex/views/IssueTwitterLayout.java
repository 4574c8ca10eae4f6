/*
 * Shows a Twitter feed in a panel placed inside a parent layout, and lets the user pause or resume
 * the feed and post a tweet. onOpen creates the TwitterApp client once and calls loadTwitterFeeds.
 * That method shows a progress dialog and fetches statuses on a new thread. getTweets turns them
 * into Tweet objects. The load runnable then sets a UserItemAdapter on the list, and mHandler1
 * dismisses the dialog. A post either goes straight to postToTwitter or is held in mPendingTweet
 * until mTwLoginDialogListener reports that authorization has completed.
 */
package com.brabedex.views;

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
import java.util.Iterator;
import java.util.List;

import twitter4j.Status;
import twitter4j.StatusUpdate;

@SuppressLint("HandlerLeak")
public class IssueTwitterLayout extends IssueOptionsBasicLayout {

	private static final String TAG = IssueTwitterLayout.class.getSimpleName() ;

	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Written by the fetch thread in loadTwitterFeeds and read by load on the UI thread; it stays
	 * null until the first fetch finishes.
	 */
	private ArrayList<Tweet> tweets = null;
	private ListView listView;

	private Button hide, pause, close, post;
	
	private EditText comment;
	
	/**
	 * When true, the next pause/resume click pauses; the value flips on each click.
	 */
	boolean mPause = true;

	/**
	 * Every loader in this map is cancelled, and the map set to null, when the panel is hidden.
	 */
	private HashMap<String, AsyncImageLoader> mMapAsyncTaskImageLoaderObjList;

	/**
	 * Created once in onOpen, and replaced by a new client in onTwitterClick when
	 * GeneralDAO.isHotspot() is false.
	 */
	private TwitterApp mTwitter;
	
	public IssueTwitterLayout(Activity givenParentActivity,
			LayoutInflater givenInflater, int parentResourceId) {
		super(givenParentActivity, givenInflater, parentResourceId);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);

		// swallow clicks so they do not reach the views underneath
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// attachToRoot is true, so the inflated views become children of parentActivityLayout and
		// can be found by the lookups below.
		inflater.inflate(R.layout.issue_twitter, parentActivityLayout, true);

		listView = (ListView) findView(R.id.ListViewId);
		LogHelper.handleLog(Log.DEBUG, TAG, "listView:" + String.valueOf(listView));
		
		hide = (Button) findView(R.id.twitter_share_close);
		pause = (Button) findView(R.id.pause_resume);
		close = (Button) findView(R.id.comment_close);
		post = (Button) findView(R.id.btn_twitterPost);
		
		comment = (EditText) findView(R.id.et_twitterBox);
		
		hide.setOnClickListener(this);
		pause.setOnClickListener(this);
		close.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onOpen() {
		LogHelper.handleLog(Log.DEBUG, TAG, "onOpen()");
		// Any Throwable from creating the client or starting the load is printed and swallowed, so
		// the panel still opens without a feed.
		try{
			// Setting the listener here sends authorization results to mTwLoginDialogListener,
			// which posts any pending tweet and reloads the feed.
			if (mTwitter == null){
				mTwitter = new TwitterApp(parentContext, TWITTER_CONSUMER_KEY, TWITTER_SECRET_KEY);
				mTwitter.setListener(mTwLoginDialogListener);
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "mTwitter.hasAccessToken():"+mTwitter.hasAccessToken());       
	    	loadTwitterFeeds();
		}
		catch(Throwable ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		int _id = v.getId();	

		if(_id == R.id.twitter_share_close){

			// Once the map is set to null, a later hide skips this block.
			if(mMapAsyncTaskImageLoaderObjList != null){
				for (AsyncImageLoader imgLoader : mMapAsyncTaskImageLoaderObjList.values()) {
					imgLoader.cancel(true);
				}
				mMapAsyncTaskImageLoaderObjList.clear();
				mMapAsyncTaskImageLoaderObjList = null;
			}
			hideMe();

			((IIssueActivity) parentContext).disableScroll(false);
		
		} else if (_id == R.id.pause_resume) {
			
			// Receives the state from before the toggle: true does nothing, and false reloads the
			// feed. The button label then reads "play" while paused.
			onTweetPause(mPause);

			if (mPause)
				pause.setText(parentContext.getResources().getText(R.string.play_first_caps));
			else
				pause.setText(parentContext.getResources().getText(R.string.pause_first_caps));

			// Example: first click, mPause is true, so the label becomes play and mPause becomes
			// false. Second click reloads the feed, sets the label to pause and makes mPause true
			// again.
			mPause = (mPause ? false : true);

		} else if (_id == R.id.btn_twitterPost) {
			
			// Trimmed text plus " @" and the postfix string; for example, "Hello " with postfix
			// "abc" gives "Hello @abc".
			mComment = comment.getText().toString().trim() + " @" + parentContext.getString(R.string.twitter_comment_postfix);
			LogHelper.handleLog(1, "tweet:", ""+mComment);
		
			// The emptiness check uses the bare trimmed text, because mComment always contains the
			// postfix. userInput is also read later by onComplete.
			userInput = comment.getText().toString().trim();

			if(CommonUtil.isEmptyString(userInput))
				showAlertBox("Tweet Message cannot be empty");

			else
				onTwitterClick(mComment, userInput);
		}
		

	}

	private void onTweetPause(boolean pause){
		
		if (pause) {
			//pause: nothing to do
		} else{
			//resume
			loadTwitterFeeds();
		}
	}
	
	private void loadTwitterFeeds(){
		
		mProgressDlg.setMessage("Loading ...");
		mProgressDlg.show();

		// Network work runs off the calling thread; results return through runOnUiThread, and the
		// dialog is closed through mHandler1.
		new Thread() {
			public void run() {
				tweets = getTweets(CommonStateParams.twitterUrl, 10);
				// The dialog is dismissed after load is queued, even when the list came back
				// empty.
				parentContext.runOnUiThread(load);
				mHandler1.sendEmptyMessage(0);
			}
		}.start();
		
	}

	Runnable load = new Runnable() {

		@Override
		public void run() {
			LogHelper.handleLog(Log.DEBUG, TAG, "load, tweets:" + String.valueOf(tweets) + "listView:" + String.valueOf(listView)); 
			// An empty list still gets a new adapter, which clears rows from an earlier load.
			if (tweets != null) {
				listView.setAdapter(new UserItemAdapter(parentContext,
						R.layout.tweet_item, tweets));
				// Each reload installs a fresh divider, one pixel high.
				ColorDrawable sage = new ColorDrawable(Color.parseColor("#30000000"));
				listView.setDivider(sage);
				listView.setDividerHeight(1);
			}
		}
	};

	/**
	 * Holds a screen name, tweet text and profile image URL, as filled in by getTweets.
	 */
	public class Tweet {
		public Tweet(String username, String mesaage, String image_url) {
			this.username = username;
			this.message = mesaage;
			this.image_url = image_url;
		}

		public String username;
		public String message;
		public String image_url;
	}

	public class UserItemAdapter extends ArrayAdapter<Tweet> {

		private ArrayList<Tweet> tweets;

		public UserItemAdapter(Context context, int textViewResourceId, ArrayList<Tweet> users) {
			super(context, textViewResourceId, users);
			
			this.tweets = users;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are reused when convertView is given; a new row is inflated, without a parent,
			// only when it is null.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tweet_item, null); 
			}
			
			Tweet tweet = tweets.get(position);
			if (tweet != null) {
				TextView username = (TextView) v.findViewById(R.id.username);
				TextView message = (TextView) v.findViewById(R.id.message);
				ImageView image = (ImageView) v.findViewById(R.id.picture);
				// Each child is null-checked, so a row layout that lacks one of these views still
				// renders.
				if (username != null) 
					username.setText(tweet.username);
				if (message != null) 
					message.setText(tweet.message);
				if (image != null) {
					LogHelper.handleLog(Log.DEBUG, TAG, "Loading twitter image for user["+position+"] :"+tweet.username+", imgUrl:"+tweet.image_url);
					// Picasso fetches the image asynchronously, and a reused row's ImageView is
					// pointed at the new URL.
					Picasso.with(parentContext).load(tweet.image_url).into(image);
				}
			}
			return v;
		}
	}

	/**
	 * Blocking download and decode; any exception returns null, and on Android it must not run on
	 * the main thread.
	 */
	public Bitmap getBitmap(String bitmapUrl) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(bitmapUrl);
			bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
		} catch (Exception e) {

		}

		return bitmap;
	}

	/**
	 * Maps 0–15 to '0'–'9' and 'A'–'F'; for example, 11 gives 'A' + 1 = 'B'.
	 */
	private char toHex(int ch) {
		return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
	}

	public String httpEncode(String s) throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DataOutputStream dOut = new DataOutputStream(bOut);
		StringBuffer ret = new StringBuffer();

			// writeUTF emits modified UTF-8 after a two-byte length, and throws if the encoded
			// form exceeds 65535 bytes.
			dOut.writeUTF(s);
			ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());

			// skip the two-byte length prefix written by writeUTF
			bIn.read();
			bIn.read();

			// Bytes ',' through ';' (punctuation, digits, ':' and ';'), letters, '_', '?', '&' and
			// '=' pass through; every other byte is percent-escaped.
			for (int c = bIn.read(); c >= 0; c = bIn.read()) {
				if (((c >= ',') && (c <= ';')) || ((c >= 'A') && (c <= 'Z'))
						|| ((c >= 'a') && (c <= 'z')) || (c == '_') || (c == '?')
						|| (c == '&') || (c == '=')) {
					ret.append((char) c);
				} else {
					ret.append('%');
					// Example: a space (32) gives 32/16 = 2 and 32%16 = 0, so "%20"; 'é' becomes
					// the bytes C3 A9, so "%C3%A9".
					ret.append(toHex(c / 16));
					ret.append(toHex(c % 16));
				}
			}

		return (ret.toString());
	}


	/**
	 * Never returns null: a null feed or any exception yields the list built so far, kept in the
	 * feed's order.
	 */
	public ArrayList<Tweet> getTweets(String string, int page) {
		ArrayList<Tweet> tweets = new ArrayList<Tweet>();
		try {
			List<Status> listStatus = TwitterApp.getFeeed(string);
			if(listStatus == null)	
				return tweets;
			
			Iterator<Status> iterator = listStatus.iterator();
			while (iterator.hasNext()) {
				Status curr = iterator.next();
				Tweet tweet = new Tweet(curr.getUser().getScreenName(), curr.getText(), curr.getUser().getProfileImageURL());
				tweets.add(tweet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return tweets;
		}
		return tweets;
	}

	/**
	 * With a token, the post goes out at once. Without one, the message is held and authorization
	 * starts. When not a hotspot, a new client is authorized and no pending message is stored.
	 */
	private void onTwitterClick(final String tweetMsg, final String userInp) {
		if(GeneralDAO.isHotspot()){
			if (mTwitter.hasAccessToken()) 
				postToTwitter(tweetMsg, userInp);
			else{
				// The post is held until authorization completes and is then sent from onComplete.
				mPendingTweet = tweetMsg;
				mTwitter.authorize();
			}
		}
		else {
			mTwitter = new TwitterApp(parentContext, TWITTER_CONSUMER_KEY, TWITTER_SECRET_KEY);
			mTwitter.setListener(mTwLoginDialogListener);
			mTwitter.authorize();
		}
	}

	/**
	 * A message with what 0 shows success. A message with what 1 restores the typed text carried
	 * in obj and shows failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(parentContext, "Posted to Twitter", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				if (msg.obj != null)
					comment.setText((String) msg.obj);
				Toast.makeText(parentContext, "Failed to post to Twitter", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			// An empty username is shown as "No Name".
			username = username.equals("") ? "No Name" : username;

			CommonUtil.showShortToast(parentContext,"Connected to Twitter as " + username);

			// userInput is passed so that a failed post can restore the text. Clearing the field
			// afterwards stops a later authorization from posting the same tweet again.
			if (mPendingTweet != null) {
				postToTwitter(mPendingTweet, userInput);
				mPendingTweet = null;
			}

			loadTwitterFeeds();
		}

		public void onError(String value) {
			// A failed authorization drops the held tweet, so it is never sent.
			mPendingTweet = null;
			CommonUtil.showShortToast(parentContext, "Twitter connection failed");
		}
	};

	private void postToTwitter(final String review, final String userInp) {
		// updateStatus is a network call, so it runs on its own thread and reports back through
		// mHandler.
		Thread t = new Thread() {
			
			public void run() {
				int what = 0;

				try {

					StatusUpdate status = new StatusUpdate(review);
					mTwitter.updateStatus(status);
				} catch (Exception e) {
					what = 1;
					e.printStackTrace();

				}
				// what is 0 on success and 1 on failure; on failure mHandler shows a message and
				// puts the typed text back.
				mHandler.sendMessage(mHandler.obtainMessage(what, userInp));
			}
		};
		t.start();
		
		// The box is cleared at once on the UI thread, before the background post has finished;
		// a failed post restores the typed text.
		comment.setText("");
	}
	
	@Override
	public void showAlertBox(String message) {

		// The single OK button only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(
				parentContext).create();

		alertDialog.setTitle(parentContext.getString(R.string.app_name));
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	/**
	 * These three fields are shared by onClick, onTwitterClick and the authorization listener.
	 */
	private String mComment = null;
	private String userInput = null;
	private String mPendingTweet = null;

	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			// Any message closes the dialog, whatever its what value.
			mProgressDlg.dismiss();			
		}
	};

	/**
	 * One dialog instance is reused by every call to loadTwitterFeeds.
	 */
	private ProgressDialog mProgressDlg = new ProgressDialog(parentContext);
	
}
