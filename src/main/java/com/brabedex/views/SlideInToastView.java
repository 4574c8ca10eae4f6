/*
 * Shows a one-line message banner inside an Activity's holder layout, slides it in from the top,
 * and slides it out either five seconds after the slide-in ends or when it is tapped. All state is
 * static, so only one banner exists at a time. showWithAnimation removes any current banner, then
 * init inflates a new one into the holder and the slide-in starts. The end of the slide-in posts
 * the auto-hide runnable, and the end of the slide-out calls hide, which detaches the views and
 * cancels that runnable. recycle drops every cached reference, so the next show looks up the
 * holder and loads the animations again.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.velrefen.expatlivinghk.R;

public final class SlideInToastView {

    private static final String TAG = SlideInToastView.class.getSimpleName();
    /**
     * Counted from the end of the slide-in animation, not from the show call.
     */
    private static final int TOAST_DURATION_IN_MS = 5000;
    // Handler
    private static Handler mHandler;
    // Views
    private static RelativeLayout mRlSlideInToastHolder;
    private static RelativeLayout mRlSlideInToastView;
    private static LinearLayout mLlSlideInToastContent;
    private static TextView mTvSlideInToastMessage;
    // Animations
    private static Animation mAnimationSlideOutToTop;
    private static Animation mAnimationSlideInFromTop;

    /**
     * One shared instance, so hide() can cancel the pending auto-hide with removeCallbacks, which
     * matches by identity.
     */
    private static Runnable mRunnableAutoHideToastView = new Runnable() {

        @Override
        public void run() {
            hideWithAnimation();
        }
    };

    private SlideInToastView() {
    }

    /**
     * Each of the two animations gets its own listener, and mSlideIn picks what happens at its
     * end.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        private boolean mSlideIn;

        public MyAnimationListener(boolean slideIn) {
            mSlideIn = slideIn;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
            // Null-checked because hide() clears this field, and an animation callback can arrive
            // after that.
            if (mLlSlideInToastContent != null) {
                mLlSlideInToastContent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // The end of the slide-in arms the auto-hide, while the end of the slide-out tears the
            // banner down.
            if (mSlideIn) {
                if (mHandler != null) {
                    // Auto hide the toast view after sometime
                    mHandler.postDelayed(mRunnableAutoHideToastView, TOAST_DURATION_IN_MS);
                }
            } else {
                hide();
            }
        }
    }

    private static void prepareHiddenPageSlideAnimations(Context context) {
        // Both animations are reloaded if either is missing, for example after recycle(). Their
        // listeners are attached here once and reused by every later show.
        if ((mAnimationSlideInFromTop == null) || (mAnimationSlideOutToTop == null)) {
            mAnimationSlideInFromTop = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
            mAnimationSlideOutToTop = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
            mAnimationSlideInFromTop.setAnimationListener(new MyAnimationListener(true));
            mAnimationSlideOutToTop.setAnimationListener(new MyAnimationListener(false));
        }
    }

    private static void init(final Context context, String message) {
        // A cached holder that still has children is cleared. If no holder is cached, or the
        // cached one is empty, it is looked up again. The context must be an Activity or the cast
        // throws.
        if ((mRlSlideInToastHolder != null) && (mRlSlideInToastHolder.getChildCount() > 0)) {
            mRlSlideInToastHolder.removeAllViews();
        } else {
            mRlSlideInToastHolder = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_slide_in_toast_holder);
        }
        // Cleared first so that, when the holder is not found, showWithAnimation sees null content
        // and skips the animation.
        mRlSlideInToastView = null;
        mLlSlideInToastContent = null;
        mTvSlideInToastMessage = null;
        if (mRlSlideInToastHolder != null) {
            // Created once on the main looper, so auto-hide runs on the UI thread.
            if (mHandler == null) {
                mHandler = new Handler(context.getMainLooper());
            }
            prepareHiddenPageSlideAnimations(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRlSlideInToastView = (RelativeLayout) inflater.inflate(R.layout.slide_in_toast_view, null);
            // Initialize
            mLlSlideInToastContent = (LinearLayout) mRlSlideInToastView.findViewById(R.id.ll_slide_in_tost_content);
            // Tapping the banner dismisses it early through the same slide-out path.
            mLlSlideInToastContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideWithAnimation();
                }
            });
            mTvSlideInToastMessage = (TextView) mRlSlideInToastView.findViewById(R.id.tv_slide_in_toast_message);
            mTvSlideInToastMessage.setText(message);
            // Set the App icon
            ImageView iv = (ImageView) mRlSlideInToastView.findViewById(R.id.iv_slide_in_toast_icon);
            // The cast assumes the icon sits directly in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            // The icon is sized to the logo's aspect ratio with its width capped. For a 200x80
            // logo this gives width 100 and height (100/200)*80 = 40. A 60x30 logo keeps 60x30.
            Dimension dimen = getAppIconDimenForSlideInToast(context);
            params.width = dimen.width;
            params.height = dimen.height;
            iv.setLayoutParams(params);
            // Add the view to the holder
            mRlSlideInToastHolder.addView(mRlSlideInToastView);
        }
    }

    private static final Dimension getAppIconDimenForSlideInToast(Context context) {
        Dimension thumbDimen = new Dimension();
        // Defaults in case the logo bounds can't be read
        int maxWidth = 100;
        int maxHeight = 50;
        try {
            // Prepare bitmap factory options
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image size into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            // Find the original image dimens
            BitmapFactory.decodeResource(context.getResources(), R.drawable.applogo, options);
            maxWidth = options.outWidth;
            maxHeight = options.outHeight;
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        thumbDimen.width = (maxWidth < 100) ? maxWidth : 100;
        // The height scales by the same factor as the width, so the aspect ratio is kept.
        thumbDimen.height = (int) (((float) thumbDimen.width / maxWidth) * maxHeight);
        LogHelper.handleLog(Log.DEBUG, TAG, "getAvailableIssueThumbDimen():" + thumbDimen);
        return thumbDimen;
    }

    public static boolean isVisible() {
        // Visible here means the holder has any child attached, whatever its animation state.
        return ((mRlSlideInToastHolder != null) && (mRlSlideInToastHolder.getChildCount() > 0));
    }

    public static void showWithAnimation(Context context, String message) {
        LogHelper.handleLog(Log.DEBUG, TAG, "showWithAnimation(" + message + ")");
        // Hide the SlideInToast in case already exists!
        if (isVisible()) {
            hide();
        }
        init(context, message);
        // Null when init could not find the holder, in which case nothing is shown.
        if (mLlSlideInToastContent != null) {
            mLlSlideInToastContent.setVisibility(View.VISIBLE);
            mLlSlideInToastContent.startAnimation(mAnimationSlideInFromTop);
        }
    }

    public static void hideWithAnimation() {
        // Without content or a loaded animation, the banner is removed at once. Otherwise the
        // slide-out's end listener calls hide().
        if ((mLlSlideInToastContent == null) || (mAnimationSlideOutToTop == null)) {
            hide();
        } else {
            if (mLlSlideInToastContent != null) {
                // Finish any old animation
                mLlSlideInToastContent.clearAnimation();
                if (mAnimationSlideOutToTop != null) {
                    mLlSlideInToastContent.startAnimation(mAnimationSlideOutToTop);
                } else {
                    hide();
                }
            }
        }
    }

    /**
     * Removes the banner and cancels any pending auto-hide, but keeps the holder, handler and
     * animations for the next show. It does nothing harmful when no banner is shown.
     */
    public static void hide() {
        if (isVisible()) {
            if (mLlSlideInToastContent != null) {
                mLlSlideInToastContent.clearAnimation();
            }
            mRlSlideInToastHolder.removeAllViews();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableAutoHideToastView);
        }
        mRlSlideInToastView = null;
        mLlSlideInToastContent = null;
        mTvSlideInToastMessage = null;
    }

    /**
     * Also clears the static references to the holder, handler and animations, so no field still
     * points at the Activity's views. The next show rebuilds them.
     */
    public static void recycle() {
        hide();
        mHandler = null;
        // Views
        mRlSlideInToastHolder = null;
        mRlSlideInToastView = null;
        mLlSlideInToastContent = null;
        mTvSlideInToastMessage = null;
        // Animations
        mAnimationSlideInFromTop = null;
        mAnimationSlideOutToTop = null;
    }
}
