/*
 * Adds a play button and a hidden VideoView for one URL to a parent LinearLayout and switches
 * between them. Tapping the play button hides it, shows the video and starts playback. When
 * playback completes, the button returns and the video hides again. A second button inside the
 * MediaController bar enlarges the video to fill the parent. destroyVideo stops playback and drops
 * the reference to the VideoView.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velrefen.expatlivinghk.R;

/**
 * CustomVideoPhone This implements a custom video view. This view consists of
 * custom image buttons for play and enlarge, and in response to these the
 * video is played and enlarged.
 */
public class CustomVideoPhone implements View.OnClickListener {

	private Activity parentActivity;
	private LinearLayout parentLayout;
	private String videoUrl;
	private LinearLayout.LayoutParams params;
	/**
	 * Fill-parent size that the enlarge button applies to the video.
	 */
	private LinearLayout.LayoutParams fullViewParams;
	private ImageButton btn;
	private VideoView vv;
	private ImageButton btn1;

	public CustomVideoPhone(String url, LinearLayout.LayoutParams params,
			LinearLayout parentLayout, Activity parentActivity) {
		videoUrl = url;
		this.params = params;
		this.parentLayout = parentLayout;
		this.parentActivity = parentActivity;
		fullViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		initialize();
	}

	private void initialize() {
		// Vertical order puts the play button above the video, which is added after it.
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		btn = new ImageButton(parentActivity);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setImageResource(R.drawable.playvideo);
		btn.setLayoutParams(params);
		btn.setOnClickListener(this);

		parentLayout.addView(btn);

		// This button is not added to parentLayout. It appears in the MediaController bar through
		// mc.addView below.
		btn1 = new ImageButton(parentActivity);
		btn1.setBackgroundColor(Color.TRANSPARENT);
		btn1.setImageResource(R.drawable.playvideo);
		btn1.setLayoutParams(params);
		btn1.setOnClickListener(this);

		vv = new VideoView(parentActivity);
		vv.setLayoutParams(params);
		vv.setVideoURI(Uri.parse(videoUrl));
		vv.setVisibility(View.GONE);
		vv.setZOrderMediaOverlay(true);
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				btn.setVisibility(View.VISIBLE);
				vv.setVisibility(View.GONE);
			}
		});
		MediaController mc = new MediaController(parentActivity);
		mc.setAnchorView(vv);
		mc.addView(btn1);
		vv.setMediaController(mc);
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
			}
		});

		parentLayout.addView(vv);

	}

	public void destroyVideo() {
		// The null check and reset make repeat calls do nothing.
		if (vv != null) {
			vv.clearFocus();
			vv.stopPlayback();
			vv = null;
		}
	}

	public void onClick(View v) {
		System.out.println(" on clicked");
		// Identity comparison tells which of the two buttons was tapped.
		if (v == btn) {
			btn.setVisibility(View.GONE);
			vv.setVisibility(View.VISIBLE);
			vv.start();
			vv.requestFocus();
		}
		if (v == btn1) {
			System.out.println(" enlarge v is clicked : onclick");
			// Only the layout size changes, and playback continues.
			vv.setLayoutParams(fullViewParams);
		}
	}
}
