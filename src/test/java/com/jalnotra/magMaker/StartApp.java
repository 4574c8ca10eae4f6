/*
 * Starts the magazine server, points RequestURL's server property at its base URL, brings the app
 * up to its home screen in the phone or tablet form and, once the catalogue has loaded, prints the
 * server, market and every visible text. It asserts nothing; the printout is its result.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.RequestURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MagazineServer;

/**
 * The start of the app in its host here: the stand-in magazine server on this machine, then
 * SplashActivity from the launcher intent, the splash handing over to the home screen through its
 * own intent, and what the home screen shows. Phone by default; -Dform=tablet starts the tablet
 * form, -Dmagazine.market=AMAZON the Amazon market. Run as the README says (surefire leaves it out
 * of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		boolean tablet = "tablet".equals(System.getProperty("form"));
		if (tablet) {
			// Set before any activity is built, so resources are resolved for a large screen.
			RuntimeEnvironment.setQualifiers("large");
		}
		MagazineServer server = MagazineServer.start(0);
		System.setProperty(RequestURL.SERVER_PROPERTY, server.baseUrl());
		try {
			Class<? extends Activity> form = tablet ? HomeActivity.class : HomeActivityPhone.class;
			Activity home = HomeTestSupport.startAppToHome(form);
			HomeTestSupport.waitForCatalogue(home);
			System.out.println("Magazine server: " + server.baseUrl() + ", market: " + ConfigurationParams.MARKET_TARGETTED);
			System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
			print(home.getWindow().getDecorView());
		} finally {
			// Stops the server even when start-up or the catalogue wait throws.
			server.stop();
		}
	}

	/** Prints the text of every shown text view, in layout order. */
	private static void print(View view) {
		// An invisible view ends the walk for its whole subtree, so visible children of a GONE or
		// INVISIBLE parent are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
