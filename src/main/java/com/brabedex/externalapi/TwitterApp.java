/*
 * Signs a user in to Twitter over OAuth, posts statuses as that user, and reads public timelines,
 * with every endpoint pointed at the server that RequestURL names. authorize() runs in two
 * background steps: it fetches a request token, then shows the sign-in page in a WebView dialog.
 * The dialog catches the callback URL and hands the verifier to processVerifier(), which trades it
 * for an access token. That token is saved in private preferences, so that a later instance
 * restores it in its constructor. The result reaches the optional TwDialogListener on the UI
 * thread. getFeeed() is static and needs no signed-in user, but it reuses the consumer credentials
 * kept from the last constructed instance.
 */
package com.brabedex.externalapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabedex.config.RequestURL;
import com.brabedex.log.LogHelper;

import java.util.List;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter through twitter4j, on the Twitter API of the server in {@link RequestURL}: OAuth sign-in
 * in a web dialog (the access token is kept in the app's preferences), posting a status, and the
 * timeline of a Twitter feed.
 */
public class TwitterApp {

	private static final String TAG = TwitterApp.class.getSimpleName();

	private static final String PREFS_NAME = "twitter_session";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_TOKEN_SECRET = "access_token_secret";
	private static final String KEY_USERNAME = "screen_name";

	// Where the sign-in page sends the browser back to, with oauth_verifier (or denied)
	private static final String CALLBACK_URL = "twitterapp://connect";

	private static final int FEED_SIZE = 20;

	// consumer key of the app, as the last TwitterApp was made with; getFeeed signs in with it
	private static String sConsumerKey;
	private static String sConsumerSecret;

	private final Activity mContext;
	private final Twitter mTwitter;
	private final SharedPreferences mSession;
	private RequestToken mRequestToken;
	private TwDialogListener mListener;

	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	public TwitterApp(Activity context, String consumerKey, String consumerSecret) {
		mContext = context;
		sConsumerKey = consumerKey;
		sConsumerSecret = consumerSecret;
		mSession = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final String base = RequestURL.TWITTER_API_BASE_URL();
		mTwitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret)
				.setRestBaseURL(RequestURL.twitterRestBaseUrl())
				.setUploadBaseURL(RequestURL.twitterRestBaseUrl())
				.setOAuthRequestTokenURL(base + "oauth/request_token")
				.setOAuthAuthorizationURL(base + "oauth/authorize")
				.setOAuthAuthenticationURL(base + "oauth/authenticate")
				.setOAuthAccessTokenURL(base + "oauth/access_token")
				.build()).getInstance();
		// Restores a saved session so that updateStatus works at once, without another sign-in;
		// only the token key is checked, and the secret is read as stored.
		if (hasAccessToken()) {
			mTwitter.setOAuthAccessToken(new AccessToken(mSession.getString(KEY_TOKEN, null), mSession.getString(KEY_TOKEN_SECRET, null)));
		}
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getString(KEY_TOKEN, null) != null;
	}

	/** The signed-in screen name, "" when there is none. */
	public String getUsername() {
		return mSession.getString(KEY_USERNAME, "");
	}

	/** Posts the status as the signed-in user; throws when not signed in or the post fails. */
	public void updateStatus(StatusUpdate status) throws Exception {
		mTwitter.updateStatus(status);
	}

	/**
	 * Starts the sign-in: gets a request token, shows the sign-in page, then trades the verifier for
	 * an access token. Ends in the listener's onComplete(screen name) or onError(reason).
	 */
	public void authorize() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Kept in a field because processVerifier needs this same request token, so
					// authorize must complete before a verifier can be processed.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					// not RequestToken.getAuthorizationURL(): that one reads twitter4j's default configuration
					return RequestURL.TWITTER_API_BASE_URL() + "oauth/authorize?oauth_token=" + Uri.encode(mRequestToken.getToken());
				} catch (Exception e) {
					LogHelper.handleLog(Log.ERROR, TAG, "authorize(), request token failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String authUrl) {
				// A null URL is the background step's signal that the request token could not be
				// fetched.
				if (authUrl == null) {
					notifyError("Error getting request token");
				} else {
					showLoginDialog(authUrl);
				}
			}
		}.execute();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showLoginDialog(String authUrl) {
		final Dialog dialog = new Dialog(mContext);
		final WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages other than the callback load normally inside the dialog, including the
				// server's own sign-in steps.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// When the user denies access, the callback carries no oauth_verifier, so a
				// missing parameter is reported as a cancelled sign-in.
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					notifyError("Sign-in cancelled");
				} else {
					processVerifier(verifier);
				}
				// Returning true keeps the WebView from trying to load the custom-scheme callback
				// URL itself.
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.show();
		webView.loadUrl(authUrl);
	}

	private void processVerifier(final String verifier) {
		new AsyncTask<Void, Void, AccessToken>() {

			@Override
			protected AccessToken doInBackground(Void... params) {
				try {
					return mTwitter.getOAuthAccessToken(mRequestToken, verifier);
				} catch (Exception e) {
					LogHelper.handleLog(Log.ERROR, TAG, "processVerifier(), access token failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
				if (accessToken == null) {
					notifyError("Error getting access token");
					return;
				}
				// commit() writes synchronously before the listener runs, so hasAccessToken and
				// getUsername already see the new session inside onComplete; a null screen name is
				// stored as "".
				mSession.edit().putString(KEY_TOKEN, accessToken.getToken())
						.putString(KEY_TOKEN_SECRET, accessToken.getTokenSecret())
						.putString(KEY_USERNAME, accessToken.getScreenName() == null ? "" : accessToken.getScreenName())
						.commit();
				if (mListener != null)
					mListener.onComplete(getUsername());
			}
		}.execute();
	}

	private void notifyError(String reason) {
		LogHelper.handleLog(Log.DEBUG, TAG, "notifyError(): " + reason);
		if (mListener != null)
			mListener.onError(reason);
	}

	/**
	 * The latest statuses of a Twitter feed, read through twitter4j (application-only sign-in with
	 * the consumer key of the last TwitterApp made) from the timeline of the server in RequestURL.
	 * The account is the screen_name parameter or the last path segment of the feed URL (e.g.
	 * "https://twitter.com/name"). Blocking: callers run it off the UI thread.
	 * 
	 * @return the statuses, or null when the URL names no account or the timeline can't be read
	 */
	public static List<Status> getFeeed(String twitterUrl) {
		LogHelper.handleLog(Log.DEBUG, TAG, "getFeeed(" + twitterUrl + ")");
		if (twitterUrl == null) {
			return null;
		}
		final Uri feedUri = Uri.parse(twitterUrl.trim());
		String screenName = feedUri.getQueryParameter("screen_name");
		if (screenName == null) {
			screenName = feedUri.getLastPathSegment();
		}
		// Every "@" is removed wherever it appears, so a segment of only "@" characters counts as
		// empty and yields null.
		if (screenName == null || screenName.replace("@", "").length() == 0) {
			return null;
		}
		try {
			// A new client is built on every call, so each feed read first fetches its own
			// application-only bearer token.
			final Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
					.setApplicationOnlyAuthEnabled(true)
					.setOAuthConsumerKey(sConsumerKey)
					.setOAuthConsumerSecret(sConsumerSecret)
					.setRestBaseURL(RequestURL.twitterRestBaseUrl())
					.setOAuth2TokenURL(RequestURL.twitterOAuth2TokenUrl())
					.build()).getInstance();
			// The bearer token must be obtained before any timeline request on an application-only
			// client.
			twitter.getOAuth2Token();
			// Page 1 with FEED_SIZE items, so at most the 20 newest statuses.
			return twitter.getUserTimeline(screenName.replace("@", ""), new Paging(1, FEED_SIZE));
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "getFeeed(), " + e);
			return null;
		}
	}
}
