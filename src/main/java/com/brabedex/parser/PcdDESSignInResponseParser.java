/*
 * Submits the PCD-DES sign-in request and turns the root element of the answer into a
 * PcdDESSignInStatus.
 */
package com.brabedex.parser;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;
import com.brabedex.model.PcdDESSignInStatus;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Submits the PCD-DES sign-in and reads the answer {@code <mct msg="SUCCESS|FAILURE" message
 * productid/>}.
 */
public class PcdDESSignInResponseParser {

	private static final String TAG = PcdDESSignInResponseParser.class.getSimpleName();

	/**
	 * @return the sign-in status, or null when the server could not be reached.
	 */
	public static PcdDESSignInStatus runParse(String url, Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "runParse()");
		PcdDESSignInStatus signInStatus = null;
		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(xmlParser.getXmlFromUrl(url));
		// Any parsed document yields a status, even a FAILURE; isSuccess is true only for msg
		// SUCCESS, and missing message or productid attributes read as "".
		if (doc != null) {
			Element mctElement = doc.getDocumentElement();
			signInStatus = new PcdDESSignInStatus();
			signInStatus.isSuccess = "SUCCESS".equalsIgnoreCase(mctElement.getAttribute("msg"));
			signInStatus.responseMessage = mctElement.getAttribute("message");
			signInStatus.productId = mctElement.getAttribute("productid");
		}
		return signInStatus;
	}
}
