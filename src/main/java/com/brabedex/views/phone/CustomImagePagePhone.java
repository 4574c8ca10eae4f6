/*
 * A page view that holds one ImageView sized to the page's Dimension and fills it from a file path
 * on demand. Callers set the path with setSourcePathOfActualBitmap. They then call
 * loadActualFrame, or loadLightWeightFrame, which does the same here. That hands the path and view
 * to the shared page image loader. unload and loadBlankFrame clear the image.
 * getCurrentContentDimension and zoomIn read the raw bitmap size from the same path to compute the
 * scaled content size and the zoomed view size.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.brabedex.utility.image.ImageLoaderManager;

public final class CustomImagePagePhone extends RelativeLayout implements
		IImagePagePhone {

	private static final String TAG = CustomImagePagePhone.class
			.getSimpleName();

	private String mStringActualPageBitmapPathSource;
	private ImageView imageViewHolder = null;
	private Context mContext;
	private int mPageNo;
	private int mOrientation;
	/**
	 * Size of the page area. It sets the ImageView's initial size and is the target for scaling.
	 */
	private Dimension mDimensionOfPage = null;

	public CustomImagePagePhone(Context context, int pageNo,
			Dimension dimensionOfPage, int orientation,
			boolean addProgressbarView) {
		super(context);
		mContext = context;
		mPageNo = pageNo;
		mOrientation = orientation;
		mDimensionOfPage = new Dimension();
		// The passed object replaces the one created on the line above, so the page keeps a
		// reference to the caller's Dimension.
		mDimensionOfPage = dimensionOfPage;

		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		prepareView();
	}

	private void prepareView() {

		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView()");

		imageViewHolder = new ImageView(mContext);

		// The size is fixed here at construction. zoomIn may replace these params later.
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				mDimensionOfPage.width, mDimensionOfPage.height);

		imageViewHolder.setLayoutParams(imageViewParams);

		this.addView(imageViewHolder);

	}

	public void setPageNo(int pageNo) {
		mPageNo = pageNo;
	}

	public void setSourcePathOfThumbnailBitmap(String path) {
		// yet not implemented for phone
	}

	public void setSourcePathOfActualBitmap(String path) {
		mStringActualPageBitmapPathSource = path;
	}

	@Override
	public void loadBlankFrame() {
		LogHelper.handleLog(Log.DEBUG, TAG, "loadBlankFrame()");
		// Setting a null drawable empties the view while keeping its layout size.
		imageViewHolder.setImageDrawable(null);
	}

	@Override
	public void loadLightWeightFrame() {
		// yet not implemented for phone
		loadActualFrame();
	}

	@Override
	public void loadActualFrame() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"loadActualFrame(),mStringActualPageBitmapPathSource:"
						+ mStringActualPageBitmapPathSource);

		// Without a path the page shows blank. With one, the loader is given the path and the view
		// to fill.
		if (CommonUtil.isEmptyString(mStringActualPageBitmapPathSource)) {
			loadBlankFrame();
		} else {

			LogHelper.handleLog(Log.DEBUG, TAG, "loadActualFrame(),mPageNo:"
					+ mPageNo);

			// Load the Actual frame with higher resolution
			if (!CommonUtil
					.isEmptyString(mStringActualPageBitmapPathSource)) {
				// Target the ImageLoader to load Actual
				// Bitmaps
				ImageLoaderManager.getImageLoaderForPages(mContext)
						.DisplayImage(mStringActualPageBitmapPathSource,
								imageViewHolder);
			}
		}
	}

	public Dimension getCurrentContentDimension(boolean isZoomMode) {
		Dimension dim = null;

		// Returns null when no path is set.
		if (CommonUtil.isEmptyString(mStringActualPageBitmapPathSource))
			return dim;

		dim = FileSystemUtility
				.getRawBitmapDimension(mStringActualPageBitmapPathSource);

		int heightOfContentInNormalMode = 0;
		int widthOfContentInNormalMode = 0;
		int heightOfContentInZoomMode = 0;
		int widthOfContentInZoomMode = 0;

		// In zoom mode, only content shorter than the page is scaled up to the page height,
		// keeping the aspect ratio. For example, a raw 600x400 bitmap on an 800-high page gives
		// 1200x800. Taller content keeps its raw size.
		if (isZoomMode) {
			if (dim.height < mDimensionOfPage.height) {
				heightOfContentInZoomMode = mDimensionOfPage.height;
				widthOfContentInZoomMode = (int) (dim.width * ((float) heightOfContentInZoomMode / (float) dim.height));

				dim = new Dimension(widthOfContentInZoomMode,
						heightOfContentInZoomMode);
			}
		} else {
			// Normal mode always fits the page width. For example, a raw 1000x1400 bitmap on a
			// page 500 wide gives 500x700.
			widthOfContentInNormalMode = mDimensionOfPage.width;
			heightOfContentInNormalMode = (int) (dim.height * ((float) widthOfContentInNormalMode / (float) dim.width));

			dim = new Dimension(widthOfContentInNormalMode,
					heightOfContentInNormalMode);
		}

		return dim;

	}

	@Override
	public void unload() {
		LogHelper.handleLog(Log.DEBUG, TAG, "unload(),mPageNo:"
				+ mPageNo);
		// Unloading just clears the image. The path is kept, so loadActualFrame can show it again.
		loadBlankFrame();
	}

	public void zoomIn() {
		LogHelper.handleLog(Log.DEBUG, TAG, "zoomIn()");

		Dimension dimenOfActualBitmap = null;

		RelativeLayout.LayoutParams imageViewParams = null;
		// Only portrait computes new params. Other orientations leave the view as it is.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

			dimenOfActualBitmap = FileSystemUtility
					.getRawBitmapDimension(mStringActualPageBitmapPathSource);

			int newViewHeight = ScreenDimensionCheckerPhone
					.getDeviceScreenHeight(false);
			int newViewWidth = 0;

			// A bitmap shorter than the screen is scaled to the screen height, with its width in
			// proportion. A taller one gets wrap_content, so the view is measured from its
			// content.
			if (dimenOfActualBitmap.height < newViewHeight) {

				newViewWidth = (int) (dimenOfActualBitmap.width * ((float) newViewHeight / (float) dimenOfActualBitmap.height));
				imageViewParams = new RelativeLayout.LayoutParams(newViewWidth,
						newViewHeight);
			} else {
				imageViewParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}

		}

		// Only portrait mode computes zoom params; keep current ones otherwise
		if (imageViewParams != null) {
			imageViewHolder.setLayoutParams(imageViewParams);
		}

	}

}
