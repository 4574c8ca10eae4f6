/*
 * Builds a vertical menu of social buttons that slides in from the left inside an Activity's
 * holder layout, with its rows chosen per page number. All state is static. show runs on the UI
 * thread, refuses landscape by dismissing, and skips the work if the menu is already visible.
 * Otherwise init inflates the menu into the holder and showContentWithAnimation slides it in. The
 * menu's arrow toggles between sliding the content out and back in. The end of the slide-out only
 * sets the content GONE, leaving the views attached, whereas dismiss removes the views and hides
 * the holder. recycle drops the cached views and animations.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

public final class VerticalSlideInMenuView {

	private static final String TAG = VerticalSlideInMenuView.class
			.getSimpleName();

	/**
	 * Among these, the shown click handlers only send FACEBOOK, TWITTER and TWITTER_FOLLOW.
	 */
	public enum VERTICAL_MENU_ITEM {
		LINK, FACEBOOK, TWITTER, FACEBOOK_LIKE, TWITTER_FOLLOW
	};

	private static final int TOAST_DURATION_IN_MS = 5000;
	/**
	 * Auto-hide is scheduled only when this is true, and then fires 5000 ms after the slide-in
	 * ends.
	 */
	private static final boolean ENABLE_AUTO_HIDE = false;
	// Handler
	private static Handler mHandler;
	// Views
	private static RelativeLayout mRlSlideInToastHolder;

	private static RelativeLayout mRlSlideInToastView;

	private static LinearLayout mLlSlideInToastContent;

	// Animations
	private static Animation mAnimationSlideOutToLeft;
	private static Animation mAnimationSlideInFromLeft;

	/**
	 * Receives the tapped row. A null listener makes the rows do nothing when tapped.
	 */
	public interface IVerticalSlideInToastCallback {
		void onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM item);
	}

	private VerticalSlideInMenuView() {
	}

	private static class MyAnimationListener implements Animation.AnimationListener {
		/**
		 * The context of the first prepareSlideAnimations call is kept here until recycle()
		 * discards the animations.
		 */
		private Context mContext;
		private boolean mSlideIn;

		public MyAnimationListener(Context context, boolean slideIn) {
			mContext = context;
			mSlideIn = slideIn;
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			if (mLlSlideInToastContent != null) {
				mLlSlideInToastContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onAnimationEnd(),mSlideIn:"
					+ mSlideIn);
			// The end of the slide-in may arm auto-hide. The end of the slide-out sets the content
			// GONE but keeps it attached, so the arrow can slide it back in.
			if (mSlideIn) {
				if (ENABLE_AUTO_HIDE) {
					if (mHandler != null) {
						// Auto hide the toast view after sometime
						mHandler.postDelayed(new AutoHideToastViewRunnable(
								mContext), TOAST_DURATION_IN_MS);
					}
				}
			} else {
				hideContent(mContext);
			}
		}
	}

	private static void prepareSlideAnimations(Context context) {
		// Loaded once and reused until recycle(). The 350 ms duration overrides whatever the
		// animation resource sets.
		if ((mAnimationSlideInFromLeft == null)
				|| (mAnimationSlideOutToLeft == null)) {
			mAnimationSlideInFromLeft = AnimationUtils.loadAnimation(context,
					R.anim.slide_in_from_left);
			mAnimationSlideOutToLeft = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_to_left);
			mAnimationSlideInFromLeft.setDuration(350);
			mAnimationSlideOutToLeft.setDuration(350);
			mAnimationSlideInFromLeft.setAnimationListener(new MyAnimationListener(
					context, true));
			mAnimationSlideOutToLeft.setAnimationListener(new MyAnimationListener(
					context, false));
		}
	}

	private static void init(final Context context, final int actualPageNo,
			final IVerticalSlideInToastCallback listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "init()");
		// If the cast or the lookup throws, the exception is only logged and any previously cached
		// holder stays in use.
		try {
			mRlSlideInToastHolder = (RelativeLayout) ((Activity) context)
					.findViewById(R.id.rl_vertical_slide_in_menu_holder);
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
		// Reset so that, when no holder is available, later calls see null content.
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;
		if (mRlSlideInToastHolder != null) {
			// Clears an earlier menu so that the holder contains only one.
			if ((mRlSlideInToastHolder != null)
					&& (mRlSlideInToastHolder.getChildCount() > 0)) {
				mRlSlideInToastHolder.removeAllViews();
			}
			if (mHandler == null) {
				mHandler = new Handler(context.getMainLooper());
			}
			prepareSlideAnimations(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRlSlideInToastView = (RelativeLayout) inflater.inflate(
					R.layout.vertical_slide_in_menu_view, null);
			// Initialize
			mLlSlideInToastContent = (LinearLayout) mRlSlideInToastView
					.findViewById(R.id.ll_slide_in_tost_content);
			ImageView mIvVerticalMenuControl = (ImageView) mRlSlideInToastView
					.findViewById(R.id.iv_vertical_slidein_menu_control);
			RelativeLayout mRlLinkView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_link_view);

			RelativeLayout mRlFacebookView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_facebook_view);
			RelativeLayout mRlTwitterView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_twitter_view);
			View mIvVerticalMenuDevider = mRlSlideInToastView
					.findViewById(R.id.view_vertical_slidein_menu_devider);

			RelativeLayout mRlFacebookLikeView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_facebook_like_view);
			RelativeLayout mRlTwitterFollowView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_twitter_follow_view);

			// The arrow keeps the page number and listener from this init, so the content it shows
			// again matches the menu that was built.
			mIvVerticalMenuControl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isVisible()) {
						hideContentWithAnimation(context);
					} else {
						showContentWithAnimation(context, actualPageNo,
								listener);
					}
				}
			});
			mIvVerticalMenuControl
					.setBackgroundResource(R.drawable.icon_arrow_left_dark);
			// The link row is always hidden and inert.
			mRlLinkView.setVisibility(View.GONE);
			mRlLinkView.setOnClickListener(null);
			// For Facebook + Twitter
			if (CommonUtil.isSocialInteractivityFacebookAvailableFor(actualPageNo)) {
				mRlFacebookView.setVisibility(View.VISIBLE);
				mRlFacebookView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.FACEBOOK);
						}
					}
				});
			} else {
				mRlFacebookView.setVisibility(View.GONE);
				mRlFacebookView.setOnClickListener(null);
			}
			if (CommonUtil.isSocialInteractivityTwitterAvailableFor(actualPageNo)) {
				mRlTwitterView.setVisibility(View.VISIBLE);
				mRlTwitterView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.TWITTER);
						}
					}
				});
			} else {
				mRlTwitterView.setVisibility(View.GONE);
				mRlTwitterView.setOnClickListener(null);
			}
			// For Facebook + Twitter

			// For Facebook Like + Twitter following
			// Facebook Like is unavailable for now!
			mRlFacebookLikeView.setVisibility(View.GONE);
			if (CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)) {
				mRlTwitterFollowView.setVisibility(View.VISIBLE);
				mRlTwitterFollowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.TWITTER_FOLLOW);
						}
					}
				});
			} else {
				mRlTwitterFollowView.setVisibility(View.GONE);
			}

			// The divider shows when either Facebook Like or Twitter Follow is available for the
			// page.
			if (CommonUtil.isSocialInteractivityFacebookLikeAvailableFor(actualPageNo)
					|| CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)) {
				mIvVerticalMenuDevider.setVisibility(View.VISIBLE);
			} else {
				mIvVerticalMenuDevider.setVisibility(View.GONE);
			}
			// For Facebook Like + Twitter following

			mRlSlideInToastHolder.addView(mRlSlideInToastView);

		}
	}

	public static boolean isVisible() {
		// Both the holder and the content must be VISIBLE. After a slide-out ends, the content is
		// GONE and this returns false. After dismiss, the holder is GONE.
		return ((mRlSlideInToastHolder != null) && (mRlSlideInToastHolder
				.getVisibility() == View.VISIBLE))
				&& ((mLlSlideInToastContent != null) && (mLlSlideInToastContent
						.getVisibility() == View.VISIBLE));
	}

	/**
	 * The context must be an Activity, because it is cast to post the work to the UI thread.
	 */
	public static void show(final Context context, final int actualPageNo,
			final IVerticalSlideInToastCallback listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "show()");
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// In landscape any existing menu is dismissed instead of shown.
				if (CommonUtil.getOrientation((Activity) context) == Configuration.ORIENTATION_LANDSCAPE) {
					LogHelper
							.handleLog(
									Log.ERROR,
									TAG,
									"showWithAnimation(),LANDSCAPE,!!,,I will not show up :P");
					dismiss(context);
					return;
				}
				// Avoids rebuilding a menu that is already showing.
				if (isVisible()) {
					LogHelper.handleLog(Log.DEBUG, TAG,
							"show()-Already visible!");
					return;
				}
				init(context, actualPageNo, listener);
				showContentWithAnimation(context, actualPageNo, listener);
			}
		});
	}

	/**
	 * Requires mRlSlideInToastHolder to be set, because it is dereferenced without a check.
	 */
	private static void showContentWithAnimation(Context context,
			int actualPageNo, IVerticalSlideInToastCallback listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showContentWithAnimation()");

		mRlSlideInToastHolder.setVisibility(View.VISIBLE);
		if (mLlSlideInToastContent != null) {
			mLlSlideInToastContent.setVisibility(View.VISIBLE);
			// Stop!
			mLlSlideInToastContent.clearAnimation();
			// Animate!
			mLlSlideInToastContent.startAnimation(mAnimationSlideInFromLeft);
		}
	}

	private static void hideContentWithAnimation(final Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideContentWithAnimation()");
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without content or a loaded animation the content is hidden at once. Otherwise
				// the slide-out's end listener hides it.
				if ((mLlSlideInToastContent == null)
						|| (mAnimationSlideOutToLeft == null)) {
					// Enough, lets wipe!
					hideContent(context);
				} else {
					if (mLlSlideInToastContent != null) {
						// Finish any old animation
						mLlSlideInToastContent.clearAnimation();
						if ((mAnimationSlideOutToLeft != null)
								&& (mAnimationSlideOutToLeft != null)) {
							mLlSlideInToastContent
									.startAnimation(mAnimationSlideOutToLeft);
						} else {
							// Enough, lets wipe!
							hideContent(context);
						}
					}
				}
			}
		});
	}

	/**
	 * Only sets the content GONE. The holder stays visible and the views stay attached.
	 */
	private static void hideContent(Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideContent()");
		if (mLlSlideInToastContent != null) {
			mLlSlideInToastContent.setVisibility(View.GONE);
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "hide()-removing callbacks..");
		if (mHandler != null) {
			mHandler.removeCallbacks(new AutoHideToastViewRunnable(context));
		}
	}

	public static void dismiss(final Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "dismiss()");
		hide(context);
	}

	/**
	 * Detaches the menu and sets the holder GONE. The cached content reference is not cleared, but
	 * isVisible() now returns false, so the next show rebuilds the menu.
	 */
	private static void hide(Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "hide()");
		if (mRlSlideInToastHolder != null) {
			if ((mRlSlideInToastHolder.getChildCount() > 0)) {
				mRlSlideInToastHolder.removeAllViews();
			}
			mRlSlideInToastHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the handler but drops the views and animations. The next show looks up the holder and
	 * loads the animations again.
	 */
	public static void recycle(Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "recycle()");
		hideContent(context);
		// Views
		mRlSlideInToastHolder = null;
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;
		// Animations
		mAnimationSlideInFromLeft = null;
		mAnimationSlideOutToLeft = null;
	}

	/**
	 * A new instance is created each time auto-hide is scheduled, and it slides the content out
	 * using the context it was given.
	 */
	private static class AutoHideToastViewRunnable implements Runnable {
		private Context mContext;

		public AutoHideToastViewRunnable(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			hideContentWithAnimation(mContext);
		}
	}
}
