/*
 * Reads the last saved available-issues response from a file and turns its first mct element into
 * a RootXmlForAppId holding the msg status, a Magazine tree and the RSS feed links.
 * parseLatestSavedResponse is the only entry point. It hands the magazine and rss node lists to
 * private extract helpers, and extractMagazine in turn calls the helpers for screens, analytics,
 * issue functions, splash, subscriptions and issues, with extractIssues calling extractPreviews
 * once per issue. Each helper reads only the first element of the list it receives and returns
 * null when that list is null or empty. The static mMagAppKey carries the magazine appkey into
 * every Issue built afterwards, so the magazine attributes must be read before the issues are
 * parsed.
 */
package com.brabedex.parser;

import android.content.Context;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.AvailableIssuesRequestResponseManager;
import com.brabedex.model.Analytics;
import com.brabedex.model.Issue;
import com.brabedex.model.IssueFunctions;
import com.brabedex.model.Issues;
import com.brabedex.model.Magazine;
import com.brabedex.model.Preview;
import com.brabedex.model.Previews;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.model.RssFeed;
import com.brabedex.model.RssFeeds;
import com.brabedex.model.Screens;
import com.brabedex.model.Splash;
import com.brabedex.model.Subscription;
import com.brabedex.model.Subscriptions;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class will be responsible for parsing xml that comes as response of available isues api.
 *
 */
public class AvailableIssuesParser {
    private static final String TAG = AvailableIssuesParser.class.getSimpleName();

    // Static variable to store magazine application key , will be used when parsing individual issues.
    private static String mMagAppKey = null;

    /**
     * @param context
     * @return : this method will parse saved xml of last response of available issues request
     */
    public static RootXmlForAppId parseLatestSavedResponse(Context context) {
        // Reads the XML file kept by AvailableIssuesRequestResponseManager for this context;
        // nothing is fetched from the network here.
        LogHelper.handleLog(Log.DEBUG, TAG, "parseLatestSavedResponse()");
        RootXmlForAppId rootXmlForAppId = null;
        // Any failure, whether a missing file, malformed XML or a cast or null dereference inside
        // the extract helpers, lands in the catch below and makes the whole result null. Callers
        // therefore get either a built object or null, never a half-built one.
        try {
            rootXmlForAppId = new RootXmlForAppId();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File(AvailableIssuesRequestResponseManager.getAvailableIssuesInfoFilePath(context)));
            if (doc != null) {
                // Merging adjacent text nodes means the later getFirstChild calls on des and
                // description return the whole text rather than a fragment of it.
                doc.getDocumentElement().normalize();
                NodeList mctNodes = doc.getElementsByTagName("mct");
                // With no mct element the new RootXmlForAppId is still returned, but this method
                // leaves its isValid, magazine and rssFeeds fields unassigned.
                if (mctNodes.getLength() > 0) {
                    Element mctElement = (Element) mctNodes.item(0);
                    // The raw msg attribute string is stored as it is; nothing here checks its
                    // value.
                    rootXmlForAppId.isValid = mctElement.getAttribute("msg");
                    // getElementsByTagName searches all descendants, so magazine and rss are found
                    // at any depth under mct, and only the first of each is used.
                    rootXmlForAppId.magazine = extractMagazine(mctElement.getElementsByTagName("magazine"));
                    rootXmlForAppId.rssFeeds = extractRssFeeds(mctElement.getElementsByTagName("rss"));
                }
            } else {
                rootXmlForAppId = null;
            }
        } catch (Exception e) {
            rootXmlForAppId = null;
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return rootXmlForAppId;
    }

    /**
     * Builds the Magazine from the first magazine element and returns null when there is none.
     * Nested sections are filled by the helpers below, and each gets a null field when its tag is
     * absent.
     */
    private static Magazine extractMagazine(NodeList magNodes) {
        Magazine mag = null;
        if (magNodes != null && magNodes.getLength() > 0) {
            mag = new Magazine();
            Element telement = (Element) magNodes.item(0);
            mag.name = telement.getAttribute("name");
            mag.id = telement.getAttribute("id");
            mag.appkey = telement.getAttribute("appkey");
            // Stored statically before extractIssues runs further down, so every Issue of this
            // parse takes this value as its appId. A later parse overwrites it, because all calls
            // share the one field.
            mMagAppKey = mag.appkey;
            mag.orientation = telement.getAttribute("orientation");
            mag.platform = telement.getAttribute("platform");
            mag.logo = telement.getAttribute("logo");

            // The helpers receive descendant lists, so a matching tag anywhere below magazine,
            // including one inside an issue, can be the item(0) they read.
            mag.screens = extractScreens(telement.getElementsByTagName("screens"));
            mag.analytics = extractAnalytics(telement.getElementsByTagName("analytics"));
            mag.issueFuctions = extractIssueFunction(telement.getElementsByTagName("issue_functions"));

            // Takes the first child node of the first des element found below magazine. pcdDesUrl
            // is set only when that element has content.
            Node nodePcdDesUrl = telement.getElementsByTagName("des").item(0).getFirstChild();
            if (nodePcdDesUrl != null) {
                mag.pcdDesUrl = nodePcdDesUrl.getNodeValue();
                LogHelper.handleLog(Log.DEBUG, TAG, "extractMagazine(),pcdDesUrl:" + mag.pcdDesUrl);
            }
            // Optional: the element may be absent or empty, and both cases leave description
            // unset. Because the search covers all descendants, this is the first description in
            // document order anywhere under magazine.
            Node nodeMagDesc = telement.getElementsByTagName("description").item(0);
            if (nodeMagDesc != null && nodeMagDesc.getFirstChild() != null) {
                mag.description = nodeMagDesc.getFirstChild().getNodeValue();
            }
            mag.splash = extractSplash(telement.getElementsByTagName("splash"));            //Magaazine
            // Splash tag
            mag.subscriptions = extractSubscription(telement.getElementsByTagName("subscriptions"));//subscriptions
            // tag parsing
            mag.issues = extractIssues(telement.getElementsByTagName("issues"));// Issues Parsing

        }
        return mag;
    }

    /**
     * Turns the first issue_functions element into feature flags. Each attribute becomes true only
     * when its text is "true" in any letter case, so "TRUE" gives true while "yes", "1" or an
     * absent attribute give false.
     */
    private static IssueFunctions extractIssueFunction(
            NodeList issueFunctionNodes) {
        IssueFunctions tIssueFunction = null;
        if (issueFunctionNodes != null && issueFunctionNodes.getLength() > 0) {
            tIssueFunction = new IssueFunctions();
            Element telement = (Element) issueFunctionNodes.item(0);
            tIssueFunction.twitterFeed = Boolean.parseBoolean(telement.getAttribute("twitterfeed"));
            tIssueFunction.facebookFeed = Boolean.parseBoolean(telement.getAttribute("facebookfeed"));
            tIssueFunction.facebookLike = Boolean.parseBoolean(telement.getAttribute("facebooklike"));
            tIssueFunction.pinterest = Boolean.parseBoolean(telement.getAttribute("pinterest"));
            tIssueFunction.search = Boolean.parseBoolean(telement.getAttribute("search"));
            tIssueFunction.bookmark = Boolean.parseBoolean(telement.getAttribute("bookmark"));
            tIssueFunction.rss = Boolean.parseBoolean(telement.getAttribute("rss"));
            tIssueFunction.social = Boolean.parseBoolean(telement.getAttribute("social"));
            tIssueFunction.contents = Boolean.parseBoolean(telement.getAttribute("contents"));
            tIssueFunction.viewer = Boolean.parseBoolean(telement.getAttribute("viewer"));
            tIssueFunction.reader = Boolean.parseBoolean(telement.getAttribute("reader"));
        }
        return tIssueFunction;
    }

    /**
     * Copies the four splash image attributes verbatim from the first splash element. Note the
     * hyphenated attribute names.
     */
    private static Splash extractSplash(NodeList splashNodes) {
        Splash splash = null;
        if (splashNodes != null && splashNodes.getLength() > 0) {
            splash = new Splash();
            Element telement = (Element) splashNodes.item(0);
            splash.iphone4 = telement.getAttribute("iphone4");
            splash.iphone5 = telement.getAttribute("iphone5");
            splash.tablet_portrait = telement.getAttribute("tablet-portrait");
            splash.tablet_landscape = telement.getAttribute("tablet-landscape");

        }
        return splash;
    }

    /**
     * Keeps the flurry and omniture attributes as plain strings; nothing here validates or uses
     * them.
     */
    private static Analytics extractAnalytics(NodeList analyticsNodes) {
        Analytics analytics = null;
        if (analyticsNodes != null && analyticsNodes.getLength() > 0) {
            analytics = new Analytics();
            Element telement = (Element) analyticsNodes.item(0);
            analytics.flurry = telement.getAttribute("flurry");
            analytics.omniture = telement.getAttribute("omniture");

        }
        return analytics;
    }

    /**
     * Reads library and store from the first screens element; the store attribute is stored in the
     * field strore.
     */
    private static Screens extractScreens(NodeList screenNodes) {
        Screens tScreen = null;
        if (screenNodes != null && screenNodes.getLength() > 0) {
            tScreen = new Screens();
            Element telement = (Element) screenNodes.item(0);
            tScreen.library = telement.getAttribute("library");
            tScreen.strore = telement.getAttribute("store");

        }
        return tScreen;
    }

    /**
     * Builds Subscriptions from the first subscriptions element, then one Subscription for every
     * subscription element below it.
     */
    private static Subscriptions extractSubscription(NodeList subNodes) {
        Subscriptions subscriptions = null;
        if (subNodes != null && subNodes.getLength() > 0) {
            subscriptions = new Subscriptions();
            Element telement = (Element) subNodes.item(0);
            subscriptions.offers = telement.getAttribute("offers");
            subscriptions.imgurl = telement.getAttribute("imgurl");

            LogHelper.handleLog(1, "Available Issue Parser...", "subscriptions.offers:"
                    + subscriptions.offers + "subscriptions.imgurl :" + subscriptions.imgurl);

            // All descendant subscription elements are collected, whatever their depth under the
            // subscriptions element.
            NodeList tnodes = telement.getElementsByTagName("subscription");

            // vSubscription is always non-null once a subscriptions element exists; with no
            // subscription children it is an empty vector.
            Vector<Subscription> vSubs = new Vector<Subscription>();
            if (tnodes != null && tnodes.getLength() > 0) {

                for (int i = 0; i < tnodes.getLength(); i++) {
                    Subscription subscription = new Subscription();
                    telement = (Element) tnodes.item(i);
                    subscription.id = telement.getAttribute("id");
                    subscription.subscriptionid = telement.getAttribute("subscriptionid");
                    subscription.months = telement.getAttribute("months");
                    // months and price stay as strings; no number parsing or currency handling
                    // happens here.
                    subscription.price = telement.getAttribute("price");

                    vSubs.add(subscription);
                }
            }
            subscriptions.vSubscription = vSubs;
        }
        return subscriptions;
    }

    /**
     * Builds Issues from the first issues element, keeping count only as its attribute string.
     * That value is never compared with the number of issue elements actually found.
     */
    private static Issues extractIssues(NodeList issuesNodes) {
        Issues issues = null;
        if (issuesNodes != null && issuesNodes.getLength() > 0) {
            issues = new Issues();
            Element telement = (Element) issuesNodes.item(0);
            Element issuesElement = telement;

            issues.count = telement.getAttribute("count");

            // Matches only elements named exactly issue, so the enclosing issues element itself is
            // not included.
            NodeList tnodes = telement.getElementsByTagName("issue");

            Vector<Issue> vIssue = new Vector<Issue>();
            if (tnodes != null && tnodes.getLength() > 0) {

                for (int i = 0; i < tnodes.getLength(); i++) {
                    Issue issue = new Issue();
                    telement = (Element) tnodes.item(i);

                    issue.id = telement.getAttribute("id");
                    // Uses the appkey that extractMagazine stored just before. If that magazine
                    // had no appkey attribute, every issue gets that same attribute value.
                    issue.appId = mMagAppKey;
                    issue.name = telement.getAttribute("name");
                    issue.date = telement.getAttribute("date");

                    issue.timestamp = telement.getAttribute("timestamp");

                    issue.purchaseid = telement.getAttribute("purchaseid");
                    issue.price = telement.getAttribute("price");
                    issue.thumbimg = telement.getAttribute("thumbimg");
                    issue.fullimg = telement.getAttribute("fullimg");
                    issue.newsstand = telement.getAttribute("newsstand");

                    // description is optional per issue. A missing element or one with no child
                    // leaves issue.description unset instead of throwing.
                    Node nodeDescElement = telement.getElementsByTagName("description").item(0);
                    Node nodeDesc = nodeDescElement != null ? nodeDescElement.getFirstChild() : null;

                    if (nodeDesc != null) {
                        issue.description = nodeDesc.getNodeValue();
                    }
                    // This search is scoped to the current issue element, so each issue gets only
                    // its own previews, or null when it has none.
                    issue.previews = extractPreviews(telement.getElementsByTagName("previews"));

                    vIssue.add(issue);
                }

            }
            issues.vIssue = vIssue;
        }
        return issues;
    }

    /**
     * Builds Previews from the first previews element, with one Preview for each preview element
     * below it. vPreview is an empty vector when there are none.
     */
    private static Previews extractPreviews(NodeList previewNodes) {
        Previews previews = null;
        if (previewNodes != null && previewNodes.getLength() > 0) {
            previews = new Previews();
            Element telement = (Element) previewNodes.item(0);

            NodeList tnodes = telement.getElementsByTagName("preview");

            Vector<Preview> vPrv = new Vector<Preview>();
            if (tnodes != null && tnodes.getLength() > 0) {

                for (int i = 0; i < tnodes.getLength(); i++) {
                    Preview preview = new Preview();
                    telement = (Element) tnodes.item(i);
                    preview.caption = telement.getAttribute("caption");
                    preview.url = telement.getAttribute("url");
                    preview.lurl = telement.getAttribute("lurl");

                    vPrv.add(preview);
                }
            }
            previews.vPreview = vPrv;
        }

        return previews;
    }

    /**
     * Returns null both when there is no rss element and when rss has no feed children, so a
     * non-null result always holds at least one feed.
     */
    private static RssFeeds extractRssFeeds(NodeList rssNodes) {
        RssFeeds rssFeeds = null;
        if (rssNodes != null && rssNodes.getLength() != 0) {
            Element rssFeedElement = (Element) rssNodes.item(0);
            NodeList rssFeedNodeList = rssFeedElement.getElementsByTagName("feed");
            rssFeeds = new RssFeeds();
            if (rssFeedNodeList != null && rssFeedNodeList.getLength() > 0) {
                rssFeeds.rssFeedList = new Vector<RssFeed>();
                for (int index = 0; index < rssFeedNodeList.getLength(); index++) {
                    RssFeed rssFeed = new RssFeed();
                    Element feedElement = (Element) rssFeedNodeList.item(index);
                    rssFeed.title = feedElement.getAttribute("title");
                    // A blank title is replaced for display. For example, feed title="" becomes
                    // "No title", while title="News" is kept.
                    if (CommonUtil.isEmptyString(rssFeed.title)) {
                        rssFeed.title = "No title";
                    }
                    rssFeed.url = feedElement.getAttribute("url");
                    rssFeeds.rssFeedList.add(rssFeed);
                }
            } else {
                // Discards the RssFeeds created above, so callers only ever see null for "no
                // feeds".
                rssFeeds = null;
            }
        }
        return rssFeeds;
    }
}
