/*
 * Displays one page image in a single ImageView, decoding it from a file path on a worker pool and
 * sizing it from the container dimension, page mode and orientation. The caller sets the source
 * path and then calls loadActualFrame. That call resolves the file, caches its raw size, lays out
 * the image view and submits imageLoader. The worker decodes the image, stores it under the view's
 * lock and posts it to the UI thread. unload blanks the view, flags cancellation, recycles the
 * bitmap, shuts the pool down and restores the layout, and a later load recreates the pool.
 */
package com.brabedex.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Dimension;
import com.brabedex.views.PageView.PAGE_MODE;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CustomImagePageView extends RelativeLayout implements IImagePage {

	private static final String TAG = CustomImagePageView.class.getSimpleName();

	private ExecutorService mExecutorService;
	/**
	 * This flag is set by unload and cleared by loadActualFrame. The worker reads it under the
	 * lock, so a bitmap that finishes decoding after an unload is recycled instead of kept.
	 */
	private volatile boolean mLoadCancelled = false;
	/**
	 * Set once the worker has stored a bitmap. While it is true, loadActualFrame submits no new
	 * decode. loadBlankFrame and unload clear it.
	 */
	private boolean PAGE_IS_LOADED = false;
	private Handler mHandler = new Handler();
	private Bitmap mBitmapActualFrame;
	private String mStringActualPageBitmapPathSource;
	/**
	 * Raw pixel size of the source file. It is read once and cached, and set back to null when a
	 * generated file is missing so it is read again later.
	 */
	private Dimension mDimenActualBitmap;
	private int mPageNo;

	private Context mContext;
	private Dimension mDimensionOfPage;
	private Dimension mDimensionOfPageContainer;
	private int mOrientation;
	private PAGE_MODE mPageMode;

	private ImageView imageViewHolder = null;

	Runnable imageLoader = new Runnable() {
		@Override
		public void run() {

			if (mStringActualPageBitmapPathSource != null) {
				final Bitmap bitmap;
				// Double mode decodes through the scale-down variant with factor 2, because in
				// that mode each page is only half the container width.
				if (PAGE_MODE.DOUBLE.equals(mPageMode)) {
					bitmap = FileSystemUtility.getImageOnScaleDown(
							mStringActualPageBitmapPathSource, 2);
				} else {
					bitmap = FileSystemUtility
							.getImage(mStringActualPageBitmapPathSource);
				}
				// The check and the store are done under the same lock that unload uses. If unload
				// ran during decoding, the new bitmap is recycled and dropped instead of replacing
				// the cleared field.
				synchronized (CustomImagePageView.this) {
					if (mLoadCancelled) {
						if (bitmap != null) {
							bitmap.recycle();
						}
						return;
					}
					mBitmapActualFrame = bitmap;
					PAGE_IS_LOADED = true;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (CustomImagePageView.this) {
							// On the UI thread the bitmap is shown only if it is still the current
							// frame, so a bitmap replaced or cleared in the meantime is never
							// displayed.
							if (bitmap == mBitmapActualFrame) {
								imageViewHolder.setImageBitmap(bitmap);
							}
						}
					}
				});
			}

		}
	};

	public CustomImagePageView(Context context, final int pageNo,
			final Dimension reusableDimension, final int orientation,
			final PAGE_MODE page_mode) {
		super(context);
		this.mContext = context;

		this.mDimensionOfPageContainer = reusableDimension;
		this.mOrientation = orientation;

		this.mPageNo = pageNo;
		this.mPageMode = page_mode;

		// The page gets its own Dimension, so halving its width never changes the reusable
		// container object.
		this.mDimensionOfPage = new Dimension();

		mDimensionOfPage.width = mDimensionOfPageContainer.width;
		mDimensionOfPage.height = mDimensionOfPageContainer.height;

		if (PAGE_MODE.DOUBLE.equals(mPageMode)) {
			// For example, a container 1200 wide gives pages 600 wide. Integer division drops an
			// odd pixel, so 1201 also gives 600.
			mDimensionOfPage.width = mDimensionOfPage.width / 2;
		}

		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		prepareView();

		// Two worker threads are used. unload shuts this pool down, and loadActualFrame replaces
		// it if it was shut down.
		mExecutorService = Executors.newFixedThreadPool(2);

	}

	private void prepareView() {

		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView()");

		// The image view starts at the page dimension, and the zoom and portrait-layout methods
		// later replace its layout params.
		imageViewHolder = new ImageView(mContext);

		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				mDimensionOfPage.width, mDimensionOfPage.height);

		imageViewHolder.setLayoutParams(imgLayoutParams);

		this.addView(imageViewHolder);
	}

	public void setSourcePathOfActualBitmap(
			final String stringActualPageBitmapPathSource) {
		this.mStringActualPageBitmapPathSource = stringActualPageBitmapPathSource;
	}

	@Override
	public void loadBlankFrame() {
		LogHelper.handleLog(Log.DEBUG, TAG, "loadBlankFrame()");
		imageViewHolder.setImageDrawable(null);
		PAGE_IS_LOADED = false;
	}

	@Override
	public void loadActualFrame() {

		LogHelper.handleLog(Log.DEBUG, TAG, "loadActualFrame(),PAGE_IS_LOADED:"+PAGE_IS_LOADED);
		// With no path, the page stays blank and nothing is decoded.
		if (CommonUtil.isEmptyString(mStringActualPageBitmapPathSource)) {
			loadBlankFrame();
		} else {

			// The path is swapped for the resolved existing file path before its dimensions are
			// read.
			mStringActualPageBitmapPathSource = FileSystemUtility
					.getExistingImageFilePathWithExtensionAdjustments(mStringActualPageBitmapPathSource);

			if (this.mDimenActualBitmap == null) {
				this.mDimenActualBitmap = FileSystemUtility
						.getRawBitmapDimension(mStringActualPageBitmapPathSource);
			}

			// These layout steps run on every call, even when the bitmap is already loaded.
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT
					&& PAGE_MODE.SINGLE.equals(mPageMode)) {
				configPageForNotZoomedPortraitSingleMode();
			}

			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
					&& mPageMode.equals(PAGE_MODE.SINGLE)) {
				zoomIn();
			}

			if (!PAGE_IS_LOADED) {

				// Inside this branch PAGE_IS_LOADED is always false, so the value is just the
				// converted flag from IssueManager.
				final boolean isPdfConvertedAndPlaceInMemory = PAGE_IS_LOADED != true
						&& com.brabedex.manager.IssueManager
								.getIsPdfConverted();

				// Converted pages are only loaded once their image file exists
				if (isPdfConvertedAndPlaceInMemory) {
					LogHelper.handleLog(Log.DEBUG, TAG, "loadActualFrame(),So checking for existence of generated image file");
					File generatedImageFile = new File(
							mStringActualPageBitmapPathSource);
					if (!generatedImageFile.exists()) {
						// The size is cleared so that it is read again once the file exists. No
						// decode is submitted.
						mDimenActualBitmap = null;
						PAGE_IS_LOADED = false;
						return;
					}
				}

				// The cancellation flag is cleared before submitting, so the worker may store its
				// result after an earlier unload.
				mLoadCancelled = false;
				// After unload the old pool no longer accepts tasks, so a fresh one is created
				// before execute.
				if (mExecutorService.isShutdown()) {
					mExecutorService = Executors.newFixedThreadPool(2);
				}
				mExecutorService.execute(imageLoader);

			}

		}
	}

	@Override
	public void unload() {
		LogHelper.handleLog(Log.DEBUG, TAG, "********inside ******unload()");
		loadBlankFrame();

		// Holding the lock keeps the worker from storing a bitmap between setting the flag and
		// recycling.
		synchronized (this) {
			mLoadCancelled = true;
			if (mBitmapActualFrame != null && mBitmapActualFrame.isRecycled() != true) {
				mBitmapActualFrame.recycle();
			}
			mBitmapActualFrame = null;
			PAGE_IS_LOADED = false;
		}
		// Any decode that is still running finishes, then finds mLoadCancelled set and recycles
		// its result, unless a new load has cleared the flag first.
		mExecutorService.shutdown();
		zoomOut();
	}

	/**
	 * Only single mode changes layout. Portrait wraps content, while landscape fills the page
	 * width and scales the height by the image's aspect ratio, which needs mDimenActualBitmap to
	 * be set already.
	 */
	public void zoomIn() {
		LogHelper.handleLog(Log.DEBUG, TAG, "CustomImagePage.zoomIn:"
				+ this.mPageMode.name());
		if (PAGE_MODE.SINGLE.equals(mPageMode)) {

			RelativeLayout.LayoutParams layoutParams = null;

			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

				// For example, with a page width of 800 and a bitmap of 1000x1500, the ratio 0.8
				// times 1500 gives a height of 1200.
				float scaledNewHeightWithAspectRatio = ((mDimensionOfPage.width / (float) mDimenActualBitmap.width) * mDimenActualBitmap.height);
				layoutParams = new RelativeLayout.LayoutParams(
						mDimensionOfPage.width,
						(int) scaledNewHeightWithAspectRatio);

			}

			imageViewHolder.setLayoutParams(layoutParams);
		}
	}

	public void zoomOut() {
		if (PAGE_MODE.SINGLE.equals(mPageMode)) {

			// The size may have been cleared by a missing generated file, and the portrait layout
			// below divides by it.
			if (mDimenActualBitmap == null) {
				mDimenActualBitmap = FileSystemUtility
						.getRawBitmapDimension(mStringActualPageBitmapPathSource);
			}

			if (mOrientation == Configuration.ORIENTATION_PORTRAIT
					&& PAGE_MODE.SINGLE.equals(mPageMode)) {
				configPageForNotZoomedPortraitSingleMode();
			} else {
				// Landscape returns to the plain page size, which undoes zoomIn's scaled height.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mDimensionOfPage.width, mDimensionOfPage.height);
				imageViewHolder.setLayoutParams(layoutParams);
				invalidate();
			}

		}

	}

	private void configPageForNotZoomedPortraitSingleMode() {
		// For example, a page of 600x900 with a 1200x1600 bitmap gives 0.5 times 1600, which is
		// 800, so the view is 600x800. A 1200x2000 bitmap gives 1000, which is capped to 900.
		int heightBaseOnActual = (int) ((mDimensionOfPage.width / (float) mDimenActualBitmap.width) * mDimenActualBitmap.height);
		RelativeLayout.LayoutParams layoutParams = null;
		if (heightBaseOnActual < mDimensionOfPage.height) {
			layoutParams = new RelativeLayout.LayoutParams(
					mDimensionOfPage.width, heightBaseOnActual);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					mDimensionOfPage.width, mDimensionOfPage.height);
		}

		// A shorter image sits against the bottom edge of the page.
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		imageViewHolder.setLayoutParams(layoutParams);
		invalidate();
	}
}
