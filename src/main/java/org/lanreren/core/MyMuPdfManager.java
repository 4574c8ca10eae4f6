package org.lanreren.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.artifex.mupdf.MuPDFCore;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.TypeInfo;
import com.jalnotra.magMaker.ZipDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Class MyMuPdfManager.
 */
public class MyMuPdfManager {

	/** The Constant TAG. */
	private static final String TAG = MyMuPdfManager.class.getSimpleName();

	/** The m mu pdf core. */
	private MuPDFCore mMuPdfCore;

	/** The is running low on memory. */
	private Boolean isRunningLowOnMemory;

	/** The m listener. */
	private ZipDownloadService.Pdf2ImageConvertionListener mListener;

	/** The si im should stop. */
	private Boolean siImShouldStop = true;

	/**
	 * On low memory situation.
	 */
	public void onLowMemorySituation() {
		isRunningLowOnMemory = true;
	}

	/**
	 * On normal memory situation.
	 */
	public void onNormalMemorySituation() {
		isRunningLowOnMemory = false;
	}

	/**
	 * Open.
	 * 
	 * @param pdfFilePath
	 *            the pdf file path
	 * @return the int
	 */
	public int open(String pdfFilePath) {
		siImShouldStop = false;
		LogHelper.handleLog(Log.DEBUG, TAG, "open(), pdfFilePath:"
				+ pdfFilePath);
		try {
			// If construction throws, mMuPdfCore stays null and the page count reported is zero.
			mMuPdfCore = null;
			mMuPdfCore = new MuPDFCore(pdfFilePath);
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}

		return getTotalPageNo();
	}

	/**
	 * Destroy.
	 */
	public static void destroy() {
		LogHelper.handleLog(Log.DEBUG, TAG, "destroy()");
		try {
			MuPDFCore.destroying();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Gets the total page no.
	 * 
	 * @return the total page no
	 */
	public int getTotalPageNo() {
		// A missing core reports zero pages rather than throwing.
		return (mMuPdfCore == null) ? 0 : mMuPdfCore.countPages();
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the new listener
	 */
	public void setListener(ZipDownloadService.Pdf2ImageConvertionListener listener) {
		this.mListener = listener;
	}

	/**
	 * On stop zip download service.
	 */
	public void onStopZipDownloadService() {
		siImShouldStop = true;
	}

	/** The is recycled. */
	private boolean isRecycled;

	/**
	 * 
	 * Generate Image pages from PDF Pages and save them in files directory..
	 * 
	 * <pre>
	 * 1) Reads pdf page
	 * 2) Crop only the main contents of page based on parameters.
	 * 3) Scale the cropped images for current device dimensions in maintained ratio.
	 * 4) Save the scaled images to files directory.
	 * 
	 * Pages whose image file already exists are skipped.
	 * </pre>
	 * 
	 * @param activity
	 * @param issueId
	 *            the issue id
	 * @param mPageCropAndSizeInfoForAllPages
	 *            the m page crop and size info for all pages
	 * @param fromPageNo
	 * @param toPageNo
	 * @return TRUE if all pages were processed, FALSE if stopped or failed
	 */
	public Boolean generateImagePagesFromPdfPagesAndSave(Context activity,
			String issueId, TypeInfo mPageCropAndSizeInfoForAllPages,
			int fromPageNo, int toPageNo) {

		// Stays false unless every page in fromPageNo..toPageNo is either already on disk or
		// converted without an exception.
		Boolean isProcessCompleted = false;

		LogHelper
				.handleLog(Log.DEBUG, TAG, "generateImagePagesFromPdfPagesAndSave()");

		String tDirectoryPath  = FileSystemUtility.getIssueDirectoryPath(
				issueId, activity);

		tDirectoryPath +=File.separator+"files"+File.separator;

		try {

			String IMAGE_FILE_FORMAT = ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG? 
					".png": ".jpg";

			File mImagePageFile;

			for (int i = fromPageNo; i <= toPageNo; i++) {

				// Checked before each page, so a stop request takes effect between pages and never
				// mid-page. siImShouldStop starts true and is cleared only by open(), so calling
				// this before open() returns false at once.
				if (siImShouldStop) {
					isProcessCompleted = false;
					return isProcessCompleted;
				}

				LogHelper.handleLog(Log.DEBUG, TAG,
						"Processing page no:" + i);

				if (mListener != null) {
					mListener.onStartOfConvertionOfPdfPage(i);
				}

				// This name must match the one written by writeImageToFileSystem, or the skip
				// check would never see finished pages and would convert them again.
				mImagePageFile = new File(tDirectoryPath
						+ "mm_pdf_ir_mag_page_" + i
						+ IMAGE_FILE_FORMAT);

				// An existing file is trusted as complete, so a partly written file from an
				// earlier run is kept as it is.
				if (mImagePageFile.exists()) {
					LogHelper
							.handleLog(Log.DEBUG, TAG,
									"Image Page exists so continueing to next page convertion..");
				} else {

					LogHelper.handleLog(Log.DEBUG, TAG,
							"Converting PDF pages to image, pageNo:" + i);

					Bitmap bitmapOfPage = createImageFromPdf(i, mPageCropAndSizeInfoForAllPages);
					
					LogHelper.handleLog(Log.DEBUG, TAG,
							"Saving page-images to :"
									+ mImagePageFile.getAbsolutePath());

					// Write failures are rethrown by writeImageToFileSystem, so a page that
					// fails to save makes this method return false.
					writeImageToFileSystem(i, bitmapOfPage, tDirectoryPath);
					
					
					// Pages are handled one by one, and each bitmap is recycled at once so native
					// pixel memory does not build up across a long range.
					if (!bitmapOfPage.isRecycled()) {
						bitmapOfPage.recycle();
					}
				}
			}

			isProcessCompleted = true;

		} catch (Exception exception) {
			isProcessCompleted = false;
			exception.printStackTrace();
		}

		LogHelper
				.handleLog(Log.DEBUG, TAG, "convertPdfToImageAndSave(), Returning isProcessCompleted:" + isProcessCompleted);

		return isProcessCompleted;
	}
	
	/**
	 * 
	 *  PDF Page is read and the page content is written on to BitMap structure which
	 *  is final crop and scale of page with dimensions ready to use by View.
	 * 
	 * @param i
	 * @param mPageCropAndSizeInfoForAllPages
	 * @return
	 */
	private Bitmap createImageFromPdf(int i, TypeInfo mPageCropAndSizeInfoForAllPages){
		
		// MuPDF pages are zero-based while the loop counts from 1, so page i is drawn from index i
		// - 1; a fromPageNo of 0 would ask for index -1.
		mMuPdfCore.gotoPage(i - 1);
					
		PointF	point = mMuPdfCore.getPageSize(i - 1);
		if(point != null){
			LogHelper.handleLog(Log.DEBUG, TAG, "mMuPdfCore.getPageSize,point.x:"+point.x + ",point.y:"+point.y);
		}
		
		int[] pointsArrayForPageOriginalDimen =  getOrginalPageDimenAsIntArray(mPageCropAndSizeInfoForAllPages);
		
		float IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE =GeneralDAO.getImagePageScaleFactor();
		
		// Ratio of the original page width to the device page width. Example: an original width of
		// 1280 and a device width of 800 give 1.6, so the rendered page is 1280 / 1.6 = 800 wide
		// before the image page scale factor is applied.
		float scaleFactor = (float)pointsArrayForPageOriginalDimen[0] / ConfigurationParams.getPageWidthForCurrentDevice(true);
		
		int widthOfImageToGenerate =  ((int)((pointsArrayForPageOriginalDimen[0]/scaleFactor) * IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE));
		int heightOfImageToGenerate =  (int)((pointsArrayForPageOriginalDimen[1]/scaleFactor) * IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE);

		
		LogHelper.handleLog(Log.DEBUG, TAG,
				"widthOfImageToGenerate:"+widthOfImageToGenerate + ",heightOfImageToGenerate:"
			+heightOfImageToGenerate
			+", scaleFactor:"+scaleFactor);

		Bitmap bitmapOfPage = Bitmap.createBitmap(widthOfImageToGenerate,
				heightOfImageToGenerate, Bitmap.Config.ARGB_8888);
		
		mMuPdfCore.drawPage(i - 1, bitmapOfPage, widthOfImageToGenerate,
				heightOfImageToGenerate, 0, 0,
				widthOfImageToGenerate,
				heightOfImageToGenerate);
		
		int[] pointsArrayForCroppedPage = getCropInfoAsIntArray(mPageCropAndSizeInfoForAllPages);
		
		// Crop values are given in original-page units, so they go through the same division and
		// scale factor as the rendered bitmap to land in its pixel space.
		int croppedImgX = (int)((pointsArrayForCroppedPage[0] /scaleFactor) * IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE);
		int croppedImgY = (int)(( pointsArrayForCroppedPage[1] /  scaleFactor) *IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE);
		int croppedImgWidth  = (int)(pointsArrayForCroppedPage[2] / scaleFactor *IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE) ;
		int croppedImgHeight = (int)(pointsArrayForCroppedPage[3] / scaleFactor * IMAGE_PAGE_SCALE_FACTOR_FOR_DR_TYPE );

		
		// Finding out threshold of the image bounds..
		int thresholdX = bitmapOfPage.getWidth()
				- (croppedImgX + croppedImgWidth);
		int thresholdY = bitmapOfPage.getHeight()
				- (croppedImgY + croppedImgHeight);

		// A crop that fits inside the bitmap must not be enlarged, so a positive threshold is
		// clamped to zero.
		if (thresholdX > 0) {
			thresholdX = 0;
		}

		if (thresholdY > 0) {
			thresholdY = 0;
		}

		LogHelper.handleLog(Log.DEBUG, TAG,
				" thresholdX:" + thresholdX);
		LogHelper.handleLog(Log.DEBUG, TAG,
				" thresholdY:" + thresholdY);
		
		// The full-page bitmap is not recycled here and stays referenced only until collected; the
		// caller recycles only the cropped result.
		return  Bitmap.createBitmap(bitmapOfPage, croppedImgX,
				croppedImgY, croppedImgWidth + thresholdX,
				croppedImgHeight + thresholdY);
	}
	
	private void writeImageToFileSystem(int i, Bitmap bitmapOfPage,String tDirectoryPath ){
	
		String IMAGE_FILE_FORMAT = ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG? 
				".png": ".jpg";

		File mImagePageFile;
		FileOutputStream fos = null;

		mImagePageFile = new File(
				tDirectoryPath
						+ "mm_pdf_ir_mag_page_"
						+ i
						+ IMAGE_FILE_FORMAT);

		try {
			mImagePageFile.createNewFile();
			fos = new FileOutputStream(mImagePageFile);

			LogHelper.handleLog(Log.DEBUG, TAG,
					"bitmapOfPage.compress(" + IMAGE_FILE_FORMAT
							+ ")-Init-" + i);

			boolean isCompressed = bitmapOfPage
					.compress(
							ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG?
							Bitmap.CompressFormat.PNG :Bitmap.CompressFormat.JPEG, 
						
							100, fos);

			LogHelper
					.handleLog(Log.DEBUG, TAG,
							"bitmapOfPage.compress("
									+IMAGE_FILE_FORMAT
									+ ")-End-" + i);

			// The stream is closed only on the success path; if compress throws, it stays open.
			fos.close();
			if (!isCompressed) {
				throw new IOException("compress failed for page " + i);
			}

		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
			mImagePageFile.delete();
			throw new RuntimeException(e);
		}
		
	}
	
	private int[] getCropInfoAsIntArray(TypeInfo mPageCropAndSizeInfoForAllPages){
	
		int[] pointsArrayForPage = null;

		// X, Y, width, height
		if (mPageCropAndSizeInfoForAllPages == null
				|| mPageCropAndSizeInfoForAllPages.cropInfo == null
				|| mPageCropAndSizeInfoForAllPages.cropInfo.length() < 1) {

			LogHelper.handleLog(Log.DEBUG, TAG,
					"Cropping info is null.Resetting to default values. ");

			// With no crop info, the crop starts at 0,0 and takes a square of 1280 on tablets or
			// 640 on phones.
			if (GeneralDAO
					.getIsTablet()) {
				pointsArrayForPage = new int[4];
				pointsArrayForPage[2] = 1280;
				pointsArrayForPage[3] = 1280;
			} else {
				pointsArrayForPage = new int[4];
				pointsArrayForPage[2] = 640;
				pointsArrayForPage[3] = 640;
			}
		} else {

			String[] pointxStrArray = mPageCropAndSizeInfoForAllPages.cropInfo
					.split(",");

			// Expected order is X, Y, width, height; callers index positions 0 to 3, so a string
			// with fewer than four values fails at the first access beyond its length.
			pointsArrayForPage = CommonUtil
					.convertStringIntArray(pointxStrArray);
			
		}
	return pointsArrayForPage;
	}
	
	private int[] getOrginalPageDimenAsIntArray(TypeInfo mPageCropAndSizeInfoForAllPages){
		
		int[] pointsArrayForPageOriginalDimen = null;

		if (mPageCropAndSizeInfoForAllPages == null
				|| mPageCropAndSizeInfoForAllPages.orgwh == null
				|| mPageCropAndSizeInfoForAllPages.orgwh.length() < 1) {

			// Default original page sizes are 1280x1820 on tablets and 640x851 on phones. Callers
			// read indexes 0 and 1.
			if (GeneralDAO.getIsTablet()) {
				pointsArrayForPageOriginalDimen = new int[] { 1280, 1820 };
			} else {
				pointsArrayForPageOriginalDimen = new int[] { 640, 851 };
			}

		} else {

			String[] pointxStrArray = mPageCropAndSizeInfoForAllPages.orgwh
					.split(",");

			pointsArrayForPageOriginalDimen = CommonUtil
					.convertStringIntArray(pointxStrArray);

		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, 
				"pointsArrayForPageOriginalDimen's width:"
                        +pointsArrayForPageOriginalDimen[0]
                        +",height:"+ pointsArrayForPageOriginalDimen[1]);

		return pointsArrayForPageOriginalDimen;
		
	}

	/**
	 * Alternative conversion: renders each page at its original dimensions,
	 * crops it and scales the crop to fit the device display area before saving.
	 */
	public Boolean generateImagePagesFromPdfPagesAndSave1(Context activity,
			String issueId, TypeInfo mPageCropAndSizeInfoForAllPages,
			int fromPageNo, int toPageNo) {

		Boolean isProcessCompleted = false;

		LogHelper
				.handleLog(Log.DEBUG, TAG, "generateImagePagesFromPdfPagesAndSave()");

		try {

			String tDirectoryPath  = FileSystemUtility.getIssueDirectoryPath(
					issueId, activity);

			tDirectoryPath +=File.separator+"files"+File.separator;
			
			// Crop and original dimensions are worked out once before the loop and applied to
			// every page in the range.
			int[] pointsArrayForPage = getCropInfoAsIntArray(mPageCropAndSizeInfoForAllPages);
			int[] pointsArrayForPageOriginalDimen = getOrginalPageDimenAsIntArray(mPageCropAndSizeInfoForAllPages);

			int widthOfImageToGenerate = pointsArrayForPage[2];
			int heightOfImageToGenerate = pointsArrayForPage[3];
			float aspectRatioPageImage = (float) widthOfImageToGenerate
					/ (float) heightOfImageToGenerate;
			float ASPECT_RATIO_OF_PAGE_DISP_AREA;

			LogHelper
					.handleLog(Log.DEBUG, TAG,
							" generateImagePagesFromPdfPagesAndSave(), ratio of image sizes:"
									+ aspectRatioPageImage);

			int WIDTH_OF_DEVICE = 0;
			int HEIGHT_OF_DEVICE = 0;

			if (GeneralDAO.getIsTablet()) {
				WIDTH_OF_DEVICE = ConfigurationParams
						.getPageWidthForCurrentDevice(true);
				HEIGHT_OF_DEVICE = ConfigurationParams
						.getPageHeightForCurrentDevice(true);
			} else {
				WIDTH_OF_DEVICE = ScreenDimensionCheckerPhone
						.getDeviceScreenWidth(false);
				HEIGHT_OF_DEVICE = (int) (ConfigurationParamsPhone
						.getAspectRatioOfPage() * (float) WIDTH_OF_DEVICE);
			}

			WIDTH_OF_DEVICE = (int)(WIDTH_OF_DEVICE * GeneralDAO
					.getImagePageScaleFactor());
			HEIGHT_OF_DEVICE = (int)(HEIGHT_OF_DEVICE * GeneralDAO
						.getImagePageScaleFactor());

			/*
			 * If the device area is larger than the cropped image, the crop
			 * and the original page dimensions are scaled up to it.
			 */
			if (WIDTH_OF_DEVICE > widthOfImageToGenerate
					&& HEIGHT_OF_DEVICE > heightOfImageToGenerate) {
				int initialX = pointsArrayForPage[0];
				int initialY = pointsArrayForPage[1];
				int initialWidth = pointsArrayForPage[2];

				// X is scaled by device width over crop width. Y is then scaled by the same
				// factor, taken directly from the widths.
				pointsArrayForPage[0] = (int) (((float) WIDTH_OF_DEVICE / (float)pointsArrayForPage[2]) * (float)initialX);
				pointsArrayForPage[1] = (int) (((float) WIDTH_OF_DEVICE / (float)initialWidth) * (float)initialY);
				pointsArrayForPage[2] = WIDTH_OF_DEVICE;
				pointsArrayForPage[3] = HEIGHT_OF_DEVICE;

				widthOfImageToGenerate = WIDTH_OF_DEVICE;
				heightOfImageToGenerate = HEIGHT_OF_DEVICE;

				
				int initialOrgWidth= pointsArrayForPageOriginalDimen[0];
				int initialOrgHeight=pointsArrayForPageOriginalDimen[1];
				
				
				// The original page is enlarged by the same width factor so the crop coordinates
				// still line up with the rendered bitmap. Height follows the width factor to keep
				// the page's aspect ratio.
				pointsArrayForPageOriginalDimen[0] = (int) (((float) widthOfImageToGenerate/ (float)initialWidth) * (float)initialOrgWidth);
				pointsArrayForPageOriginalDimen[1] = (int) (((float) pointsArrayForPageOriginalDimen[0]/ (float)initialOrgWidth) *  (float)initialOrgHeight);
			}

			ASPECT_RATIO_OF_PAGE_DISP_AREA = (float) WIDTH_OF_DEVICE
					/ (float) HEIGHT_OF_DEVICE;

			// Both ratios are width over height; a relatively wider image fits the width, else the
			// height. The branch chosen sets one side to the device size and scales the other in
			// integer math, for example 640x640 on an 800x1200 area gives 800x800.
			if (aspectRatioPageImage > ASPECT_RATIO_OF_PAGE_DISP_AREA) {
				// Scaled with respect to width
				heightOfImageToGenerate = heightOfImageToGenerate
						* WIDTH_OF_DEVICE / widthOfImageToGenerate;
				widthOfImageToGenerate = WIDTH_OF_DEVICE;
			} else {
				// Scaled with respect to height
				widthOfImageToGenerate = widthOfImageToGenerate
						* HEIGHT_OF_DEVICE / heightOfImageToGenerate;
				heightOfImageToGenerate = HEIGHT_OF_DEVICE;
			}

			LogHelper.handleLog(Log.DEBUG, TAG,
					"widthOfImageToGenerate:"+widthOfImageToGenerate + ",heightOfImageToGenerate:"
						+heightOfImageToGenerate);

			Bitmap bitmapOfPage;

			String IMAGE_FILE_FORMAT = ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG? 
					".png": ".jpg";

			File mImagePageFile;
			FileOutputStream fos = null;

			for (int i = fromPageNo; i <= toPageNo; i++) {

				if (siImShouldStop) {
					isProcessCompleted = false;
					return isProcessCompleted;
				}

				LogHelper.handleLog(Log.DEBUG, TAG,
						"Processing page no:" + i);

				if (mListener != null) {
					mListener.onStartOfConvertionOfPdfPage(i);
				}

				mImagePageFile = new File(tDirectoryPath
						+ "mm_pdf_ir_mag_page_" + i
						+ IMAGE_FILE_FORMAT);

				if (mImagePageFile.exists()) {
					LogHelper
							.handleLog(Log.DEBUG, TAG,
									"Image Page exists so continueing to next page convertion..");
				} else {

					LogHelper.handleLog(Log.DEBUG, TAG,
							"Converting PDF pages to image, pageNo:" + i);

					mMuPdfCore.gotoPage(i - 1);
					
					PointF	point = mMuPdfCore.getPageSize(i - 1);
					if(point != null){
						LogHelper.handleLog(Log.DEBUG, TAG, "mMuPdfCore.getPageSize,point.x:"+point.x + ",point.y:"+point.y);
					}
					
					// The page is rendered at the original, possibly upscaled, dimensions; the
					// crop offsets are in that same pixel space.
					bitmapOfPage = Bitmap.createBitmap(pointsArrayForPageOriginalDimen[0],
							pointsArrayForPageOriginalDimen[1], Bitmap.Config.ARGB_8888);
					mMuPdfCore.drawPage(i - 1, bitmapOfPage, pointsArrayForPageOriginalDimen[0],
							pointsArrayForPageOriginalDimen[1], 0, 0,
							pointsArrayForPageOriginalDimen[0],
							pointsArrayForPageOriginalDimen[1]);

					LogHelper.handleLog(Log.DEBUG, TAG,
							"Generated image width:"+bitmapOfPage.getWidth() + ",Generated image height:"
						+bitmapOfPage.getHeight());

					
					// Finding out threshold of the image bounds..
					int thresholdX = bitmapOfPage.getWidth()
							- (pointsArrayForPage[0] + pointsArrayForPage[2]);
					int thresholdY = bitmapOfPage.getHeight()
							- (pointsArrayForPage[1] + pointsArrayForPage[3]);

					if (thresholdX > 0) {
						thresholdX = 0;
					}

					if (thresholdY > 0) {
						thresholdY = 0;
					}

					LogHelper.handleLog(Log.DEBUG, TAG,
							" thresholdX:" + thresholdX);
					LogHelper.handleLog(Log.DEBUG, TAG,
							" thresholdY:" + thresholdY);

					bitmapOfPage = Bitmap.createBitmap(bitmapOfPage, pointsArrayForPage[0],
							pointsArrayForPage[1], pointsArrayForPage[2]
									+ thresholdX, pointsArrayForPage[3]
									+ thresholdY);

					
					// The scaled copy replaces the reference, so only the final bitmap is recycled
					// below; the full render and the crop stay referenced only until collected.
					bitmapOfPage = Bitmap.createScaledBitmap(  bitmapOfPage,
							widthOfImageToGenerate, heightOfImageToGenerate,
							true);

					LogHelper.handleLog(Log.DEBUG, TAG,
							"Saving page-images to :"
									+ mImagePageFile.getAbsolutePath());

					mImagePageFile.createNewFile();
					fos = new FileOutputStream(mImagePageFile);

					bitmapOfPage
							.compress(
									ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG?
									Bitmap.CompressFormat.PNG :Bitmap.CompressFormat.JPEG, 
								
									100, fos);

					// Prepare for next round..
					fos.close();

					if (!bitmapOfPage.isRecycled()) {
						bitmapOfPage.recycle();
					}

				}
			}

			isProcessCompleted = true;

		} catch (Exception exception) {
			isProcessCompleted = false;
			exception.printStackTrace();
		}

		LogHelper
				.handleLog(Log.DEBUG, TAG, "convertPdfToImageAndSave(), Returning isProcessCompleted:" + isProcessCompleted);

		return isProcessCompleted;
	}

}
