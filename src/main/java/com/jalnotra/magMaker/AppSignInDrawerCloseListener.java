/*
 * Runs when the sign-in drawer finishes closing. It clears the shared keep-open flag, then asks
 * the tablet home screen to hide the soft keyboard and to remove and hide the sign-in view, in
 * that order.
 */
package com.jalnotra.magMaker;

import android.widget.SlidingDrawer;

import com.brabedex.config.CommonStateParams;

class AppSignInDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final HomeActivity homeActivity;

	AppSignInDrawerCloseListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onDrawerClosed() {
		// Cleared before removing the view so the activity will not reopen the sign-in drawer when
		// it next restores its state.
		CommonStateParams.shouldKeepAppSignInViewOpen = false;
		this.homeActivity.hideSoftKeyboardIfOpen();
		this.homeActivity.removeAppSignInViewAndHide();
	}

}
