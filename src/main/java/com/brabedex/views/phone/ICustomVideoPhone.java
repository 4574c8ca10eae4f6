/*
 * Declares start and stop controls for a phone video view.
 */
package com.brabedex.views.phone;

public interface ICustomVideoPhone {
	public void startVideo();

	public void stopVideo();
}
