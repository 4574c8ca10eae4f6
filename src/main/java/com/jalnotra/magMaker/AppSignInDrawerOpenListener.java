/*
 * Records in the shared CommonStateParams that the sign-in drawer is open. The tablet home screen
 * it holds is not used when the drawer opens.
 */
package com.jalnotra.magMaker;

import android.widget.SlidingDrawer;

import com.brabedex.config.CommonStateParams;

class AppSignInDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final HomeActivity homeActivity;

	AppSignInDrawerOpenListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onDrawerOpened() {
		// Set when the drawer opens, so the sign-in view can be shown again when the activity
		// restores its state.
		CommonStateParams.shouldKeepAppSignInViewOpen = true;
	}

}
