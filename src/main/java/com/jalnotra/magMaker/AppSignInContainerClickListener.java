/*
 * Holds the tablet home screen but acts on nothing. A click on the view it is set on is taken and
 * dropped.
 */
package com.jalnotra.magMaker;

import android.view.View;

class AppSignInContainerClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	AppSignInContainerClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	/**
	 * Listener is attached, but a click does nothing.
	 */
	@Override
	public void onClick(View view) {
	}

}
