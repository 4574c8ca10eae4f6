/*
 * Runnable that, when run, calls handleClickOnPcdDESSignInCompoundButton on the HomeActivity it
 * was built with, then saves the open count captured at construction plus one through GeneralDAO.
 */
package com.jalnotra.magMaker;

import com.brabedex.db.GeneralDAO;

class PcdDesSignInPromptTask implements Runnable {
	final HomeActivity homeActivity;
	private final int openCount;

	@Override
	public void run() {
		this.homeActivity.handleClickOnPcdDESSignInCompoundButton();
		// Stores one more than the count captured when the task was made, so a later change to the
		// saved count between scheduling and running is overwritten.
		GeneralDAO.saveAppOpenCount(1 + openCount);
	}

	PcdDesSignInPromptTask(HomeActivity homeActivity, int openCount) {
		this.homeActivity = homeActivity;
		this.openCount = openCount;
	}
}
