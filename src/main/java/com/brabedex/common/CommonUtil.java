/*
 * Groups static helpers that hold no state of their own. Most string helpers accept null and
 * return "", null, 0 or false instead of throwing. The helpers under app logic read shared static
 * state (CommonStateParams, IssueManager) and the DAOs, so their answers depend on the issue and
 * purchase data loaded when they are called. The private constructor keeps the class from being
 * instantiated.
 */
package com.brabedex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.PcdDesDBManager;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Issue;
import com.brabedex.model.Social;
import com.brabedex.model.SocialInfo;
import com.brabedex.utility.OpenUDID_manager;
import com.brabedex.views.SlideInToastView;
import com.jalnotra.magMaker.ZipDownloadService;
import com.velrefen.expatlivinghk.R;

/**
 * Static helpers shared by all screens: strings and numbers, device, UI, mail and app rules.
 */
public final class CommonUtil {

	private static final String TAG = CommonUtil.class.getSimpleName();

	/** Social info types of an issue page (compared ignoring case). */
	private static final String SOCIAL_TYPE_FACEBOOK = "facebook";
	private static final String SOCIAL_TYPE_TWITTER = "twitter";
	private static final String SOCIAL_TYPE_TWITTER_FOLLOW = "twitterfollow";
	private static final String SOCIAL_TYPE_FACEBOOK_LIKE = "facebooklike";

	private static final String SUPPORT_MAIL = "support@reader-help.example";

	private CommonUtil() {
	}

	// ----------------------------------------------------------------- strings / parsing

	/** True for null, "" and whitespace only. */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Parses an int; 0 on null or bad input. */
	public static int getIntSafely(String s) {
		try {
			// Trims first, so " 42 " gives 42; "4.2" and values outside int range give 0, since
			// parseInt throws on them.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Parses a long; 0 on null or bad input. */
	public static long getLongSafely(String s) {
		try {
			// Trims first, so " 12" gives 12; "1.5" gives 0.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * Replaces each {n} of the pattern with String.valueOf(args[n]), so numbers are never grouped
	 * (1000 stays "1000", not "1,000").
	 */
	public static String formatMessage(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		String result = pattern;
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Replaces every occurrence of each placeholder in index order. Text put in for
				// {0} that itself contains "{1}" is therefore replaced again by args[1], and a
				// placeholder with no argument stays as written. Example: "{0}/{1}_{2}.jpg" with
				// "/f", "12" and 1 gives "/f/12_1.jpg".
				result = result.replace("{" + i + "}", String.valueOf(args[i]));
			}
		}
		return result;
	}

	/** Case-insensitive, null-safe "text contains query". */
	public static boolean contains(String text, String query) {
		if (text == null || query == null) {
			return false;
		}
		// Locale.US fixes the lowercasing, so the result does not change with the device's
		// language.
		return text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
	}

	/** Parses each trimmed part ("25", "25.83%") to an int; a bad part gives 0. */
	public static int[] convertStringIntArray(String[] parts) {
		if (parts == null) {
			return new int[0];
		}
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				// Goes through float, so decimals are cut, not rounded: "25.83%" becomes 25.83 and
				// then 25. A null part throws inside the try and gives 0.
				values[i] = (int) Float.parseFloat(parts[i].trim().replace("%", ""));
			} catch (Exception e) {
				values[i] = 0;
			}
		}
		return values;
	}

	/** Part after the last '/'; null for null. */
	public static String getFileNameFromURL(String url) {
		return FileSystemUtility.getEndingFileOrFolderName(url);
	}

	/** File-name part of a path such as "images/issue_001.png". */
	public static String extractFileName(String path) {
		return FileSystemUtility.getEndingFileOrFolderName(path);
	}

	/** Action of "type:value" (the part before the first ':'); never null. */
	public static String getActionFromString(String action) {
		if (action == null) {
			return "";
		}
		int index = action.indexOf(':');
		return (index == -1) ? action : action.substring(0, index);
	}

	/** Value of "type:value" (all after the first ':', so URLs keep their own ':'). */
	public static String getPageIdFromString(String action) {
		if (action == null) {
			return "";
		}
		int index = action.indexOf(':');
		return (index == -1) ? action : action.substring(index + 1);
	}

	/** Feed-info id of "feed:3" or "3": the text after the last ':', or the whole string. */
	public static String getHotspotId(String url) {
		if (url == null) {
			return "";
		}
		// Example: "feed:3" has its last ':' at 4 and gives "3"; "3" has none, so -1 + 1 = 0
		// returns it whole.
		return url.substring(url.lastIndexOf(':') + 1);
	}

	/** Points the page images made from the PDF ("mm_pdf_ir_mag_page_N.png") at their .jpg files. */
	public static String getFormattedStringForIrAndDrMagazinesPageName(String html) {
		if (html == null) {
			return null;
		}
		// Rewrites both page and thumb names. "mm_pdf_ir_mag_page_3.png" becomes
		// "mm_pdf_ir_mag_page_3.jpg", and any other .png name is left alone.
		return html.replaceAll("(mm_pdf_ir_mag_(?:page|thumb)_\\d+)\\.png", "$1.jpg");
	}

	/** Text with two decimals, e.g. 52.4288 gives "52.43". */
	public static String roundTwoDecimals(double d) {
		// Locale.US keeps a dot as the separator whatever the device language is.
		return String.format(Locale.US, "%.2f", d);
	}

	public static boolean validateEmail(String email) {
		// Trimmed before matching, so leading or trailing spaces still pass.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	// ----------------------------------------------------------------- geometry / device

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int getOrientation(Activity a) {
		int orientation = a.getResources().getConfiguration().orientation;
		// Any other value, such as ORIENTATION_UNDEFINED, is replaced by comparing display width
		// and height; equal sides count as portrait.
		if (orientation != Configuration.ORIENTATION_PORTRAIT
				&& orientation != Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics metrics = a.getResources().getDisplayMetrics();
			orientation = (metrics.widthPixels > metrics.heightPixels) ? Configuration.ORIENTATION_LANDSCAPE
					: Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	/** Signed movement from the start to the end of a touch. */
	public static int getDisplacement(float from, float to) {
		// Positive when the touch moved toward larger coordinates; the fraction is cut toward
		// zero.
		return (int) (to - from);
	}

	public static int convertDPtoPx(int dp, Context c) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** R.bool.is_Tablet: false by default, true under the "large" qualifier. */
	public static boolean getIsTablet(Context c) {
		return c.getResources().getBoolean(R.bool.is_Tablet);
	}

	/** Device id sent as udid: the OpenUDID kept on this device. */
	public static String getMacAddress(Context c) {
		// Syncs the manager with the context only on first use; later calls just read the kept id.
		if (!OpenUDID_manager.isInitialized()) {
			OpenUDID_manager.sync(c);
		}
		return OpenUDID_manager.getOpenUDID();
	}

	public static boolean isInternetAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/** More than requiredBytes free where the magazines are kept. */
	public static boolean isSpaceAvailableInExternalStorage(long requiredBytes) {
		File dir = FileSystemUtility.chkInternalMemory() ? Environment.getExternalStorageDirectory()
				: Environment.getDataDirectory();
		// Climbs to the nearest existing ancestor, since getUsableSpace reports 0 for a path that
		// does not exist. With no ancestor left, available is 0.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		long available = (dir == null) ? 0 : dir.getUsableSpace();
		LogHelper.handleLog(Log.DEBUG, TAG, "isSpaceAvailableInExternalStorage(), available:" + available);
		// Strictly more: exactly requiredBytes free gives false.
		return available > requiredBytes;
	}

	// ----------------------------------------------------------------- UI helpers

	public static void hideSoftKeyboard(Activity a) {
		if (a == null) {
			return;
		}
		View focus = a.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static String loadStringResource(Context c, int resId) {
		return c.getString(resId);
	}

	public static void showShortToast(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context c, String msg, int duration) {
		Toast.makeText(c, msg, duration).show();
	}

	public static void showSlideInToast(Context c, String msg) {
		SlideInToastView.showWithAnimation(c, msg);
	}

	public static void showDialogBox(Activity a, String message, String title) {
		new AlertDialog.Builder(a).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// ----------------------------------------------------------------- intents / e-mail

	public static void sendEmailWithEmptyBody(Activity a, String subject, String[] to) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, "");
		startChooser(a, intent);
	}

	/** Mails the page image (may be null) with text and the app's name appended as body. */
	public static void sendEmailWithDefaultBodyAppended(Activity a, Bitmap image, String text, String subject,
			String[] to) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With an image the type is image/png, so the chooser offers apps that take an attachment.
		intent.setType(image == null ? "message/rfc822" : "image/png");
		if (to != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, to);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + "\n\n" + a.getString(R.string.app_name));
		if (image != null) {
			try {
				// Uses the internal cache directory when external app storage is not available.
				File dir = a.getExternalFilesDir(null);
				if (dir == null) {
					dir = a.getCacheDir();
				}
				// A fixed name, so each share overwrites the image of the previous one.
				File file = new File(dir, "shared_page.png");
				FileOutputStream fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (Exception e) {
				// A failed write still opens the chooser, only without the attachment.
				LogHelper.handleLog(Log.ERROR, TAG, "sendEmailWithDefaultBodyAppended(), " + e);
			}
		}
		startChooser(a, intent);
	}

	/** Mail to support with the device configuration in the body. */
	public static void sendSupportEmail(Activity a) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_MAIL });
		intent.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, ScreenDimensionCheckerPhone.getMailBodyToReport());
		startChooser(a, intent);
	}

	private static void startChooser(Activity a, Intent intent) {
		try {
			// Uses no chooser title; any failure to start it, such as no app taking the intent, is
			// logged and not thrown.
			a.startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "startChooser(), " + e);
		}
	}

	/** Store page of this app in the targeted market. */
	public static String getMarketUrl(Context c) {
		// Only the AMAZON target gets the amzn scheme; every other target gets the market scheme.
		if (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)) {
			return "amzn://apps/android?p=" + c.getPackageName();
		}
		return "market://details?id=" + c.getPackageName();
	}

	// ----------------------------------------------------------------- app logic

	/** Bought (or free/subscribed, as stored by the purchase code) or entitled through DES or PCD. */
	public static boolean isIssuePurchasedOrIsPcdOrDesProduct(Issue issue) {
		if (issue == null) {
			return false;
		}
		// A purchased SKU returns at once without reading the DES and PCD lists.
		if (InAppDAO.getIsIssueSkuPurchased(issue.purchaseid)) {
			return true;
		}
		return isInList(issue.id, DesDBManager.getDesProductIds(DesDBManager.getDesProductIdsCSV()))
				|| isInList(issue.id, PcdDesDBManager.getPcdDesProductIds(PcdDesDBManager.getPcdDesProductIdsCSV()));
	}

	private static boolean isInList(String id, String[] ids) {
		if (isEmptyString(id) || ids == null) {
			return false;
		}
		for (String each : ids) {
			// Both ids are trimmed, so entries split from a CSV with spaces still match.
			if (each != null && id.trim().equals(each.trim())) {
				return true;
			}
		}
		return false;
	}

	/** The catalogue offers subscriptions and none is active now. */
	public static boolean shouldShowSubscriptionBar() {
		// With no subscription offered in the loaded catalogue, the bar stays hidden whatever has
		// been bought.
		if (CommonStateParams.mag == null || CommonStateParams.mag.subscriptions == null
				|| CommonStateParams.mag.subscriptions.vSubscription == null
				|| CommonStateParams.mag.subscriptions.vSubscription.isEmpty()) {
			return false;
		}
		return !InAppDAO.getIsAnySubscriptionActiveNow();
	}

	public static boolean isSocialInteractivityFacebookAvailableFor(int pageNo) {
		return isSocialTypeAvailableFor(pageNo, SOCIAL_TYPE_FACEBOOK);
	}

	public static boolean isSocialInteractivityTwitterAvailableFor(int pageNo) {
		return isSocialTypeAvailableFor(pageNo, SOCIAL_TYPE_TWITTER);
	}

	public static boolean isSocialInteractivityTwitterFollowAvailableFor(int pageNo) {
		return isSocialTypeAvailableFor(pageNo, SOCIAL_TYPE_TWITTER_FOLLOW);
	}

	public static boolean isSocialInteractivityFacebookLikeAvailableFor(int pageNo) {
		return isSocialTypeAvailableFor(pageNo, SOCIAL_TYPE_FACEBOOK_LIKE);
	}

	/** Whether the social entry of the page (looked up by page id, as InteractivityManager does) has the type. */
	private static boolean isSocialTypeAvailableFor(int pageNo, String type) {
		if (CommonStateParams.issueList == null || CommonStateParams.issueList.socials == null
				|| CommonStateParams.issueList.socials.socialList == null) {
			return false;
		}
		// Social entries carry page ids, so the page number is converted first.
		int pageId = IssueManager.getPageIDforPageNo(pageNo);
		for (Social social : CommonStateParams.issueList.socials.socialList) {
			// A non-numeric pageid parses to 0, so such an entry matches only a page id of 0.
			if (social != null && pageId == getIntSafely(social.pageid) && social.socialInfoList != null) {
				for (SocialInfo info : social.socialInfoList) {
					if (info != null && type.equalsIgnoreCase(info.type)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Stops the running issue download. */
	public static void stopDownloading(Context c) {
		// The service's stop flag is set before the service is asked to stop.
		ZipDownloadService.setStopFlag();
		c.stopService(new Intent(c, ZipDownloadService.class));
	}
}
