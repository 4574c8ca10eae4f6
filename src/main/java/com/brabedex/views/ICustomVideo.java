/*
 * Declares one teardown call, destroyVideo, for views that play video.
 */
package com.brabedex.views;

public interface ICustomVideo {
	void destroyVideo();
}
