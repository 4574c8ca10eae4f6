package com.jalnotra.magMaker;

import android.view.View;

class HomeActivityPhone$23 implements View.OnClickListener {

	@Override
	public void onClick(View view) {}

	HomeActivityPhone$23(HomeActivityPhone homeActivityPhone) {
		this.homeActivityPhone = homeActivityPhone;
	}

	final HomeActivityPhone homeActivityPhone;
}
