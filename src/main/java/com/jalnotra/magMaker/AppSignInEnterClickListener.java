/*
 * Handles the enter button of the app sign-in form on the tablet home screen. It reads the app key
 * and user name from the screen's fields and shows an alert for the first one that is invalid.
 * With a connection, it starts the issue fetch for the key and passes the screen's sign-in
 * handler, which later learns whether the key was valid. Without a connection, it shows a dialog
 * instead.
 */
package com.jalnotra.magMaker;

import android.view.View;

import com.brabedex.common.CommonUtil;
import com.velrefen.expatlivinghk.R;

class AppSignInEnterClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	AppSignInEnterClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden first, so it is gone whichever alert, dialog or progress box
		// follows.
		CommonUtil.hideSoftKeyboard(this.homeActivity);
		String userName = this.homeActivity.mEtAppSignInUserName.getText().toString()
				.trim();
		// Trimming happens here, so " abc " becomes "abc" and passes the later space check, while
		// "ab c" keeps its inner space and is rejected.
		String appKey = this.homeActivity.mEtAppSignInAppKey.getText().toString()
				.trim();

		// The app key is checked before the user name, so when both are wrong only the app key
		// alert is shown. A key with an inner space is rejected, but spaces at either end have
		// already been trimmed.
		if (CommonUtil.isEmptyString(appKey) || appKey.contains(" ")) {
			this.homeActivity
					.showAlertBox(this.homeActivity
							.getString(R.string.alert_message_enter_valid_app_id));
		} else if (CommonUtil.isEmptyString(userName)) {
			this.homeActivity
					.showAlertBox(this.homeActivity
							.getString(R.string.alert_message_enter_user_name));
		} else if (CommonUtil.isInternetAvailable(this.homeActivity)) {
			// The progress dialog cannot be dismissed by an outside touch while the fetch runs.
			// The result goes to mHandlerForAppSettingSignIn, and the user name is not passed to
			// the fetch.
			this.homeActivity.pd
					.setMessage(this.homeActivity
							.getString(R.string.pb_message_app_loading));
			this.homeActivity.pd.show();
			this.homeActivity.pd.setCanceledOnTouchOutside(false);
			// The null last argument means there is no top-bar handler. With the sign-in handler
			// set, the fetch shows no progress bar of its own and, on failure, raises no
			// maintenance alert; it only messages the handler.
			this.homeActivity.fetchAndProcessAvailableIssuesWith(appKey,
					this.homeActivity.mHandlerForAppSettingSignIn, null);
		} else {
			String message = CommonUtil.loadStringResource(this.homeActivity,
					R.string.nointernentconnection);
			String title = CommonUtil.loadStringResource(this.homeActivity,
					R.string.app_name);
			this.homeActivity.showDialogBox(message, title);
		}
	}
}
