/*
 * Fetches the available-issues XML from a web service, checks it, and keeps the raw text in the
 * app's internal files directory. The public entry point always takes the bearer-token path. That
 * path sends a GET with fixed timeouts and an Authorization header built from the stored access
 * token, parses the body into a DOM, and accepts it only if it contains at least one mct element.
 * Accepted text goes to saveResponse, which replaces any earlier copy at
 * getAvailableIssuesInfoFilePath. A second path without authentication checks and saves text
 * obtained through XMLParser in the same way. Errors are caught and reported as a false result.
 */
package com.brabedex.manager;

import android.content.Context;
import android.util.Log;

import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.parser.XMLParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AvailableIssuesRequestResponseManager {


    private static final String TAG = AvailableIssuesRequestResponseManager.class.getSimpleName();
    /**
     * Name of the file placed under Context.getFilesDir(); see getAvailableIssuesInfoFilePath.
     */
    private static final String FILE_NAME_OF_AVAILABLE_ISSUE_INFO = "AVAILABLE_ISSUE_INFO.xml";


    /**
     * Returns true once a body with at least one mct element has been received. It blocks on
     * network I/O for up to the timeouts set below.
     */
    public static boolean requestAvailableIssuesInfoAndProcessResponse(Context context, String webServiceURLStr) {

        return requestWithMctOAuthAuthenticationAndProcess(context, webServiceURLStr);
    }

    private static boolean requestWithMctOAuthAuthenticationAndProcess(Context context, String webServiceURLStr) {
        LogHelper.handleLog(Log.DEBUG, TAG, "requestWithMctOAuthAuthenticationAndProcess(),url: " + webServiceURLStr);
        boolean isSuccessful = false;

        try {
            HttpParams httpParams = new BasicHttpParams();
            // Allows 45000 ms to connect and 45000 ms between socket reads. A timeout throws and
            // ends in the outer catch, so the method returns false.
            HttpConnectionParams.setConnectionTimeout(httpParams, 45000);
            HttpConnectionParams.setSoTimeout(httpParams, 45000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            HttpGet httpGetRequest = new HttpGet(webServiceURLStr);
            httpGetRequest.setHeader("Host", "api.reader-service.example");
            String authToken = "Bearer " + GeneralDAO.getMctAccessTokenValue();
            httpGetRequest.setHeader("Authorization", authToken);
            LogHelper.handleLog(Log.DEBUG, TAG, "Final httpGetRequest: " + httpGetRequest);

            HttpResponse webServiceResponse = httpClient.execute(httpGetRequest);

            if (webServiceResponse != null) {
                LogHelper.handleLog(Log.DEBUG, TAG, "  if(response!=null)");
                // The status line is only logged, not checked. Acceptance depends on the body
                // alone.
                LogHelper.handleLog(Log.DEBUG, TAG, "getStatusLine:" + webServiceResponse.getStatusLine());
                // The whole body is read into one string, which is both parsed and, if accepted,
                // saved unchanged.
                String entityValue = EntityUtils.toString(webServiceResponse.getEntity());

                LogHelper.handleLog(Log.DEBUG, TAG, " entityValue:" + entityValue);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // Turns off resolution of external general and parameter entities. A parser
                    // that rejects a feature throws ParserConfigurationException, which is caught
                    // so parsing goes on with its defaults. If the first call throws, the second
                    // is skipped.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // the platform parser does not support these features
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(entityValue));
                // Malformed XML makes parse throw, which ends in the outer catch with a false
                // result.
                Document doc = db.parse(is);

                if (doc == null) {
                    isSuccessful = false;
                } else {
                    doc.getDocumentElement().normalize();

                    NodeList nodes = doc.getElementsByTagName("mct");

                    // The only acceptance test is at least one mct element anywhere in the
                    // document. For example, a well-formed body without mct returns false and
                    // nothing is saved.
                    if (nodes.getLength() > 0) {
                        // The result is set before saving. saveResponse catches its own failures,
                        // so a write error still leaves the result true.
                        isSuccessful = true;
                        saveResponse(context, entityValue);
                    } else {
                        isSuccessful = false;
                    }
                }
            }
        } catch (Exception ex) {
            if (LogHelper.isDebugLoggingEnabled) {
                ex.printStackTrace();
            }
        }

        return isSuccessful;
    }

    /**
     * Uses the same acceptance rule and save step as the authenticated path, but sets no Host or
     * Authorization header.
     */
    private static boolean requestWithOutAnyAuthenticationAndProcess(Context context, String webServiceURLStr) {
        LogHelper.handleLog(Log.DEBUG, TAG, "requestWithOutAnyAuthenticationAndProcess(),url: " + webServiceURLStr);
        boolean isSuccessful = false;

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 45000);
            HttpConnectionParams.setSoTimeout(httpParams, 45000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            HttpGet httpGetRequest = new HttpGet(webServiceURLStr);

            // The response of this call is not read. The text checked below comes from
            // XMLParser.getXmlFromUrl for the same URL.
            httpClient.execute(httpGetRequest);

            XMLParser xmlParser = new XMLParser();

            String xmlResponse = xmlParser.getXmlFromUrl(webServiceURLStr);
            Document doc = xmlParser.getDomElement(xmlResponse); // getting DOM element
            if (doc == null) {
                isSuccessful = false;
            } else {
                doc.getDocumentElement().normalize();

                NodeList nodes = doc.getElementsByTagName("mct");

                if (nodes.getLength() > 0) {
                    isSuccessful = true;
                    saveResponse(context, xmlResponse);
                } else {
                    isSuccessful = false;
                }
            }
        } catch (Exception ex) {
            if (LogHelper.isDebugLoggingEnabled) {
                ex.printStackTrace();
            }
        }
        return isSuccessful;
    }

    public static String getAvailableIssuesInfoFilePath(Context context) {
        // Throws NullPointerException on a null context. saveResponse checks for null before
        // calling it.
        return context.getFilesDir().getPath() + File.separator + FILE_NAME_OF_AVAILABLE_ISSUE_INFO;
    }

    private static void saveResponse(Context context, String response) {
        LogHelper.handleLog(Log.DEBUG, TAG, "saveResponse(),response:" + response);

        if (context == null) {
            LogHelper.handleLog(Log.DEBUG, TAG, "saveResponse(),Context was null! So returning without saving..");
        } else {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                String responseFilePath = getAvailableIssuesInfoFilePath(context);
                LogHelper.handleLog(Log.DEBUG, TAG, "saveResponse(),responseFilePath:" + responseFilePath);
                File responseFile = new File(responseFilePath);
                // Any earlier file is deleted first so that createNewFile can succeed. If
                // createNewFile still returns false, nothing is written and no error is raised.
                if (responseFile.exists()) {
                    responseFile.delete();
                }

                try {
                    if (responseFile.createNewFile()) {
                        fos = new FileOutputStream(responseFile);
                        bos = new BufferedOutputStream(fos);
                        // String.getBytes() encodes with the platform default charset.
                        bos.write(response.getBytes());
                    }
                } catch (Exception ex) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Runs whether or not the write succeeded. bos is closed first so its buffered
                    // bytes reach fos.
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (Exception ex) {
                        if (LogHelper.isDebugLoggingEnabled) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                if (LogHelper.isDebugLoggingEnabled) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
