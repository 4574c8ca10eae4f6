// Stand-in for the old Facebook Android SDK (com.facebook.android.FacebookError): an error answered by Facebook.
package com.facebook.android;

/**
 * Lacks the SDK's message, error type and error code.
 */
public class FacebookError extends RuntimeException {
}
