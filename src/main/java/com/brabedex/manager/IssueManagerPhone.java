package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.IssueDAO;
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
import com.jalnotra.magMaker.IssueActivityPhone;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Act as an facade for the {@link CommonStateParams#issueList} data.
 * Provides wrapper methods to access Page, PageNo, PageID, Embed, Contart.
 * 
 */
@SuppressLint("UseSparseArrays")
public class IssueManagerPhone {

    /**
     * Class tag for logging.
     */
    private static final String TAG = IssueManagerPhone.class.toString();

    /**
     * Tag to be used for Hidden Page related logging.
     */
    private static final String TAG_HIDDEN_PAGE = "HIDDEN_PAGE";

    /**
     * Returns the number of pages available for the article.
     * 
     * @param articleNo the article whose pages are to be counted
     * @return number of pages
     */
    public static int getNoOfPagesForArticleNo(int articleNo) {

        // Article numbers are 1-based, so article 1 is element 0 of contart.
        return CommonStateParams.issueList.content.contart.get(articleNo - 1)
                .page.size();
    }

    /**
     * Returns the page info for the articleNo passed.
     * 
     * @param tArticleNo - article to which page belongs
     * @param tPageNo  - page to be returned
     * @return page for article
     */
    public static Page getPageForArticleNo(int tArticleNo, int tPageNo) {
        // Both numbers are 1-based: article 2, page 3 reads contart[1].page[2].
        return CommonStateParams.issueList.content.contart.get(tArticleNo - 1).page.get(tPageNo - 1);
    }

    /**
     * Returns the actual page for the {@param tPageID}.
     * 
     * @param tPageID to search
     * @return pageNo -1 if no page found else pageNO
     */
    public static int getPageNoForPageID(int tPageID) {
        // Pages are counted across all articles in list order. The first page whose id matches
        // gives the issue-wide 1-based page number.
        int tempPageNo = 0;
        int returnValue = -1;
        for (Contart article : CommonStateParams.issueList.content.contart) {
            for (Page page : article.page) {
                tempPageNo++;
                int pageID = CommonUtil.getIntSafely(page.id);
                if (pageID == tPageID) {
                    returnValue = tempPageNo;
                    return returnValue;
                }
            }
        }
        // This point is reached only when no page id matched, so the logged value is always -1.
        LogHelper.handleLog(Log.DEBUG, TAG,
                "PageNo:" + returnValue);
        return returnValue;
    }

    /**
     * Returns {@link pageIndex} for a particular {@link pageNo}.
     * 
     * @param tPageNo for which index needs to be found
     * @return pageIndex
     */
    public static int getPageIndexForPageNo(int tPageNo) {
        // Each article covers a run of issue page numbers that is pgend - pgstart + 1 long, and
        // the runs follow one another from 1. With articles spanning 1..3 and 4..5, page 4 falls
        // in the second run and gives index 4 - 4 + 1 = 1. Returns -1 if the page lies in no run,
        // including page numbers of 0 or less.
        int retValue = -1;
        int lastPageNo = 1;
        Content content = CommonStateParams.issueList.content;


        int n = content.contart.size();
        for (int i = 0; i < n; i++) {
            Contart article = content.contart.get(i);

            int startPageNo = lastPageNo;
            // Article runs are sized from pgstart/pgend, not from page.size(). The two counts must
            // agree, or the index found here will not match the article's page list.
            lastPageNo += (CommonUtil.getIntSafely(article.pgend) - CommonUtil.getIntSafely(article.pgstart) + 1);
            int endPageNo = lastPageNo - 1;

            if ((startPageNo <= tPageNo) && (endPageNo >= tPageNo)) {
                retValue = tPageNo - startPageNo + 1;
                break;
            }
        }
        return retValue;

    }

    /**
     * A page number with no matching id gives pageId -1, and the name is still built from it.
     */
    public static String getPageNameForPageNo(int tPageNo, String ort) {
        LogHelper.handleLog(Log.DEBUG, TAG, "PagName:" + tPageNo);
        Integer pageId = getPageIDforPageNo(tPageNo);
        String pageName = CommonUtil.formatMessage(
                "fullimage_{0}_{1}.png", pageId.toString(), ort);
        return pageName;
    }

    /**
     * Returns {@link articleNo} for a particular {@link pageNo}.
     * 
     * @param tPageNo
     * @return articleNo
     */
    public static int getArticleNoForPageNo(int tPageNo) {
        // This uses the same run walk as getPageIndexForPageNo but returns the article's artno
        // field. Callers then index contart with artno - 1, so artno must equal the article's
        // 1-based position in the list.
        int retValue = -1;
        int lastPageNo = 1;

        Content content = CommonStateParams.issueList.content;
        int n = content.contart.size();
        for (int i = 0; i < n; i++) {
            Contart article = content.contart.get(i);

            int startPageNo = lastPageNo;
            lastPageNo += (CommonUtil.getIntSafely(article.pgend) - CommonUtil.getIntSafely(article.pgstart) + 1);
            int endPageNo = lastPageNo - 1;

            if ((startPageNo <= tPageNo) && (endPageNo >= tPageNo)) {
                retValue = CommonUtil.getIntSafely(article.artno);
                break;
            }

        }
        return retValue;

    }

    /**
     * Returns the PageID to be searched for pageNo.
     * 
     * @param tPageNo
     * @return pageID
     */
    public static int getPageIDforPageNo(int tPageNo) {

        // The index and the article come from two separate walks over the same runs. Both must be
        // positive before the lists are indexed.
        int pageIndex = getPageIndexForPageNo(tPageNo);
        int articleNo = getArticleNoForPageNo(tPageNo);
        int pageID = -1;

        if ((pageIndex > 0) && (articleNo > 0)) {
            Contart article = CommonStateParams.issueList.content.contart.get(articleNo - 1);
            Page tPage = article.page.get(pageIndex - 1);
            pageID = CommonUtil.getIntSafely(tPage.id);
        } else {
            LogHelper.handleLog(Log.ERROR, TAG, "getPageIDforPageNo(),Something went wrong for pageNo:" + tPageNo);
        }
        return pageID;

    }

    /**
     * Returns the boolean whether the issue page with mentioned pageNo has text-only-displayable
     * content or not.
     * 
     * @param tPageNo
     * @return true, if the page can be displayed using textView, false otherwise
     */
    public static boolean getIsTextOnlyEnabledForPageNo(int tPageNo) {
        // This follows the same lookup as getPageIDforPageNo. An unmapped page number gives false
        // rather than an exception.
        int pageIndex = getPageIndexForPageNo(tPageNo);
        int articleNo = getArticleNoForPageNo(tPageNo);
        boolean retValue = false;

        if ((pageIndex > 0) && (articleNo > 0)) {
            Contart article = CommonStateParams.issueList.content.contart.get(articleNo - 1);
            Page tPage = article.page.get(pageIndex - 1);
            retValue = tPage.isTextOnly;
        } else {
            LogHelper.handleLog(Log.ERROR, TAG, "getPageIDforPageNo(),Something went wrong for pageNo:" + tPageNo);
        }

        return retValue;
    }

    /**
     * Returns the total pages that are in an Issue. It is the sum of all the pages in all articles.
     * 
     * @return totalPages
     */
    public static int getTotalPagesInIssue() {
        int totalPages = 0;

        Content content = CommonStateParams.issueList.content;

        int n = content.contart.size();
        for (int i = 0; i < n; i++) {
            // getNoOfPagesForArticleNo expects a 1-based article number, hence i + 1. This total
            // counts page.size(), not the pgstart/pgend runs.
            totalPages += getNoOfPagesForArticleNo(i + 1);
        }
        LogHelper.handleLog(Log.DEBUG, TAG, "totalPages:" + totalPages);
        return totalPages;
    }

    /**
     * Returns the number of HTML pages in an issue.
     * 
     * @return numberOfHTMLPages in an issue
     */
    public static int getTotalHtmlPagesInIssue() {
        int counter = 0;
        int pageCtr = 1;
        String path;
        // Both maps are replaced on every call, so entries from an earlier issue do not survive.
        CommonStateParams.mapHtmlPages = new HashMap<Integer, Integer>();
        CommonStateParams.mapHtmlPagesWithCurrentPage = new HashMap<Integer, Integer>();

        for (Contart contArt : CommonStateParams.issueList.content.contart) {
            for (int i = CommonUtil.getIntSafely(contArt.pgstart); i <= CommonUtil.getIntSafely(contArt.pgend); i++) {

                // Hidden pages are skipped, but pageCtr still advances. Map keys therefore stay
                // issue-wide page numbers.
                if (isHiddenPage(pageCtr)) {
                    LogHelper.handleLog(Log.DEBUG, "TAG", "pageCtr:>>" + pageCtr);
                    pageCtr++;
                    continue;
                }

                path = FileSystemUtility.getFilePath();
                path = CommonUtil.formatMessage("{0}/{1}", path, "reader_" +
                        getPageIDforPageNo(pageCtr) + "_p.html");
                LogHelper.handleLog(Log.DEBUG, "TAG", "PAGE id:" + getPageIDforPageNo(pageCtr));
                File file = new File(path);
                LogHelper.handleLog(Log.DEBUG, "TAG", "file exists:" + file.exists() + "ctr:" + pageCtr);
                // Only pages whose HTML file exists are numbered, 1-based and without gaps. If
                // pages 1 and 3 have files and page 2 does not, page 1 maps to 1 and page 3 maps
                // to 2, and mapHtmlPages holds keys 1 and 2 with their page ids.
                if (file.exists()) {
                    counter++;
                    // Map Page with Current
                    CommonStateParams.mapHtmlPagesWithCurrentPage.put(pageCtr, counter);
                    // Map Current with Page
                    CommonStateParams.mapHtmlPages.put(counter, getPageIDforPageNo(pageCtr));
                }

                pageCtr++;

            }

        }
        return counter;
    }

    /**
     * Evaluates/checks, whether the page is a hidden page or not.
     * 
     * @param pageNo
     * @return true, if page is hidden, false otherwise
     */
    public static boolean isHiddenPage(int pageNo) {
        // This has no guard. A page number outside every article gives -1 from both lookups, and
        // the list access then throws.
        int pageIndex = getPageIndexForPageNo(pageNo);
        int articleNo = getArticleNoForPageNo(pageNo);
        Boolean isHiddenPage;

        Contart article = CommonStateParams.issueList.content.contart.get(articleNo - 1);
        Page tPage = article.page.get(pageIndex - 1);
        // ishidden is a string, and only "true" in any letter case counts as hidden. A null value
        // counts as visible.
        isHiddenPage = Boolean.valueOf(tPage.ishidden);
        if (LogHelper.isDebugLoggingEnabled) {
            LogHelper.handleLog(Log.DEBUG, TAG, "Page " + pageNo + " is hidden? -" + isHiddenPage);
        }

        return isHiddenPage;
    }

    /**
     * @param pageNo
     * @return isAdvert
     */
    public static boolean getIsAdvert(int pageNo) {
        // As in isHiddenPage, an unmapped page number makes the list access throw.
        int pageIndex = getPageIndexForPageNo(pageNo);
        int articleNo = getArticleNoForPageNo(pageNo);

        Contart article = CommonStateParams.issueList.content.contart.get(articleNo - 1);
        Page tPage = article.page.get(pageIndex - 1);
        if (LogHelper.isDebugLoggingEnabled) {
            LogHelper.handleLog(Log.DEBUG, TAG, "Page " + pageNo + " isAdvert? -" + tPage.isadvert);
        }

        return tPage.isadvert;
    }

    /**
     * Returns feed type for the given feedInfo ID.
     * 
     * @param feedInfoId
     * @return feedType sent in XML
     */
    public static String getFeedTypeForFeedId(String feedInfoId) {
        String type = null;

        Feeds feeds = CommonStateParams.issueList.feeds;
        if (feeds != null) {
            // A missing feed list and an unknown id both give null. Each feedInfo must have a
            // non-null id.
            if (feeds.feed == null) {
                return null;
            }
                
            for (Feed feed : feeds.feed) {

                for (FeedInfo feedInfo : feed.feedinfo) {
                    if (feedInfo.id.equals(feedInfoId)) {
                        type = feedInfo.type;
                        return type;
                    }
                }
                
            }
        }

        return type;
    }

    /**
     * Returns the total number of Pages (hidden or non-hidden) in an Issue.
     * 
     * @param isHidden, if you want hidden pages, else flag as false
     * @return hiddenPageCount
     */
    public static int getTotalHiddenPagesInIssue(boolean isHidden) {
        int hiddenPageCount = 0;
        int nonHiddenPageCount = 0;
        Content content = CommonStateParams.issueList.content;
        // Unlike the other lookups, this count tolerates null content, null articles and null page
        // lists.
        if (null == content || content.contart == null) {
            return 0;
        }

        for (Contart contart : content.contart) {
            if (contart == null || contart.page == null) {
                continue;
            }

            for (Page page : contart.page) {
                if (Boolean.valueOf(page.ishidden)) {
                    hiddenPageCount++;
                } else {
                    nonHiddenPageCount++;
                }
            }
        }
        // Only one of the two counts is returned, chosen by the flag.
        return isHidden ? hiddenPageCount : (nonHiddenPageCount);
    }

    /**
     * Populates the virtual Page Map.
     */
    public static void populateVirtualPageMap() {
        LogHelper.handleLog(Log.DEBUG, TAG_HIDDEN_PAGE, "populateVirtualPageMap()");

        // Keys of mapVirtualPage are issue-wide page numbers from 1. positionInScrollView is the
        // 1-based position among visible pages only. Hidden pages keep the field's default value.
        CommonStateParams.totalHiddenPageCount = getTotalHiddenPagesInIssue(true);

        CommonStateParams.mapVirtualPage = new HashMap<Integer, VirtualPage>();
        int pageCounter = 1;
        int nonHiddenPageCounter = 1;
        VirtualPage virtualPage;
        for (Contart contArt : CommonStateParams.issueList.content.contart) {
            for (int i = CommonUtil.getIntSafely(contArt.pgstart); i <= CommonUtil.getIntSafely(contArt.pgend); i++) {
                virtualPage = new VirtualPage();
                virtualPage.pageIndex = pageCounter;
                virtualPage.articleNo = CommonUtil.getIntSafely(contArt.artno);
                // The loop values pgstart..pgend are used directly as 1-based positions in this
                // article's page list.
                virtualPage.PageID = CommonUtil.getIntSafely(contArt.page.get(i - 1).id);
                virtualPage.isHidden = Boolean.valueOf(contArt.page.get(i - 1).ishidden);

                if (!virtualPage.isHidden) {
                    virtualPage.positionInScrollView = nonHiddenPageCounter;
                    nonHiddenPageCounter++;
                }
                if (LogHelper.isDebugLoggingEnabled && Boolean.FALSE) {
                    LogHelper.handleLog(Log.DEBUG, TAG_HIDDEN_PAGE,
                            "VirtualPage: " +
                                    " pageIndex:" + virtualPage.pageIndex +
                                    ", articleNo:" + virtualPage.articleNo +
                                    ", PageID:" + virtualPage.PageID +
                                    ", isHidden:" + virtualPage.isHidden +
                                    ", positionInScrollView:" + virtualPage.positionInScrollView);
                }

                // The map is rebuilt from scratch here. evaluateVirtualPageMap must run afterwards
                // to fill the next/previous links.
                CommonStateParams.mapVirtualPage.put(pageCounter, virtualPage);
                pageCounter++;

            }
        }
    }

    /**
     * To loads the virtual page map, for all the PAGE objects.
     */
    public static void evaluateVirtualPageMap() {

        // This needs mapVirtualPage to hold every key from 1 to the total page count. Otherwise
        // get() returns null and the field accesses throw.
        int totalpages = getTotalPagesInIssue();
        for (int i = 1; i <= totalpages; i++) {
            VirtualPage virtualPage = CommonStateParams.mapVirtualPage.get(i);
            boolean found = false;
            int ctr = i;
            while (!found) {
                // This scans forward for the nearest page that is not hidden. With pages 1
                // visible, 2 hidden and 3 visible, page 2 gets next 3 and previous 1.
                ctr = ctr + 1;
                if (ctr <= totalpages) {
                    if (!CommonStateParams.mapVirtualPage.get(ctr).isHidden) {
                        found = true;
                    }
                } else {
                    break;
                }
            }
            // If no visible page lies ahead, the page points to itself. The same applies to the
            // backward link below.
            virtualPage.nextVisiblePageIndex = found ? ctr : i;

            found = false;
            ctr = i;
            while (!found) {
                ctr = ctr - 1;
                if (ctr >= 1) {
                    if (!CommonStateParams.mapVirtualPage.get(ctr).isHidden) {
                        found = true;
                    }
                } else {
                    break;
                }
            }

            virtualPage.prevVisiblePageIndex = found ? ctr : i;
            CommonStateParams.mapVirtualPage.put(i, virtualPage);
        }
    }

    /**
     * To get the page no of the next or previous page (based on the direction),
     * if the current page is hidden page. If the current page is visible page
     * then the same pageNo is returned.
     * 
     * @param pageNo to search the page no of the next/previous visible page.
     * @return pageNo of the next/previous page from current page.
     */
    public static int getVisibleTargetPageNoFor(int pageNo) {

        // The search direction comes from where the reader currently is. A hidden page equal to
        // presentPage is returned unchanged.
        if (isHiddenPage(pageNo)) {

            if (pageNo > CommonStateParams.presentPage) {
                return IssueManagerPhone.getVisibleTargetPageNoFor(pageNo, true);
            } else if (pageNo < CommonStateParams.presentPage) {
                return IssueManagerPhone.getVisibleTargetPageNoFor(pageNo, false);
            }
        }

        return pageNo;
    }

    /**
     * To get the page no of the next or previous page (based on the direction)
     * if the current page is hidden page.
     * 
     * @param pageNo to search the page no of the next/previous visible page
     * @param isLookingForward, true if the pageNo to be retrieved should be forward to scroll,
     *        false otherwise
     * @return pageNo of the next/previous page from current page
     */
    public static int getVisibleTargetPageNoFor(int pageNo, boolean isLookingForward) {
        // This relies on evaluateVirtualPageMap having filled the links. A visible page number is
        // returned unchanged.
        if (isHiddenPage(pageNo)) {
            if (isLookingForward) {
                pageNo = CommonStateParams.mapVirtualPage.get(pageNo).nextVisiblePageIndex;
            } else {
                pageNo = CommonStateParams.mapVirtualPage.get(pageNo).prevVisiblePageIndex;
            }
        }
        return pageNo;
    }

    /**
     * Returns the position in scroll view of visible page after parsing the virtual page.
     * 
     * @param pageNo to search the position of page in scroll view
     * @return positionInScrollView
     */
    public static int getVisiblePagePositionInScrollView(int pageNo) {

        VirtualPage virtualPage = CommonStateParams.mapVirtualPage.get(pageNo);

        // A missing key falls back to the entry one page earlier. That entry must exist, or this
        // throws.
        if (virtualPage == null) {
            virtualPage = CommonStateParams.mapVirtualPage.get(pageNo - 1);
            return virtualPage.positionInScrollView;

        } else {
            return virtualPage.positionInScrollView;
        }

    }

    /**
     * Check for the hidden page and removes it from toc.
     * 
     * @return nonHiddenArticleListforTOC
     */
    public static Vector<Article> getNonHiddenArticleListforTOC() {
        Vector<Article> nonHiddenArticleListforTOC = new Vector<Article>();

        // A missing table of contents gives null, not an empty vector. An empty vector means every
        // article is hidden.
        if (CommonStateParams.issueList.toc == null || CommonStateParams.issueList.toc.varticle == null) {
            return null;

        }

        for (Article article : CommonStateParams.issueList.toc.varticle) {
            if (!Boolean.valueOf(article.ishidden)) {
                nonHiddenArticleListforTOC.add(article);
            }
        }
        if (LogHelper.isDebugLoggingEnabled) {
            LogHelper.handleLog(Log.DEBUG, TAG_HIDDEN_PAGE, "getNonHiddenArticleListforTOC(), TOC item count:" +
                    nonHiddenArticleListforTOC.size());
        }

        return nonHiddenArticleListforTOC;
    }

    /**
     * Returns the Actual page source path for the relevant type of issue.
     * 
     * @param pageNo
     * @return path
     */
    public static String getPageViewsActualSourcePath(int pageNo, String ortn) {
        String fileName;
        String path = null;
        int pagId;
        pagId = getPageIDforPageNo(pageNo);

        // getCurrentIssueType falls back to "0" when no type is known. Any type other than 0, 1 or
        // 2 leaves path null.
        if ("0".equalsIgnoreCase(getCurrentIssueType())) {
            fileName = getPageNameForPageNo(pageNo, ortn);
            path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
        }
        // if MM-PDF
        else if ("1".equalsIgnoreCase(getCurrentIssueType())) {
            // For MM-PDF:
            fileName = "mm_pdf_ir_mag_page_" + pageNo
                    + (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG ? ".png" : ".jpg");
            path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
        }
        // if IR-PDF
        else if ("2".equalsIgnoreCase(getCurrentIssueType())) {
            boolean isPdfConverted = IssueDAO.getIsIssuePdfConverted(IssueDAO.getSelectedIssueIdForReading());
            // A converted PDF takes its image name from the portrait embed media entry for the
            // page. That name is empty when no entry matches.
            if (isPdfConverted) {
                // if pdf is converted, the actual path should come from embed media tag
                String pageId = "" + getPageIDforPageNo(pageNo);
                fileName = getFileNameFromEmbedMediaInfo(pageId);
            } else {
                fileName = "fullimage_" + pagId + "_p"
                        + (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG ? ".png" : ".jpg");
            }
            LogHelper.handleLog(Log.DEBUG, IssueManagerPhone.TAG, "ACTUAL fileName:" + fileName);
            // The image may exist under another extension than the one built here, so the existing
            // file path is looked up.
            path = FileSystemUtility.getExistingImageFilePathWithExtensionAdjustments(
                    CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName));
        }

        LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:" + path + ",PageNo:" + pageNo + ",pageId:" + pagId);
        return path;
    }

    /**
     * @return fileName
     */
    private static String getFileNameFromEmbedMediaInfo(String pageId) {
        String fileName = "";
        EmbedMedia embedMedia;
        LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: Gonna get Embed media for this page..");
        Embed embed = null;
        // The first portrait entry for this page that has at least one embed wins, and only its
        // first embed is used. embedmedias and its list must not be null.
        for (Iterator<EmbedMedia> iterator = CommonStateParams.issueList.embedmedias.embedmedia.iterator(); iterator
                .hasNext();) {
            embedMedia = iterator.next();
            LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:Iterating embedMedia with pageId:"
                    + embedMedia.pageid + ", orientation:" + embedMedia.orientation);
            // The null check comes after the fields have already been read in the log line above.
            if (embedMedia != null
                    && embedMedia.orientation.equalsIgnoreCase("portrait")
                    && embedMedia.pageid.equalsIgnoreCase(pageId)) {
                LogHelper.handleLog(Log.DEBUG, TAG,
                        "ACTUAL FILEPATH:Found matching embed!,Check embedMedia.embed.size():"
                                + (embedMedia.embed == null ? 0 : embedMedia.embed.size()));
                if (embedMedia.embed != null && embedMedia.embed.size() > 0) {
                    embed = embedMedia.embed.get(0);
                    LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:Found matching embed!,embed.:" + embed.fileurl);
                    break;
                }
            }

        }

        LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH:After finding embed for this page, embed:" + embed);
        if (embed != null) {
            LogHelper.handleLog(Log.DEBUG, TAG, "ACTUAL FILEPATH: Gembed.fileurl:" + embed.fileurl);
            fileName = CommonUtil.getFileNameFromURL(embed.fileurl);
        }
        return fileName;
    }

    /**
     * gets the near-by pageviews page source path for the relevant type of issue.
     * 
     * @param pageNo
     * @param ortn orientation
     * @return path
     */
    public static String getPageViewsLightWeightSourcePath(int pageNo, String ortn) {
        // Types 0 and 2 take the orientation from IssueActivityPhone.ortn, not from the ortn
        // parameter.
        String fileName = "";
        String path = null;
        Integer pagId;
        pagId = getPageIDforPageNo(pageNo);
        if ("0".equalsIgnoreCase(getCurrentIssueType())) {
            path = CommonUtil.formatMessage("{0}/viewer_{1}_{2}.png", FileSystemUtility.getFilePath(),
                    pagId.toString(), IssueActivityPhone.ortn);
        }

        // if MM-PDF
        else if ("1".equalsIgnoreCase(getCurrentIssueType())) {
            // For MM-PDF:
            fileName = "mm_pdf_ir_mag_thumb_" + pageNo
                    + (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG ? ".png" : ".jpg");
            path = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
            LogHelper.handleLog(Log.DEBUG, TAG, "THUMB FILEPATH:" + path);
        }

        // if IR-PDF
        else if ("2".equalsIgnoreCase(getCurrentIssueType())) {
            path = FileSystemUtility.getExistingImageFilePathWithExtensionAdjustments(
                    CommonUtil.formatMessage("{0}/viewer_{1}_{2}.png", FileSystemUtility.getFilePath(),
                    pagId.toString(), IssueActivityPhone.ortn));
            LogHelper.handleLog(Log.DEBUG, TAG, "THUMB FILEPATH:" + path);
        }
        return path;
    }

    /**
     * Returns the current issue type.
     * 
     * @return issueType current issue type
     */
    public static String getCurrentIssueType() {
        String issueTypeToReturn = null;
        if(CommonStateParams.issueList == null) {
            issueTypeToReturn = null;
        }
        
        else if(CommonStateParams.issueList.typeInfo == null) {
            issueTypeToReturn = null;
        }
        
        else {
            issueTypeToReturn = CommonStateParams.issueList.typeInfo.type;
        }

        // A missing issue list, a missing type info or a null type all count as type "0".
        if (issueTypeToReturn == null) {
            issueTypeToReturn = "0";
        }
        LogHelper.handleLog(Log.INFO, TAG, "Current issue type:" + issueTypeToReturn);
        return issueTypeToReturn;
    }

    /**
     * Returns whether the PDF has been converted or not.
     * 
     * @return true if pdf is converted, false otherwise
     */
    public static boolean getIsPdfConverted() {
        boolean isPdfConverted = false;
        // Type "0" never counts as converted. Other types count as converted only when pdfFileName
        // is not empty.
        if ("0".equalsIgnoreCase(getCurrentIssueType())) {
            isPdfConverted = false;
        }

        else if (CommonStateParams.issueList != null && CommonStateParams.issueList.typeInfo != null &&
                !CommonUtil.isEmptyString(CommonStateParams.issueList.typeInfo.pdfFileName)) {
            isPdfConverted = true;
        }

        LogHelper.handleLog(Log.INFO, TAG, "getIsPdfConverted(),isPdfConverted:" + isPdfConverted);
        return isPdfConverted;
    }

}
