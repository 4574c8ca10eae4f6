package com.brabedex.views.phone;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brabedex.model.Dimension;
import com.velrefen.expatlivinghk.R;

/**
 * <H1>CustomVideoViewPhone</H1>
 * <H3>At the simplest, this implementation is a
 * <LI> VideoView with a Button to close the View </LI>
 * </H3>
 */

public class CustomVideoViewPhone extends RelativeLayout {

	private Context mContext;
	private VideoView mVideoView;
	private Button mButtonCloseCustomVideoViewButton;
	private String mStringVideoPath;
	private Dimension mDimensionOfVideoView;

	/**
	 * This constructor leaves mDimensionOfVideoView null, so the video view fills this layout.
	 */
	public CustomVideoViewPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initializeViews();
	}

	public CustomVideoViewPhone(Context context, Dimension dimensionOfVideoView) {
		super(context);
		this.mContext = context;
		this.mDimensionOfVideoView = dimensionOfVideoView;
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initializeViews();
	}

	public void setVideoFilePath(String videoFilePath) {
		this.mStringVideoPath = videoFilePath;
	}

	private void initializeViews() {
		// Light gray backdrop behind the video
		this.setBackgroundColor(Color.LTGRAY);

		// Video View Aspects
		mVideoView = new VideoView(mContext);

		// Reads the dimension here when set; otherwise the video view fills this layout.
		RelativeLayout.LayoutParams lpForVideoView = mDimensionOfVideoView != null
				? new LayoutParams(mDimensionOfVideoView.width, mDimensionOfVideoView.height)
				: new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpForVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(lpForVideoView);
		mVideoView.setMediaController(new MediaController(mContext));
		this.addView(mVideoView);

		// Close Button Aspects for this UI
		mButtonCloseCustomVideoViewButton = new Button(mContext);
		RelativeLayout.LayoutParams lpForCloseButton = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only ALIGN_PARENT_RIGHT takes effect; the second argument is the rule's anchor, not
		// another rule, so top placement rests on the default.
		lpForCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.ALIGN_PARENT_TOP);
		lpForCloseButton.topMargin = 10;
		lpForCloseButton.rightMargin = 10;

		mButtonCloseCustomVideoViewButton.setLayoutParams(lpForCloseButton);
		mButtonCloseCustomVideoViewButton
				.setBackgroundResource(R.drawable.cross);
		mButtonCloseCustomVideoViewButton
				.setOnClickListener(new MyButtonClickListenerForVideoViewClose());

		this.addView(mButtonCloseCustomVideoViewButton);

	}

	public void startVideo() {
		// Stop any current playback before starting
		stopVideo();
		if (mVideoView != null) {
			this.setVisibility(View.VISIBLE);
			// The path is read only here, so setVideoFilePath must be called before each start.
			mVideoView.setVideoURI(Uri.parse(mStringVideoPath));
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	public void stopVideo() {
		if (mVideoView != null) {
			mVideoView.clearFocus();
			mVideoView.stopPlayback();
			mVideoView.setVisibility(View.GONE);
		}
	}

	private class MyButtonClickListenerForVideoViewClose implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Stop Video View
			stopVideo();
			// Closing hides the whole overlay, not just the video; startVideo shows it again.
			CustomVideoViewPhone.this.setVisibility(View.GONE);

		}

	}
}
