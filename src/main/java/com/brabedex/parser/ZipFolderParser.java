/*
 * Fetches an XML document from a URL and copies the issueID, zipurl and ver attributes of its
 * first "download" element into a new ZipFolder. The public entry point always sends the request
 * with a bearer token taken from GeneralDAO; a second private path lets the parser fetch the URL
 * itself with no headers. Both paths catch every exception and return the ZipFolder as filled so
 * far, so a failed fetch or parse yields an object with unset fields. The token path alone can
 * return null, when parsing yields no document.
 */
package com.brabedex.parser;

import android.util.Log;

import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.ZipFolder;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ZipFolderParser {

	/** Class name to be used for log messages. */
	private static final String TAG = ZipFolderParser.class.getSimpleName();

	/**
	 * @param url
	 *            url from which response has to be fetched
	 * 
	 * */
	public static ZipFolder runParser(final String url) {
		// Callers always go through the bearer-token path, so they get either a possibly empty
		// ZipFolder or null.
		return runParserWithMctOAuthAuthentication(url);
	}

	/**
	 * Keeps the parser from loading external entities, where the parser
	 * supports turning this off.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		// The two setFeature calls share one try block, so if the first is rejected the second is
		// not attempted.
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			dbf.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (ParserConfigurationException ignored) {
			// feature not supported by this parser
		}
	}

	/**
	 * Response has to be fetched with MCT Oauth authentication for this
	 * function
	 * 
	 * @param url
	 *            url from which response has to be fetched
	 * */
	private static ZipFolder runParserWithMctOAuthAuthentication(
			final String url) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"runParserWithMctOAuthAuthentication()," + "url: " + url);
		// Created before the request so that any failure caught below still returns this object
		// with its fields unset.
		ZipFolder zipFolder = new ZipFolder();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the socket read timeouts are 30000 ms; exceeding either throws,
			// and the catch below handles it.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpGetRequest = new HttpGet(url);
			// The Host header is set explicitly here rather than taken from the host in url.
			httpGetRequest.setHeader("Host", "magazine-host.example");
			String authValue = "Bearer "
					+ GeneralDAO.getMctAccessTokenValue();
			httpGetRequest.setHeader("Authorization", authValue);
			LogHelper.handleLog(Log.DEBUG, TAG, "Final httpGetRequest: "
					+ httpGetRequest);

			HttpResponse response = httpClient.execute(httpGetRequest);
			if (response != null) {
				LogHelper.handleLog(Log.DEBUG, TAG,
						"  if(response!=null)");
				LogHelper.handleLog(Log.DEBUG, TAG, "getStatusLine:"
						+ response.getStatusLine());
				// The body is read whatever the status line says; a non-XML error body makes parse
				// throw and ends in the catch block.
				String entityValue = EntityUtils.toString(response.getEntity());
				LogHelper.handleLog(Log.DEBUG, TAG, " entityValue:"
						+ entityValue);

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Must run before newDocumentBuilder, since factory settings only affect builders
				// created afterwards.
				disableExternalEntities(dbf);
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Feeding a character stream makes the parser read the already decoded string
				// instead of detecting an encoding from bytes.
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(entityValue));

				Document doc = db.parse(is);
				if (doc == null) {
					// Unlike the exception path, this returns null rather than the empty
					// ZipFolder.
					return null;
				}

				NodeList nodes = doc.getElementsByTagName("download");

				int length = nodes.getLength();
				// Only the first matching element is read; getAttribute returns an empty string
				// for an attribute that is absent.
				if (length > 0) {
					Element element = (Element) nodes.item(0);
					zipFolder.issueID = element.getAttribute("issueID");
					zipFolder.zipurl = element.getAttribute("zipurl");
					zipFolder.ver = element.getAttribute("ver");
				}
			}
		} catch (Exception e) {
			// Errors are swallowed; the stack trace is printed only when debug logging is on.
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return zipFolder;
	}

	/**
	 * Response need not be fetched with Authentication for this function.
	 * 
	 * @param url
	 *            url from which response has to be fetched
	 * */
	private static ZipFolder runParserWithOutAnyAuthentication(String url) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"runParserWithOutAnyAuthentication()," + "url: " + url);
		ZipFolder zipFolder = new ZipFolder();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse(String) treats url as a URI and fetches it itself, so no headers or timeouts
			// are applied.
			Document doc = db.parse(url);
			NodeList nodes = doc.getElementsByTagName("download");

			int length = nodes.getLength();
			if (length > 0) {
				Element element = (Element) nodes.item(0);
				zipFolder.issueID = element.getAttribute("issueID");
				zipFolder.zipurl = element.getAttribute("zipurl");
				zipFolder.ver = element.getAttribute("ver");
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return zipFolder;
	}
}
