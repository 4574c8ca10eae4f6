/*
 * Sends DES tracking and history requests for the signed-in DES user and turns the XML answer into
 * callbacks. makeDESRequest calls onDESStoreRequestInit at once, then runs a background task. The
 * task reads the user id, builds the URL from the request type name, fetches the body with
 * httpGet, and finds the first mct element with firstMct. When msg is SUCCESS, some request types
 * store their result in DesDBManager. The task's error fields carry the outcome to onPostExecute,
 * which picks the success or error callback.
 */
package com.brabedex.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brabedex.config.RequestURL;
import com.brabedex.db.DesDBManager;
import com.brabedex.log.LogHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reports the signed-in DES user's issue previews, views, purchases and downloads to the DES
 * server, and fetches the user's purchase history. Requests run in the background; a successful
 * answer ({@code <mct msg="SUCCESS" …/>}) is stored through {@link DesDBManager} and reported to the
 * optional callbacks on the UI thread.
 */
public class DESRequestResponseManager {

	private static final String TAG = DESRequestResponseManager.class.getSimpleName();

	/**
	 * The constant names are the request names themselves; requestType.name() is passed to
	 * RequestURL.desRequestUrl.
	 */
	public enum DES_REQUEST_TYPE {
		ISSUE_PREVIEW, ISSUE_VIEWED, ISSUE_PURCHASED, ISSUE_DOWNOAD_COMPLETED, USER_PURCHASE_HISTORY
	}

	public enum DES_RESPONSE_ERROR_CODE {
		// no DES user id stored
		USER_NOT_SIGNED_IN,
		// no answer
		NETWORK_ERROR,
		// the answer has no <mct> element
		INVALID_RESPONSE,
		// <mct msg> is not SUCCESS (e.g. UNKNOWN_USER)
		REQUEST_FAILED
	}

	public interface DESStoreRequestResponseCallbacks {
		public void onDESStoreRequestInit(DES_REQUEST_TYPE requestType);

		public void onDESRequestResponseSuccess(DES_REQUEST_TYPE requestType, String issueId, String purchaseHistoryXml);

		public void onDESRequestResponseError(DES_REQUEST_TYPE requestType, String issueId, DES_RESPONSE_ERROR_CODE errorCode,
				String errorMsg);
	}

	public static void makeDESRequest(Context context, final DES_REQUEST_TYPE requestType, final String issueId,
			final DESStoreRequestResponseCallbacks callbacks) {
		LogHelper.handleLog(Log.DEBUG, TAG, "makeDESRequest(" + requestType + "," + issueId + ")");
		if (callbacks != null) {
			// Runs synchronously on the caller's thread, before any network work starts.
			callbacks.onDESStoreRequestInit(requestType);
		}

		new AsyncTask<Void, Void, String>() {

			// Stays null on success; only fail() sets it, and onPostExecute uses it to choose the
			// callback.
			private DES_RESPONSE_ERROR_CODE mErrorCode;
			private String mErrorMsg;

			@Override
			protected String doInBackground(Void... params) {
				final String desUserId = DesDBManager.getDesUserId();
				if (desUserId == null || desUserId.length() == 0) {
					return fail(DES_RESPONSE_ERROR_CODE.USER_NOT_SIGNED_IN, "Not signed in to DES");
				}
				final String response;
				try {
					response = httpGet(RequestURL.desRequestUrl(requestType.name(), desUserId, issueId));
				} catch (IOException e) {
					// String.valueOf turns an exception without a message into the text "null"
					// rather than passing null to the callback.
					return fail(DES_RESPONSE_ERROR_CODE.NETWORK_ERROR, String.valueOf(e.getMessage()));
				}
				// Null covers both a body that is not well-formed XML (including an empty one) and
				// XML that has no mct element.
				final Element mct = firstMct(response);
				if (mct == null) {
					return fail(DES_RESPONSE_ERROR_CODE.INVALID_RESPONSE, response);
				}
				if (!"SUCCESS".equalsIgnoreCase(mct.getAttribute("msg"))) {
					return fail(DES_RESPONSE_ERROR_CODE.REQUEST_FAILED, mct.getAttribute("msg"));
				}
				// Only purchases, completed downloads and purchase history persist anything;
				// ISSUE_PREVIEW and ISSUE_VIEWED succeed without touching the database.
				switch (requestType) {
				case ISSUE_PURCHASED:
					DesDBManager.saveIssuePurchasedStateRegisteredWithDESServer(issueId, true);
					break;
				case ISSUE_DOWNOAD_COMPLETED:
					DesDBManager.saveIssueDownloadedStateRegisteredWithDESServer(issueId, true);
					break;
				case USER_PURCHASE_HISTORY:
					// e.g. products='["101","102"]', read back by DesDBManager.getDesProductIds
					DesDBManager.saveDesProductIdsCSV(mct.getAttribute("products"));
					break;
				default:
					break;
				}
				// The raw answer goes to onDESRequestResponseSuccess as purchaseHistoryXml for
				// every request type, not only for history.
				return response;
			}

			private String fail(DES_RESPONSE_ERROR_CODE errorCode, String errorMsg) {
				LogHelper.handleLog(Log.WARN, TAG, "makeDESRequest(" + requestType + "," + issueId + ") failed: " + errorCode + ", " + errorMsg);
				mErrorCode = errorCode;
				mErrorMsg = errorMsg;
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				if (callbacks == null) {
					return;
				}
				if (mErrorCode == null) {
					callbacks.onDESRequestResponseSuccess(requestType, issueId, response);
				} else {
					callbacks.onDESRequestResponseError(requestType, issueId, mErrorCode, mErrorMsg);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// The body of the answer, also of an error status (the server explains a refusal in <mct msg>).
	private static String httpGet(String requestUrl) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Status codes of 400 and above read the error stream, so refusals still yield a body;
			// when that stream is null the loop is skipped and the body is "".
			final InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			// Copies the stream in chunks of up to 4096 bytes until read returns -1.
			for (int n = in == null ? -1 : in.read(buffer); n != -1; n = in.read(buffer)) {
				body.write(buffer, 0, n);
			}
			if (in != null)
				in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is released even when connecting or reading throws.
			connection.disconnect();
		}
	}

	private static Element firstMct(String xml) {
		try {
			final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			final NodeList list = doc.getElementsByTagName("mct");
			// The search covers the whole tree, so the mct element is found whether it is the root
			// or nested, and only the first one counts.
			return list.getLength() > 0 ? (Element) list.item(0) : null;
		} catch (Exception e) {
			LogHelper.handleLog(Log.WARN, TAG, "firstMct(), " + e);
			return null;
		}
	}
}
