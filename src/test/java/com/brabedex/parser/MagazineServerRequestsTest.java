/*
 * Drives the app's request and parser code against a local MagazineServer. It covers an access
 * token, the catalogue of available issues, an issue's download info and zip, and an RSS feed with
 * its HTML descriptions. setUp hands the server's address to RequestURL through a system property,
 * initializes the preferences the DAOs use, and stores an access token before each test. tearDown
 * drains the main looper while the server is still up, then stops the server and clears the
 * property.
 */
package com.brabedex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brabedex.config.RequestURL;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.manager.AvailableIssuesRequestResponseManager;
import com.brabedex.model.Issue;
import com.brabedex.model.IssueList;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.model.RssFeedItem;
import com.brabedex.model.ZipFolder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MagazineServer;

/** The app's own request code against the running magazine server stand-in (stubs/server-data). */
@RunWith(RobolectricTestRunner.class)
public class MagazineServerRequestsTest {

	/**
	 * The app key the server files its catalogue under; the catalogue test shows another key gets
	 * none.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";

	private MagazineServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mServer = MagazineServer.start(0);
		System.setProperty(RequestURL.SERVER_PROPERTY, mServer.baseUrl());
		mContext = RuntimeEnvironment.getApplication();
		DBSaveManager.initializeSharedPreferences(mContext);
		MctAccessTokenParser.requestAccessToken(RequestURL.MCT_CLIENT_KEY, RequestURL.MCT_CLIENT_SECRET);
	}

	@After
	public void tearDown() {
		shadowOf(Looper.getMainLooper()).idle();
		mServer.stop();
		System.clearProperty(RequestURL.SERVER_PROPERTY);
	}

	@Test
	public void accessTokenIsStoredOnlyWhenAuthorized() {
		String token = MctAccessTokenParser.requestAccessToken(RequestURL.MCT_CLIENT_KEY, RequestURL.MCT_CLIENT_SECRET);
		// A granted token is 32 characters long and is stored by GeneralDAO as the current one.
		assertEquals(32, token.length());
		assertEquals(token, GeneralDAO.getMctAccessTokenValue());

		// a refused client gets no token and the stored one stays
		assertEquals("", MctAccessTokenParser.requestAccessToken(RequestURL.MCT_CLIENT_KEY, "wrong"));
		// The refused request returned "", and the token stored earlier is still the stored value.
		assertEquals(token, GeneralDAO.getMctAccessTokenValue());
	}

	@Test
	public void catalogueOfAppKeyIsSavedAndParsed_unknownKeyKeepsIt() throws Exception {
		// The known key returns true and its response is saved to the file that
		// parseLatestSavedResponse reads. The unknown key returns false and leaves that file as it
		// was, so the parse below sees the known key's catalogue.
		assertTrue(AvailableIssuesRequestResponseManager.requestAvailableIssuesInfoAndProcessResponse(mContext,
				RequestURL.availableIssuesUrl(APP_KEY)));
		assertFalse(AvailableIssuesRequestResponseManager.requestAvailableIssuesInfoAndProcessResponse(mContext,
				RequestURL.availableIssuesUrl("UNKNOWN_KEY")));

		RootXmlForAppId root = AvailableIssuesParser.parseLatestSavedResponse(mContext);
		assertEquals(APP_KEY, root.magazine.appkey);
		assertEquals("Monthly city magazine: homes, food and family life.", root.magazine.description);
		Vector<Issue> issues = root.magazine.issues.vIssue;
		assertEquals(3, issues.size());
		// latest first: a priced issue, then a free one, each with its own description and previews
		assertEquals("102", issues.get(0).id);
		assertEquals("1.99 USD", issues.get(0).price);
		assertEquals("Dining out: the city's new tables.", issues.get(0).description);
		assertEquals("Free", issues.get(1).price);
		assertEquals(APP_KEY, issues.get(1).appId);
		// Preview URLs are built from the server's base URL, the app key and the issue id.
		assertEquals(mServer.baseUrl() + "/content/YOUR_APP_KEY/101/preview1.png", issues.get(1).previews.vPreview.get(0).url);
		assertEquals("sample.subscription.12m", root.magazine.subscriptions.vSubscription.get(0).subscriptionid);
		// The catalogue's first RSS feed is the one the RSS test below reads.
		assertEquals(mServer.baseUrl() + "/rss/YOUR_APP_KEY/news.xml", root.rssFeeds.rssFeedList.get(0).url);

		// a magazine without a description of its own still gives its issues
		Path saved = Paths.get(AvailableIssuesRequestResponseManager.getAvailableIssuesInfoFilePath(mContext));
		Files.write(saved, new String(Files.readAllBytes(saved), StandardCharsets.UTF_8)
				.replace("<description>" + root.magazine.description + "</description>", "<description></description>")
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(3, AvailableIssuesParser.parseLatestSavedResponse(mContext).magazine.issues.vIssue.size());
	}

	@Test
	public void downloadInfoNamesTheIssueZip_whoseIssueXmlParses() throws Exception {
		// The download info names the issue, its version and the URL of its zip.
		ZipFolder zipFolder = ZipFolderParser.runParser(RequestURL.issueDownloadInfoUrl(APP_KEY, "101"));
		assertEquals("101", zipFolder.issueID);
		assertEquals("1", zipFolder.ver);

		IssueList issueList = null;
		// Reads the zip straight from its URL and parses only the issue.xml entry.
		InputStream in = new URL(zipFolder.zipurl).openStream();
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (entry.getName().equals("issue.xml")) {
				// The ZipInputStream, positioned at this entry, yields only this entry's bytes to
				// the parser.
				issueList = IssueParser.runParse(zip);
				break;
			}
		}
		// If no issue.xml entry existed, issueList stays null and the next line throws.
		in.close();
		assertEquals("0", issueList.typeInfo.type);
		// The first content article's page at index 1 has id "1012".
		assertEquals("1012", issueList.content.contart.get(0).page.get(1).id);
		assertEquals("Settling in", issueList.toc.varticle.get(0).name);
		assertEquals(mServer.baseUrl() + "/twitter/samplemag", issueList.feeds.feed.get(0).feedinfo.get(0).url);

		// an issue the magazine does not have: nothing to download
		assertNull(ZipFolderParser.runParser(RequestURL.issueDownloadInfoUrl(APP_KEY, "999")).zipurl);
	}

	@Test
	public void rssItemsTakeTheirImageFromImgSrcOrFromTheDescriptionHtml() {
		// Both items get an image URL under the server's content path, one per issue cover.
		Vector<RssFeedItem> items = IndividualRssFeedParser.getFeedItemsList(mServer.baseUrl() + "/rss/YOUR_APP_KEY/news.xml");
		assertEquals(2, items.size());
		assertEquals("February issue out", items.get(0).title);
		assertEquals(mServer.baseUrl() + "/rss/YOUR_APP_KEY/news/1.html", items.get(0).itemUrl);
		assertEquals(mServer.baseUrl() + "/content/YOUR_APP_KEY/102/cover_102.png", items.get(0).imageUrl);
		// The item description keeps its HTML tags as sent.
		assertEquals("<p>The <b>February</b> issue brings a dining guide.</p>", items.get(0).description);
		assertEquals(mServer.baseUrl() + "/content/YOUR_APP_KEY/101/cover_101.png", items.get(1).imageUrl);
	}

	@Test
	public void descriptionHtmlThatIsNotXmlGivesTextAndFirstImage() {
		RssFeedDescriptionSAXParser parser = new RssFeedDescriptionSAXParser();
		// The input is not well-formed XML: unclosed p and b tags, a bare br, an unquoted
		// attribute, and upper-case IMG and SRC.
		parser.parse("<p>Open <b>now</b><br> on <IMG alt=x SRC='a.png'> Main St &amp; 5th<img src=\"b.png\">");
		// Only the first image counts: a.png wins over the later b.png, whatever the tag or
		// attribute case.
		assertEquals("a.png", parser.thumbnailUrl);
		// Tags are dropped and their text joined, while the entity &amp; stays escaped as written.
		assertEquals("Open now on Main St &amp; 5th", parser.description);
	}
}
