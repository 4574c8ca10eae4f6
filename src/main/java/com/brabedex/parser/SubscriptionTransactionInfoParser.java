/*
 * Fetches one subscription's transaction details from a url built by RequestURL and reads them
 * from the returned XML. XMLParser does the HTTP GET and the DOM parse. Only a root msg of
 * SUCCESS, case ignored, is accepted, and only the first subscription element is read. Any failure
 * on the way, whether network, parse or number, ends in a null result rather than an exception.
 */
package com.brabedex.parser;

import android.util.Log;

import com.brabedex.config.RequestURL;
import com.brabedex.log.LogHelper;
import com.brabedex.model.MySubscriptionTransactionInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the magazine server for the transaction info (start and end, in ms) of a subscription
 * purchase, from the answer {@code <mct msg="SUCCESS"><subscription sku transactionid starttime endtime/></mct>}.
 */
public class SubscriptionTransactionInfoParser {

	private static final String TAG = SubscriptionTransactionInfoParser.class.getSimpleName();

	/**
	 * @return the transaction info, or null when the server refuses or cannot be reached.
	 */
	public static MySubscriptionTransactionInfo requestInfo(String subscriptionSku, String purchaseToken) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestInfo(),subscriptionSku:" + subscriptionSku);
		MySubscriptionTransactionInfo transactionInfo = null;
		try {
			XMLParser xmlParser = new XMLParser();
			Document doc = xmlParser.getDomElement(xmlParser.getXmlFromUrl(RequestURL.subscriptionInfoUrl(subscriptionSku, purchaseToken)));
			// doc is null when the fetch or the parse failed, since both XMLParser methods return
			// null instead of throwing.
			if (doc != null && "SUCCESS".equalsIgnoreCase(doc.getDocumentElement().getAttribute("msg"))) {
				NodeList nodes = doc.getElementsByTagName("subscription");
				if (nodes.getLength() > 0) {
					Element element = (Element) nodes.item(0);
					transactionInfo = new MySubscriptionTransactionInfo();
					transactionInfo.subscriptionSku = element.getAttribute("sku");
					transactionInfo.transactionId = element.getAttribute("transactionid");
					// getAttribute gives "" for a missing attribute, and parseLong then throws
					// NumberFormatException, which lands in the catch below.
					transactionInfo.startingTimeStamp = Long.parseLong(element.getAttribute("starttime"));
					transactionInfo.endingTimeStamp = Long.parseLong(element.getAttribute("endtime"));
				}
			}
		} catch (Exception e) {
			// The object may already exist when a later attribute fails to parse, so it is dropped
			// here and the caller never sees it half filled.
			transactionInfo = null;
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "requestInfo(),transactionInfo:" + transactionInfo);
		return transactionInfo;
	}
}
