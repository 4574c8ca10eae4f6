/*
 * Builds storage paths for magazine issues, thumbnails, logos and zip files under one root folder,
 * creates and deletes those folders, reads text files, and decodes image files into whole,
 * down-sampled, striped or tiled bitmaps. Every path helper starts from
 * getParentMagazineFolderPath, which uses external storage when chkInternalMemory reports it
 * mounted and the app files directory otherwise, so all derived paths move together when that
 * choice changes. The bitmap loaders read only the image bounds first, then decode the whole file
 * or cut it with BitmapRegionDecoder into strips of up to 1500 pixels or tiles of up to 500
 * pixels. Each loader catches OutOfMemoryError, sleeps one second and recurses with a try counter
 * whose second level returns null. All fields and methods are static, and no field is written
 * after class initialisation.
 */
package com.brabedex.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Dimension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Utility to handle various operations related to file system of android
 * and other file operations.
 *
 */
 @TargetApi(10)
public final class FileSystemUtility {

    /* *********************** *
     * Constants
     * *********************** */
    /**
     * Types of preview images
     */
    public static final int PREVIEW_IMAGE_TYPE = 0;
    /**
     * These values are the selectors taken by the int-typed getPathOfFile overloads; each picks
     * the file-name prefix, and for some the folder, that the switch appends to the base path.
     */
    public static final int ISSUE_ZIP_FILE = 1;
    public static final int PREVIEW_THUMB = 2;
    public static final int PREVIEW_COVER_IMAGE = 3;
    /**
     * File extension
     */
    public static final String FILE_EXT_ZIP = ".zip";

    /**
     * Class name use for log display
     */
    private static final String TAG = FileSystemUtility.class.getSimpleName();

    /**
     * Log tag shared by the strip and tile splitting methods, kept apart from TAG so bitmap
     * decoding logs can be filtered on their own.
     */
    private static final String BITMAP_TAG = "Bitmap";

    /**
     * Get the ending file or folder from the given url.
     * For instance if the given url is "/usr/local/App" then
     * the final file or folder is "App"
     *
     * @param URL url to parse
     * @return the obtained file
     */
    public static String getEndingFileOrFolderName(String URL) {
        // Stays null when URL is null, so callers must handle a null result as well as an empty
        // one.
        String retFile = null;
        try {
            if (URL != null) {
                // Takes everything after the last slash: with no slash lastIndexOf gives -1 and
                // the whole string is returned, and a trailing slash gives an empty string, e.g.
                // "a/b/" yields "".
                retFile = URL.substring(URL.lastIndexOf("/") + 1, URL.length());
            }
        } catch (Exception ex) {
            LogHelper.handleLog(Log.ERROR, TAG, ex.toString());
        }
        return retFile;
    }

    /**
     * Get file path at different file system location based on the parameter
     * being passed
     *
     * @param url       url to parse
     * @param type      From which location inside the file system the file needs to be
     *                  retrieved
     * @param context   which context's path needs to be parsed
     * @param issueName
     * @return the obtained file path
     */
    public static String getPathOfFile(String url, int type, Context context, String issueName) {
        // Only the last segment of url is kept, so "a/b/cover.jpg" becomes "cover.jpg" and is then
        // prefixed below; the directories in url never reach the result.
        String fileName = FileSystemUtility.getEndingFileOrFolderName(url);
        //retrieve the directory path specific to the given context.
        String filePath = FileSystemUtility.getIssueDirectoryPath(issueName, context);
        // With type PREVIEW_IMAGE_TYPE, issue "issue1" and url "a/b/cover.jpg" the result is
        // "<root>/issue1/preview_cover.jpg"; an unknown type falls to default and returns the bare
        // issue directory.
        switch (type) {
            case PREVIEW_IMAGE_TYPE:
                //retrieve the file path with preview name appended
                filePath += "/preview_" + fileName;
                break;
            // Unlike the other cases, zip files go into a "Res" subfolder of the issue directory,
            // which must exist before anything is written there.
            case ISSUE_ZIP_FILE:
                //retrieve the file path with zip name appended
                filePath += "/Res/zip_" + fileName;
                break;
            // The thumbnail case discards the issue directory and builds on the shared thumbnail
            // folder, so thumbnails of all issues sit side by side and issueName has no effect
            // here.
            case PREVIEW_THUMB:
                filePath = FileSystemUtility.getThumbnailDirectoryPath(context);
                //retrieve the file path with thumb name appended
                filePath += "/thumb_" + fileName;
                break;
            case PREVIEW_COVER_IMAGE:
                //retrieve the file path with cover name appended
                filePath += "/cover_" + fileName;
                break;
            default:
                break;
        }
        return filePath;
    }


    /**
     * Builds the file name from issueName plus extension instead of from a URL; with
     * ISSUE_ZIP_FILE and FILE_EXT_ZIP it yields "<root>/<issue>/zip_<issue>.zip", the same path
     * getZipFilePath returns.
     */
    public static String getPathOfFile(int type, Context context, String issueName, String extension) {
        String fileName = issueName + extension;
        //retrieve the directory path specific to the given context.
        String filePath = FileSystemUtility.getIssueDirectoryPath(issueName, context);
        switch (type) {
            case PREVIEW_IMAGE_TYPE:
                //retrieve the file path with preview name appended
                filePath += "/preview_" + fileName;
                break;
            // This overload puts the zip directly in the issue directory, with no "Res" subfolder,
            // so the two overloads give different paths for the same type.
            case ISSUE_ZIP_FILE:
                //retrieve the file path with zip name appended
                filePath += "/zip_" + fileName;
                break;
            case PREVIEW_THUMB:
                //retrieve the file path with thumb name appended
                filePath += "/thumb_" + fileName;
                break;
            case PREVIEW_COVER_IMAGE:
                //retrieve the file path with cover name appended
                filePath += "/cover_" + fileName;
                break;
            default:
                break;
        }
        return filePath;
    }

    /**
     * Retrieve the single file path
     *
     * @param fileName  to be retrieved
     * @param context   from which directory path needs to be retrieved
     * @param issueName
     * @return file path
     */
    public static String getPathOfFile(String fileName, Context context, String issueName) {
        // Joins the issue directory and fileName with a plain slash; fileName may itself hold
        // subfolders, which are kept as given.
        String filePath = FileSystemUtility.getIssueDirectoryPath(issueName, context) + "/" + fileName;
        return filePath;
    }

    /**
     * Create the base directory if not done earlier.
     *
     * @param basePath    path from which directory needs to be created
     * @param dirToCreate name of the directory to create
     */
    public static void createDirectory(String basePath,
                                       String dirToCreate) {
        // With a null basePath, dirToCreate is taken as a path on its own, relative to the working
        // directory unless it is absolute.
        File createDir = null;
        if (basePath == null) {
            createDir = new File(dirToCreate);
        } else {
            createDir = new File(basePath, dirToCreate);
        }
        // mkdir creates only the last level, so basePath must already exist; its boolean result is
        // dropped, so callers learn of a failure only by checking the path again.
        if (!createDir.isDirectory()) {
            createDir.mkdir();
        }
    }

    /**
     * To check if the file exists in the given path
     *
     * @param filePath path to be checked
     * @return boolean to represent the existence
     */
    public static boolean checkIfFileExists(String filePath) {
        // Returns true for directories as well as files, since File.exists does not tell them
        // apart.
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * Create directory for current issue
     *
     * @param issueName
     * @param context
     */
    public static void createIssueDirectory(String issueName,
                                            Context context) {
        // Creates only the issue folder inside the root; if the root folder does not exist yet,
        // mkdir fails and nothing is created.
        FileSystemUtility.createDirectory(FileSystemUtility.getParentMagazineFolderPath(context),
                issueName);
    }

    /**
     * Create Thumnail directory in the given context
     *
     * @param context
     * @param dirName
     */
    public static void createThumnailsDirectory(Context context, String dirName) {
        // Despite the fixed name used by getThumbnailDirectoryPath, the folder name comes from
        // dirName, so callers must pass "THUMNAILS" for the two to agree.
        FileSystemUtility.createDirectory(FileSystemUtility.getParentMagazineFolderPath(context),
                dirName);
    }

    /**
     * Create dynamic logos directory in the given context
     *
     * @param context
     * @param dirName
     */
    public static void createDynamicLogosDirectory(Context context, String dirName) {
        // Same as the thumbnail helper: the folder created is dirName, and it matches
        // getDynamicLogosDirectoryPath only when dirName is "DYNAMIC_LOGOS".
        FileSystemUtility.createDirectory(FileSystemUtility.getParentMagazineFolderPath(context),
                dirName);
    }

    /**
     * Remove the directory which is recently added to the application
     *
     * @param ctx       the context from which issue directory needs to be deleted
     * @param issueName the name of the current issue
     */
    public static void removeIssueDirectory(Context ctx, String issueName) {
        Log.i("delete", "Clearing app cache");
        // Derives the same path as getIssueDirectoryPath, so it removes exactly the folder that
        // createIssueDirectory made for this issue name.
        File appDir = new File(getIssueDirectoryPath(issueName, ctx));
        if (appDir.exists()) {

            // Children are deleted one by one so that each successful deletion can be logged with
            // its absolute path.
            String[] children = appDir.list();
            // find the details of the directories and its absolute path
            for (String element : children) {
                File str = new File(appDir, element);
                // A failed child is simply not logged; the loop goes on with the remaining
                // entries.
                boolean isSuccess = FileSystemUtility.deleteDir(str);
                if (isSuccess) {
                    // add only if file deleted successfully
                    LogHelper.handleLog(Log.DEBUG, TAG,
                            String.format("*** DELETED -> (%s) ***", str.getAbsolutePath()));
                }
            }
            // deleteDir recurses over anything still left, and its result is ignored, so a partly
            // removed issue folder is not reported to the caller.
            FileSystemUtility.deleteDir(appDir); // then remove main
        }
    }

    /**
     * Recursively deletes the given file or directory.
     *
     * @param dir
     * @return true if everything was deleted, otherwise false
     */
    public static boolean deleteDir(File dir) {
        // Stays false for a null argument, so deleteDir(null) reports failure without touching the
        // file system.
        boolean result = false;
        if (dir != null) {
            // Children are removed depth first because File.delete cannot remove a non-empty
            // directory.
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // that child and every later sibling, and the directory itself, in place.
                    if (!success) {
                        return result;
                    }
                }
            }
            // Reached for plain files directly, and for directories only after all their children
            // were deleted.
            result = dir.delete();
        }
        return result;
    }

    /**
     * Retrieve the issue directory path
     *
     * @param issueName
     * @param context
     * @return
     */
    public static String getIssueDirectoryPath(String issueName,
                                               Context context) {
        // Every issue lives in its own folder named exactly issueName under the root, e.g.
        // "<root>/issue1".
        return (getParentMagazineFolderPath(context) + File.separator + issueName);
    }

    /**
     * Retrieve the thumbnail directory path
     *
     * @param context current context
     * @return thumbnail folder path
     */
    public static String getThumbnailDirectoryPath(Context context) {
        // Thumbnails share one folder for all issues under the root, the same folder the
        // PREVIEW_THUMB case of getPathOfFile builds on.
        return (getParentMagazineFolderPath(context) + File.separator + "THUMNAILS");
    }

    /**
     * Retrieve the dynamic logos  path
     *
     * @param context current context
     * @return dynamic logos folder path
     */
    public static String getDynamicLogosDirectoryPath(Context context) {
        // Logos share one folder under the root, independent of any issue.
        return (getParentMagazineFolderPath(context) + File.separator + "DYNAMIC_LOGOS");
    }

    /**
     * Retrieve the zip file path
     *
     * @param issueName
     * @param context
     */
    public static String getZipFilePath(String issueName, Context context) {
        // For issueName "issue1" this yields "<root>/issue1/zip_issue1.zip", i.e. the zip sits
        // inside the folder it belongs to.
        return getIssueDirectoryPath(issueName, context) + File.separator + "zip_" + issueName + ".zip";
    }

    /**
     * Retrieve the update zip file path
     *
     * @param issueName
     * @param context
     */
    public static String getUpdateZipFilePath(String issueName, Context context) {
        // Update zips use the prefix "zip_update" with no separator before the name, e.g.
        // "<root>/issue1/zip_updateissue1.zip", so they never clash with the regular zip.
        return getIssueDirectoryPath(issueName, context) + File.separator + "zip_update" + issueName + ".zip";
    }

    /**
     * Replaces all of the ocurrences of '.' in given product id to '_'
     *
     * @param productId current product id
     * @return @String modified productId
     */
    public static String dotReplacedProductId(String productId) {
        // The dot is escaped because replaceAll takes a regular expression; "com.app.item" becomes
        // "com_app_item". A null productId throws NullPointerException.
        return productId.replaceAll("\\.", "_");
    }

    /**
     * To retrieve the text from the text file
     *
     * @param activity  other fragment,activity
     * @param savedFile file path to read the text from
     * @return String stream of text from the file
     */
    public static String getTxtOfFile(Context activity, String savedFile) {
        // Accumulates the decoded characters; any failure returns what was collected so far, which
        // is empty if opening fails.
        StringBuffer strBuffer = new StringBuffer();
        // Open the file for reading as UTF-8
        BufferedReader in = null;
        try {
            // The stream is decoded as UTF-8, so files in another encoding come back with wrong
            // characters rather than an error.
            File fis = new File(savedFile);
            in = new BufferedReader(new InputStreamReader(new FileInputStream(fis), "UTF8"));

        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
            // Opening failed, e.g. missing file, so an empty string is returned at once and
            // nothing needs closing.
            return strBuffer.toString();
        }
        try {
            // Retrieve the content from the file and append them to
            // strBuffer
            int ch;
            // Reads one character at a time; the BufferedReader keeps this from hitting the file
            // per character, and -1 marks end of stream.
            while ((ch = in.read()) != -1) {
                strBuffer.append((char) ch);
            }
        } catch (OutOfMemoryError e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        } finally {
            // Closing happens on every path, including after an OutOfMemoryError, which is caught
            // above and leaves a partial text.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (LogHelper.isDebugLoggingEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Callers cannot tell a complete file from a truncated read, since both return a string.
        return strBuffer.toString();
    }

    /**
     * tryNo counts attempts: the public overload passes 1, and the OutOfMemoryError path recurses
     * with 2, which returns null at once, so the whole call decodes at most once.
     */
    private static Bitmap getImage(String downloadedFile, int tryNo) {
        LogHelper.handleLog(Log.DEBUG, TAG, "getImage(), fileName:" + downloadedFile);
        Bitmap tmpImg = null;
        if (tryNo == 2) {
            return null;
        }
        try {

            // BitmapFactory returns null for a missing or undecodable file rather than throwing,
            // so null can mean either no file or no image.
            tmpImg = BitmapFactory.decodeFile(downloadedFile);
        } catch (OutOfMemoryError oome) {
            if (LogHelper.isDebugLoggingEnabled) {
                oome.printStackTrace();
            }
            try {
                // The one-second pause runs before the recursive call; since that call gets tryNo
                // 2, an out-of-memory first attempt costs one second and yields null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
            tmpImg = getImage(downloadedFile, tryNo + 1);
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return tmpImg;
    }

    /**
     * Decodes the full-resolution image, the entry point for getImage with the try counter
     * starting at 1.
     */
    public static Bitmap getImage(String downloadedFile) {
        return getImage(downloadedFile, 1);
    }

    /**
     * Starts the scaled decode at attempt 1; samplingSize is passed straight through as
     * inSampleSize.
     */
    public static Bitmap getImageOnScaleDown(String downloadedFile, int samplingSize) {
        return getImageOnScaleDown(downloadedFile, samplingSize, 1);
    }

    /**
     * Same attempt scheme as getImage: tryNo 2 returns null at once.
     */
    private static Bitmap getImageOnScaleDown(String downloadedFile, int samplingSize, int tryNo) {
        LogHelper.handleLog(Log.DEBUG, TAG, "getImageOnScaleDown(), fileName:" + downloadedFile
                + ",samplingSize:" + samplingSize);
        if (tryNo == 2) {
            return null;
        }
        Bitmap tempImg = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // inSampleSize divides each side, so samplingSize 4 on a 2000x1600 file gives about
            // 500x400 and one sixteenth of the pixel memory; values of 1 or less decode at full
            // size.
            options.inSampleSize = samplingSize;
            tempImg = BitmapFactory.decodeFile(downloadedFile, options);
        } catch (OutOfMemoryError oome) {
            if (LogHelper.isDebugLoggingEnabled) {
                oome.printStackTrace();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
            // The retry goes through getImage with tryNo 2, which returns null immediately, so an
            // out-of-memory scaled decode ends with null after the pause.
            tempImg = getImage(downloadedFile, tryNo + 1);
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return tempImg;
    }

    /**
     * The caller owns the returned stream and must close it; null comes back when the file cannot
     * be opened.
     */
    public static InputStream getFileStream(Context activity, String savedFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(savedFile);
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return fis;
    }

    /**
     * Returns the image as a list of full-width horizontal strips or full-height vertical strips
     * of up to 1500 pixels, or a one-element list for smaller images.
     */
    private static Vector<Bitmap> getLargeImageBitmapAsLinearPieces(String downloadedFile, int tryNo) {
        LogHelper.handleLog(Log.DEBUG, BITMAP_TAG,
                "getLargeImageBitmapAsLinearPieces(), fileName:" + downloadedFile);

        Vector<Bitmap> tempImgBitmapVector = null;
        if (tryNo == 2) {
            return null;
        }
        // The list is created before the try, so an ordinary exception returns the strips decoded
        // up to that point, possibly none, rather than null.
        tempImgBitmapVector = new Vector<Bitmap>();
        Bitmap tempImg = null;
        try {
            // decode width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels; for an
            // unreadable file they are -1 and the region decoder below throws.
            options.inJustDecodeBounds = true;
            tempImg = BitmapFactory.decodeFile(downloadedFile, options);
            int ORGINAL_BITMAP_WIDTH = options.outWidth;
            int ORGINAL_BITMAP_HEIGHT = options.outHeight;

            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Original image height:" + ORGINAL_BITMAP_HEIGHT);
            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Original image width:" + ORGINAL_BITMAP_WIDTH);

            options.inJustDecodeBounds = false;
            // The region decoder lets each strip be decoded without ever holding the whole image
            // in memory at once.
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(downloadedFile, true);

            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Checking whether bitmap is large enough to partition..");
            // Height is checked first, so an image over 1500 pixels in both directions is split
            // into horizontal strips only, each as wide as the whole image.
            if (ORGINAL_BITMAP_HEIGHT > 1500) {
                int MAXIMUM_BMP_LINEAR_PIECE_SIZE = 1500;
                // For height 3200 this gives 3200/1500 + 1 = 3 strips; an exact multiple such as
                // 3000 also gives 3, one more than the 1500-row steps need.
                int parts = ORGINAL_BITMAP_HEIGHT / MAXIMUM_BMP_LINEAR_PIECE_SIZE + 1;
                LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Can partition bitmap vertically!");
                LogHelper
                        .handleLog(Log.DEBUG, BITMAP_TAG, "getImage(), No of vertical pieces:" + parts
                                + ", with each piece height = ~" + MAXIMUM_BMP_LINEAR_PIECE_SIZE);

                BitmapFactory.Options[] part_options = new BitmapFactory.Options[parts];
                for (int i = 0; i < parts; i++) {
                    part_options[i] = new BitmapFactory.Options();
                    // With fresh options this decodes the whole file again to fill outHeight and
                    // outWidth in part_options[i]; the returned bitmap is dropped and the same
                    // options are then passed to decodeRegion.
                    BitmapFactory.decodeFile(downloadedFile, part_options[i]);
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "index[" + i
                            + "]--------------------------------------------------");
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(), Original image height:"
                            + part_options[i].outHeight);
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(),Original image width:"
                            + part_options[i].outWidth);

                    // For height 3200: i=0 gives 1500, i=1 gives 3000, i=2 gives 4500, which
                    // exceeds the height and is clamped to 3200 below.
                    int top = MAXIMUM_BMP_LINEAR_PIECE_SIZE * (i + 1);
                    if (top > part_options[i].outHeight) {
                        top = ORGINAL_BITMAP_HEIGHT;
                    }
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(), Preparing bitmap[" + i + "]"
                            + " part from width:" + MAXIMUM_BMP_LINEAR_PIECE_SIZE * i + " to " + top);
                    // Rect right and bottom are exclusive in Android, and the region is built with
                    // width-1 and top-1, so the strips cover rows 0–1498, 1500–2998 and 3000–3198
                    // for height 3200.
                    Rect region = new Rect(0, MAXIMUM_BMP_LINEAR_PIECE_SIZE * i, ORGINAL_BITMAP_WIDTH - 1, top - 1);
                    tempImg = bitmapRegionDecoder.decodeRegion(region, part_options[i]);
                    tempImgBitmapVector.add(tempImg);
                }
            } else if (ORGINAL_BITMAP_WIDTH > 1500) {
                int MAXIMUM_BMP_LINEAR_PIECE_SIZE = 1500;
                // For width 2000 this gives 2 strips: columns 0 up to 1500 and 1500 up to 2000,
                // the second end clamped from 3000.
                int parts = ORGINAL_BITMAP_WIDTH / MAXIMUM_BMP_LINEAR_PIECE_SIZE + 1;
                LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, " Can partition bitmap horizontally!");
                LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, " No of horizontal pieces:" + parts
                        + ", with each piece width = ~" + MAXIMUM_BMP_LINEAR_PIECE_SIZE);

                BitmapFactory.Options[] part_options = new BitmapFactory.Options[parts];
                for (int i = 0; i < parts; i++) {
                    part_options[i] = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(downloadedFile, part_options[i]);
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "index[" + i
                            + "]--------------------------------------------------");
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(), Original image height:"
                            + part_options[i].outHeight);
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(),Original image width:"
                            + part_options[i].outWidth);

                    int right = MAXIMUM_BMP_LINEAR_PIECE_SIZE * (i + 1);
                    if (right > part_options[i].outWidth) {
                        right = ORGINAL_BITMAP_WIDTH;
                    }
                    LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "getImage(), Preparing bitmap[" + i + "]"
                            + " part from width:" + MAXIMUM_BMP_LINEAR_PIECE_SIZE * i + " to " + right);
                    // Mirrors the horizontal-strip case with the axes swapped: left steps by 1500
                    // and the region keeps the full image height.
                    Rect region = new Rect(MAXIMUM_BMP_LINEAR_PIECE_SIZE * i, 0, right - 1, ORGINAL_BITMAP_HEIGHT - 1);
                    tempImg = bitmapRegionDecoder.decodeRegion(region, part_options[i]);
                    tempImgBitmapVector.add(tempImg);
                }
            } else {
                // Images no larger than 1500 in either direction are decoded whole into a
                // single-element list.
                tempImg = BitmapFactory.decodeFile(downloadedFile);
                tempImgBitmapVector.add(tempImg);
            }
        } catch (OutOfMemoryError oome) {
            if (LogHelper.isDebugLoggingEnabled) {
                oome.printStackTrace();
            }
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
            // After an out-of-memory error the recursion with tryNo 2 returns null, so this path
            // yields null while other exceptions yield the partial list.
            tempImgBitmapVector = getLargeImageBitmapAsLinearPieces(downloadedFile, tryNo + 1);
            return tempImgBitmapVector;
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        // Only reached when no OutOfMemoryError occurred, so the list here is never null.
        LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Returning bitmap list with size:"
                + tempImgBitmapVector.size());
        return tempImgBitmapVector;
    }

    /**
     * Decoding with inJustDecodeBounds reads only the file header; no pixel buffer is allocated
     * and the bounds stay in the local options.
     */
    public static Bitmap getBitmapAsEmptyRectangle(String downloadedFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(downloadedFile, options);
        return bm;
    }

    /**
     * Entry point for strip decoding, starting the try counter at 1.
     */
    public static Vector<Bitmap> getLargeImageBitmapAsLinearPieces(String downloadedFile) {
        return getLargeImageBitmapAsLinearPieces(downloadedFile, 1);
    }

    /**
     * Returns the magazine root folder, on external storage when it is mounted,
     * otherwise in the app's internal files directory.
     *
     * @param context
     * @return
     */
    public static String getParentMagazineFolderPath(Context context) {
        // Starts empty but is always overwritten by one of the two branches below.
        String path = "";
        // chkInternalMemory returns true exactly when external storage is mounted, so the root is
        // "SampleMagazine" on external storage then, and in the app files directory otherwise.
        if (chkInternalMemory()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "SampleMagazine";
        } else {
            path = context.getApplicationContext().getFilesDir() + File.separator
                    + "SampleMagazine";
        }

        return path;
    }

    /**
     * Maps a page number to its article through IssueManager and formats
     * "<fileDirectory>/article<n>" with CommonUtil.formatMessage, using the shared
     * CommonStateParams.fileDirectory rather than a Context.
     */
    public static String getArticlePath(int current) {
        int cpage = IssueManager.getArticleNoForPageNo(current);
        return CommonUtil.formatMessage("{0}/article{1}", CommonStateParams.fileDirectory,
                cpage);
    }

    /**
     * Compares the current external storage state with MEDIA_MOUNTED; any other state, including
     * read-only mounts, gives false.
     */
    public static boolean chkInternalMemory() {
        boolean isAvailable = true;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // external storage is mounted
            isAvailable = true;
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Builds "<fileDirectory>/files" from the shared CommonStateParams.fileDirectory through
     * CommonUtil.formatMessage.
     */
    public static String getFilePath() {
        return CommonUtil.formatMessage("{0}/{1}", CommonStateParams.fileDirectory, "files");
    }

    /**
     * Update folders are siblings of issue folders under the root, named "update" plus the issue
     * name with no separator, e.g. "<root>/updateissue1".
     */
    public static String getUpdatedIssueDeirectoryPath(String issueName, Context context) {
        return (FileSystemUtility.getParentMagazineFolderPath(context) + File.separator + "update"
                + issueName);
    }

    /**
     * Cuts the image into a grid of tiles of at most 500x500 pixels, decoded one by one with a
     * region decoder so the whole image never sits in memory at once.
     */
    private static Bitmap[][] getLargeImageBitmapAsArrayOfPieces(String downloadedFile, int tryNo) {
        LogHelper.handleLog(Log.DEBUG, BITMAP_TAG,
                "getLargeImageBitmapAsArrayOfPieces(), fileName:" + downloadedFile);

        Bitmap[][] tempImgBitmapArray = null;
        // Second attempt returns null without decoding; only the OutOfMemoryError path below
        // reaches it.
        if (tryNo == 2) {
            return null;
        }
        Bitmap tempImg = null;
        try {
            // decode width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode gives the grid size without loading pixels; an unreadable file
            // leaves -1 values and the region decoder below throws, giving null.
            options.inJustDecodeBounds = true;
            tempImg = BitmapFactory.decodeFile(downloadedFile, options);
            int ORGINAL_BITMAP_WIDTH = options.outWidth;
            int ORGINAL_BITMAP_HEIGHT = options.outHeight;
            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Original image height:" + ORGINAL_BITMAP_HEIGHT);
            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Original image width:" + ORGINAL_BITMAP_WIDTH);

            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(downloadedFile, true);

            LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, " Checking whether bitmap is large enough to partition..");
            // Splits when either side exceeds 500, so a 1200x300 image becomes one row of three
            // tiles rather than being decoded whole.
            if (ORGINAL_BITMAP_WIDTH > 500 || ORGINAL_BITMAP_HEIGHT > 500) {
                int MAXIMUM_BMP_LINEAR_PIECE_SIZE = 500;

                // Integer division plus the adjustment below gives a rounded-up count: for
                // 1200x700, columns = 2 then 3 and rows = 1 then 2.
                int columns = ORGINAL_BITMAP_WIDTH / MAXIMUM_BMP_LINEAR_PIECE_SIZE;
                int rows = ORGINAL_BITMAP_HEIGHT / MAXIMUM_BMP_LINEAR_PIECE_SIZE;
                // Adds one column or row only when a remainder exists, so an exact multiple such
                // as 1000 stays at 2 tiles with no empty tile.
                columns += ((columns * MAXIMUM_BMP_LINEAR_PIECE_SIZE) < ORGINAL_BITMAP_WIDTH ? 1 : 0);
                rows += ((rows * MAXIMUM_BMP_LINEAR_PIECE_SIZE) < ORGINAL_BITMAP_HEIGHT ? 1 : 0);

                LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, "Bitmap have been cut into " + rows + "x" + columns
                        + " array of bitmaps" + " each with maximum size of " + MAXIMUM_BMP_LINEAR_PIECE_SIZE + "x"
                        + MAXIMUM_BMP_LINEAR_PIECE_SIZE);
                // Indexed [row][column], so callers iterate the outer array top to bottom and the
                // inner one left to right.
                tempImgBitmapArray = new Bitmap[rows][columns];
                int temp_top = 0, temp_bottom = 0, temp_left = 0, temp_right = 0;
                for (int i = 0; i < rows; i++) {
                    temp_top = MAXIMUM_BMP_LINEAR_PIECE_SIZE * i;
                    temp_bottom = (MAXIMUM_BMP_LINEAR_PIECE_SIZE * (i + 1));
                    // Clamps the last row to the image edge; for height 700 the second row spans
                    // 500 to 700.
                    if (temp_bottom > ORGINAL_BITMAP_HEIGHT) {
                        temp_bottom = ORGINAL_BITMAP_HEIGHT;
                    }
                    for (int j = 0; j < columns; j++) {
                        temp_left = MAXIMUM_BMP_LINEAR_PIECE_SIZE * j;
                        temp_right = (MAXIMUM_BMP_LINEAR_PIECE_SIZE * (j + 1));
                        // Clamps the last column; for width 1200 the third tile spans 1000 to
                        // 1200.
                        if (temp_right > ORGINAL_BITMAP_WIDTH) {
                            temp_right = ORGINAL_BITMAP_WIDTH;
                        }
                        LogHelper.handleLog(Log.DEBUG, BITMAP_TAG, " Preparing bitmap[" + i + "][" + j + "]"
                                + " with top=" + temp_top + " bottom=" + temp_bottom + " left=" + temp_left + " right="
                                + temp_right);

                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        options1.inJustDecodeBounds = false;
                        // Rect right and bottom are exclusive, so adjacent tiles share no pixel
                        // and together cover the whole image.
                        Rect region = new Rect(temp_left, temp_top, temp_right, temp_bottom);
                        tempImgBitmapArray[i][j] = bitmapRegionDecoder.decodeRegion(region, options1);
                    }
                }
            } else {
                // Images within 500x500 on both sides are decoded whole into a 1x1 array.
                tempImgBitmapArray = new Bitmap[1][1];
                tempImg = BitmapFactory.decodeFile(downloadedFile);
                tempImgBitmapArray[0][0] = tempImg;
            }
        } catch (OutOfMemoryError oome) {
            if (LogHelper.isDebugLoggingEnabled) {
                oome.printStackTrace();
            }
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
            // The recursion with tryNo 2 returns null, so an out-of-memory error yields null; an
            // ordinary exception instead returns the array as filled so far, with null in tiles
            // not decoded.
            tempImgBitmapArray = getLargeImageBitmapAsArrayOfPieces(downloadedFile, tryNo + 1);
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return tempImgBitmapArray;
    }

    /**
     * Returns bitmap as array of small pieces.
     *
     * @param downloadedFile to be scaled down
     * @return
     */
    public static Bitmap[][] getLargeImageBitmapAsArrayOfPieces(String downloadedFile) {
        // Entry point for full-resolution tiling, starting the try counter at 1.
        return getLargeImageBitmapAsArrayOfPieces(downloadedFile, 1);
    }

    /**
     * Get raw bitmap dimension.
     *
     * @param downloadedFile absolute path of bitmap.
     * @return return bitmap dimension.
     */
    public static Dimension getRawBitmapDimension(String downloadedFile) {
        Dimension rawBitmapDimension = null;
        try {
            rawBitmapDimension = new Dimension();

            // decode width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the header; for an unreadable file BitmapFactory leaves -1 in outWidth
            // and outHeight, which are copied into the result.
            BitmapFactory.decodeFile(downloadedFile, options);
            rawBitmapDimension.width = options.outWidth;
            rawBitmapDimension.height = options.outHeight;
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        // Non-null unless constructing the Dimension itself fails, so callers must check width and
        // height, not only null.
        return rawBitmapDimension;
    }

    /**
     * Logs the raw and target dimensions; the sampling size returned is always 2.
     *
     * @param options
     * @param targetDimension
     * @return
     */
    private static int calculateSamplingSize(BitmapFactory.Options options, Dimension targetDimension) {

        // Reads the bounds already present in options; a freshly created Options holds zeros here.
        final int rawWidth = options.outWidth;
        final int rawHeight = options.outHeight;
        LogHelper.handleLog(Log.DEBUG, "SamplingSize", "rawWidth:" + rawWidth);
        LogHelper.handleLog(Log.DEBUG, "SamplingSize", "rawHeight:" + rawHeight);

        LogHelper.handleLog(Log.DEBUG, "SamplingSize", "-----------------------");

        LogHelper.handleLog(Log.DEBUG, "SamplingSize", "targetDimension.width:" + targetDimension.width);
        LogHelper.handleLog(Log.DEBUG, "SamplingSize", "targetDimension.height:" + targetDimension.height);

        // A sample size of 2 halves each side, e.g. 2000x1600 decodes to about 1000x800 with a
        // quarter of the pixel memory.
        int inSampleSize = 2; // Default Sampling size is 2.

        // The branches below only log which side is larger; nothing in them changes inSampleSize.
        if (rawHeight > targetDimension.height || rawWidth > targetDimension.width) {
            LogHelper.handleLog(Log.DEBUG, "SamplingSize", "Need to sample..!");

            if (rawWidth > rawHeight) {
                LogHelper.handleLog(Log.DEBUG, "SamplingSize", "Because (rawWidth>rawHeight)");

                // SAMPLE SIZE CHECKED AS A FACTOR OF HEIGHTS (not applied).
                final int heightRatio = Math.round((float) rawHeight / (float) targetDimension.height);
            } else {
                LogHelper.handleLog(Log.DEBUG, "SamplingSize", "Because (rawWidth<rawHeight)");

                // SAMPLE SIZE CHECKED AS A FACTOR OF WIDTHS (not applied).
                final int widthRatio = Math.round((float) rawWidth / (float) targetDimension.width);
            }
        }

        return inSampleSize;
    }

    /**
     * Returns custom scaled dimension as specified by targetDimension.
     *
     * @param downloadedFile  to be scaled down
     * @param targetDimension
     * @return
     */
    public static Dimension getSampledBitmapDimension(String downloadedFile, Dimension targetDimension) {
        Dimension rawBitmapDimension = null;
        try {
            rawBitmapDimension = new Dimension();

            // Just decode width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads the raw bounds; this options object is replaced on the next line, so these
            // values are not what calculateSamplingSize receives.
            BitmapFactory.decodeFile(downloadedFile, options);

            // Calculate sampling size to sample the image before
            // placing in memory.
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // calculateSamplingSize returns 2, so the bounds decode below reports about half the
            // raw size on each side, e.g. 1000x800 becomes 500x400.
            options.inSampleSize = calculateSamplingSize(options, targetDimension);

            // Decode dimension to use it later.
            BitmapFactory.decodeFile(downloadedFile, options);
            // The result is the sampled size, not the raw size, so it differs from
            // getRawBitmapDimension for the same file.
            rawBitmapDimension.width = options.outWidth;
            rawBitmapDimension.height = options.outHeight;
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }

        return rawBitmapDimension;
    }

    /**
     * Tiles the image on its raw dimensions into pieces of up to 500x500, then decodes each tile
     * with the sampling size, so a full 500x500 tile becomes about 250x250.
     */
    private static Bitmap[][] getLargeImageBitmapAsArrayOfPieces(String downloadedFile, Dimension targetDimension,
                                                                 int tryNo) {
        LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray",
                "getLargeImageBitmapAsArrayOfPieces(), fileName:" + downloadedFile);

        Bitmap[][] tempImgBitmapArray = null;
        if (tryNo == 2) {
            return null;
        }

        Bitmap tempImg = null;
        try {
            // decode RAW_BITMAP_WIDTH and RAW_BITMAP_HEIGHT
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Raw bounds read without allocating pixels; they decide the grid below.
            BitmapFactory.decodeFile(downloadedFile, options);
            int RAW_BITMAP_WIDTH = options.outWidth;
            int RAW_BITMAP_HEIGHT = options.outHeight;
            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", "RAW_BITMAP_WIDTH:" + RAW_BITMAP_WIDTH);
            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", "RAW_BITMAP_HEIGHT:" + RAW_BITMAP_HEIGHT);

            // Calculate sampling size to sample the image before
            // placing in memory.
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // calculateSamplingSize returns 2 regardless of targetDimension, so every tile in this
            // method is decoded at half size on each side.
            final int SAMPLING_SIE = calculateSamplingSize(options, targetDimension);
            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray",
                    "Now, scaling to [~] requested dimension.. with sampling size:" + SAMPLING_SIE);

            // Decode Sacled bitmap width and scaled bitmap height to be used
            // later.
            options.inSampleSize = SAMPLING_SIE;
            // Bounds-only decode with sampling gives the scaled size for logging; these values are
            // overwritten before the grid is computed.
            BitmapFactory.decodeFile(downloadedFile, options);
            int SCALED_BITMAP_WIDTH = options.outWidth;
            int SCALED_BITMAP_HEIGHT = options.outHeight;
            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", "SCALED_BITMAP_WIDTH:" + SCALED_BITMAP_WIDTH);
            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", "SCALED_BITMAP_HEIGHT:" + SCALED_BITMAP_HEIGHT);

            // Get region decoder using filePath.
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(downloadedFile, true);

            LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", " Checking whether bitmap is large enough to partition..");

            // Pieces are cut using the raw dimensions.
            SCALED_BITMAP_WIDTH = RAW_BITMAP_WIDTH;
            // The grid is cut on raw dimensions because BitmapRegionDecoder regions are given in
            // source pixels, and inSampleSize is applied to each region afterwards.
            SCALED_BITMAP_HEIGHT = RAW_BITMAP_HEIGHT;

            // The split test uses raw sizes, so a 900x400 image is split into a 1x2 grid even
            // though its sampled size fits in one tile.
            if (SCALED_BITMAP_WIDTH > 500 || SCALED_BITMAP_HEIGHT > 500) {
                int MAXIMUM_BMP_LINEAR_PIECE_SIZE = 500;

                int columns = SCALED_BITMAP_WIDTH / MAXIMUM_BMP_LINEAR_PIECE_SIZE;
                int rows = SCALED_BITMAP_HEIGHT / MAXIMUM_BMP_LINEAR_PIECE_SIZE;
                // Same rounding-up as the unscaled tiler: for raw 1200x700 the grid is 2 rows by 3
                // columns.
                columns += ((columns * MAXIMUM_BMP_LINEAR_PIECE_SIZE) < SCALED_BITMAP_WIDTH ? 1 : 0);
                rows += ((rows * MAXIMUM_BMP_LINEAR_PIECE_SIZE) < SCALED_BITMAP_HEIGHT ? 1 : 0);

                LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", "Converting single large bitmap into " + rows
                        + "x" + columns + " array of bitmaps" + " each with maximum size of "
                        + MAXIMUM_BMP_LINEAR_PIECE_SIZE + "x" + MAXIMUM_BMP_LINEAR_PIECE_SIZE);
                tempImgBitmapArray = new Bitmap[rows][columns];
                int temp_top = 0, temp_bottom = 0, temp_left = 0, temp_right = 0;
                for (int i = 0; i < rows; i++) {
                    temp_top = MAXIMUM_BMP_LINEAR_PIECE_SIZE * i;
                    temp_bottom = (MAXIMUM_BMP_LINEAR_PIECE_SIZE * (i + 1));
                    if (temp_bottom > SCALED_BITMAP_HEIGHT) {
                        temp_bottom = SCALED_BITMAP_HEIGHT;
                    }
                    for (int j = 0; j < columns; j++) {
                        temp_left = MAXIMUM_BMP_LINEAR_PIECE_SIZE * j;
                        temp_right = (MAXIMUM_BMP_LINEAR_PIECE_SIZE * (j + 1));
                        if (temp_right > SCALED_BITMAP_WIDTH) {
                            temp_right = SCALED_BITMAP_WIDTH;
                        }
                        LogHelper.handleLog(Log.DEBUG, "ScalededBitmapArray", " Preparing bitmap piece["
                                + i + "][" + j + "]" + " with top=" + temp_top + " bottom=" + temp_bottom + " left="
                                + temp_left + " right=" + temp_right);

                        // To calculate bitmap dimension.
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        options1.inJustDecodeBounds = true;
                        options1.inSampleSize = SAMPLING_SIE;
                        Rect tempRegion = new Rect(temp_left, temp_top, temp_right, temp_bottom);
                        // The bounds-only pass over the region fills options1 with the sampled
                        // tile size; its result is not kept, and options1 is then reused for the
                        // real decode.
                        bitmapRegionDecoder.decodeRegion(tempRegion, options1);

                        // Decoding Bitmap piece.
                        options1.inJustDecodeBounds = false;
                        Rect region = new Rect(temp_left, temp_top, temp_right, temp_bottom);
                        // Decodes this tile at inSampleSize, so the raw region of 500x500 becomes
                        // a bitmap of about 250x250.
                        tempImgBitmapArray[i][j] = bitmapRegionDecoder.decodeRegion(region, options1);
                    }
                }
            } else {
                // Small images are decoded whole with no sampling, so their bitmap is at raw size
                // unlike the tiles above.
                tempImgBitmapArray = new Bitmap[1][1];
                tempImg = BitmapFactory.decodeFile(downloadedFile);
                tempImgBitmapArray[0][0] = tempImg;
            }
        } catch (OutOfMemoryError oome) {
            if (LogHelper.isDebugLoggingEnabled) {
                oome.printStackTrace();
            }
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
            // Retries through the unscaled tiler with tryNo 2, which returns null at once, so an
            // out-of-memory error ends with null after the pause.
            tempImgBitmapArray = getLargeImageBitmapAsArrayOfPieces(downloadedFile, tryNo + 1);
        } catch (Exception e) {
            if (LogHelper.isDebugLoggingEnabled) {
                e.printStackTrace();
            }
        }
        return tempImgBitmapArray;
    }

    /**
     * Returns scaled bitmap as array of small pieces.
     *
     * @param downloadedFile  to be scaled down
     * @param targetDimension
     * @return
     */
    public static Bitmap[][] getLargeImageBitmapAsArrayOfPieces(String downloadedFile, Dimension targetDimension) {
        // Entry point for sampled tiling, starting the try counter at 1.
        return getLargeImageBitmapAsArrayOfPieces(downloadedFile, targetDimension, 1);
    }

    /**
     * Returns imgPath unchanged if the file exists, otherwise looks for the same path with a .png,
     * .PNG, .jpg, .JPG, .jpeg or .JPEG extension in that order and returns the first that exists.
     */
    public static final String getExistingImageFilePathWithExtensionAdjustments(String imgPath) {
        LogHelper.handleLog(Log.DEBUG, TAG,
                "getExistingImageFilePathWithExtensionAdjustments(),imgPath:" + imgPath);
        // An empty path, as judged by CommonUtil.isEmptyString, is turned into null.
        if (CommonUtil.isEmptyString(imgPath)) {
            imgPath = null;
        } else {

            File tempFileRef = new File(imgPath);
            // An existing file is returned as given, with no extension check.
            if (tempFileRef.exists()) {

            } else {
                // The extension is taken from the first dot in the whole path, so a dot in a
                // folder name makes the rest of the path count as the extension.
                String imgFileExtension = null;
                try {
                    // Parsing Image File Extension:
                    imgFileExtension = imgPath.substring(imgPath.indexOf("."), imgPath.length());
                } catch (Exception e) {
                    imgPath = null;
                    return imgPath;
                }

                // A null or empty extension gives null instead of trying alternatives.
                if (CommonUtil.isEmptyString(imgFileExtension)) {
                    imgPath = null;
                } else {
                    // Check if file exists with png as extension:
                    tempFileRef = new File(imgPath.replace(imgFileExtension, ".png"));
                    // For "dir/page1.gif" missing and "dir/page1.png" present, this returns
                    // "dir/page1.png"; String.replace swaps every occurrence of the extension
                    // text, not only the last one.
                    if (tempFileRef.exists()) {
                        imgPath = imgPath.replace(imgFileExtension, ".png");
                    } else {
                        // Check if file exists with PNG as extension:
                        tempFileRef = new File(imgPath.replace(imgFileExtension, ".PNG"));
                        if (tempFileRef.exists()) {
                            imgPath = imgPath.replace(imgFileExtension, ".PNG");
                        } else {

                            // Check if file exists with jpg as extension:
                            tempFileRef = new File(imgPath.replace(imgFileExtension, ".jpg"));
                            if (tempFileRef.exists()) {
                                imgPath = imgPath.replace(imgFileExtension, ".jpg");
                            } else {

                                // Check if file exists with JPG as extension:
                                tempFileRef = new File(imgPath.replace(imgFileExtension, ".JPG"));
                                if (tempFileRef.exists()) {
                                    imgPath = imgPath.replace(imgFileExtension, ".JPG");
                                } else {

                                    // Check if file exists with jpeg as
                                    // extension:
                                    tempFileRef = new File(imgPath.replace(imgFileExtension, ".jpeg"));
                                    if (tempFileRef.exists()) {
                                        imgPath = imgPath.replace(imgFileExtension, ".jpeg");
                                    } else {

                                        // Check if file exists with JPEG as
                                        // extension:
                                        tempFileRef = new File(imgPath.replace(imgFileExtension, ".JPEG"));
                                        if (tempFileRef.exists()) {
                                            imgPath = imgPath.replace(imgFileExtension, ".JPEG");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If no variant exists, the original missing path is returned rather than null, so callers
        // still need to check existence.
        return imgPath;
    }

}
