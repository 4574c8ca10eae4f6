/*
 * Gets a reader running in one of two ways: openFromMyLibrary writes a prepared issue to disk and
 * the database, while downloadThePdfIssueAndOpenIt buys a catalogue issue and runs its download
 * service by hand. Both start with startToCatalogue, which resets HomeTestSupport's shared state,
 * starts the server and waits for the home screen's catalogue. Both end in open, which taps the
 * issue, waits for the started intent and builds the reader from it. issueXml needs the server up,
 * since the XML carries its URL. findFirst and isPanelShown inspect the reader afterwards.
 */
package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brabedex.adapter.ImyLibraryIssuesCallbacks;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.IssueDAO;
import com.brabedex.model.Issue;
import com.velrefen.expatlivinghk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.MagazineServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Opens a reader as the app does: the home screen of a fresh start finds an issue in My Library
 * (unpacked in the app's files folder as ZipDownloadService leaves it) and opens it.
 *
 * The issue has two articles: pages 1-2 (ids 1011, 1012) and pages 3-5 (ids 1021, 1022 hidden, 1023),
 * so the pager shows 4 pages and page 5 sits at position 4. Page 2 has hotspots (jump to the hidden page,
 * browser, Twitter feed); page 5 has a hotspot that opens a full-screen slideshow and a slideshow in the page.
 */
final class ReaderTestSupport {

	/** A catalogue issue of the stand-in, so that its update can be fetched from there. */
	static final String ISSUE_ID = "101";

	/**
	 * Page element with five slots, filled in order: id, name, description, ishidden and keywords;
	 * in issueXml only the call for 1022 passes "true", so it is the one hidden page.
	 */
	private static final String PAGE = "<page id=\"%s\" name=\"%s\" description=\"%s\" isadvert=\"false\" ishidden=\"%s\""
			+ " istextonly=\"false\" keywords=\"%s\"/>";

	private ReaderTestSupport() {
	}

	/**
	 * server goes unescaped into the browser hotspot, feed and link urls, each time followed by
	 * "/" or a path, so it should be a base URL without a trailing slash or XML special
	 * characters.
	 */
	static String issueXml(String server) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response msg=\"SUCCESS\" ver=\"1\">"
				+ "<issue type=\"0\" pdfname=\"\" orgwh=\"720,1024\" cropxywh=\"\"/>"
				+ "<toc><article artno=\"1\" name=\"Settling in\" description=\"Housing\" ishidden=\"false\"/>"
				+ "<article artno=\"2\" name=\"Eating out\" description=\"Food\" ishidden=\"false\"/></toc>"
				+ "<content><contart artno=\"1\" pgstart=\"1\" pgend=\"2\" description=\"Settling in\" adURL=\"\">"
				+ String.format(PAGE, "1011", "Cover", "Cover", "false", "cover")
				+ String.format(PAGE, "1012", "First steps", "Housing", "false", "housing schools")
				+ "</contart><contart artno=\"2\" pgstart=\"1\" pgend=\"3\" description=\"Eating out\" adURL=\"\">"
				+ String.format(PAGE, "1021", "Dining", "Dining", "false", "restaurants dining")
				+ String.format(PAGE, "1022", "Recipes", "Recipes", "true", "secret recipes")
				+ String.format(PAGE, "1023", "Markets", "Markets", "false", "markets")
				+ "</contart></content>"
				+ "<hotspots><hotspot pageid=\"1012\" artno=\"1\" orientation=\"portrait\">"
				+ "<hotspotinfo id=\"1\" type=\"jumppage\" x1y1x2y2=\"0,0,200,200\" url=\"jumppage:1022\" isadvert=\"false\"/>"
				+ "<hotspotinfo id=\"2\" type=\"browser\" x1y1x2y2=\"300,0,200,200\" url=\"" + server + "/\" isadvert=\"false\"/>"
				+ "<hotspotinfo id=\"3\" type=\"feed\" x1y1x2y2=\"0,400,200,200\" url=\"feed:1\" isadvert=\"false\"/>"
				+ "</hotspot><hotspot pageid=\"1023\" artno=\"2\" orientation=\"portrait\">"
				+ "<hotspotinfo id=\"4\" type=\"slideshow\" x1y1x2y2=\"0,0,200,200\" url=\"slideshow:1\" isadvert=\"false\"/>"
				+ "</hotspot></hotspots>"
				+ "<slideshows><slideshow pageid=\"1023\" orientation=\"portrait\">"
				+ "<slideshowinfo id=\"1\" name=\"Stalls\" type=\"4\" x1y1x2y2=\"0,0,200,200\" swipedirection=\"horizontal\">"
				+ "<image fullimg=\"fullimage_1021_p.png\" thumbimg=\"viewer_1021_p.png\"/>"
				+ "<image fullimg=\"fullimage_1023_p.png\" thumbimg=\"viewer_1023_p.png\"/></slideshowinfo>"
				+ "<slideshowinfo id=\"2\" name=\"Produce\" type=\"3\" x1y1x2y2=\"0,300,200,200\" swipedirection=\"horizontal\">"
				+ "<image fullimg=\"fullimage_1011_p.png\" thumbimg=\"viewer_1011_p.png\"/>"
				+ "<image fullimg=\"fullimage_1012_p.png\" thumbimg=\"viewer_1012_p.png\"/></slideshowinfo>"
				+ "</slideshow></slideshows>"
				+ "<feeds><feed pageid=\"1012\"><feedinfo id=\"1\" name=\"Magazine on Twitter\" type=\"Twitter\" url=\""
				+ server + "/twitter/samplemag\"/></feed></feeds>"
				+ "<favourites count=\"1\"><favourite linkedpageid=\"1023\" pageid=\"1023\" title=\"Markets\">"
				+ "<abstract>Where to shop.</abstract></favourite></favourites>"
				+ "<links><link pageid=\"1023\" count=\"1\"><linkinfo name=\"Market guide\" url=\"" + server + "/\"/></link></links>"
				+ "</response>";
	}

	/** Unpacks the test issue into the issue folder, as the download service leaves it, and lists it in My Library. */
	static void putIssueInMyLibrary(Context context) throws IOException {
		File issueDir = new File(FileSystemUtility.getIssueDirectoryPath(ISSUE_ID, context));
		File files = new File(issueDir, "files");
		// Also creates issueDir; the result is ignored, so folders left by an earlier run do no
		// harm, and every write below needs its folder to exist already.
		files.mkdirs();
		// issue.xml carries the server URL, which is why openFromMyLibrary calls this only after
		// startToCatalogue has started the server.
		write(new File(issueDir, "issue.xml"), issueXml(HomeTestSupport.serverUrl()));
		// One PNG from the server's data folder is copied under every page id, as both full image
		// and viewer thumbnail, so all pages look alike.
		byte[] png = Files.readAllBytes(new File(MagazineServer.DEFAULT_DATA_DIR,
				"magazines/YOUR_APP_KEY/issues/101/package/files/fullimage_1011_p.png").toPath());
		// Row a is folder article(a+1) and position p is page_p_(p+1).html; for example 1022, at
		// row 1 position 1, gives article2/page_p_2.html plus fullimage_1022_p.png and
		// viewer_1022_p.png in files.
		String[][] articles = { { "1011", "1012" }, { "1021", "1022", "1023" } };
		for (int a = 0; a < articles.length; a++) {
			File articleDir = new File(issueDir, "article" + (a + 1));
			articleDir.mkdirs();
			for (int p = 0; p < articles[a].length; p++) {
				String id = articles[a][p];
				Files.write(new File(files, "fullimage_" + id + "_p.png").toPath(), png);
				Files.write(new File(files, "viewer_" + id + "_p.png").toPath(), png);
				write(new File(articleDir, "page_p_" + (p + 1) + ".html"), "<html><body>Page " + id + "</body></html>");
			}
		}
		write(new File(files, "reader_1012_p.html"), "<html><body>Housing and schools.</body></html>");
		write(new File(files, "reader_1023_p.html"), "<html><body>Markets.</body></html>");

		// Only id and name are set; the record is saved once every file is in place, then marked
		// downloaded.
		Issue issue = new Issue();
		issue.id = ISSUE_ID;
		issue.name = "January 2027";
		IssueDAO.saveIssue(issue);
		IssueDAO.saveDownloadedIssue(ISSUE_ID);
	}

	/**
	 * Creates or replaces file with the text as UTF-8; Files.write throws when the folder is
	 * missing, hence the mkdirs calls first.
	 */
	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Starts the app to its home screen, taps the issue in My Library and returns the reader the
	 * home screen starts (created, started and resumed).
	 */
	static <T extends Activity> T openFromMyLibrary(Class<? extends Activity> homeClass, Class<T> readerClass) throws Exception {
		Activity home = startToCatalogue(homeClass);
		putIssueInMyLibrary(home);
		return open(home, ISSUE_ID, readerClass);
	}

	/** Starts the tablet app, downloads the catalogue's PDF issue from its preview and opens it from My Library. */
	static IssueActivity downloadThePdfIssueAndOpenIt() throws Exception {
		// Index 2 of the loaded catalogue is taken as the PDF issue, so get(2) throws when fewer
		// than three issues were loaded.
		HomeActivity home = startToCatalogue(HomeActivity.class);
		final String id = CommonStateParams.mag.issues.vIssue.get(2).id;
		home.onClickAvailableIssueCoverImage(id);
		idleFor(500);
		home.findViewById(R.id.btn_preview_issue_buy_blue_button).performClick();
		idleFor(1000);
		// Robolectric only records started services, so the intent queued by the buy tap is taken
		// and ZipDownloadService is built, created and given startCommand(0, 1) by hand.
		Robolectric.buildService(ZipDownloadService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		idleUntil("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return IssueDAO.existDownloadedIssue(id);
			}
		});
		// the home screen's slide-in toast of the finished download goes first: under Robolectric its slide-out
		// moves the clock on and would split a double tap into two taps
		idleFor(6000);
		return open(home, id, IssueActivity.class);
	}

	/**
	 * Earlier tests' shared state is cleared before the server starts, the app starts only once
	 * the server is up, and home is returned only after its catalogue has loaded.
	 */
	private static <T extends Activity> T startToCatalogue(Class<T> homeClass) throws Exception {
		HomeTestSupport.resetSharedState();
		HomeTestSupport.startServer();
		T home = HomeTestSupport.startAppToHome(homeClass);
		HomeTestSupport.waitForCatalogue(home);
		return home;
	}

	/**
	 * homeClass must implement ImyLibraryIssuesCallbacks, or the cast below throws. The reader is
	 * built from the very intent the home screen started, so it receives whatever extras the home
	 * screen put in.
	 */
	private static <T extends Activity> T open(final Activity home, String issueId, Class<T> readerClass) throws Exception {
		((ImyLibraryIssuesCallbacks) home).onClickDownloadedIssue(issueId);
		final Intent[] next = new Intent[1];
		idleUntil("the reader to be started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so the value
				// is kept in next[0] as soon as it appears.
				next[0] = shadowOf(home).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Only the first activity started is checked; anything else started first fails the test
		// here.
		assertEquals(readerClass.getName(), next[0].getComponent().getClassName());
		T reader = Robolectric.buildActivity(readerClass, next[0]).setup().get();
		HomeTestSupport.idleFor(500);
		return reader;
	}

	/** The first view of the type under root, depth first. */
	static <V extends View> V findFirst(View root, Class<V> type) {
		// root itself is tested first, so findFirst(v, View.class) returns v; children are
		// searched in index order and null means nothing under root matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = findFirst(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether an option panel's container shows something. */
	static boolean isPanelShown(Activity reader, int containerId) {
		// containerId must name a ViewGroup: another view type throws ClassCastException, a
		// missing id gives a NullPointerException below. A VISIBLE container with no children and
		// a GONE one with children both count as not shown.
		ViewGroup container = (ViewGroup) reader.findViewById(containerId);
		return container.getVisibility() == View.VISIBLE && container.getChildCount() > 0;
	}
}
