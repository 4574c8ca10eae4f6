package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.idleUntil;
import static com.jalnotra.magMaker.HomeTestSupport.startAppToHome;
import static com.jalnotra.magMaker.HomeTestSupport.textOf;
import static com.jalnotra.magMaker.HomeTestSupport.waitForCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.AppIdDAO;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.parser.AvailableIssuesParser;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The tablet's own parts: app sign-in with another app key (job 3), preview (job 4), rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class HomeActivityTabletTest {

	private HomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.resetSharedState();
		HomeTestSupport.startServer();
		mHome = startAppToHome(HomeActivity.class);
		waitForCatalogue(mHome);
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	/** Opens the sign-in drawer from its button, fills it in and presses "Enter". */
	private void signIn(String userName, String appKey) {
		mHome.findViewById(R.id.ll_app_signin).performClick();
		idleFor(500);
		assertTrue(CommonStateParams.shouldKeepAppSignInViewOpen);
		((EditText) mHome.findViewById(R.id.et_app_signin_user_name)).setText(userName);
		((EditText) mHome.findViewById(R.id.et_app_signin_app_key)).setText(appKey);
		mHome.findViewById(R.id.btn_app_sign_in_enter).performClick();
	}

	private void waitForSignInAnswer() throws Exception {
		idleUntil("the sign-in answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !mHome.pd.isShowing();
			}
		});
		idleFor(1000);
	}

	@Test
	public void appSignInShowsTheOtherMagazine() throws Exception {
		signIn("reader", HomeTestSupport.SECOND_APP_KEY);
		waitForSignInAnswer();

		assertEquals(HomeTestSupport.SECOND_APP_KEY, CommonStateParams.mag.appkey);
		assertEquals(HomeTestSupport.SECOND_APP_KEY, AppIdDAO.getCurrentAppId(null));
		assertTrue(AppIdDAO.existAppId(HomeTestSupport.SECOND_APP_KEY));
		assertEquals(CommonStateParams.mag.issues.vIssue.get(0).name, textOf(mHome, R.id.tv_available_latest_issue_title));
		// the drawer closed and took the sign-in view away
		assertFalse(CommonStateParams.shouldKeepAppSignInViewOpen);
		assertEquals(View.GONE, mHome.findViewById(R.id.ll_app_sign_in_holder).getVisibility());
	}

	@Test
	public void unknownOrMalformedAppKeyIsRefusedAndTheCatalogueKept() throws Exception {
		signIn("reader", "my key");
		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.alert_message_enter_valid_app_id)));
		assertFalse(mHome.pd.isShowing());

		((EditText) mHome.findViewById(R.id.et_app_signin_app_key)).setText("NO_SUCH_APP_KEY");
		mHome.findViewById(R.id.btn_app_sign_in_enter).performClick();
		waitForSignInAnswer();

		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.invalid_appid)));
		assertEquals("YOUR_APP_KEY", CommonStateParams.mag.appkey);
		assertEquals("YOUR_APP_KEY", AppIdDAO.getCurrentAppId(null));
		RootXmlForAppId saved = AvailableIssuesParser.parseLatestSavedResponse(mHome);
		assertEquals("YOUR_APP_KEY", saved.magazine.appkey);
	}

	@Test
	public void previewOpensFromTheLatestIssueAndReopensAfterRotation() throws Exception {
		String latestId = CommonStateParams.mag.issues.vIssue.get(0).id;
		mHome.findViewById(R.id.btn_available_latest_issue_preview).performClick();
		idleFor(500);

		LinearLayout holder = (LinearLayout) mHome.findViewById(R.id.ll_preview_view_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(1, holder.getChildCount());
		assertEquals(latestId, CommonStateParams.previewFullScreenIssueId);

		// the sensor turns the tablet: the new activity opens the same preview and makes no request
		HomeActivity turned = (HomeActivity) HomeTestSupport.sHomeController.recreate().get();
		idleFor(500);
		assertFalse(CommonStateParams.shouldMakeGetIssuesRequest);
		assertEquals(1, ((LinearLayout) turned.findViewById(R.id.ll_preview_view_holder)).getChildCount());
		assertEquals(latestId, CommonStateParams.previewFullScreenIssueId);
	}
}
