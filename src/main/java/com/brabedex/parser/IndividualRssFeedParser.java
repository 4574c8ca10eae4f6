/*
 * Downloads one RSS document from a URL and turns each item under its first channel into an
 * RssFeedItem with link, title, description and image URL. getFeedItemsList does the whole job and
 * reads each field in its own try block, so one unreadable field leaves the others intact. When
 * description or image is blank, it takes the raw content of the description element through
 * getCharacterDataFromElement and lets RssFeedDescriptionSAXParser supply the missing values.
 * Finally it strips img tags from the description. The result is null when the feed cannot be
 * fetched or parsed or has no channel or item elements.
 */
package com.brabedex.parser;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.RssFeedItem;

import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class will parse rss xml of each individual rss type.
 *
 */
public class IndividualRssFeedParser {
    private static final String TAG = IndividualRssFeedParser.class.getSimpleName();

    public IndividualRssFeedParser() {
    }

    /**
     * Opens the URL and parses it on the calling thread, so the call blocks until the whole feed
     * is read. If an exception escapes after the list is created, the items added so far are
     * returned.
     */
    public static Vector<RssFeedItem> getFeedItemsList(String url) {
        Vector<RssFeedItem> rssFeedItemList = null;
        try {
            LogHelper.handleLog(Log.DEBUG, TAG, "getFeedItemsList(),url:" + url);
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            // Tells the parser to decode the downloaded bytes as UTF-8.
            is.setEncoding("UTF-8");
            is.setByteStream(new URL(url).openStream());
            Document doc = db.parse(is);
            // Only the first channel is read; items in any further channel are ignored.
            NodeList nodes = doc.getElementsByTagName("channel");
            if (nodes == null) {
                return rssFeedItemList;
            }
            if (nodes.getLength() <= 0) {
                return rssFeedItemList;
            }
            Element channeElement = (Element) nodes.item(0);
            // Collects item elements at any depth below the channel.
            NodeList rssFeedItemNodeList = channeElement.getElementsByTagName("item");
            if (rssFeedItemNodeList == null)
                return rssFeedItemList;
            if (rssFeedItemNodeList.getLength() <= 0)
                return rssFeedItemList;
            // The list is created only after items are found, so callers see null rather than an
            // empty vector for a feed without items.
            rssFeedItemList = new Vector<RssFeedItem>();
            for (int index = 0; index < rssFeedItemNodeList.getLength(); index++) {
                RssFeedItem rssFeedItem = new RssFeedItem();
                Element rssElement = (Element) rssFeedItemNodeList.item(index);
                if (rssElement == null)
                    continue;

                // Pick up item url
                try {
                    NodeList nodeListLink = rssElement.getElementsByTagName("link");
                    if (nodeListLink != null && nodeListLink.getLength() > 0) {
                        // Takes the value of the first child node of the first link element. An
                        // empty link makes item(0) null, and the resulting exception is caught,
                        // leaving itemUrl unset.
                        rssFeedItem.itemUrl = nodeListLink.item(0).getChildNodes().item(0).getNodeValue();
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                // Pick up item title
                try {
                    NodeList nodeListTitle = rssElement.getElementsByTagName("title");
                    if (nodeListTitle != null && nodeListTitle.getLength() > 0) {
                        // Same first-child read as link. The title list is looked up a second time
                        // here instead of reusing nodeListTitle.
                        rssFeedItem.title = rssElement.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue();
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                // Pick up item description

                try {
                    NodeList nodeListDescription = rssElement.getElementsByTagName("description");
                    if (nodeListDescription != null && nodeListDescription.getLength() > 0) {
                        // Only the first child is kept. If the description holds a CDATA section,
                        // this is the CDATA text; if it has several child nodes, the rest are
                        // dropped.
                        rssFeedItem.description = rssElement.getElementsByTagName("description").item(0).getChildNodes().item(0)
                                .getNodeValue();
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                // Pick up item image url
                try {
                    NodeList nodeListImageSrc = rssElement.getElementsByTagName("imgSrc");
                    if (nodeListImageSrc != null && nodeListImageSrc.getLength() > 0) {
                        // imgSrc is read the same way as the other fields; a feed without that tag
                        // relies on the description fallback below.
                        rssFeedItem.imageUrl = rssElement.getElementsByTagName("imgSrc").item(0).getChildNodes().item(0).getNodeValue();
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                LogHelper.handleLog(Log.DEBUG, TAG, "[Before CDATA CHECK]rssFeedItem.description : " + rssFeedItem.description);
                LogHelper.handleLog(Log.DEBUG, TAG, "[Before CDATA CHECK]rssFeedItem.imageUrl : " + rssFeedItem.imageUrl);

                try {
                    // node in description tag is in CDATA.
                    if (CommonUtil.isEmptyString(rssFeedItem.description) || CommonUtil.isEmptyString(rssFeedItem.imageUrl)) {
                        // Yields an empty string when the item has no description element or it is
                        // empty, and the SAX parser is then given that empty input.
                        String descriptionCdata = getCharacterDataFromElement((Element) rssElement.getElementsByTagName("description").item(0));
                        LogHelper.handleLog(Log.DEBUG, TAG, "descriptionCdata : " + descriptionCdata);
                        RssFeedDescriptionSAXParser descriptionParser = new RssFeedDescriptionSAXParser();
                        // A parse failure goes to the catch below and leaves the fields already
                        // read unchanged.
                        descriptionParser.parse(descriptionCdata);
                        LogHelper.handleLog(Log.DEBUG, TAG, "descriptionParser.description : " + descriptionParser.description);
                        LogHelper.handleLog(Log.DEBUG, TAG, "descriptionParser.thumbnailUrl : " + descriptionParser.thumbnailUrl);
                        // The fallback fills only blank fields and never overwrites a value read
                        // directly from the item.
                        if (CommonUtil.isEmptyString(rssFeedItem.description)) {
                            rssFeedItem.description = descriptionParser.description;
                        }

                        if (CommonUtil.isEmptyString(rssFeedItem.imageUrl)) {
                            rssFeedItem.imageUrl = descriptionParser.thumbnailUrl;
                        }
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                // Remove embedded <img> tags from the description text.
                try {
                    if (!CommonUtil.isEmptyString(rssFeedItem.description)) {
                        // Removes each img tag with a non-greedy match. For example, "Hi<img
                        // src=\"a.jpg\"/> there" becomes "Hi there". Since "." does not match line
                        // breaks in Java, a tag split across lines is not removed.
                        rssFeedItem.description = rssFeedItem.description.replaceAll("<img.+?>", "");
                    }
                } catch (Exception e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }

                // An item is added even when every field stayed unset.
                rssFeedItemList.add(rssFeedItem);
            }
        } catch (Exception e) {
            // Unlike the inner catches, this one prints regardless of the debug flag.
            e.printStackTrace();
        }
        return rssFeedItemList;
    }

    /**
     * Returns the raw text of an element's first child. Text nodes and CDATA sections both
     * implement CharacterData, so either gives its data unchanged. Any other child type falls back
     * to getNodeValue, which DOM defines as null for an element. A null element or one without
     * children gives an empty string.
     */
    private static String getCharacterDataFromElement(Element e) {
        if (e == null) {
            return "";
        }
        Node child = e.getFirstChild();

        if (child == null) {
            return "";
        } else {
            if (child instanceof CharacterData) {
                CharacterData cd = (CharacterData) child;
                LogHelper.handleLog(Log.DEBUG, TAG, "Node is an instanceof  CharacterData!,So returning : " + cd.getData());
                return cd.getData();
            } else {
                LogHelper.handleLog(Log.DEBUG, TAG, "Node is not an instanceof  CharacterData!,So returning : " + child.getNodeValue());
                return child.getNodeValue();
            }
        }
    }
}
