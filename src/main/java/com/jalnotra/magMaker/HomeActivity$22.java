package com.jalnotra.magMaker;

import android.widget.SlidingDrawer;

import com.brabedex.config.CommonStateParams;

class HomeActivity$22 implements SlidingDrawer.OnDrawerOpenListener {
	final HomeActivity homeActivity;

	HomeActivity$22(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onDrawerOpened() {
		// Set when the drawer opens, so the sign-in view can be shown again when the activity
		// restores its state.
		CommonStateParams.shouldKeepAppSignInViewOpen = true;
	}

}
