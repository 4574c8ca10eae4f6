// Stand-in for the old Facebook Android SDK (com.facebook.android.DialogError): a failure of the login dialog.
package com.facebook.android;

/**
 * Lacks the SDK's message, error code and failing URL.
 */
public class DialogError extends Throwable {
}
