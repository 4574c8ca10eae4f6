/*
 * Builds a full-screen overlay above a page and lets the user cut a square region out of a
 * snapshot of that page. loadPinterestView takes the snapshot once and stacks a dark mask, a crop
 * box and a close button. Two touch listeners share that snapshot: one moves the box, the other
 * resizes it from its corner. After each accepted change, they cut a fresh bitmap into
 * mCropImageBitmap, which the pin button hands to the callback. loadPinterestView must run before
 * any touch or close, and onClosePinterest clears the views, the shared visibility flag and the
 * crop bitmap.
 */
package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;
import com.velrefen.expatlivinghk.R;

public class PinterestManager {

	/**
	 * Screen width and height for the current orientation, set on each load; the move and resize
	 * listeners use them as the outer limits for the crop box.
	 */
	private int widthUsed;

	private int heightUsed;

	private IPinterestCallBacks mPinterestCallBack;
	
	private ImageView cropImage = null;
	
	private ImageView frameImage = null;
	
	private Button transImage = null;
	
	/**
	 * Most recent crop of the page snapshot; each accepted move or resize replaces it, the pin
	 * button passes it out, and onClosePinterest recycles it.
	 */
	private Bitmap mCropImageBitmap = null;
	
	private RelativeLayout mPinterestHolderRelativeLayout = null;
	
	private RelativeLayout mCropHolderChildRelativeLayout = null;
	
	public interface IPinterestCallBacks {

		void onPinterestButtonClick(Bitmap croppedImageBitmap);
	}

	/**
	 * Returns the overlay root without attaching it, so the caller must add it to its own
	 * hierarchy.
	 */
	public RelativeLayout loadPinterestView(Context context, int width, int height,
			IPinterestCallBacks listener, RelativeLayout pageHolderRelativeLayout,
			boolean isPotrait) {
		CommonStateParams.isPinterestViewVisible = true;
		widthUsed = ScreenDimensionChecker.getDeviceScreenWidth(!isPotrait);
		heightUsed = ScreenDimensionChecker.getDeviceScreenHeight(!isPotrait);
		this.mPinterestCallBack = listener;
		// One MATCH_PARENT params object is shared by the root and the mask, so the mask always
		// fills the overlay.
		LayoutParams pinParams = null;
		mPinterestHolderRelativeLayout = new RelativeLayout(context);
		pinParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPinterestHolderRelativeLayout.setLayoutParams(pinParams);
		ImageView maskImage = new ImageView(context);
		maskImage.setLayoutParams(pinParams);
		// Alpha 200 of 255 gives a black mask about 78% opaque.
		maskImage.setBackgroundColor(Color.argb(200, 0, 0, 0));
		maskImage.setVisibility(View.VISIBLE);
		mPinterestHolderRelativeLayout.addView(maskImage);
		maskImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swallows clicks so they don't reach the page underneath
			}
		});
		LayoutParams closeParams = null;
		// Sizes are raw pixels: 50 on a screen matched as 1920x1200, 35 on any other.
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			closeParams = new LayoutParams(50, 50);
		} else {
			closeParams = new LayoutParams(35, 35);
		}
		Button closeBtn = new Button(context);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtn.setLayoutParams(closeParams);
		closeBtn.setBackgroundResource(R.drawable.pinterest_close);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClosePinterest();
			}
		});
		// Must run before the next line, because it is what creates
		// mCropHolderChildRelativeLayout.
		loadPinInterestChildViews(pageHolderRelativeLayout, context);
		mPinterestHolderRelativeLayout.addView(mCropHolderChildRelativeLayout);
		// A RelativeLayout draws children in the order they are added, so the close button is
		// added last to stay above the crop box.
		mPinterestHolderRelativeLayout.addView(closeBtn);
		return mPinterestHolderRelativeLayout;
	}
	
	/**
	 * Each step checks for null, so a second call or a call before loading does nothing harmful.
	 */
	public void onClosePinterest() {
		CommonStateParams.isPinterestViewVisible = false;
		// Views drop their bitmaps before the crop bitmap is recycled below, so no view is left
		// drawing a recycled bitmap.
		if (cropImage != null) {
			cropImage.setImageBitmap(null);
		}
		if (frameImage != null) {
			frameImage.setImageBitmap(null);
		}
		if (mCropHolderChildRelativeLayout != null) {
			mCropHolderChildRelativeLayout = null;
		}
		if (mPinterestHolderRelativeLayout != null) {
			mPinterestHolderRelativeLayout.setVisibility(View.INVISIBLE);
			mPinterestHolderRelativeLayout.removeAllViews();
			mPinterestHolderRelativeLayout = null;
		}
		if (mCropImageBitmap != null && !mCropImageBitmap.isRecycled()) {
			mCropImageBitmap.recycle();
			mCropImageBitmap = null;
		}
	}
	
	/**
	 * Children stack in add order: frame, preview, transparent touch layer, centred pin button,
	 * then the bottom-right resize handle on top.
	 */
	private void loadPinInterestChildViews(RelativeLayout relativeLayout, Context context) {
		mCropHolderChildRelativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams cropChildLayoutParams = null;
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			cropChildLayoutParams = new LinearLayout.LayoutParams(300, 300);
		} else {
			cropChildLayoutParams = new LinearLayout.LayoutParams(200, 200);
		}
		mCropHolderChildRelativeLayout.setLayoutParams(cropChildLayoutParams);
		
		
		frameImage = new ImageView(context);
		LayoutParams frameParams = null;
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			frameParams = new LayoutParams(300, 300);
		} else {
			frameParams = new LayoutParams(200, 200);
		}
		frameImage.setLayoutParams(frameParams);
		frameImage.setBackgroundResource(R.drawable.pinterestframe);
		mCropHolderChildRelativeLayout.addView(frameImage);
		
		cropImage = new ImageView(context);
		LinearLayout.LayoutParams cropImageParams = null;
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			cropImageParams = new LinearLayout.LayoutParams(300, 300);
		} else {
			cropImageParams = new LinearLayout.LayoutParams(200, 200);
		}
		cropImage.setPadding(1, 1, 1, 1);
		cropImage.setLayoutParams(cropImageParams);
		
		relativeLayout.buildDrawingCache();
		Bitmap drawingCache = relativeLayout.getDrawingCache();
		// The drawing cache can come back null, so the page is drawn into a new bitmap of its
		// current size instead; a page not yet laid out (width or height 0) makes createBitmap
		// throw.
		if (drawingCache == null) {
			drawingCache = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
			relativeLayout.draw(new Canvas(drawingCache));
		}
		// The cache is destroyed further down, so the listeners keep this private immutable copy
		// as their source.
		Bitmap pageBitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, false);
		// The first crop is the top-left 300x300 or 200x200 region, so the page must be at least
		// that large or createBitmap throws.
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			mCropImageBitmap = Bitmap.createBitmap(pageBitmap, 0, 0, 300, 300);
		} else {
			mCropImageBitmap = Bitmap.createBitmap(pageBitmap, 0, 0, 200, 200);
		}		
		relativeLayout.destroyDrawingCache();
		mCropHolderChildRelativeLayout.addView(cropImage);
		
		// A transparent button over the preview catches drags that move the box; it shares
		// cropImageParams with the preview, so both get one size.
		transImage = new Button(context);
		transImage.setLayoutParams(cropImageParams);
		transImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
		transImage.setOnTouchListener(new OnTouchCropImage(pageBitmap));
		mCropHolderChildRelativeLayout.addView(transImage);
		
		LayoutParams pinParams = null;
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			pinParams = new LayoutParams(80, 80);
		} else {
			pinParams = new LayoutParams(50, 50);
		}
		Button pinBtn = new Button(context);
		pinParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		pinBtn.setLayoutParams(pinParams);
		pinBtn.setBackgroundResource(R.drawable.pinteresticon);
		pinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes whatever crop is current at click time; after onClosePinterest that field
				// is null.
				mPinterestCallBack.onPinterestButtonClick(mCropImageBitmap);
			}
		});
		mCropHolderChildRelativeLayout.addView(pinBtn);
		
		LayoutParams dragParams = null;
		if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
				.equals(ScreenDimensionChecker
						.getMatchingStandardScreenSize())) {
			dragParams = new LayoutParams(80, 80);
		} else {
			dragParams = new LayoutParams(50, 50);
		}
		dragParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dragParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Button dragBtn = new Button(context);
		dragBtn.setLayoutParams(dragParams);
		dragBtn.setBackgroundResource(R.drawable.pinterest_corner);
		dragBtn.setOnTouchListener(new OnTouchDragButton(pageBitmap));
		mCropHolderChildRelativeLayout.addView(dragBtn);
	}

	private class OnTouchCropImage implements OnTouchListener {
		Bitmap bitmap;

		public OnTouchCropImage(Bitmap b) {
			bitmap = b;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Offsets are taken from the touch point itself, so the crop box follows the finger
			int prevX = 0;
			int prevY = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				prevX = (int) event.getX();
				prevY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();

				int disX = x - prevX;
				int disY = y - prevY;

				// The new position is the box's current left and top plus the finger offset. Then
				// half the preview size is taken off so the box centres on the finger. Example:
				// left 100, finger at x 60, preview 200 wide gives vLeft 160 and leftMargin 60.
				int vLeft = mCropHolderChildRelativeLayout.getLeft() + disX;
				int vTop = mCropHolderChildRelativeLayout.getTop() + disY;

				LayoutParams params = (LayoutParams) mCropHolderChildRelativeLayout
						.getLayoutParams();
				params.topMargin = vTop - cropImage.getHeight() / 2;
				params.leftMargin = vLeft - cropImage.getWidth() / 2;

				// A move that would leave the screen is dropped whole, not clamped, so the box
				// stays where it was.
				if (params.leftMargin >= 0
						&& params.leftMargin <= widthUsed - params.width
						&& params.topMargin >= 0
						&& params.topMargin <= heightUsed - params.height) {

					// The box must also lie within the page bitmap's width and height, or
					// createBitmap would throw.
					if (bitmap.getWidth() >= params.leftMargin + params.width
							&& bitmap.getHeight() >= params.topMargin + params.height) {
						mCropHolderChildRelativeLayout.setLayoutParams(params);
						mCropImageBitmap = Bitmap.createBitmap(bitmap,
								params.leftMargin, params.topMargin,
								params.width, params.height);
						cropImage.setImageBitmap(mCropImageBitmap);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			// Returning false lets the Button's own touch handling run; a Button consumes the down
			// event, so move events keep arriving.
			return false;
		}
	}

	/**
	 * Resizes the crop box from its bottom-right handle; prevX and prevY are fields, so the down
	 * position survives until the later move events.
	 */
	private class OnTouchDragButton implements OnTouchListener {
		Bitmap bitmap;

		int prevX = 0;
		int prevY = 0;

		public OnTouchDragButton(Bitmap b) {
			bitmap = b;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				prevX = (int) event.getX();
				prevY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();

				int disX = x - prevX;
				int disY = y - prevY;

				LayoutParams params = (LayoutParams) mCropHolderChildRelativeLayout
						.getLayoutParams();
				LayoutParams cropImageParams = (LayoutParams) cropImage
						.getLayoutParams();
				// The new size is the current size plus the finger's travel since the down event,
				// in the handle's coordinates. Example: a 200 px box, down at x 10 and move to x
				// 40 gives width 230.
				params.width = mCropHolderChildRelativeLayout.getWidth() + disX;
				params.height = mCropHolderChildRelativeLayout.getHeight()
						+ disY;
				cropImageParams.width = cropImage.getWidth() + disX;
				cropImageParams.height = cropImage.getHeight() + disY;
				if (params.width >= widthUsed) {
					params.width = widthUsed;
				}
				if (params.height >= heightUsed) {
					params.height = heightUsed;
				}
				if (params.leftMargin < 0) {
					params.leftMargin = 0;
				}
				if (params.topMargin < 0) {
					params.topMargin = 0;
				}
				// Trims the width so the right edge stays inside the snapshot. Example: left 500,
				// width 300 and bitmap width 720 give diff 80 and width 220.
				if (params.leftMargin + params.width > bitmap.getWidth()) {
					int diff = (params.leftMargin + params.width)
							- bitmap.getWidth();
					params.width = params.width - diff;
				}
				// When the bottom edge lands exactly on the bitmap edge, diff is 0 and the height
				// is unchanged.
				if (bitmap.getHeight() <= params.topMargin + params.height) {
					int diff = (params.topMargin + params.height)
							- bitmap.getHeight();
					params.height = params.height - diff;
				}
				// Any size below 150 px on either side is ignored, so the box cannot shrink past
				// that.
				if (params.width <= widthUsed && params.height <= heightUsed
						&& params.leftMargin >= 0 && params.topMargin >= 0
						&& params.width >= 150 && params.height >= 150) {
					mCropHolderChildRelativeLayout.setLayoutParams(params);
					cropImage.setLayoutParams(cropImageParams);
					// Frame, preview and touch layer all take the same params object, so they
					// resize together.
					frameImage.setLayoutParams(cropImageParams);
					transImage.setLayoutParams(cropImageParams);
					mCropImageBitmap = Bitmap.createBitmap(bitmap,
							params.leftMargin, params.topMargin, params.width,
							params.height);
					cropImage.setImageBitmap(mCropImageBitmap);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			// Returning true consumes every event, so the handle keeps getting moves and its
			// Button click handling never runs.
			return true;
		}
	}
}
