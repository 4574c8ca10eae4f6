/*
 * Keeps the phone home screen it is given, and its onClick has an empty body, so a click changes
 * nothing.
 */
package com.jalnotra.magMaker;

import android.view.View;

class AppSignInContainerClickListenerPhone implements View.OnClickListener {

	@Override
	public void onClick(View view) {}

	AppSignInContainerClickListenerPhone(HomeActivityPhone homeActivityPhone) {
		this.homeActivityPhone = homeActivityPhone;
	}

	final HomeActivityPhone homeActivityPhone;
}
