/*
 * Lays out the tablet contents list. List row p holds tiles for articles p*N up to p*N+N-1, with N
 * taken from ConfigurationParams for the orientation. Each tile's layout and size follow the
 * matching standard screen size. Its thumbnail path follows the issue type and the page its
 * article starts on. Article and page data come from the given article list and from static state:
 * CommonStateParams.issueList.content, CommonStateParams.mapPageView and IssueManager lookups.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Article;
import com.brabedex.model.Content;
import com.brabedex.model.Page;
import com.brabedex.utility.image.ImageLoader;
import com.brabedex.views.PageView;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

/**
 * Grid adapter for the tablet contents list (twin of NewContentAdapterPhone): each list row lays
 * out up to MAX_ITEMS_IN_A_ROW article tiles side by side. A tapped tile hands its page number to
 * the callbacks.
 */
public class NewContentAdapter extends ArrayAdapter<Integer> {
	private final static String TAG = NewContentAdapter.class.getSimpleName();

	/**
	 * Told which issue page a tapped tile starts on.
	 */
	public interface INewContentAdapterCallbacks {
		void onContentItemClick(int pageNo);
	}

	private Activity context;
	private Vector<Article> articleList;
	/**
	 * True when the adapter serves landscape; it picks the per-row count and the land or port
	 * dimens.
	 */
	private boolean mForLand;
	private ImageLoader mImageLoader;
	private INewContentAdapterCallbacks mCallbacks;

	/**
	 * The Integer items only decide how many rows the list shows; tiles are filled from
	 * artilceList.
	 */
	public NewContentAdapter(Activity context, int textViewResourceId, Vector<Integer> objects, Vector<Article> artilceList,
			boolean forLand, ImageLoader imageLoader, INewContentAdapterCallbacks callbacks) {
		// The row count comes from the size of objects, which should be ceil(articles / N) to show
		// every article. Fewer rows drop articles, and more rows show only invisible tiles.
		super(context, textViewResourceId, objects);
		this.articleList = artilceList;
		this.context = context;
		mForLand = forLand;
		mImageLoader = imageLoader;
		mCallbacks = callbacks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(Log.DEBUG, TAG, "position:" + position);
		// A new row is built on every call and convertView is never reused, so each bind inflates
		// N fresh tiles.
		final LinearLayout llRowView = new LinearLayout(this.context);
		AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llRowView.setOrientation(LinearLayout.VERTICAL);
		llRowView.setLayoutParams(llParams);
		llRowView.setGravity(Gravity.CENTER);

		final LinearLayout llRowContentHolder = new LinearLayout(this.context);
		LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Raw pixels, not dp, so these margins do not scale with screen density.
		llParams2.setMargins(10, 0, 10, 0);
		llRowContentHolder.setOrientation(LinearLayout.HORIZONTAL);
		llRowContentHolder.setLayoutParams(llParams2);
		llRowContentHolder.setGravity(Gravity.LEFT);

		// Same count as IssueContentsNewLayout used to split the articles into rows
		final int MAX_ITEMS_IN_A_ROW = ConfigurationParams.getMaxItemsInARowForContentList(mForLand);
		// Example: with N = 3, row 2 gets article indices 6, 7 and 8.
		for (int index = 0; index < MAX_ITEMS_IN_A_ROW; index++) {
			int articlePos = position * MAX_ITEMS_IN_A_ROW + index;
			llRowContentHolder.addView(getArticleView(articlePos));
		}
		llRowView.addView(llRowContentHolder);
		return llRowView;
	}

	/**
	 * Builds one tile for an article index; indices at or past the end of articleList give an
	 * invisible tile so the last row keeps its column widths.
	 */
	private LinearLayout getArticleView(int position) {
		LogHelper.handleLog(Log.DEBUG, TAG, "getArticleView(),position:" + position);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Looked up for each tile; the same size picks both the layout and its dimens, so the two
		// stay matched.
		final STANDARD_SCREEN_SIZE screenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
		// Inflated with a null parent, so the root's own layout params are dropped;
		// applyTileDimensions sets new ones right after.
		final LinearLayout articleView = (LinearLayout) inflater.inflate(getTileLayoutId(screenSize), null);
		applyTileDimensions(articleView, screenSize);

		// Example: 7 articles with N = 3 give a last row of indices 6, 7 and 8, where 7 and 8
		// become invisible tiles.
		if (position >= articleList.size()) {
			//No data for this article position
			articleView.setVisibility(View.INVISIBLE);
		} else {
			// contart is indexed with the same position as articleList, so the two lists must line
			// up one to one.
			final Content mContent = CommonStateParams.issueList.content;

			final Article article = articleList.get(position);
			// getIntSafely turns a missing or bad number into 0 instead of throwing.
			final int artNo = CommonUtil.getIntSafely(article.artno);
			final int pageNo = CommonUtil.getIntSafely(mContent.contart.get(position).pgstart);

			final Page page = IssueManager.getPageForArticleNo(artNo, pageNo);
			// Page number in the issue: used for the thumbnail and handed to the callbacks
			final int tPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(page.id));
			// tPageNo is final so the click listener below can capture it; a tap sends the page
			// found at bind time.
			LogHelper.handleLog(Log.DEBUG, TAG, "getArticleView(),tPageNo:" + tPageNo);

			String imgSourcePath = "";
			// For issue type "0", the thumbnail is a jpg named from the page id and
			// IssueActivity.ortn in FileSystemUtility's folder. For example, folder /f, page id 12
			// and ortn 1 give /f/12_1.jpg.
			if ("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())) {
				imgSourcePath = CommonUtil.formatMessage("{0}/{1}_{2}.jpg", FileSystemUtility.getFilePath(), page.id, IssueActivity.ortn);
			} else {
				// The page type comes from the page view at the page's visible position
				PageView pageView = CommonStateParams.mapPageView.get(IssueManager.getVisiblePagePositionInScrollView(tPageNo));
				// No page view is kept for that position yet, so the path stays empty and no image
				// is loaded.
				if (pageView != null) {
					imgSourcePath = IssueManager.getPageViewsLightWeightSourcePath(tPageNo, pageView.getPageType(), IssueActivity.ortn);
				}
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "getArticleView(),Getting bitmap from:" + imgSourcePath);

			ImageView iv = (ImageView) articleView.findViewById(R.id.iv_new_content_art_item_page_thumb);
			// An empty path leaves the layout's own image in the thumbnail.
			if (!CommonUtil.isEmptyString(imgSourcePath)) {
				mImageLoader.DisplayImage(imgSourcePath, iv);
			}

			articleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built with null callbacks, the tiles still show but taps do nothing.
					if (mCallbacks != null) {
						mCallbacks.onContentItemClick(tPageNo);
					}
				}
			});

			TextView txtLabel = (TextView) articleView.findViewById(R.id.tv_new_content_art_item_page_title);
			txtLabel.setText(article.name);
			txtLabel.setGravity(Gravity.CENTER);
		}
		return articleView;
	}

	private static int getTileLayoutId(STANDARD_SCREEN_SIZE screenSize) {
		// Any size other than these two, including one not recognized, falls back to the default
		// tile layout.
		if (STANDARD_SCREEN_SIZE.DIMEN_1024x600.equals(screenSize)) {
			return R.layout.new_content_article_item_kindle;
		} else if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(screenSize)) {
			return R.layout.new_content_article_item_kindle_hd89;
		}
		return R.layout.new_content_article_item_nexus;
	}

	/**
	 * Sizes the tile, its margins and (on the kindle screens) its thumbnail from the dimens of the
	 * screen size and orientation.
	 */
	private void applyTileDimensions(LinearLayout articleView, STANDARD_SCREEN_SIZE screenSize) {
		Resources res = context.getResources();
		int itemWidth, itemHeight, marginHorizontal, marginVertical;
		// Stays 0 on the default branch, which leaves the thumbnail at its inflated size.
		int imgWidth = 0, imgHeight = 0;
		if (STANDARD_SCREEN_SIZE.DIMEN_1024x600.equals(screenSize)) {
			itemWidth = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_width_land_kindle : R.dimen.new_content_article_item_width_port_kindle);
			itemHeight = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_height_land_kindle : R.dimen.new_content_article_item_height_port_kindle);
			imgWidth = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_img_width_land_kindle : R.dimen.new_content_article_img_width_port_kindle);
			imgHeight = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_img_height_land_kindle : R.dimen.new_content_article_img_height_port_kindle);
			marginHorizontal = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_margin_horizontal_land_kindle : R.dimen.new_content_article_item_margin_horizontal_port_kindle);
			marginVertical = res.getDimensionPixelSize(R.dimen.new_content_article_item_margin_vertical);
		} else if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(screenSize)) {
			itemWidth = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_width_land_kindle_hd89 : R.dimen.new_content_article_item_width_port_kindle_hd89);
			itemHeight = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_height_land_kindle_hd89 : R.dimen.new_content_article_item_height_port_kindle_hd89);
			imgWidth = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_img_width_land_kindle_hd89 : R.dimen.new_content_article_img_width_port_kindle_hd89);
			imgHeight = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_img_height_land_kindle_hd89 : R.dimen.new_content_article_img_height_port_kindle_hd89);
			marginHorizontal = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_margin_horizontal_land_kindle_hd89 : R.dimen.new_content_article_item_margin_horizontal_port_kindle_hd89);
			marginVertical = res.getDimensionPixelSize(R.dimen.new_content_article_item_margin_vertical_hd89);
		} else {
			itemWidth = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_width_land_nexus : R.dimen.new_content_article_item_width_port_nexus);
			// The default height has no landscape or portrait variant, unlike the width and
			// margins.
			itemHeight = res.getDimensionPixelSize(R.dimen.new_content_article_item_height_nexus);
			marginHorizontal = res.getDimensionPixelSize(mForLand ? R.dimen.new_content_article_item_margin_horizontal_land_nexus : R.dimen.new_content_article_item_margin_horizontal_port_nexus);
			marginVertical = res.getDimensionPixelSize(R.dimen.new_content_article_item_margin_vertical);
		}
		// These params replace whatever the tile had. The same horizontal margin goes on both
		// sides, and the same vertical margin on top and bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
		articleView.setLayoutParams(params);
		// Only the two branches that read image dimens resize the thumbnail.
		if (imgWidth > 0 && imgHeight > 0) {
			ImageView iv = (ImageView) articleView.findViewById(R.id.iv_new_content_art_item_page_thumb);
			iv.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
		}
	}
}
