/*
 * Shows a bubble, holding an inflated layout, with an arrow image pointing at a rectangle.
 * showPopoverFromRectInViewGroup turns the screen rectangle into the group's coordinates, picks an
 * arrow direction where the bubble fits, and sets bubble and arrow as margin-positioned children.
 * It then adds itself to the group at full size, so any tap that misses the bubble reaches its own
 * click listener and dismisses it. mIsShowing and mIsDismissing stop a second show or a second
 * dismiss while one is in progress. removeFromGroup resets both, so the same object can be shown
 * again.
 */
package com.brabedex.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

/**
 * A bubble with an arrow pointing at a view, shown over a view group (the "About reader" popover
 * of the settings screens). A tap outside the bubble, or on its close button, dismisses it. The
 * delegate is told before and after it shows and before and after it goes.
 */
public class PopoverView extends RelativeLayout {

	private static final String TAG = PopoverView.class.getSimpleName();

	/** Arrow directions, as bits: the arrow points up at the origin, the bubble lies below it. */
	private static final int ARROW_UP = 1;
	/**
	 * The arrow points down at the origin and the bubble lies above it. The directions are bits,
	 * so callers may allow several, e.g. ARROW_UP | ARROW_DOWN is 3.
	 */
	private static final int ARROW_DOWN = 2;
	/**
	 * The arrow points left at the origin and the bubble lies to its right.
	 */
	private static final int ARROW_LEFT = 4;
	/**
	 * The arrow points right at the origin and the bubble lies to its left.
	 */
	private static final int ARROW_RIGHT = 8;

	/**
	 * Length of both the fade in and the fade out.
	 */
	private static final long ANIMATION_DURATION_MS = 200;

	/**
	 * Told around showing and dismissing.
	 */
	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	/**
	 * Holds the content view and carries the popover background; positioned by its margins in this
	 * layout.
	 */
	private RelativeLayout mPopoverBubble;
	private View mContentView;
	private ImageView mArrowView;
	/**
	 * Bubble width and height in pixels; when null, half the group's width and height are used.
	 */
	private Point mContentSize;
	private PopoverViewDelegate mDelegate;
	/**
	 * True from the moment the popover is added to the group until removeFromGroup runs, including
	 * during the fade out.
	 */
	private boolean mIsShowing;
	/**
	 * True while a dismiss is under way, so a second tap during the fade out does nothing.
	 */
	private boolean mIsDismissing;

	public PopoverView(Context context, int layoutId) {
		super(context);
		// Inflated without a root, so the layout's own root size is ignored and replaced by
		// MATCH_PARENT inside the bubble.
		mContentView = LayoutInflater.from(context).inflate(layoutId, null);
		mPopoverBubble = new RelativeLayout(context);
		mPopoverBubble.setBackgroundResource(R.drawable.about_pop_over_nt);
		mPopoverBubble.addView(mContentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Taps inside the bubble stay there
		mPopoverBubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mArrowView = new ImageView(context);

		// A tap outside the bubble dismisses it
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopover(true);
			}
		});
		// The close button is optional: a layout without this id can only be closed by a tap
		// outside.
		View closeButton = mContentView.findViewById(R.id.btn_about_close);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopover(true);
				}
			});
		}
	}

	public void setContentSizeForViewInPopover(Point size) {
		mContentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * The view's frame on the screen; showPopoverFromRectInViewGroup takes it into the group's
	 * space.
	 */
	public static Rect getFrameForView(View v) {
		// Screen coordinates, matching what showPopoverFromRectInViewGroup subtracts for the
		// group.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * Covers the group and shows the bubble next to the origin (a frame on the screen), on the
	 * first side among the allowed arrow directions where it fits.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect origin, int arrowDirections, boolean animated) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showPopoverFromRectInViewGroup(),origin:" + origin + ",arrows:" + arrowDirections);
		// A show during a fade out is also ignored, since mIsShowing stays true until
		// removeFromGroup.
		if (mIsShowing || group == null) {
			return;
		}
		if (mDelegate != null) {
			mDelegate.popoverViewWillShow(this);
		}
		int[] groupLocation = new int[2];
		group.getLocationOnScreen(groupLocation);
		Rect rect = new Rect(origin);
		// Screen to group coordinates: an origin at x 300 on screen in a group at x 100 lies at x
		// 200 in the group.
		rect.offset(-groupLocation[0], -groupLocation[1]);

		int groupWidth = group.getWidth();
		int groupHeight = group.getHeight();
		int width = (mContentSize != null) ? mContentSize.x : groupWidth / 2;
		int height = (mContentSize != null) ? mContentSize.y : groupHeight / 2;
		int arrow = chooseArrowDirection(arrowDirections, rect, width, height, groupWidth, groupHeight);
		Drawable arrowDrawable = getResources().getDrawable(getArrowResId(arrow), null);
		// 20 pixels is used when the drawable has no intrinsic size.
		int arrowWidth = (arrowDrawable != null && arrowDrawable.getIntrinsicWidth() > 0) ? arrowDrawable.getIntrinsicWidth() : 20;
		int arrowHeight = (arrowDrawable != null && arrowDrawable.getIntrinsicHeight() > 0) ? arrowDrawable.getIntrinsicHeight() : 20;
		mArrowView.setImageDrawable(arrowDrawable);

		int bubbleX, bubbleY, arrowX, arrowY;
		if (arrow == ARROW_UP || arrow == ARROW_DOWN) {
			// Centred on the origin and kept inside the group: group width 800, bubble 400, centre
			// 700 gives 500, clamped to 400. A bubble wider than the group gets 0.
			bubbleX = clamp(rect.centerX() - width / 2, 0, groupWidth - width);
			// The arrow is centred on the origin on its own, so it still points there after the
			// bubble is shifted.
			arrowX = clamp(rect.centerX() - arrowWidth / 2, 0, groupWidth - arrowWidth);
			if (arrow == ARROW_UP) {
				// The arrow starts at the origin's bottom edge and the bubble starts right below
				// the arrow.
				arrowY = rect.bottom;
				bubbleY = arrowY + arrowHeight;
			} else {
				// The arrow ends at the origin's top edge and the bubble ends right above the
				// arrow.
				arrowY = rect.top - arrowHeight;
				bubbleY = arrowY - height;
			}
		} else {
			bubbleY = clamp(rect.centerY() - height / 2, 0, groupHeight - height);
			arrowY = clamp(rect.centerY() - arrowHeight / 2, 0, groupHeight - arrowHeight);
			if (arrow == ARROW_LEFT) {
				arrowX = rect.right;
				bubbleX = arrowX + arrowWidth;
			} else {
				arrowX = rect.left - arrowWidth;
				bubbleX = arrowX - width;
			}
		}
		// Bubble and arrow are children of this view and placed by margins from its top-left
		// corner, which matches the group's since this view fills it.
		addView(mPopoverBubble, getPlacedParams(bubbleX, bubbleY, width, height));
		addView(mArrowView, getPlacedParams(arrowX, arrowY, arrowWidth, arrowHeight));
		// Filling the group means every tap outside the bubble hits this view's click listener.
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mIsShowing = true;

		if (animated) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(ANIMATION_DURATION_MS);
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With animation, the delegate hears DidShow only once the fade in has ended.
					if (mDelegate != null) {
						mDelegate.popoverViewDidShow(PopoverView.this);
					}
				}
			});
			startAnimation(fadeIn);
		} else if (mDelegate != null) {
			mDelegate.popoverViewDidShow(this);
		}
	}

	private void dismissPopover(boolean animated) {
		// Ignored when the popover is not shown, or when a dismiss is already running.
		if (!mIsShowing || mIsDismissing) {
			return;
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "dismissPopover()");
		mIsDismissing = true;
		if (mDelegate != null) {
			mDelegate.popoverViewWillDismiss(this);
		}
		if (animated) {
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			fadeOut.setDuration(ANIMATION_DURATION_MS);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removing a view inside its own animation callback is not safe: post it
					post(new Runnable() {
						@Override
						public void run() {
							removeFromGroup();
						}
					});
				}
			});
			startAnimation(fadeOut);
		} else {
			removeFromGroup();
		}
	}

	/**
	 * Removing the bubble and arrow from this view is what lets a later show add them again, since
	 * a view that still has a parent cannot be added a second time.
	 */
	private void removeFromGroup() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		mIsShowing = false;
		mIsDismissing = false;
		if (mDelegate != null) {
			mDelegate.popoverViewDidDismiss(this);
		}
	}

	/**
	 * The first allowed direction whose side has room for the bubble, else the first allowed one
	 * (down when none is given).
	 */
	private int chooseArrowDirection(int allowed, Rect rect, int width, int height, int groupWidth, int groupHeight) {
		// Directions are tried in this fixed order whatever the bits of allowed.
		int[] order = { ARROW_DOWN, ARROW_UP, ARROW_LEFT, ARROW_RIGHT };
		int first = 0;
		for (int direction : order) {
			if ((allowed & direction) == 0) {
				continue;
			}
			if (first == 0) {
				first = direction;
			}
			// Only the bubble's size is compared with the room on that side; the arrow's size is
			// not counted. For allowed 3, rect.top 100, rect.bottom 150, height 300 and
			// groupHeight 1000: down fails because 100 < 300, and up fits because 850 >= 300.
			boolean fits = (direction == ARROW_DOWN && rect.top >= height)
					|| (direction == ARROW_UP && groupHeight - rect.bottom >= height)
					|| (direction == ARROW_LEFT && groupWidth - rect.right >= width)
					|| (direction == ARROW_RIGHT && rect.left >= width);
			if (fits) {
				return direction;
			}
		}
		// When no allowed side has room, the first allowed direction in the order above is used,
		// even though it does not fit.
		return (first == 0) ? ARROW_DOWN : first;
	}

	/**
	 * Any other value gets the down arrow, as does the default of chooseArrowDirection.
	 */
	private static int getArrowResId(int arrow) {
		switch (arrow) {
		case ARROW_UP:
			return R.drawable.icon_popover_arrow_up;
		case ARROW_LEFT:
			return R.drawable.icon_popover_arrow_left;
		case ARROW_RIGHT:
			return R.drawable.icon_popover_arrow_right;
		default:
			return R.drawable.icon_popover_arrow_down;
		}
	}

	private static RelativeLayout.LayoutParams getPlacedParams(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

	/**
	 * When max is below min, min wins, so an item larger than the group is placed at 0.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
