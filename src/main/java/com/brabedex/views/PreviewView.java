/*
 * Builds a panel for one magazine issue inside a sliding drawer: cover thumbnail, title,
 * description, a buy or download button, an optional subscribe button, and a horizontal strip of
 * preview images loaded with Picasso. The constructor resolves the issue, copies its preview list
 * and inflates everything in one pass. The panel is either collapsed (thumbnail area only) or
 * expanded (the preview strip is built). It shares static state in CommonStateParams:
 * previewFullScreenIssueId is set while expanded and cleared on close, and the download flags are
 * set when a download starts. Button clicks are reported through IPreviewCallbacks, and
 * clearPicassoCache releases the image loader.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigTab;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.model.Preview;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.jalnotra.magMaker.HomeActivity;
import com.jalnotra.magMaker.ZipDownloadService;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class PreviewView {
	private static final String TAG = PreviewView.class.getSimpleName();
	private Context mContext;
	private Issue mIssue;
	/**
	 * May be null; every callback site checks it before calling.
	 */
	private IPreviewCallbacks mCallbackListener;
	private LinearLayout mLlPreviewContainer;
	private SlidingDrawer mSdPreview;
	private RelativeLayout mRlPreview2ndPartContainer;
	private ImageView mIvIssueThumb;
	private Button mBtnPreview;
	private TextView mTvIssueTitle;
	private TextView mTvIssueDesc;
	private Button mBtnIssueBuy;
	/**
	 * Copied from the resolved issue in the constructor. It stays empty when the issue has no
	 * previews.
	 */
	private ArrayList<Preview> mPreviewList;
	private LinearLayout mLlPreviewScrollHolder;
	private TextView mTvNoPreviewsAlert;
	private Button mBtnSubscribe;
	private View mViewSeperator;
	private Picasso mPicasso;
	/**
	 * Holds a strong reference to each pending Picasso target, because Picasso keeps targets only
	 * weakly and an unreferenced target could be collected before its image arrives.
	 */
	private ArrayList<MyTarget> mMyTargetList;

	/**
	 * Implemented by the host to react to the drawer finishing its close animation and to
	 * subscribe and buy clicks.
	 */
	public interface IPreviewCallbacks {
		void onPreviewSlidingDrawerCloseAnimationEnd();

		void onClickSubscribeButtonFromPreview();

		void onClickIssueBuyButtonFromPreview(String issueId);
	}

	public PreviewView(Context context, String issueId,
			IPreviewCallbacks listener) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"In constructor, with issueId:" + issueId);
		this.mContext = context;
		// The database copy is the fallback. A case-insensitive id match in the in-memory magazine
		// list replaces it in the loop below.
		this.mIssue = IssueDAO.getIssue(issueId);

		if (CommonStateParams.mag != null
				&& CommonStateParams.mag.issues != null
				&& CommonStateParams.mag.issues.vIssue != null) {
			for (Issue issue : CommonStateParams.mag.issues.vIssue) {
				if (issueId.equalsIgnoreCase(issue.id)) {
					this.mIssue = issue;
					break;
				}
			}
		}

		this.mCallbackListener = listener;
		mPreviewList = new ArrayList<Preview>();
		if (mIssue != null && mIssue.previews != null
				&& mIssue.previews.vPreview != null) {
			for (Preview preview : mIssue.previews.vPreview) {
				LogHelper.handleLog(Log.DEBUG, TAG,
						"In constructor,Adding preview to list:" + preview.url);
				mPreviewList.add(preview);
			}
		}

		// Runs last because it reads mIssue and mPreviewList.
		inflateAndInitiPreviewViews();
	}

	public LinearLayout getView() {
		return mLlPreviewContainer;
	}

	/**
	 * Clearing the full-screen id first means a rebuilt view will not reopen expanded. The close
	 * listener clears it again once the animation ends.
	 */
	public void hide() {
		CommonStateParams.previewFullScreenIssueId = null;
		if (mSdPreview != null) {
			mSdPreview.animateClose();
		}
	}

	public void open() {
		if (mSdPreview != null) {
			mSdPreview.animateOpen();
		}
	}

	/**
	 * After this, getView returns null. The child view fields keep their references.
	 */
	public void releaseInflatedView() {
		mLlPreviewContainer = null;
	}

	/**
	 * Requires mIssue to be resolved and mContext to be an Activity, since later steps cast it.
	 * The download path also casts it to HomeActivity.
	 */
	private void inflateAndInitiPreviewViews() {
		mLlPreviewContainer = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.preview_view, null);
		mSdPreview = (SlidingDrawer) mLlPreviewContainer
				.findViewById(R.id.sd_preview);
		mRlPreview2ndPartContainer = (RelativeLayout) mLlPreviewContainer
				.findViewById(R.id.rl_preview_issue_part2);
		mIvIssueThumb = (ImageView) mLlPreviewContainer
				.findViewById(R.id.iv_preview_issue_thumb);
		mBtnPreview = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_preview_issue_preview);
		mTvIssueTitle = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_issue_title);
		mTvIssueDesc = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_issue_desc);
		mBtnIssueBuy = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_preview_issue_buy_blue_button);

		mViewSeperator = (View) mLlPreviewContainer
				.findViewById(R.id.view_seperator_preview);
		mBtnSubscribe = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_subscribe_in_preview);

		Typeface typeFaceSubscribe = Typeface.createFromAsset(
				mContext.getAssets(), "janson_italic.ttf");
		mBtnSubscribe.setTypeface(typeFaceSubscribe);

		String subscribe = mContext
				.getString(R.string.subscribe_text_first_caps);
		SpannableString sp = new SpannableString(subscribe);
		// Flags 0 with a span over the whole string bolds the entire label. setTextSize(24) is
		// interpreted in scaled pixels.
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0, subscribe.length(), 0);
		mBtnSubscribe.setText(sp);
		mBtnSubscribe.setTextSize(24);

		mLlPreviewScrollHolder = (LinearLayout) mLlPreviewContainer
				.findViewById(R.id.ll_preview_bottom_section_holder);
		mTvNoPreviewsAlert = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_no_items_available);

		// The same dimension sizes the thumbnail and the height of the info block beside it, so
		// the two stay aligned.
		Dimension thumbDimen = PortingConfigTab
				.getAvailableLatestIssueThumbDimen(true);
		LinearLayout.LayoutParams part2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, thumbDimen.height);
		part2Params.leftMargin = 15;
		mRlPreview2ndPartContainer.setLayoutParams(part2Params);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				thumbDimen.width, thumbDimen.height);
		mIvIssueThumb.setLayoutParams(params);

		mTvIssueTitle.setText(mIssue.name);
		mTvIssueDesc.setText(mIssue.description);

		ImageLoaderForIssueThumb.getInstance(this.mContext)
				.displayIssueThumbImage(mIssue.thumbimg,
						IssueDAO.getDownloadThumbPath(mIssue.id),
						mIvIssueThumb, R.drawable.default_lib_cover,
						R.drawable.default_lib_cover);

		// The button is offered only when the issue is neither stored locally nor queued for
		// download.
		if ((!IssueDAO.existDownloadedIssue(mIssue.id) && !IssueDAO
				.existDownloadingIssue(mIssue.id))) {

			// 1. download button visible if this is not already downloaded
			mBtnIssueBuy.setVisibility(View.VISIBLE);

			// Free is matched case-insensitively against the price string. Issues that the
			// CommonUtil check accepts are also treated as already owned and get a download action
			// instead of a purchase.
			if (("Free").equalsIgnoreCase(mIssue.price)
					|| CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(mIssue)) {
				// this is purchased issue,need to show download button
				mBtnIssueBuy.setText(mContext
						.getString(R.string.download_first_caps));
				mBtnIssueBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						LogHelper
								.handleLog(Log.DEBUG, TAG,
										"Clicked on download button when purchased state is true");
						// Only one download runs at a time, so a second request shows the
						// stop-downloading alert instead of queueing.
						if (CommonStateParams.isAnyIssueDownloading) {
							((HomeActivity) mContext)
									.showStopDownloadingAlert();
						} else {
							// Sets the global flag, the persisted downloading record and the
							// current download id before changing the state to AUTO_START.
							// Together these keep this and other previews from offering the same
							// download again.
							CommonStateParams.isAnyIssueDownloading = true;
							IssueDAO.saveDownloadingIssue(mIssue.id);
							CommonStateParams.downloadIssueId = mIssue.id;

							mBtnIssueBuy.setVisibility(View.GONE);

							IssueDAO.setIssueDownloadState(mIssue.id,
									ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
							// Closes the drawer first, then opens the library 400 ms later on the
							// main thread so the close animation can start.
							hide();
							(new Handler()).postDelayed(new Runnable() {
								@Override
								public void run() {
									((HomeActivity) mContext).openMyLibrary();
								}
							}, 400);
						}
					}
				});
			} else {

				// The label is the localized buy prefix, a space and the raw price text. The
				// purchase itself is left to the host through the callback.
				mBtnIssueBuy.setText(mContext.getString(R.string.buy_prefix)
						+ " " + mIssue.price);
				mBtnIssueBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallbackListener != null) {
							mCallbackListener
									.onClickIssueBuyButtonFromPreview(mIssue.id);
						}
					}
				});
			}
		} else {
			// 2. already downloaded or already in downloading queue, is not
			// downloadable, hence, hide it
			mBtnIssueBuy.setVisibility(View.GONE);
		}

		// 3. show subscription bar when required
		if (CommonUtil.shouldShowSubscriptionBar()) {
			mViewSeperator.setVisibility(View.VISIBLE);
			mBtnSubscribe.setVisibility(View.VISIBLE);
			mBtnSubscribe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCallbackListener != null) {
						mCallbackListener.onClickSubscribeButtonFromPreview();
					}
				}
			});
		} else {
			mViewSeperator.setVisibility(View.GONE);
			mBtnSubscribe.setVisibility(View.GONE);
		}

		mViewSeperator.setVisibility(View.GONE);

		// Fires when the close animation ends. It clears the full-screen state, notifies the host
		// and drops cached preview images.
		mSdPreview
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						CommonStateParams.previewFullScreenIssueId = null;
						if (null != mCallbackListener) {
							mCallbackListener
									.onPreviewSlidingDrawerCloseAnimationEnd();
						}
						ImageLoaderManager.clearAllPreviewImageLoaderCache();
					}
				});

		mSdPreview
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
					}
				});

		// The preview button stays hidden. Tapping the thumbnail expands instead, but only when
		// there is at least one preview.
		mBtnPreview.setVisibility(View.INVISIBLE);

		mIvIssueThumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPreviewList != null && mPreviewList.size() > 0) {
					toggleHeight(true);
				}

			}
		});

		// Both of the first two branches expand. The layout collapses only when no full-screen
		// state is pending and the issue has no previews.
		if (!CommonUtil
				.isEmptyString(CommonStateParams.previewFullScreenIssueId)) {
			// When fullscreen is opening from beginning after orientation
			// change (old preview task would already be finished)
			// need to prepare and open fullscreen again.
			toggleHeight(true);
		} else if (mPreviewList != null && mPreviewList.size() > 0) {
			toggleHeight(true);
		} else {
			toggleHeight(false);
		}

		// Reports the preview view to the DES service only when the user is signed in to it.
		if (DesDBManager.getIsUserSignedInToDES()) {
			DESRequestResponseManager
					.makeDESRequest(mContext,
							DESRequestResponseManager.DES_REQUEST_TYPE.ISSUE_PREVIEW,
							mIssue.id, null);
		}
	}

	/**
	 * Expanded mode fills the parent and builds the strip. Collapsed mode empties the strip and
	 * uses the thumbnail height plus 160 px, for example 300 + 160 = 460.
	 */
	private void toggleHeight(boolean shouldBeFullScreen) {
		Dimension thumbDimen = PortingConfigTab
				.getAvailableLatestIssueThumbDimen(true);
		if (shouldBeFullScreen) {
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLlPreviewContainer.setLayoutParams(holderParams);

			if (mLlPreviewScrollHolder != null) {
				mLlPreviewScrollHolder.setVisibility(View.VISIBLE);
			}
			mBtnPreview.setVisibility(View.INVISIBLE);
			// Recorded so that a view rebuilt after an orientation change reopens expanded for
			// this issue.
			CommonStateParams.previewFullScreenIssueId = mIssue.id;
			prepareAndShowPreviews();
		} else {
			if (mLlPreviewScrollHolder != null
					&& mLlPreviewScrollHolder.getChildCount() > 0) {
				mLlPreviewScrollHolder.removeAllViews();
			}
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					thumbDimen.height + 160);
			mLlPreviewContainer.setLayoutParams(holderParams);
		}
	}

	/**
	 * Rebuilds the strip from scratch on every call. It removes old children, wraps a horizontal
	 * container in a scroll view, then adds one slot per preview, each with an image and a
	 * centered progress bar.
	 */
	private void prepareAndShowPreviews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndShowPreviews()");
		mLlPreviewContainer.setVisibility(View.VISIBLE);

		if (mLlPreviewScrollHolder != null
				&& mLlPreviewScrollHolder.getChildCount() > 0) {
			mLlPreviewScrollHolder.removeAllViews();
		}

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				mContext);
		horizontalScrollView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		final CustomLinearLayout container = new CustomLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.setGravity(Gravity.CENTER_VERTICAL);
		horizontalScrollView.addView(container);
		mLlPreviewScrollHolder.addView(horizontalScrollView);

		// Ensures the issue's local directory exists before any images are loaded.
		FileSystemUtility.createIssueDirectory(mIssue.id, mContext);
		// Must run before the target list check, because it calls clearPicassoCache, which cancels
		// pending requests and sets mMyTargetList to null.
		instantiatePicasso();

		if (mMyTargetList == null) {
			mMyTargetList = new ArrayList<MyTarget>();
		}

		boolean isPort = false;
		if (CommonUtil.getOrientation((Activity) mContext) == Configuration.ORIENTATION_PORTRAIT) {
			isPort = true;
		}

		for (final Preview preview : mPreviewList) {
			RelativeLayout rlItemView = new RelativeLayout(mContext);
			rlItemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			ProgressBar progressbar = new ProgressBar(mContext);
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressbar.setLayoutParams(pbParams);

			LinearLayout vContainer = new LinearLayout(mContext);
			RelativeLayout.LayoutParams ivHolderParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ivHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			vContainer.setLayoutParams(ivHolderParams);
			vContainer.setGravity(Gravity.CENTER);

			final ImageView iv = new ImageView(mContext);
			// Used as the slot's initial width: 600 px in portrait, 300 in landscape. The
			// transform later replaces it with the scaled bitmap's exact size.
			int maxImageHeight = isPort ? 600 : 300;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					maxImageHeight, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(10, 5, 0, 5);
			iv.setLayoutParams(params);
			iv.setAdjustViewBounds(true);

			vContainer.addView(iv);
			rlItemView.addView(vContainer);
			rlItemView.addView(progressbar);
			container.addView(rlItemView);

			// A preview with an empty URL keeps its empty slot, and its progress bar is never
			// started or hidden by a target.
			if (!CommonUtil.isEmptyString(preview.url)) {

				MyTarget target = new MyTarget(iv, progressbar);
				mMyTargetList.add(target);

				mPicasso.load(preview.url)
						.transform(new Transformation() {
							@Override
							public Bitmap transform(Bitmap bitmap) {
								LogHelper.handleLog(Log.DEBUG, TAG,
										"transform()");
								Bitmap finalBitmap = null;
								if (bitmap == null) {
									finalBitmap = null;
								} else {
									// leave room for the top and bottom margins
									int preferredHeight = container
											.getFinalHeight() - 10 - 10;
									// Scales to the container height minus 20 px of margin but
									// never enlarges. With 500 available, a 1000x750 bitmap
									// becomes 666x500 (the width is truncated), while a 400x300
									// bitmap keeps its size.
									int finalHeight = preferredHeight;
									if (bitmap.getHeight() < preferredHeight) {
										finalHeight = bitmap.getHeight();
									}
									int finalWidth = (int) (((float) finalHeight / (float) bitmap
											.getHeight()) * (bitmap.getWidth()));
									finalBitmap = Bitmap.createScaledBitmap(
											bitmap, finalWidth, finalHeight,
											false);

									// The source bitmap is recycled once a scaled copy exists (at
									// its own size the copy is the source itself).
									if (finalBitmap != bitmap && !bitmap.isRecycled()) {
										bitmap.recycle();
									}

									// The transform runs off the main thread, so the slot is
									// resized to the bitmap's exact size and filled on the UI
									// thread.
									final Bitmap uiBitmap = finalBitmap;

									((Activity) mContext)
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
															uiBitmap.getWidth(),
															uiBitmap.getHeight());
													ivParams.setMargins(10, 10,
															0, 10);
													iv.setLayoutParams(ivParams);
													iv.setImageBitmap(uiBitmap);
												}
											});
								}
								// Null is returned only when Picasso supplied no bitmap. Otherwise
								// this is the scaled copy, or the source itself if no scaling
								// happened.
								return finalBitmap;
							}

							@Override
							public String key() {
								return "preview";
							}
						}).into(target);
			}
		}

		// When there are no previews, the strip is hidden and the no-items message is shown in its
		// place.
		if (mPreviewList == null || mPreviewList.size() <= 0) {
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			mTvNoPreviewsAlert.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels each recorded target, discards the list and shuts down the instance. Any exception
	 * is swallowed and printed only when debug logging is enabled.
	 */
	public void clearPicassoCache() {
		try {
			if (mPicasso != null) {
				if (mMyTargetList != null) {
					for (MyTarget target : mMyTargetList) {
						mPicasso.cancelRequest(target);
					}
					mMyTargetList.clear();
					mMyTargetList = null;
				}
				mPicasso.shutdown();
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each strip rebuild gets a new Picasso instance, after the previous one's requests have been
	 * cancelled and the instance shut down.
	 */
	private void instantiatePicasso() {
		clearPicassoCache();
		mPicasso = new Picasso.Builder(mContext).build();
	}

	/**
	 * Binds one preview slot's image view and progress bar to a Picasso request.
	 */
	private class MyTarget implements Target {

		private ImageView mIv;
		private ProgressBar mPb;

		public MyTarget(ImageView iv, ProgressBar pb) {
			this.mIv = iv;
			this.mPb = pb;
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapFailed()");
			mPb.setVisibility(View.GONE);
			// TODO Need to handle error case for preview
			mIv.setBackgroundColor(mContext.getResources().getColor(
					R.color.white_text));
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapLoaded()");
			mPb.setVisibility(View.GONE);
			if (bitmap != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mIv.setImageBitmap(bitmap);
					}
				});
			}
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onPrepareLoad()");
			mPb.setVisibility(View.VISIBLE);
			mIv.setBackgroundColor(mContext.getResources().getColor(
					R.color.white_text));
		}
	}
}
