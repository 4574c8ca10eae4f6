/*
 * Handles the enter button of the app sign-in form on the phone home screen. It reads the trimmed
 * app key and user name from the screen's fields and reports the first invalid one in an alert.
 * With a connection, it shows a progress box and starts the issue fetch, whose verdict on the key
 * reaches the screen's sign-in handler. Without a connection, a dialog says so.
 */
package com.jalnotra.magMaker;

import android.view.View;

import com.brabedex.common.CommonUtil;
import com.velrefen.expatlivinghk.R;

class AppSignInEnterClickListenerPhone implements View.OnClickListener {
	final HomeActivityPhone homeActivityPhone;

	AppSignInEnterClickListenerPhone(HomeActivityPhone homeActivityPhone) {
		this.homeActivityPhone = homeActivityPhone;
	}

	@Override
	public void onClick(View view) {
				
			// Hiding the keyboard before any check means it is closed whichever branch runs.
			CommonUtil.hideSoftKeyboard(this.homeActivityPhone);
			String userName = this.homeActivityPhone.mEtAppSignInUserName.getText().toString()
					.trim();
			// A key typed as " ab c " trims to "ab c", which still holds a space and fails the
			// check below, while " abc " trims to "abc" and passes.
			String appKey = this.homeActivityPhone.mEtAppSignInAppKey.getText().toString()
					.trim();

			// The app key is validated before the user name, and an inner space makes it invalid.
			// Only the key and the handler reach the fetch, and the user name is only checked for
			// emptiness.
			if (CommonUtil.isEmptyString(appKey) || appKey.contains(" ")) {
				this.homeActivityPhone
						.showAlertBox(homeActivityPhone
								.getString(R.string.alert_message_enter_valid_app_id));
			} else if (CommonUtil.isEmptyString(userName)) {
				this.homeActivityPhone
						.showAlertBox(homeActivityPhone
								.getString(R.string.alert_message_enter_user_name));
			} else if (CommonUtil.isInternetAvailable(this.homeActivityPhone)) {
				// The progress dialog cannot be cancelled by touching outside it, so it stays up
				// until the sign-in handler responds.
				this.homeActivityPhone.pd
						.setMessage(homeActivityPhone
								.getString(R.string.pb_message_app_loading));
				this.homeActivityPhone.pd.show();
				this.homeActivityPhone.pd.setCanceledOnTouchOutside(false);
				// With a null top-bar handler and a non-null sign-in handler, the fetch neither
				// shows the all-issues progress bar nor raises the maintenance alert. The handler
				// alone hears the result.
				this.homeActivityPhone.fetchAndProcessAvailableIssuesWith(appKey,
						this.homeActivityPhone.mHandlerForAppSettingSignIn, null);
			} else {
				// The no-connection dialog takes its message and its title, the app name, from
				// string resources.
				String message = CommonUtil.loadStringResource(this.homeActivityPhone,
						R.string.nointernentconnection);
				String title = CommonUtil.loadStringResource(this.homeActivityPhone,
						R.string.app_name);
				this.homeActivityPhone.showDialogBox(message, title);
			}
	}
}
