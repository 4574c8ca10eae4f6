/*
 * Fetches XML text over HTTP and parses it into a DOM Document, as two separate steps the caller
 * chains: getXmlFromUrl, then getDomElement on its result. Neither method throws. Failures come
 * back as null, and getDomElement turns a null string into a null document as well. Each call to
 * getXmlFromUrl builds a fresh HttpClient, so nothing is shared between calls or instances.
 */
package com.brabedex.parser;

import android.util.Log;

import com.brabedex.log.LogHelper;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Fetches an XML document over HTTP and turns it into a DOM document.
 */
public class XMLParser {

	private static final String TAG = XMLParser.class.getSimpleName();

	public XMLParser() {
	}

	/**
	 * @return the body of a plain GET of the url, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		LogHelper.handleLog(Log.DEBUG, TAG, "getXmlFromUrl(),url:" + url);
		String xml = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 45 seconds to connect and 45 seconds for each wait on the socket; a timeout ends in
			// the catch and a null result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 45000);
			HttpConnectionParams.setSoTimeout(httpParams, 45000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// The status is only logged, so the body of any status, including an error page, is
			// returned as the xml.
			HttpResponse response = httpClient.execute(new HttpGet(url));
			LogHelper.handleLog(Log.DEBUG, TAG, "getXmlFromUrl(),status:" + response.getStatusLine());
			// UTF-8 is used only when the response does not name its own charset.
			xml = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return xml;
	}

	/**
	 * @return the parsed document, or null when xml is null or not well formed.
	 */
	public Document getDomElement(String xml) {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references stay as reference nodes in the tree instead of being replaced by
			// their text.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// A null xml makes StringReader throw, which the catch turns into a null document.
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "getDomElement(),not parsed:" + e.getMessage());
		}
		return doc;
	}
}
