/*
 * Static helpers over the shared issue in CommonStateParams.issueList. They map a global page
 * number to its article and its position inside that article, read page attributes, and build the
 * file paths for page views. Global page numbers start at 1 and run across articles in list order;
 * most lookups find a page's article by adding up each article's pgend − pgstart + 1 span.
 * populateVirtualPageMap builds a map from page number to hidden state and scroll position.
 * evaluateVirtualPageMap must run after it to fill the previous and next visible-page links that
 * getVisibleTargetPageNoFor reads. Path builders choose a file layout from the issue type string.
 */
package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Article;
import com.brabedex.model.Contart;
import com.brabedex.model.Content;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.Feed;
import com.brabedex.model.FeedInfo;
import com.brabedex.model.Feeds;
import com.brabedex.model.Page;
import com.brabedex.model.VirtualPage;
import com.brabedex.views.PageView;

import java.util.HashMap;
import java.util.Vector;

/**
 * Every member is static and works on state held in CommonStateParams. The lint suppression covers
 * the HashMap<Integer, VirtualPage> created in populateVirtualPageMap.
 */
@SuppressLint("UseSparseArrays")
public class IssueManager {

	

	private static final String TAG = IssueManager.class.getSimpleName();
	/**
	 * Separate log tag for hidden-page and virtual-page handling, so those messages can be
	 * filtered apart from TAG.
	 */
	private static final String TAG_HIDDEN_PAGE = "HIDDEN_PAGE";

	/**
	 * articleNo is a 1-based position in the contart list, so 1 reads index 0; a value outside
	 * 1..size throws from List.get.
	 */
	public static int getNoOfPagesForArticleNo(int articleNo) {
		return CommonStateParams.issueList.content.contart.get(articleNo - 1).page.size();
	}

	/**
	 * Both arguments are 1-based: article 2, page 3 reads contart index 1, page index 2.
	 */
	public static Page getPageForArticleNo(int articleNo, int pageNo) {
		LogHelper.handleLog(Log.DEBUG, TAG, "Page:" + CommonStateParams.issueList.content.contart.get(articleNo - 1).page.get(pageNo - 1));
		return CommonStateParams.issueList.content.contart.get(articleNo - 1).page.get(pageNo - 1);
	}

	/**
	 * Counts pages across all articles in list order until one whose id parses to pageID. After a
	 * 3-page first article, the first page of the second article is number 4. Returns -1 when no
	 * id matches.
	 */
	public static int getPageNoForPageID(int pageID) {

		int pageNo = -1;
		int currPageNo = 0;

		int artCount = CommonStateParams.issueList.content.contart.size();

		for (int artIx = 0; artIx < artCount; artIx++) {
			Contart currArticle = CommonStateParams.issueList.content.contart.get(artIx);

			for (Page currPage : currArticle.page) {

				currPageNo++;

				int currPageID = CommonUtil.getIntSafely(currPage.id);

				if (currPageID == pageID) {

					pageNo = currPageNo;
					LogHelper.handleLog(Log.DEBUG, TAG, "PageNo:" + pageNo);
					return pageNo;
				}
			}

		}

		LogHelper.handleLog(Log.DEBUG, TAG, "PageNo:" + pageNo);
		return pageNo;

	}

	/**
	 * Returns the 1-based position of pageNo inside its article, or -1 when no article covers it.
	 * Each article's span comes from its pgstart/pgend attributes, not from its page list. With
	 * spans 1..3 and 4..5, pageNo 5 gives start 4, end 5, index 5 − 4 + 1 = 2.
	 */
	public static int getPageIndexForPageNo(int pageNo) {

		int startPageNo = 1;
		int pageIndex = -1;
		// endPageNo starts at 0, so the first article's range starts at 1.
		int endPageNo = startPageNo - 1;

		Content content = CommonStateParams.issueList.content;
		int artCount = content.contart.size();

		for (int index = 0; index < artCount; index++) {

			Contart currArticle = content.contart.get(index);
			startPageNo = endPageNo + 1;
			endPageNo = (endPageNo + (CommonUtil.getIntSafely(currArticle.pgend) - CommonUtil.getIntSafely(currArticle.pgstart))) + 1;

			if (startPageNo <= pageNo && endPageNo >= pageNo) {
				pageIndex = pageNo - startPageNo + 1;

				break;
			}

		}

		return pageIndex;
	}

	/**
	 * The name is built from the orientation and the in-article index, not from the global page
	 * number.
	 */
	public static String getPageNameForPageNo(int pageNo, String ort) {

		int pageIndex = getPageIndexForPageNo(pageNo);
		String pageName = CommonUtil.formatMessage("page_{0}_{1}.html", ort, pageIndex);

		LogHelper.handleLog(Log.DEBUG, TAG, "PagName:" + pageName);
		return pageName;

	}

	/**
	 * Same span walk as getPageIndexForPageNo, but returns the article's artno attribute. Callers
	 * index contart with articleNo − 1, which assumes artno equals the article's 1-based list
	 * position.
	 */
	public static int getArticleNoForPageNo(int pageNo) {

		int startPageNo = 1;
		int articleNo = -1;
		int endPageNo = startPageNo - 1;

		Content content = CommonStateParams.issueList.content;
		int artCount = content.contart.size();

		for (int index = 0; index < artCount; index++) {

			Contart currArticle = content.contart.get(index);
			startPageNo = endPageNo + 1;
			endPageNo = (endPageNo + (CommonUtil.getIntSafely(currArticle.pgend) - CommonUtil.getIntSafely(currArticle.pgstart))) + 1;

			if (startPageNo <= pageNo && endPageNo >= pageNo) {
				articleNo = CommonUtil.getIntSafely(currArticle.artno);

				break;
			}

		}

		return articleNo;
	}

	/**
	 * Needs both lookups to succeed. If either returns -1, it logs an error and returns -1 instead
	 * of indexing the lists.
	 */
	public static int getPageIDforPageNo(int pageNo) {

		int pageIndex = getPageIndexForPageNo(pageNo);
		int articleNo = getArticleNoForPageNo(pageNo);
		int retPageID = -1;
		if (pageIndex > 0 && articleNo > 0) {

			Contart currArticle = CommonStateParams.issueList.content.contart.get(articleNo - 1);
			Page currPage = currArticle.page.get(pageIndex - 1);
			retPageID = CommonUtil.getIntSafely(currPage.id);

		} else {
			LogHelper.handleLog(Log.ERROR, TAG, "getPageIDforPageNo(),Something went wrong for pageNo:" + pageNo);
		}

		return retPageID;
	}

	/**
	 * Same guarded lookup as getPageIDforPageNo, defaulting to false when the page cannot be
	 * placed.
	 */
	public static boolean getIsTextOnlyEnabledForPageNo(int pageNo) {

		int pageIndex = getPageIndexForPageNo(pageNo);
		int articleNo = getArticleNoForPageNo(pageNo);
		boolean isTextOnly = false;
		if (pageIndex > 0 && articleNo > 0) {

			Contart currArticle = CommonStateParams.issueList.content.contart.get(articleNo - 1);
			Page currPage = currArticle.page.get(pageIndex - 1);
			isTextOnly = currPage.isTextOnly;

		} else {
			LogHelper.handleLog(Log.ERROR, TAG, "getPageIDforPageNo(),Something went wrong for pageNo:" + pageNo);
		}

		return isTextOnly;
	}

	/**
	 * Sums the real page-list sizes. The span-based lookups use pgend − pgstart + 1, so both
	 * counts must agree for page numbers to line up.
	 */
	public static int getTotalPagesInIssue() {

		int totalPages = 0;

		Content content = CommonStateParams.issueList.content;
		int artCount = content.contart.size();

		for (int index = 0; index < artCount; index++) {
			totalPages += getNoOfPagesForArticleNo(index + 1);
		}

		LogHelper.handleLog(Log.DEBUG, TAG, "totalPages:" + totalPages);
		return totalPages;
	}
	
	/**
	 * There is no range guard, so pageNo must lie within the issue; otherwise a -1 lookup becomes
	 * a negative list index and List.get throws. Boolean.valueOf(String) is true only for "true"
	 * in any case, so a null or other ishidden value counts as visible.
	 */
	public static boolean isHiddenPage(int pageNo) {
		int pageIndex = getPageIndexForPageNo(pageNo);
		int articleNo = getArticleNoForPageNo(pageNo);
		Contart currArticle = CommonStateParams.issueList.content.contart.get(articleNo - 1);
		Page currPage = currArticle.page.get(pageIndex - 1);
		
		boolean isHidden = Boolean.valueOf(currPage.ishidden);
		if(LogHelper.isDebugLoggingEnabled){
			LogHelper.handleLog(Log.DEBUG, TAG, "Page "+pageNo+" is hidden? -" + isHidden);
		}
		
		return isHidden;
	}	
	
	/**
	 * Same precondition as isHiddenPage: pageNo must map to an existing article and page.
	 */
	public static boolean getIsAdvert(int pageNo) {
		int pageIndex = getPageIndexForPageNo(pageNo);
		int articleNo = getArticleNoForPageNo(pageNo);
		Contart currArticle = CommonStateParams.issueList.content.contart.get(articleNo - 1);
		Page currPage = currArticle.page.get(pageIndex - 1);
		if(LogHelper.isDebugLoggingEnabled){
			LogHelper.handleLog(Log.DEBUG, TAG, "Page "+pageNo+" isAdvert? -" + currPage.isadvert);
		}
		return currPage.isadvert;
	}	

	/**
	 * Returns the type of the first FeedInfo whose id equals feedId, searching every feed in
	 * order. The labelled break leaves both loops at the first match. Returns null when feeds, the
	 * feed list or any match is absent.
	 */
	public static String getFeedTypeForFeedId(String feedId){
		Feeds feeds = CommonStateParams.issueList.feeds;
		String rtnFeedType = null;

		if(feeds!=null){
			if(feeds.feed!=null){
				outerloop:
				for(Feed curObject: feeds.feed){
					for(FeedInfo curFeedInfo : curObject.feedinfo){
						if(curFeedInfo.id.equals(feedId)){
							rtnFeedType = curFeedInfo.type;
							break outerloop;
						}
					}
				}
			}
		}


		return rtnFeedType;
	}

	/**
	 * Each page counts as either hidden or not. The flag chooses which total to return, so false
	 * gives the number of visible pages. Missing content, null articles and null page lists add
	 * nothing.
	 */
	public static int getTotalHiddenPagesInIssue(boolean getHiddenPages) {
		
		int hiddenPageCount = 0;
		int otherPageCount = 0;
		
		Content content = CommonStateParams.issueList.content;
		
		if(content==null || content.contart==null)
			return 0;
			
		for(Contart contArt: content.contart){
			if(contArt == null || contArt.page == null)
				continue;
			
			for(Page page: contArt.page){
				if(Boolean.valueOf(page.ishidden)){
					hiddenPageCount++;
				}
				else{
					otherPageCount++;
				}
			}
		}

		return getHiddenPages? hiddenPageCount:otherPageCount;
	}

	/**
	 * Rebuilds mapVirtualPage from scratch, keyed by a running page number that starts at 1 across
	 * all articles. Only visible pages get a positionInScrollView, numbered consecutively. For
	 * visible, hidden, visible, the first and third get positions 1 and 2.
	 */
	public static void populateVirtualPageMap() {
		LogHelper.handleLog(Log.DEBUG, TAG_HIDDEN_PAGE, "populateVirtualPageMap()");
		
		// Stores the hidden-page total alongside the map for other callers to read.
		CommonStateParams.totalHiddenPageCount = IssueManager.getTotalHiddenPagesInIssue(true);
		
		CommonStateParams.mapVirtualPage = new HashMap<Integer, VirtualPage>();
		
		
		int vPageCount = 1;
		int visiblePageCount = 1;
		
		for(Contart contArt: CommonStateParams.issueList.content.contart){
			// cp runs over the article's pgstart..pgend attributes, and the article's page list is
			// read at cp − 1. So the list is indexed starting from pgstart − 1.
			for(int cp= CommonUtil.getIntSafely(contArt.pgstart);cp<=CommonUtil.getIntSafely(contArt.pgend);cp++){
				
				VirtualPage vP = new VirtualPage();
				vP.pageIndex = vPageCount;
				vP.articleNo = CommonUtil.getIntSafely(contArt.artno);
				vP.PageID = CommonUtil.getIntSafely(contArt.page.get(cp-1).id);
				vP.isHidden = Boolean.valueOf(contArt.page.get(cp-1).ishidden);
				
				if(!vP.isHidden){
					vP.positionInScrollView = visiblePageCount;
					visiblePageCount++;
				}
				
				if(LogHelper.isDebugLoggingEnabled){
										
					
					if(false){
						LogHelper.handleLog(Log.DEBUG,TAG_HIDDEN_PAGE, "VirtualPage:  pageIndex:" + vP.pageIndex + ", articleNo:"
							 + vP.articleNo + ", PageID:" + vP.PageID + ", isHidden:" 
							+ vP.isHidden + ", positionInScrollView:"+ vP.positionInScrollView);
					}
					
				}
				
				CommonStateParams.mapVirtualPage.put(vPageCount, vP);
				vPageCount++;
			}
		}
		
		
				
	}

	/**
	 * Must run after populateVirtualPageMap, since it reads every key from 1 to
	 * getTotalPagesInIssue() and fails on a missing one. For pages visible, hidden, hidden,
	 * visible, pages 2 and 3 get next 4 and previous 1. A page with no visible page in a direction
	 * points to itself.
	 */
	public static void evaluateVirtualPageMap() {
		
		
		int totalPageCount = getTotalPagesInIssue();
		for(int cp=1;cp<=totalPageCount;cp++){
			VirtualPage vP = CommonStateParams.mapVirtualPage.get(cp);
			//Get next visible page
			
			boolean foundNextPage = false;			
			int nextPageNo = cp;
			
			// The pre-increment skips cp itself, so a visible page still links to the next visible
			// one, not to itself.
			while(!foundNextPage && (++nextPageNo<=totalPageCount)){
				if(!CommonStateParams.mapVirtualPage.get(nextPageNo).isHidden)
					foundNextPage = true;
			}			
			
			// A failed scan leaves nextPageNo at totalPageCount + 1, so it is reset to the page's
			// own number.
			if(!foundNextPage)
				nextPageNo = cp;
			
			vP.nextVisiblePageIndex = nextPageNo;
			
			//Get previous visible page
			
			boolean foundPrevPage = false;			
			int prevPageNo = cp;
			
			// The pre-decrement skips cp; a failed scan ends at 0, which the next check replaces
			// with cp.
			while(!foundPrevPage && (--prevPageNo>=1)){
				if(!CommonStateParams.mapVirtualPage.get(prevPageNo).isHidden)
					foundPrevPage = true;
			}			
			
			if(!foundPrevPage)
				prevPageNo = cp;
			
			vP.prevVisiblePageIndex = prevPageNo;
			
			//put back the update value in the map.
			CommonStateParams.mapVirtualPage.put(cp, vP);
		}
		
	}
	
	/**
	 * The direction is inferred from the page currently shown. Jumping from presentPage 1 to
	 * hidden page 3 moves forward to page 3's next visible page. A hidden target equal to
	 * presentPage is returned unchanged.
	 */
	public static int getVisibleTargetPageNoFor(int currentPage) {
		//determine direction if direct navigation
		
		
		if(isHiddenPage(currentPage)){
			if(currentPage > CommonStateParams.presentPage)
				//move fwd
				currentPage = getVisibleTargetPageNoFor(currentPage, true);
			else if(currentPage < CommonStateParams.presentPage)
				//move backward
				currentPage = getVisibleTargetPageNoFor(currentPage, false);
		}
		
		
		return currentPage;
	}

	/**
	 * Visible pages are returned as given; hidden ones follow the links set by
	 * evaluateVirtualPageMap.
	 */
	public static int getVisibleTargetPageNoFor(int currentPage, boolean moveFwd) {
		if(isHiddenPage(currentPage)){
			if(moveFwd)
				currentPage = CommonStateParams.mapVirtualPage.get(currentPage).nextVisiblePageIndex;
			else
				currentPage = CommonStateParams.mapVirtualPage.get(currentPage).prevVisiblePageIndex;
		}
		
		
		return currentPage;
	}
	
	/**
	 * A key missing from the map falls back to the key just below it; one past the last page gives
	 * the last page's position. Hidden pages return whatever positionInScrollView holds, since
	 * only visible pages are assigned one.
	 */
	public static int getVisiblePagePositionInScrollView(int pageIndex){
		
		int pagePositionInScrollView = -1;
		
		VirtualPage vp = CommonStateParams.mapVirtualPage.get(pageIndex);
		
		pagePositionInScrollView = vp == null? CommonStateParams.mapVirtualPage.get(pageIndex - 1).positionInScrollView:vp.positionInScrollView;
		
		return pagePositionInScrollView;
	}

	/**
	 * Returns null when the TOC or its article list is missing. Returns an empty vector when every
	 * article is hidden.
	 */
	public static Vector<Article> getNonHiddenArticleListforTOC() {
		Vector<Article> hiddenArticleListForTOC = new Vector<Article>();
		if (CommonStateParams.issueList.toc != null) {
			if (CommonStateParams.issueList.toc.varticle != null) {

				for (Article curArticle : CommonStateParams.issueList.toc.varticle) {
					if (!Boolean.valueOf(curArticle.ishidden)) {
						hiddenArticleListForTOC.add(curArticle);
					}
				}
				
				
				
			} else {
				return null;
			}
		} else {
			return null;
		}
		if(LogHelper.isDebugLoggingEnabled){
			LogHelper.handleLog(Log.DEBUG, TAG_HIDDEN_PAGE, "getNonHiddenArticleListforTOC(), TOC item count:"
					+ hiddenArticleListForTOC.size());
		}
		return hiddenArticleListForTOC;
	}

	
	/**
	 * In any mode other than SINGLE, an odd page above 1 is lowered to the even number before it.
	 * For the right page, the result then moves up by one while it is below the visible-page
	 * count. With presentPage 5: left gives 4, right gives 5 when 4 is below that count. Page 1,
	 * or a page with no registered PageView, is returned as is.
	 */
	public static int getPageNoInDualPageMode(Boolean isLeftPage) {
		int pageNo = CommonStateParams.presentPage;	

		if(CommonStateParams.mapPageView.containsKey(pageNo)){	
			PageView pv = CommonStateParams.mapPageView.get(pageNo);

			PageView.PAGE_MODE pm = pv.getPageMode();

			if(!PageView.PAGE_MODE.SINGLE.equals(pm)){

				if(pageNo <=1)
				{
					//leave the pageNo =1;
					pageNo = 1;
				}	
				else
				{
					//adjust page in case of both the 
					//left page and the  right page are contiguous
					if(pageNo %2 != 0){
						//page no is on the right start the count from the left page
						pageNo--;
					}
					// The left page keeps the even number computed above.
					if(isLeftPage){
						
					}
					else{
						int totalHiddenPageCount = IssueManager.getTotalHiddenPagesInIssue(false);
						pageNo = pageNo < totalHiddenPageCount? ++pageNo:pageNo;
					}
				}
			}	
		}
		
		return pageNo;

	}

	/**
	 * An orientation of 1 maps to "p"; every other value maps to "l".
	 */
	public static String getPageViewsActualSourcePath(int pageNo,PageView.PAGE_TYPE pageType, int ortn){
		String or = (ortn == 1)?"p":"l";
		return getPageViewsActualSourcePath(pageNo, pageType, or);
	}
	
	public static String getPageViewsActualSourcePath(int pageNo,PageView.PAGE_TYPE pageType, String ortn){
		String fileName = null;
		String path = null;
		
		String articlePath = FileSystemUtility.getArticlePath(pageNo);
		
		if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			fileName = getPageNameForPageNo(pageNo, ortn);
			
			//actual resource file
			path = "file://" + CommonUtil.formatMessage("{0}/{1}", articlePath, fileName);        
		}
		else if("1".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			fileName = "mm_pdf_ir_mag_page_"+pageNo+ (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG? ".png":".jpg"); 
			path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
		}
		else if("2".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			
			if(PageView.PAGE_TYPE.IMAGE.equals(pageType)) {
				
				//Image based page View
				
				
				Boolean DEBUG = false;
				
				// Stringified so it can be compared with embedMedia.pageid. It is "-1" when pageNo
				// cannot be placed, which matches no embed.
				String pageId = ""+getPageIDforPageNo(pageNo);				
				if(DEBUG)
					LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: pageId: " + pageId);

				if((CommonStateParams.issueList!=null) 
						&& (CommonStateParams.issueList.embedmedias!=null)
						&& (CommonStateParams.issueList.embedmedias.embedmedia!=null)){
					
					//got embedmedias
					if(DEBUG)
						LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: Gonna get Embed media for this page..");
					
					Embed gEmbed = null;
					for(EmbedMedia embedMedia:CommonStateParams.issueList.embedmedias.embedmedia){
						if(DEBUG)
							LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:Iterating embedMedia with pageId:" +embedMedia.pageid+ ", orientation:" + embedMedia.orientation);
						// Only portrait embed sets for this page id count, and only the first
						// embed of the first such set with entries is used.
						if(embedMedia!=null 					
								&& embedMedia.orientation.equalsIgnoreCase("portrait") 
								&& embedMedia.pageid.equalsIgnoreCase(pageId))
						{
							//pageid corresponds to current page
							if(DEBUG)
								LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:Found matching embed!,Check embedMedia.embed.size():" + embedMedia.embed.size());
							
							if(embedMedia.embed!=null && embedMedia.embed.size() > 0){
								gEmbed = embedMedia.embed.get(0);

								if(DEBUG)
									LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:Found matching embed!,embed.:" + gEmbed.fileurl);

								break;  //found the matching embed
							}
						}
					}

					if(DEBUG)
						LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:After finding embed for this page, embed:" + gEmbed);	

					if(gEmbed!=null){
						if(DEBUG)
							LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: Gembed.fileurl:" + gEmbed.fileurl);

						fileName = CommonUtil.getFileNameFromURL(gEmbed.fileurl);
						path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
						
						path = FileSystemUtility.getExistingImageFilePathWithExtensionAdjustments(path);

					}
				}
				else{
					if(DEBUG)
						LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: issueList|embedmedias|embedmedia is null so no file name");
					
				}
			}
			else{
				fileName = getPageNameForPageNo(pageNo, "p");
				
				//actual resource file
				path = "file://" + CommonUtil.formatMessage("{0}/{1}", articlePath, fileName);  
			}

		}
		
		LogHelper.handleLog(Log.DEBUG, TAG,"ACTUAL FILEPATH:" + path);

		return path;
	}

	/**
	 * Thumbnail paths: types "0" and "2" use viewer_{id}_{orientation}.png. Type "2" always uses
	 * "p", whatever orientation is passed. Type "1" is named by page number. Other types return
	 * null.
	 */
	public static String getPageViewsLightWeightSourcePath(int pageNo,PageView.PAGE_TYPE pageType,String orientation){
		String path = null;
		String fileName = null;
		
		Integer pageId = getPageIDforPageNo(pageNo);
		
		if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			path = CommonUtil.formatMessage("{0}/viewer_{1}_{2}.png", FileSystemUtility.getFilePath(),pageId.toString(),orientation);
		}
		else if("1".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			fileName = "mm_pdf_ir_mag_thumb_"+pageNo+ (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG? ".png":".jpg");
			path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
			LogHelper.handleLog(Log.DEBUG, TAG,"THUMB FILEPATH:" + path);
		}
		else if("2".equalsIgnoreCase(IssueManager.getCurrentIssueType())){            
			path = CommonUtil.formatMessage("{0}/viewer_{1}_{2}.png", 
					FileSystemUtility.getFilePath(), pageId.toString(), "p");            
			
			path = FileSystemUtility.getExistingImageFilePathWithExtensionAdjustments(path);

		}

		return path;
	}
	
	

	/**
	 * @return the current issue type, "0" when the issue does not define one
	 */
	public static String getCurrentIssueType(){
		String issueType;

		// Falls through to null when issueList or its typeInfo is absent.
		issueType = (CommonStateParams.issueList == null)? null:(CommonStateParams.issueList.typeInfo == null ? null:CommonStateParams.issueList.typeInfo.type);

		if(issueType==null)
			issueType = "0"; //to make sure a default type exists even if the XML is 
		//not fine.

		LogHelper.handleLog(Log.INFO, TAG, "Current issue type:" + issueType);


		return issueType;
	}

	/**
	 * Type "0" is never reported as PDF-converted. Other types are reported as converted only when
	 * typeInfo names a PDF file that isEmptyString does not treat as empty.
	 */
	public static boolean getIsPdfConverted() {
		boolean isPdfConverted = false;

		if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType()))
			isPdfConverted =  false;
		else 
			isPdfConverted = 	((CommonStateParams.issueList != null) 
					&& (CommonStateParams.issueList.typeInfo != null) 
					&& (!CommonUtil.isEmptyString(CommonStateParams.issueList.typeInfo.pdfFileName)))
					? true:false;
		
		LogHelper.handleLog(Log.INFO, TAG, "getIsPdfConverted(),isPdfConverted:" + isPdfConverted);
		
		return isPdfConverted;
	}




}
