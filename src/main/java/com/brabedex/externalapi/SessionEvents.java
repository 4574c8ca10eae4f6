/*
 * Callback contracts for Facebook session changes: sign-in reports success or an error text, and
 * sign-out reports its start and its end.
 */
package com.brabedex.externalapi;

/**
 * Listener types of the Facebook session (sign-in and sign-out) that the share layouts implement.
 */
public class SessionEvents {

	public static interface AuthListener {

		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {

		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
