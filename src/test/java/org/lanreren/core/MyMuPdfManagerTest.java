/*
 * Checks MyMuPdfManager's PDF-to-page-image conversion: each test writes a PDF with PDFBox, opens
 * it with a fresh manager and converts a page range into the issue's files folder, then looks at
 * the image files left there. setUp fixes the shared preferences, a 0.25 page scale factor and a
 * TypeInfo whose size and crop match the 200x300 pt pages; tearDown calls MyMuPdfManager.destroy
 * after every test.
 */
package org.lanreren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.model.TypeInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * MyMuPdfManager through MuPDFCore (rendered by PDFBox) where the home screen's download of the PDF
 * issue does not lead: page images already there, a file that is no PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMuPdfManagerTest {

	private static final String ISSUE_ID = "pdfissue";

	private Context mContext;
	private File mPagesDir;
	private TypeInfo mPdfInfo;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		DBSaveManager.initializeSharedPreferences(mContext);
		// Small page images: 768 px device page width x 0.25
		GeneralDAO.setImagePageScaleFactor(0.25f);
		mPdfInfo = new TypeInfo();
		mPdfInfo.orgwh = "200,300";
		mPdfInfo.cropInfo = "0,0,200,300";
		// The unpacked issue's folder, where the page images go
		mPagesDir = new File(FileSystemUtility.getIssueDirectoryPath(ISSUE_ID, mContext), "files");
		// mkdirs gives false when the folder already exists, so isDirectory accepts a folder left
		// by an earlier test.
		assertTrue(mPagesDir.mkdirs() || mPagesDir.isDirectory());
	}

	@After
	public void tearDown() {
		MyMuPdfManager.destroy();
	}

	/** A 200x300 pt PDF whose pages are filled with the given colours. */
	private String writePdf(int... colours) throws Exception {
		// Every call writes the same issue.pdf, replacing the previous one.
		File pdf = new File(mContext.getFilesDir(), "issue.pdf");
		try (PDDocument document = new PDDocument()) {
			for (int colour : colours) {
				PDPage page = new PDPage(new PDRectangle(200, 300));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					// The mask drops the Android alpha byte: Color.RED, 0xFFFF0000, becomes
					// 0xFF0000, which java.awt.Color reads as opaque red.
					content.setNonStrokingColor(new java.awt.Color(colour & 0xFFFFFF));
					content.addRect(0, 0, 200, 300);
					content.fill();
				}
			}
			document.save(pdf);
		}
		return pdf.getAbsolutePath();
	}

	private File pageImage(int pageNo) {
		// Page numbers are 1-based, matching the range passed to the conversion; page 1 is
		// mm_pdf_ir_mag_page_1.jpg.
		return new File(mPagesDir, "mm_pdf_ir_mag_page_" + pageNo + ".jpg");
	}

	@Test
	public void keepsPageImagesThatAreAlreadyThere() throws Exception {
		MyMuPdfManager manager = new MyMuPdfManager();
		manager.open(writePdf(Color.RED, Color.BLUE));
		// A 3-byte file stands for an image made earlier; its length staying 3 after converting
		// pages 1 to 2 shows it was left alone, while page 2, written fresh, is larger.
		FileOutputStream earlier = new FileOutputStream(pageImage(1));
		earlier.write(new byte[] {1, 2, 3});
		earlier.close();

		assertTrue(manager.generateImagePagesFromPdfPagesAndSave(mContext, ISSUE_ID, mPdfInfo, 1, 2));

		assertEquals(3, pageImage(1).length());
		assertTrue(pageImage(2).length() > 3);
	}

	@Test
	public void aFileThatIsNoPdfHasNoPagesAndConvertsNothing() throws Exception {
		File broken = new File(mContext.getFilesDir(), "broken.pdf");
		FileOutputStream out = new FileOutputStream(broken);
		out.write("not a pdf".getBytes("UTF-8"));
		out.close();
		MyMuPdfManager manager = new MyMuPdfManager();

		assertEquals(0, manager.open(broken.getAbsolutePath()));
		// With no document, converting a page fails rather than writing an image
		assertFalse(manager.generateImagePagesFromPdfPagesAndSave(mContext, ISSUE_ID, mPdfInfo, 1, 1));
		assertFalse(pageImage(1).exists());
	}
}
