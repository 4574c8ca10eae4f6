package com.jalnotra.magMaker;

import android.view.View;

class HomeActivity$23 implements View.OnClickListener {
	final HomeActivity homeActivity;

	HomeActivity$23(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	/**
	 * Listener is attached, but a click does nothing.
	 */
	@Override
	public void onClick(View view) {
	}

}
