/*
 * Builds and drives the phone preview panel for one issue. The panel is a sliding drawer that
 * shows the issue cover, title, description, a buy or download button, an optional subscribe
 * button and a horizontal strip of preview images. The constructor resolves the issue, copies its
 * previews, and then inflates and wires the views, so the other methods work on views created
 * there. toggleHeight switches between a collapsed panel and a full one; expanding calls
 * prepareAndShowPreviews, which rebuilds the strip and loads each preview through a newly built
 * Picasso instance whose targets are tracked in mMyTargetList. Clicks and the drawer's close reach
 * the host through IPreviewPhoneCallbacks, while downloads go through the shared CommonStateParams
 * flags and IssueDAO.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.manager.DESRequestResponseManager.DES_REQUEST_TYPE;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.model.Preview;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.brabedex.views.CustomLinearLayout;
import com.jalnotra.magMaker.HomeActivityPhone;
import com.jalnotra.magMaker.ZipDownloadService;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class PreviewViewPhone {

	private static final String TAG = PreviewViewPhone.class.getSimpleName();
	
	private Context mContext;
	private LinearLayout mLlPreviewContainer;
	
	private SlidingDrawer mSdPreview;
	
	private RelativeLayout mRlPreview2ndPartContainer;
	private ImageView mIvIssueThumb;
	private Button mBtnPreview;
	private TextView mTvIssueTitle;
	private TextView mTvIssueDesc;
	
	private Button mBtnIssueBuy;
	private IPreviewPhoneCallbacks mCallbackListener;
	
	private LinearLayout mLlPreviewScrollHolder;
	private Issue mIssue;
	/**
	 * Copy of the issue's previews, filled once in the constructor; its size decides whether the
	 * panel opens expanded and whether tapping the cover can expand it.
	 */
	private ArrayList<Preview> mPreviewList;
	
	private View mViewSeperator;
	private Button mBtnSubscribe;
	private TextView mTvNoPreviewsAlert;
	
	/**
	 * Rebuilt on every call to prepareAndShowPreviews via instantiatePicasso, which first cancels
	 * and shuts down the previous instance.
	 */
	private Picasso mPicasso;
	/**
	 * Holds a strong reference to each pending Target, because Picasso keeps targets only weakly;
	 * clearPicassoCache cancels them and sets this to null, so prepareAndShowPreviews recreates
	 * it.
	 */
	private ArrayList<MyTarget> mMyTargetList;
	
	/**
	 * Implemented by the host to react to the drawer finishing its close, to a buy tap (which
	 * receives the issue id) and to a subscribe tap.
	 */
	public interface IPreviewPhoneCallbacks {
		public void onPreviewSlidingDrawerCloseAnimationEnd();
		public void onClickIssueBuyButtonFromPreview(String issueId);
		public void onClickSubscribeButtonFromPreview();
	}
	
	public PreviewViewPhone(Context context, String issueId, IPreviewPhoneCallbacks listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "In constructor, with issueId:"+issueId);
		mContext = context;
		
		// Database copy of the issue, used when the in-memory magazine state has no issue whose id
		// matches case-insensitively.
		mIssue = IssueDAO.getIssue(issueId);
		
		//Prefer the issue object from the magazine state, if it is there
		if (CommonStateParams.mag != null) {
			if (CommonStateParams.mag.issues != null && CommonStateParams.mag.issues.vIssue != null) {

				for (Issue issue : CommonStateParams.mag.issues.vIssue) {
					if (issueId.equalsIgnoreCase(issue.id)) {
						mIssue = issue;
						break;
					}
				}
			}
		}

		mCallbackListener = listener;
		
		mPreviewList = new ArrayList<Preview>();
		
		if (mIssue != null && mIssue.previews != null && mIssue.previews.vPreview != null) {
			for (Preview preview : mIssue.previews.vPreview) {
				LogHelper.handleLog(Log.DEBUG, TAG, "In constructor,Adding preview to list:"+preview.url);
				mPreviewList.add(preview);
			}
		}
		
		// Runs last because the views it wires read mIssue, mPreviewList and mCallbackListener,
		// all set above.
		inflateAndInitiPreviewViews();
	}
	
	public LinearLayout getView() {
		return mLlPreviewContainer;
	}
	
	public void hide() {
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
	 * Drops only this object's reference to the root layout; getView returns null afterwards.
	 */
	public void releaseInflatedView() {
		mLlPreviewContainer = null;
	}
	
	private void inflateAndInitiPreviewViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mLlPreviewContainer = (LinearLayout) layoutInflater.inflate(R.layout.preview_view_phone, null);
		
		mSdPreview = (SlidingDrawer) mLlPreviewContainer.findViewById(R.id.sd_preview);
		mRlPreview2ndPartContainer = (RelativeLayout) mLlPreviewContainer.findViewById(R.id.rl_preview_issue_part2);
		mIvIssueThumb = (ImageView) mLlPreviewContainer.findViewById(R.id.iv_preview_issue_thumb);
		
		mBtnPreview = (Button) mLlPreviewContainer.findViewById(R.id.btn_preview_issue_preview);
		mTvIssueTitle = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_issue_title);
		mTvIssueDesc = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_issue_desc);
		
		mBtnIssueBuy = (Button) mLlPreviewContainer.findViewById(R.id.btn_preview_issue_buy_blue_button);
		mViewSeperator = mLlPreviewContainer.findViewById(R.id.view_seperator_preview);
		mBtnSubscribe = (Button) mLlPreviewContainer.findViewById(R.id.btn_subscribe_in_preview);
		
		Typeface typeFaceSubscribe = Typeface.createFromAsset(mContext.getAssets(), "janson_italic.ttf");
		mBtnSubscribe.setTypeface(typeFaceSubscribe);
		mBtnSubscribe.setTextSize(16);
		
		mLlPreviewScrollHolder = (LinearLayout) mLlPreviewContainer.findViewById(R.id.ll_preview_bottom_section_holder);
		mTvNoPreviewsAlert  = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_no_items_available);
		
		// The cast requires the context to be a HomeActivityPhone; any other Context throws
		// ClassCastException here.
		boolean isCurrentOrientationPortrait = CommonUtil.getOrientation((HomeActivityPhone) mContext) == Configuration.ORIENTATION_PORTRAIT;
		Dimension dimension = PortingConfigPhone.getAvailableLatestIssueThumbDimen(isCurrentOrientationPortrait);
		
		//PART 2 Settings
		LinearLayout.LayoutParams part2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dimension.height);
		// The 15 is in raw pixels and is not scaled by screen density.
		part2Params.leftMargin = 15;
		
		mRlPreview2ndPartContainer.setLayoutParams(part2Params);
		
		
		//ISSUE COVER SETTINGS
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension.width, dimension.height);
		mIvIssueThumb.setLayoutParams(params);
        
        
        //POPULATE THE VIEWS FROM ISSUE OBJECT
        mTvIssueTitle.setText(mIssue.name);
        mTvIssueDesc.setText(mIssue.description);
        ImageLoaderForIssueThumb.getInstance(mContext).displayIssueThumbImage(mIssue.thumbimg, IssueDAO.getDownloadThumbPath(mIssue.id),mIvIssueThumb, R.drawable.default_lib_cover, R.drawable.default_lib_cover);
        
        
        // A downloaded issue or one already downloading gets no buy or download button at all.
        if (IssueDAO.existDownloadedIssue(mIssue.id) || IssueDAO.existDownloadingIssue(mIssue.id)) {
        	mBtnIssueBuy.setVisibility(View.GONE);
        } else {
        	mBtnIssueBuy.setVisibility(View.VISIBLE);
        	
			if ("Free".equalsIgnoreCase(mIssue.price) || CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(mIssue)) {
				//Issue is free or purchased, so show the DOWNLOAD button
				
				mBtnIssueBuy.setText(mContext.getString(R.string.download_first_caps));
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on download button when purchased state is true");
						
						// CommonStateParams.isAnyIssueDownloading is a global flag allowing one
						// download at a time; a second tap while it is set only shows the
						// stop-downloading alert.
						if (CommonStateParams.isAnyIssueDownloading) {
							//An issue is already downloading ...so show the STOP DOWNLOADING alert
							((HomeActivityPhone)mContext).showStopDownloadingAlert();
							
						}
						else {
							// The flag, the downloading record and downloadIssueId are all set
							// before the AUTO_START state is stored, so any other tap sees the
							// download as taken.
							CommonStateParams.isAnyIssueDownloading = true;
							
							IssueDAO.saveDownloadingIssue(mIssue.id);
							CommonStateParams.downloadIssueId = mIssue.id;
							
							//Hide the buy/download button while the issue is downloading
							mBtnIssueBuy.setVisibility(View.GONE);
							
							IssueDAO.setIssueDownloadState(mIssue.id,
									ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
							
							
							// Starting the close triggers the close listener below, which notifies
							// the host and clears the preview image cache.
							hide();
							
							//Open the library after a short delay
							new Handler().postDelayed(new Runnable() {
								public void run() {
									((HomeActivityPhone)mContext).openMyLibrary();
							    }
							}, 400); 
							
						}
						
					}
				});
				
			} else {
				// For example, a price of "$4.99" gives the buy prefix, a space, then "$4.99".
				mBtnIssueBuy.setText(new StringBuilder(mContext.getString(R.string.buy_prefix)).append(" ").append(mIssue.price).toString());
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mCallbackListener != null) {
							mCallbackListener.onClickIssueBuyButtonFromPreview(mIssue.id);
						}
					}
				});
			}
		}
		
        if (CommonUtil.shouldShowSubscriptionBar()) {
        	mViewSeperator.setVisibility(View.VISIBLE);
        	mBtnSubscribe.setVisibility(View.VISIBLE);
        	
        	mBtnSubscribe.setOnClickListener(new OnClickListener() {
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
        
        // Each time the drawer finishes closing, the host is told first and then all preview image
        // loader caches are cleared.
        mSdPreview.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				if (mCallbackListener != null) {
					mCallbackListener.onPreviewSlidingDrawerCloseAnimationEnd();
				}
				ImageLoaderManager.clearAllPreviewImageLoaderCache();
			}
		});
        
        mSdPreview.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				
			}
		});
        
        mBtnPreview.setVisibility(View.GONE);
        // Tapping the cover expands the panel only when the issue has previews, so an issue with
        // none stays collapsed.
        mIvIssueThumb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPreviewList != null && mPreviewList.size() > 0) {
					toggleHeight(true);
				}
			}
		});
        
        //In the beginning, show the view expanded with previews only if preview list size is > 0
        
        if (mPreviewList != null && mPreviewList.size() > 0) {
        	// The initial state follows the preview count: at least one preview opens the full
        	// panel and builds the strip at once; none gives the collapsed height.
        	toggleHeight(true);
		} else {
			toggleHeight(false);
		}
		
		if (DesDBManager.getIsUserSignedInToDES()) {
			// The preview request is sent only when the user is signed in to DES.
			DESRequestResponseManager.makeDESRequest(mContext, DES_REQUEST_TYPE.ISSUE_PREVIEW, mIssue.id, null);
		}
		
	}
	
	
	/**
	 * Resizes the root layout. Expanding fills the parent and rebuilds the preview strip;
	 * collapsing empties and hides the strip and sizes the root to fit the cover.
	 */
	private void toggleHeight(boolean shouldBeFullScreen) {
		
		// The portrait thumb dimension is used whatever the current orientation, and only the
		// collapsed branch reads it.
		Dimension dimension = PortingConfigPhone.getAvailableLatestIssueThumbDimen(true);
		
		
		if (shouldBeFullScreen) {
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mLlPreviewContainer.setLayoutParams(holderParams);
			
			if (mLlPreviewScrollHolder != null) {
				mLlPreviewScrollHolder.setVisibility(View.VISIBLE);
			}
			
			mBtnPreview.setVisibility(View.INVISIBLE);
			
			prepareAndShowPreviews();
			
		} else {
			if (mLlPreviewScrollHolder != null && mLlPreviewScrollHolder.getChildCount() > 0) {
				mLlPreviewScrollHolder.removeAllViews();
			}
			
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			
			// Collapsed height is the thumb height plus 60 dp; for example, a 300 px thumb at
			// density 2 gives 300 + 120 = 420 px.
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							dimension.height + (int) (60 * ScreenDimensionCheckerPhone.getDeviceScreenDensity()));
			mLlPreviewContainer.setLayoutParams(holderParams);
			
		}
	}
	
	
	/**
	 * Rebuilds the strip from scratch: old children are removed, then one cell per preview is
	 * added, each with a centred progress bar over an image holder.
	 */
	private void prepareAndShowPreviews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndShowPreviews()");
		mLlPreviewContainer.setVisibility(View.VISIBLE);
		if (mLlPreviewScrollHolder != null && mLlPreviewScrollHolder.getChildCount() > 0) {
			mLlPreviewScrollHolder.removeAllViews();
		}
		
		
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		
		
		final CustomLinearLayout container = new CustomLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		container.setGravity(Gravity.CENTER_VERTICAL);
		
		horizontalScrollView.addView(container);
		
		
		mLlPreviewScrollHolder.addView(horizontalScrollView);
		
		
		//Make the directory to store the previews
		FileSystemUtility.createIssueDirectory(mIssue.id, mContext);
		
		// Replacing Picasso here cancels any requests from an earlier build before new ones start.
		instantiatePicasso();
		
		if (mMyTargetList == null) {
			mMyTargetList = new ArrayList<MyTarget>();
		}
		
		final boolean isPort = CommonUtil.getOrientation((Activity)mContext) == Configuration.ORIENTATION_PORTRAIT; 
		
		for (Preview preview : mPreviewList) {
			
			RelativeLayout rlItemView = new RelativeLayout(mContext);
			rlItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
			
			ProgressBar progressbar = new ProgressBar(mContext);
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressbar.setLayoutParams(pbParams);
			
			
			final LinearLayout vContainer = new LinearLayout(mContext);
			RelativeLayout.LayoutParams ivHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
			ivHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			vContainer.setLayoutParams(ivHolderParams);
			vContainer.setGravity(Gravity.CENTER);
			
			
			final ImageView iv = new ImageView(mContext);
			// Portrait cells start 280 dp wide (560 px at density 2), landscape cells a fixed 200
			// px; the transform later resizes each view to its bitmap.
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
					isPort ? (int) (280 * ScreenDimensionCheckerPhone.getDeviceScreenDensity()) : 200, 
							LinearLayout.LayoutParams.FILL_PARENT);
			ivParams.setMargins(10, 5, 0, 5);
			
			iv.setLayoutParams(ivParams);
			
			
			iv.setAdjustViewBounds(true);
			
			
			vContainer.addView(iv);
			
			rlItemView.addView(vContainer);
			rlItemView.addView(progressbar);
			
			container.addView(rlItemView);
			
			
			// A preview with an empty url keeps an empty cell with its spinner, and no target or
			// request is created for it.
			if (!CommonUtil.isEmptyString(preview.url)) {
				MyTarget target = new MyTarget(iv, progressbar);
				
				mMyTargetList.add(target);
				
				
				// Each request decodes the image, scales it in the transform below, and delivers
				// the result to the MyTarget for that cell.
				mPicasso
				.load(preview.url)
				.transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
                		
						LogHelper.handleLog(Log.DEBUG, TAG, "transform()");
						
                		if (source == null) {
							return null;
						}
                		
                		//Container height minus the top and bottom margins
                		int finalContainerHeight = container.getFinalHeight() - 10 - 10;
                		int newHeight = finalContainerHeight;
                		if (source.getHeight() < newHeight) {
                			newHeight = source.getHeight();
						}
                		
                		
                		float fraction = (float) newHeight / source.getHeight();
                		
                		int newWidth = (int) (fraction * source.getWidth());
                		
                		// The last argument false asks for scaling without bilinear filtering.
                		Bitmap finalBitmap = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
                		// The scaled copy replaces the source, which is recycled here (at a
                		// fraction of 1 the copy is the source itself). Picasso receives only
                		// finalBitmap, and the source must not be drawn after this point.
                		if (finalBitmap != source && !source.isRecycled()) {
							source.recycle();
						}
                		
                		final Bitmap bitmap1 = finalBitmap;
                		((Activity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(bitmap1.getWidth(), bitmap1.getHeight());
								ivParams.setMargins(10, 10, 0, 10);
								
								iv.setLayoutParams(ivParams);
								
								iv.setImageBitmap(bitmap1);
								
							}
						});
                		
                		return finalBitmap;
					}

					@Override
					public String key() {
						// Every request in this view returns this same transform key.
						return "preview";
					}
				})
				.into(target);
			}
		}
		// With an empty list the strip is hidden and the no-previews text is shown in its place.
		if (mPreviewList == null || mPreviewList.size() <= 0) {
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			mTvNoPreviewsAlert.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Cancels each tracked request, clears the target list and shuts Picasso down; any exception
	 * is swallowed and printed only when debug logging is on.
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
	 * Binds one preview cell's image view and progress bar to Picasso's load lifecycle.
	 */
	private class MyTarget implements Target {
		private ImageView mIv;
		private ProgressBar mPb;
		public MyTarget(ImageView iv, ProgressBar pb) {
			mIv = iv;
			mPb = pb;
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapFailed()");
			// On failure the spinner is hidden and the cell keeps the white background from
			// onPrepareLoad.
			mPb.setVisibility(View.GONE);
			mIv.setBackgroundColor(mContext.getResources().getColor(R.color.white_text));
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapLoaded()");
			// The spinner is hidden even for a null bitmap; a non-null bitmap is set on the UI
			// thread, after the transform has already set it.
			mPb.setVisibility(View.GONE);
			if (bitmap != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mIv.setImageBitmap(bitmap);
					}
				});
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onPrepareLoad()");
			// Shows the spinner over a white background until the load ends.
			mPb.setVisibility(View.VISIBLE);
			mIv.setBackgroundColor(mContext.getResources().getColor(R.color.white_text));
		}
	}
	
	
	/**
	 * Runs the cleanup first so that only one Picasso instance with live requests exists per view.
	 */
	private void instantiatePicasso() {
		clearPicassoCache();
		mPicasso = new Picasso.Builder(mContext).build();
	}
	
}
