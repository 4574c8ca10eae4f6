/*
 * Phone counterpart of PcdDesSignInPromptTask: when run, it calls
 * handleClickOnPcdDESSignInCompoundButton on its HomeActivityPhone, then saves its captured open
 * count plus one through GeneralDAO, so a task built with 3 stores 4.
 */
package com.jalnotra.magMaker;

import com.brabedex.db.GeneralDAO;

class PcdDesSignInPromptTaskPhone implements Runnable {
	private final int openCount;

	@Override
	public void run() {
		this.homeActivityPhone.handleClickOnPcdDESSignInCompoundButton();
		// The saved value is one more than the count captured at construction, not one more than
		// the current stored count.
		GeneralDAO.saveAppOpenCount(1 + openCount);
	}

	PcdDesSignInPromptTaskPhone(HomeActivityPhone homeActivityPhone, int openCount) {
		this.homeActivityPhone = homeActivityPhone;
		this.openCount = openCount;
	}
	final HomeActivityPhone homeActivityPhone;
}
