/*
 * Gives the home and reader tests a local MagazineServer fed from a temporary copy of its data
 * with a second magazine added, points RequestURL at it through a system property, launches the
 * app through SplashActivity as the launcher would, and advances Robolectric's paused main looper
 * while background threads do real work. Tests call resetSharedState, startServer, startAppToHome
 * and waitForCatalogue in that order, and stopServer in teardown. startAppToHome stores the last
 * home controller in sHomeController so tests can recreate that activity.
 */
package com.jalnotra.magMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.RequestURL;
import com.velrefen.expatlivinghk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MagazineServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;
import java.util.concurrent.Callable;

/**
 * What the home screen tests share: the start of the app as Android runs it (launcher intent to
 * SplashActivity, its delay, the intent it sends) and waiting for the background work.
 */
final class HomeTestSupport {

	/** A second magazine the stand-in serves in the tests (a copy of the first one under this key). */
	static final String SECOND_APP_KEY = "SECOND_APP_KEY";

	/**
	 * Built once per JVM run and reused by every later start of the server.
	 */
	private static File sTestData;
	private static MagazineServer sServer;

	/** The controller of the home screen that startAppToHome opened last. */
	static ActivityController<? extends Activity> sHomeController;

	private HomeTestSupport() {
	}

	/** Starts the stand-in server on a free port and points RequestURL at it. */
	static void startServer() throws IOException {
		// Port 0 lets the server pick a free port, and its base URL is published through the
		// system property named by RequestURL.
		sServer = MagazineServer.start(0, testData());
		System.setProperty(RequestURL.SERVER_PROPERTY, sServer.baseUrl());
	}

	/** Stops the server; requests then fail as with a server that is down. */
	static void stopServer() {
		// The null check makes a call with no server running do nothing.
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	static MagazineServer server() {
		return sServer;
	}

	static String serverUrl() {
		// Returns what RequestURL reports rather than asking the server object.
		return RequestURL.serverUrl();
	}

	/** The stand-in's data folder with SECOND_APP_KEY added, made once per run. */
	private static synchronized File testData() throws IOException {
		// synchronized and the null check together keep the data to one copy per JVM run.
		if (sTestData == null) {
			Path to = Files.createTempDirectory("home-test-data");
			copyTree(new File(MagazineServer.DEFAULT_DATA_DIR).toPath(), to);
			// The YOUR_APP_KEY folder is copied under SECOND_APP_KEY, and the first line of its
			// properties that starts with "name=" becomes "name=Second Sample"; (?m) makes ^ and $
			// match at each line, so the two magazines differ only by name.
			Path second = to.resolve("magazines/" + SECOND_APP_KEY);
			copyTree(to.resolve("magazines/YOUR_APP_KEY"), second);
			Path props = second.resolve("magazine.properties");
			String text = new String(Files.readAllBytes(props), StandardCharsets.UTF_8);
			Files.write(props, text.replaceFirst("(?m)^name=.*$", "name=Second Sample").getBytes(StandardCharsets.UTF_8));
			sTestData = to.toFile();
		}
		return sTestData;
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Each path is made relative to the source and resolved under the target, which
				// keeps the layout; Files.walk lists a directory before its entries, so folders
				// exist before files are copied into them.
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on their own threads). */
	static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		// Allows 20 seconds of wall-clock time; the looper is idled once first so that work
		// already posted runs before the first check.
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			// The sleep gives background threads real time, then the looper clock moves 20 ms to
			// run what they posted.
			Thread.sleep(20);
			idleFor(20);
		}
	}

	/** Lets the main looper run the tasks due within the given time. */
	static void idleFor(long millis) {
		// Moves the paused looper's clock forward and runs every task due within that time,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Forgets what an earlier start in this JVM left in the shared state. */
	static void resetSharedState() {
		// Only these five statics are cleared; the other fields of CommonStateParams keep what
		// earlier starts set.
		CommonStateParams.mag = null;
		CommonStateParams.rssFeeds = null;
		CommonStateParams.isAnyIssueDownloading = false;
		CommonStateParams.downloadingIssue = null;
		CommonStateParams.downloadIssueId = null;
	}

	/**
	 * Launches the app from the launcher, lets the splash run out and follows its intent; returns
	 * the home screen it opens, created, started and resumed.
	 */
	static <T extends Activity> T startAppToHome(Class<T> expectedHome) throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// setup() takes the splash through create, start and resume.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		final Intent[] next = new Intent[1];
		idleUntil("the splash to hand over", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each check advances 3 seconds of looper time so the splash's delayed handover
				// can run; getNextStartedActivity removes the intent it returns.
				idleFor(3000);
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Fails when the splash chose another home class than the one expected for the current
		// qualifiers.
		assertEquals(expectedHome.getName(), next[0].getComponent().getClassName());
		// The home screen is built from the splash's own intent so it receives the same extras.
		ActivityController<T> controller = Robolectric.buildActivity(expectedHome, next[0]).setup();
		sHomeController = controller;
		return controller.get();
	}

	/** Waits until the catalogue fetch has ended (its progress bars hidden) and a magazine is shown. */
	static void waitForCatalogue(final Activity home) throws Exception {
		idleUntil("the catalogue", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three must hold: a magazine is loaded and both progress bars are hidden; the
				// half second after lets the views fill.
				return CommonStateParams.mag != null
						&& home.findViewById(R.id.ll_available_issue_progressbar_holder).getVisibility() != View.VISIBLE
						&& home.findViewById(R.id.pb_library_topbar).getVisibility() != View.VISIBLE;
			}
		});
		idleFor(500);
	}

	/** True when an alert with this message has been shown (a progress dialog may be shown later). */
	static boolean dialogShown(String message) {
		// Every shown dialog is scanned, not only the latest, because a progress dialog may appear
		// after the alert; non-alerts and alerts without a message are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
					&& message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return true;
			}
		}
		return false;
	}

	static String textOf(Activity activity, int id) {
		// Throws ClassCastException when the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
