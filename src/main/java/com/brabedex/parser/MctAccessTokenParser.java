/*
 * Requests an MCT access token by POSTing a client-credentials grant with HTTP Basic
 * authentication, then parses the XML reply and stores the token through GeneralDAO when the
 * server marks it as authorized. requestAccessToken is the only method. It runs synchronously on
 * the calling thread and returns the access_token attribute of the first mct element, or null when
 * there is no mct element or any step throws.
 */
package com.brabedex.parser;

import android.util.Base64;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.RequestURL;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class will parse xml for requested access token, and save it in database for later use.
 *
 */
public class MctAccessTokenParser {
    private static final String TAG = MctAccessTokenParser.class.getSimpleName();

    public MctAccessTokenParser() {
    }

    /**
     * The returned token does not depend on the msg status; only saving it does. For example,
     * msg="DENIED" with access_token="abc" returns "abc" without saving, while msg="AUTHORIZED"
     * with no access_token saves nothing and returns that attribute's empty value.
     */
    public static final String requestAccessToken(String mctClientKey,
                                                  String mctClientSecret) {
        LogHelper.handleLog(Log.DEBUG, TAG, "requestAccessToken()");
        String mctAccessToken = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 45000;
            // 45000 ms, that is 45 seconds, to connect. The socket timeout below applies to each
            // wait between packets, so a slow reply can take longer than 45 seconds in total.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data,
            // a maximum period inactivity between two consecutive data packets.
            int timeoutSocket = 45000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(RequestURL.mctAuthUrl());

            // Set header name and values as per requirement

            httppost.setHeader("Host", "publisher-api.example");

            // Basic credentials are key and secret joined by a colon. Key "k" and secret "s" give
            // "k:s", which encodes to the header "Basic azpz".
            String authorizationSecret = mctClientKey + ":" + mctClientSecret;
            String base64Authorization = "Basic "
                    + Base64.encodeToString(authorizationSecret.getBytes(),
                    Base64.NO_WRAP);
            httppost.setHeader("Authorization", base64Authorization);

            // The empty-string prefix turns the platform value and the device id below into header
            // strings.
            httppost.setHeader("platform", ""
                    + RequestURL.PLATFORM(GeneralDAO.getIsTablet()));

            httppost.setHeader("udid", "" + GeneralDAO.getDeviceUniqueId());

            List<NameValuePair> nameValuePairsList = new ArrayList<NameValuePair>();
            // The form body carries only grant_type; the client identity travels solely in the
            // Authorization header.
            nameValuePairsList.add(new BasicNameValuePair("grant_type",
                    "client_credentials"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsList));

            LogHelper
                    .handleLog(Log.DEBUG, TAG, "Executing httppost with context...");
            HttpResponse response = httpclient.execute(httppost);
            if (response != null) {
                LogHelper.handleLog(Log.DEBUG, TAG, "  if(response!=null)");
                LogHelper.handleLog(Log.DEBUG, TAG, "getStatusLine:"
                        + response.getStatusLine());
                // The HttpEntity interface represents message body of HTTP response.
                String entityValue = EntityUtils.toString(response.getEntity());
                LogHelper.handleLog(Log.DEBUG, TAG, " entityValue length:"
                        + (entityValue == null ? 0 : entityValue.length()));

                DocumentBuilder db = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                InputSource is = new InputSource();
                // The body was already decoded to a String, so the parser reads characters and any
                // encoding declared in the XML does not apply.
                is.setCharacterStream(new StringReader(entityValue));
                Document doc = db.parse(is);
                if (doc != null) {
                    doc.getDocumentElement().normalize();
                    NodeList mctNodes = doc.getElementsByTagName("mct");
                    LogHelper.handleLog(Log.ERROR, TAG, "MCT Nodes:" + mctNodes);
                    LogHelper.handleLog(Log.ERROR, TAG, "MCT Nodes length:"
                            + (mctNodes == null ? 0 : mctNodes.getLength()));
                    // Only the first mct element is used; its msg attribute is the status and
                    // access_token is the token.
                    if (mctNodes != null && mctNodes.getLength() > 0) {
                        Element mctElement = (Element) mctNodes.item(0);
                        String msgStatus = mctElement.getAttribute("msg");
                        mctAccessToken = mctElement.getAttribute("access_token");
                        // Persists only a non-empty token whose status equals "AUTHORIZED" in any
                        // letter case, so an unauthorized reply never replaces a stored token.
                        if (!CommonUtil.isEmptyString(mctAccessToken)
                                && "AUTHORIZED".equalsIgnoreCase(msgStatus)) {
                            GeneralDAO.saveMctAccessTokenValue(mctAccessToken);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any network, HTTP or XML failure yields null. A token saved by an earlier call stays
            // in the database.
            mctAccessToken = null;
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return mctAccessToken;
    }
}
