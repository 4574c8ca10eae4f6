// Stand-in for MuPDF's com.artifex.mupdf.MuPDFCore (native PDF renderer, not available on the JVM): opens the PDF,
// counts and measures its pages and renders them into an Android Bitmap through Apache PDFBox.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.brabedex.log.LogHelper;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {

	private static final String TAG = MuPDFCore.class.getSimpleName();

	/** Documents opened and not yet freed by destroying(). */
	private static final List<PDDocument> sOpenDocuments = new ArrayList<PDDocument>();

	private final PDDocument mDocument;
	private final PDFRenderer mRenderer;
	private int mPageNum;

	public MuPDFCore(String filename) throws Exception {
		mDocument = Loader.loadPDF(new File(filename));
		mRenderer = new PDFRenderer(mDocument);
		synchronized (sOpenDocuments) {
			sOpenDocuments.add(mDocument);
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "Opened " + filename + " with " + countPages() + " pages");
	}

	/** Frees every open document. */
	public static void destroying() {
		synchronized (sOpenDocuments) {
			for (PDDocument document : sOpenDocuments) {
				try {
					document.close();
				} catch (Exception e) {
					LogHelper.handleLog(Log.WARN, TAG, "close failed: " + e);
				}
			}
			sOpenDocuments.clear();
		}
	}

	public int countPages() {
		return mDocument.getNumberOfPages();
	}

	/** Makes the page current; out-of-range numbers go to the first or last page. */
	public void gotoPage(int page) {
		mPageNum = Math.max(0, Math.min(page, countPages() - 1));
	}

	/** Page width and height in points, as the page is shown (after its rotation). */
	public PointF getPageSize(int page) {
		gotoPage(page);
		final PDPage pdPage = mDocument.getPage(mPageNum);
		final PDRectangle box = pdPage.getCropBox();
		if (pdPage.getRotation() % 180 != 0) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Renders the page scaled to pageW x pageH and copies its patch (patchX, patchY, patchW, patchH) into bm at
	 * (0,0).
	 */
	public void drawPage(int page, Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		final int width = Math.min(patchW, bm.getWidth());
		final int height = Math.min(patchH, bm.getHeight());
		if (width <= 0 || height <= 0) {
			return;
		}
		final PointF size = getPageSize(page);	// also makes the page current
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		try {
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, width, height);
			graphics.translate(-patchX, -patchY);
			mRenderer.renderPageToGraphics(mPageNum, graphics, pageW / size.x, pageH / size.y);
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "drawPage(" + mPageNum + ") failed: " + e);
		} finally {
			graphics.dispose();
		}
		final int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		bm.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
