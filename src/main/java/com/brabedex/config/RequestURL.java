/*
 * Builds each request address of the app by joining the configured server address with fixed paths
 * and URL-encoded query values. Nothing is cached: each builder calls serverUrl(). Several also
 * read the tablet flag or device id from GeneralDAO, so those must be set before the URLs are
 * built. The Twitter helpers all extend TWITTER_API_BASE_URL().
 */
package com.brabedex.config;

import com.brabedex.db.GeneralDAO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the magazine server and the values sent with its requests. The server address is
 * read from the system property {@link #SERVER_PROPERTY} on every call, so the start and the tests
 * point the app at their server before the first request.
 */
public class RequestURL {

	private static final String TAG = RequestURL.class.getSimpleName();

	/** System property holding the magazine server address, e.g. "http://127.0.0.1:8080". */
	public static final String SERVER_PROPERTY = "magazine.server.url";

	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

	/** Client credentials of this app for the MCT token request. */
	public static final String MCT_CLIENT_KEY = "YOUR_MCT_CLIENT_KEY";
	public static final String MCT_CLIENT_SECRET = "YOUR_MCT_CLIENT_SECRET";

	/** Platform name sent to the servers (header "platform", "device=" and "platform=" params). */
	public static String PLATFORM(boolean isTablet) {
		return isTablet ? "androidtablet" : "androidphone";
	}

	/** Server address without a trailing '/'. */
	public static String serverUrl() {
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER_URL);
		// Only a single trailing '/' is removed.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** MCT OAuth token (POST, Basic auth). */
	public static String mctAuthUrl() {
		return serverUrl() + "/auth";
	}

	/** Catalogue (magazine, issues, subscriptions, RSS feeds) of one app key. */
	public static String availableIssuesUrl(String appKey) {
		// E.g. appKey "a b" on a phone yields "/api/issues?appkey=a+b&platform=androidphone" after
		// the server address, since URLEncoder turns a space into '+'.
		return serverUrl() + "/api/issues?appkey=" + encode(appKey) + "&platform=" + PLATFORM(GeneralDAO.getIsTablet());
	}

	/** Download info (the issue zip's url) of one issue: the "issueDownloadUrl" of ZipDownloadService. */
	public static String issueDownloadInfoUrl(String appKey, String issueId) {
		return serverUrl() + "/api/issueinfo?appkey=" + encode(appKey) + "&issueid=" + encode(issueId);
	}

	/** DES sign-in page; the caller adds "?device=...". */
	public static String desLoginUrl() {
		return serverUrl() + "/des/Login";
	}

	/** DES store request; requestType is the request's name (e.g. DES_REQUEST_TYPE.name()), issueId may be null. */
	public static String desRequestUrl(String requestType, String desUserId, String issueId) {
		// requestType must not be null, because it is lowercased before encoding. A null desUserId
		// is sent as an empty userid, and a null issueId drops the issueid parameter entirely.
		return serverUrl() + "/api/des/" + encode(requestType.toLowerCase()) + "?userid=" + encode(desUserId)
				+ (issueId == null ? "" : "&issueid=" + encode(issueId));
	}

	/** Transaction info (start and end) of a subscription purchase. */
	public static String subscriptionInfoUrl(String subscriptionSku, String purchaseToken) {
		return serverUrl() + "/api/subscription?sku=" + encode(subscriptionSku) + "&token=" + encode(purchaseToken);
	}

	/** Registers this device's push id with the magazine server. */
	public static String pushRegistrationUrl(String registrationId, String appKey) {
		// The udid is GeneralDAO's device id, encoded like the other values, so a null id is sent
		// empty.
		return serverUrl() + "/api/push/register?regid=" + encode(registrationId) + "&appkey=" + encode(appKey) + "&udid="
				+ encode(GeneralDAO.getDeviceUniqueId()) + "&platform=" + PLATFORM(GeneralDAO.getIsTablet());
	}

	/** PCD-DES entitlement service; the caller adds "?op=...". */
	public static String pcdDesUrl() {
		return serverUrl() + "/mobile.do";
	}

	/** Base of the Twitter API stand-in: "1.1/" (REST) and "oauth/..." (sign-in) follow it. */
	public static String TWITTER_API_BASE_URL() {
		return serverUrl() + "/twitter/";
	}

	/** Twitter REST API base (twitter4j ConfigurationBuilder.setRestBaseURL). */
	public static String twitterRestBaseUrl() {
		return TWITTER_API_BASE_URL() + "1.1/";
	}

	/** Twitter application-only token (twitter4j ConfigurationBuilder.setOAuth2TokenURL). */
	public static String twitterOAuth2TokenUrl() {
		return TWITTER_API_BASE_URL() + "oauth2/token";
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty value, not the text "null". UTF-8 is a charset every
			// Java runtime must support, so the catch branch is not expected to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
