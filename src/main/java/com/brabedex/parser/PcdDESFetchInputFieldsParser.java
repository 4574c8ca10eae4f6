/*
 * Fetches and parses the PCD-DES sign-in form definition. runParse downloads the XML through
 * XMLParser and accepts it only when the root msg attribute is SUCCESS. It then builds one field
 * list for each of the users, devices and downloads sections through extractFields. A section
 * missing from the answer stays null, while a section that is present but holds no fields gives an
 * empty list.
 */
package com.brabedex.parser;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;
import com.brabedex.model.PcdDESSignInDetail;
import com.brabedex.model.PcdDESSignInInfo;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the PCD-DES sign-in form: {@code <mct msg="SUCCESS"><users|devices|downloads><field key
 * title type mandatory/>*</...></mct>}.
 */
public class PcdDESFetchInputFieldsParser {

	private static final String TAG = PcdDESFetchInputFieldsParser.class.getSimpleName();

	/**
	 * @return the field lists (a section that is absent stays null), or null when the form could
	 *         not be fetched.
	 */
	public static PcdDESSignInInfo runParse(String url, Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "runParse()");
		PcdDESSignInInfo signInInfo = null;
		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(xmlParser.getXmlFromUrl(url));
		// The root element must carry msg SUCCESS, compared case-insensitively; any other answer
		// leaves the result null.
		if (doc != null && "SUCCESS".equalsIgnoreCase(doc.getDocumentElement().getAttribute("msg"))) {
			signInInfo = new PcdDESSignInInfo();
			// Sections are looked up anywhere in the document, not only as direct children of the
			// root.
			signInInfo.users = extractFields(doc.getElementsByTagName("users"));
			signInInfo.devices = extractFields(doc.getElementsByTagName("devices"));
			signInInfo.downloads = extractFields(doc.getElementsByTagName("downloads"));
		}
		return signInInfo;
	}

	private static ArrayList<PcdDESSignInDetail> extractFields(NodeList sectionNodes) {
		ArrayList<PcdDESSignInDetail> fields = null;
		if (sectionNodes.getLength() > 0) {
			fields = new ArrayList<PcdDESSignInDetail>();
			// Only the first matching section is read, and its field elements are collected at any
			// depth below it.
			NodeList fieldNodes = ((Element) sectionNodes.item(0)).getElementsByTagName("field");
			for (int i = 0; i < fieldNodes.getLength(); i++) {
				Element element = (Element) fieldNodes.item(i);
				PcdDESSignInDetail field = new PcdDESSignInDetail();
				// Missing attributes read as "" under DOM rules, so absent key, title or type
				// values become empty strings.
				field.key = element.getAttribute("key");
				field.title = element.getAttribute("title");
				field.type = element.getAttribute("type");
				// parseBoolean is true only for "true" in any letter case, so a missing or other
				// mandatory value means optional.
				field.mandatory = Boolean.parseBoolean(element.getAttribute("mandatory"));
				fields.add(field);
			}
		}
		return fields;
	}
}
