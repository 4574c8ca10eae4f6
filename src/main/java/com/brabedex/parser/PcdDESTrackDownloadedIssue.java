/*
 * Reports one downloaded issue to the PCD-DES server. It builds an entitlementTrackDownload URL
 * from the device id, platform and issue id, and appends every "downloads" field of the stored
 * sign-in info as a key=value pair. When the answer's root msg is SUCCESS, it marks the issue as
 * registered in PcdDesDBManager. The task returns that result, and any failure counts as false.
 */
package com.brabedex.parser;

import android.os.AsyncTask;
import android.util.Log;

import com.brabedex.config.RequestURL;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.PcdDesDBManager;
import com.brabedex.log.LogHelper;
import com.brabedex.model.PcdDESSignInDetail;
import com.brabedex.model.PcdDESSignInInfo;

import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * Tells the PCD-DES server that an issue was downloaded (the "downloads" fields of the stored
 * sign-in info), and records the issue as registered when the server answers SUCCESS.
 */
public class PcdDESTrackDownloadedIssue extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = PcdDESTrackDownloadedIssue.class.getSimpleName();

	@Override
	protected Boolean doInBackground(String... issueIds) {
		// Only the first argument is used, so the task must be executed with the issue id first.
		String issueId = issueIds[0];
		boolean isRegistered = false;
		try {
			String requestUrl = RequestURL.pcdDesUrl() + "?op=entitlementTrackDownload&fulfillmentHouse=PCD&udid="
					+ URLEncoder.encode("" + GeneralDAO.getDeviceUniqueId(), "UTF-8") + "&platform="
					+ RequestURL.PLATFORM(GeneralDAO.getIsTablet()) + "&issueId=" + URLEncoder.encode(issueId, "UTF-8")
					+ "&pubId=YOUR_PUB_ID";
			PcdDESSignInInfo signInInfo = PcdDesDBManager.getDesSignInInfo();
			// A field with a null value is sent as an empty value, e.g. key "email" with no value
			// adds "&email=".
			if (signInInfo != null && signInInfo.downloads != null) {
				for (PcdDESSignInDetail download : signInInfo.downloads) {
					requestUrl += "&" + URLEncoder.encode(download.key, "UTF-8") + "="
							+ URLEncoder.encode(download.value == null ? "" : download.value, "UTF-8");
				}
			}
			XMLParser xmlParser = new XMLParser();
			Document doc = xmlParser.getDomElement(xmlParser.getXmlFromUrl(requestUrl));
			isRegistered = doc != null && "SUCCESS".equalsIgnoreCase(doc.getDocumentElement().getAttribute("msg"));
			if (isRegistered) {
				// Saved only on a SUCCESS answer, so any other outcome leaves the issue
				// unregistered.
				PcdDesDBManager.saveIssueDownloadedStateRegisteredWithDESServer(issueId, true);
			}
		} catch (Exception e) {
			// Every exception is swallowed and the task returns false; a null issue id also ends
			// here, because URLEncoder.encode throws on null.
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground(),issueId:" + issueId + ",isRegistered:" + isRegistered);
		return isRegistered;
	}
}
