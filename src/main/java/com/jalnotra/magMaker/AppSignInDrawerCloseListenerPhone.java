/*
 * Runs when the sign-in drawer closes, working through the phone home screen it holds. The soft
 * keyboard is hidden first, then the sign-in view is removed and hidden.
 */
package com.jalnotra.magMaker;

import android.widget.SlidingDrawer;

class AppSignInDrawerCloseListenerPhone implements SlidingDrawer.OnDrawerCloseListener {

	@Override
	public void onDrawerClosed() {
		// The phone variant does not clear shouldKeepAppSignInViewOpen on close, unlike the tablet
		// listener.
		this.homeActivityPhone.hideSoftKeyboardIfOpen();
		this.homeActivityPhone.removeAppSignInViewAndHide();
	}

	AppSignInDrawerCloseListenerPhone(HomeActivityPhone homeActivityPhone) {
		this.homeActivityPhone = homeActivityPhone;
	}
	final HomeActivityPhone homeActivityPhone;
}
