/*
 * Stores DES sign-in configuration and status as flat key-value entries through PcdDesDAO and
 * rebuilds them as model objects. Each of the three sign-in lists (users, devices, downloads)
 * becomes a count key plus five numbered keys per entry, and is read back count first and then
 * entry by entry. The status is a signed-in flag plus a message and a product id, and the getters
 * use that flag to decide whether a status or product id exists at all. Per-issue flags record
 * whether a download was registered, and clearDesDB wipes the store.
 */
package com.brabedex.db;

import android.content.Context;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.PcdDESSignInDetail;
import com.brabedex.model.PcdDESSignInInfo;
import com.brabedex.model.PcdDESSignInStatus;

import java.util.ArrayList;

public class PcdDesDBManager
{
private final static String TAG = PcdDesDBManager.class.getSimpleName();

public static void init(Context ctx)
{
	// Passes the context to PcdDesDAO so it can set up its shared preferences store.
	PcdDesDAO.initializeSharedPreferences(ctx);

}

/**
 * Writes each non-empty list under its own group name: the count goes to
 * pcd_des_total_no_of_keys_<group>, and entry i, numbered from 1 and read from index i-1, gets
 * key, value, mandatory, title and type keys ending in _<group>_i. For two users the count is 2
 * and the keys end in _of_user_1 and _of_user_2. A null or empty list writes nothing, so any count
 * and entries stored earlier for that group stay as they were.
 */
public final static void saveDesSignInInfo(PcdDESSignInInfo DesSignInInfo)
{
	if (DesSignInInfo != null)
	{
		if (DesSignInInfo.users != null && DesSignInInfo.users.size() > 0)
		{
			PcdDesDAO.saveInt("pcd_des_total_no_of_keys_user", DesSignInInfo.users.size());
			for (int i = 1; i <= DesSignInInfo.users.size(); i++)
			{
				PcdDesDAO.saveString("pcd_des_input_key_of_user_" + i, DesSignInInfo.users.get(i - 1).key);
				PcdDesDAO.saveString("pcd_des_input_value_of_user_" + i, DesSignInInfo.users.get(i - 1).value);
				PcdDesDAO.saveBoolean("pcd_des_input_is_mandatory_of_user_" + i, DesSignInInfo.users.get(i - 1).mandatory);
				PcdDesDAO.saveString("pcd_des_input_title_of_user_" + i, DesSignInInfo.users.get(i - 1).title);
				PcdDesDAO.saveString("pcd_des_input_type_of_user_" + i, DesSignInInfo.users.get(i - 1).type);
			}
		}
		if (DesSignInInfo.devices != null && DesSignInInfo.devices.size() > 0)
		{
			PcdDesDAO.saveInt("pcd_des_total_no_of_keys_device", DesSignInInfo.devices.size());
			for (int i = 1; i <= DesSignInInfo.devices.size(); i++)
			{
				PcdDesDAO.saveString("pcd_des_input_key_of_device_" + i, DesSignInInfo.devices.get(i - 1).key);
				PcdDesDAO.saveString("pcd_des_input_value_of_device_" + i, DesSignInInfo.devices.get(i - 1).value);
				PcdDesDAO.saveBoolean("pcd_des_input_is_mandatory_of_device_" + i, DesSignInInfo.devices.get(i - 1).mandatory);
				PcdDesDAO.saveString("pcd_des_input_title_of_device_" + i, DesSignInInfo.devices.get(i - 1).title);
				PcdDesDAO.saveString("pcd_des_input_type_of_device_" + i, DesSignInInfo.devices.get(i - 1).type);
			}
		}
		if (DesSignInInfo.downloads != null && DesSignInInfo.downloads.size() > 0)
		{
			PcdDesDAO.saveInt("pcd_des_total_no_of_keys_download", DesSignInInfo.downloads.size());
			for (int i = 1; i <= DesSignInInfo.downloads.size(); i++)
			{
				PcdDesDAO.saveString("pcd_des_input_key_of_download_" + i, DesSignInInfo.downloads.get(i - 1).key);
				PcdDesDAO.saveString("pcd_des_input_value_of_download_" + i, DesSignInInfo.downloads.get(i - 1).value);
				PcdDesDAO.saveBoolean("pcd_des_input_is_mandatory_of_download_" + i, DesSignInInfo.downloads.get(i - 1).mandatory);
				PcdDesDAO.saveString("pcd_des_input_title_of_download_" + i, DesSignInInfo.downloads.get(i - 1).title);
				PcdDesDAO.saveString("pcd_des_input_type_of_download_" + i, DesSignInInfo.downloads.get(i - 1).type);
			}
		}
	}
}

/**
 * Returns null when all three stored counts are zero or less. Otherwise it builds the object and
 * fills only the lists whose count is positive, leaving the others unset. Entries are read from 1
 * up to the count, so each list keeps the order saveDesSignInInfo wrote.
 */
public final static PcdDESSignInInfo getDesSignInInfo()
{
	PcdDESSignInInfo DesSignInDetail = null;
	int totalNoOfDesKeyUser = PcdDesDAO.fetchInt("pcd_des_total_no_of_keys_user");
	int totalNoOfDesKeyDevice = PcdDesDAO.fetchInt("pcd_des_total_no_of_keys_device");
	int totalNoOfDesKeyDownload = PcdDesDAO.fetchInt("pcd_des_total_no_of_keys_download");
	if (totalNoOfDesKeyUser > 0 || totalNoOfDesKeyDevice > 0 || totalNoOfDesKeyDownload > 0)
	{
		DesSignInDetail = new PcdDESSignInInfo();
		if (totalNoOfDesKeyUser > 0)
		{
			DesSignInDetail.users = new ArrayList<>();
			for (int i = 1; i <= totalNoOfDesKeyUser; i++)
			{
				PcdDESSignInDetail userDetail = new PcdDESSignInDetail();
				userDetail.key = PcdDesDAO.fetchString("pcd_des_input_key_of_user_" + i);
				userDetail.value = PcdDesDAO.fetchString("pcd_des_input_value_of_user_" + i);
				userDetail.mandatory = PcdDesDAO.fetchBoolean("pcd_des_input_is_mandatory_of_user_" + i);
				userDetail.title = PcdDesDAO.fetchString("pcd_des_input_title_of_user_" + i);
				userDetail.type = PcdDesDAO.fetchString("pcd_des_input_type_of_user_" + i);
				DesSignInDetail.users.add(userDetail);
			}
		}
		if (totalNoOfDesKeyDevice > 0)
		{
			DesSignInDetail.devices = new ArrayList<>();
			for (int i = 1; i <= totalNoOfDesKeyDevice; i++)
			{
				PcdDESSignInDetail userDetail = new PcdDESSignInDetail();
				userDetail.key = PcdDesDAO.fetchString("pcd_des_input_key_of_device_" + i);
				userDetail.value = PcdDesDAO.fetchString("pcd_des_input_value_of_device_" + i);
				userDetail.mandatory = PcdDesDAO.fetchBoolean("pcd_des_input_is_mandatory_of_device_" + i);
				userDetail.title = PcdDesDAO.fetchString("pcd_des_input_title_of_device_" + i);
				userDetail.type = PcdDesDAO.fetchString("pcd_des_input_type_of_device_" + i);
				DesSignInDetail.devices.add(userDetail);
			}
		}
		if (totalNoOfDesKeyDownload > 0)
		{
			DesSignInDetail.downloads = new ArrayList<>();
			for (int i = 1; i <= totalNoOfDesKeyDownload; i++)
			{
				PcdDESSignInDetail userDetail = new PcdDESSignInDetail();
				userDetail.key = PcdDesDAO.fetchString("pcd_des_input_key_of_download_" + i);
				userDetail.value = PcdDesDAO.fetchString("pcd_des_input_value_of_download_" + i);
				userDetail.mandatory = PcdDesDAO.fetchBoolean("pcd_des_input_is_mandatory_of_download_" + i);
				userDetail.title = PcdDesDAO.fetchString("pcd_des_input_title_of_download_" + i);
				userDetail.type = PcdDesDAO.fetchString("pcd_des_input_type_of_download_" + i);
				DesSignInDetail.downloads.add(userDetail);
			}
		}
	}
	return DesSignInDetail;
}

public final static void saveDesSignInStatus(PcdDESSignInStatus desSignInDetail)
{
	// A null status writes nothing; otherwise the flag, message and product id are stored
	// together.
	if (desSignInDetail != null)
	{
		PcdDesDAO.saveBoolean("pcd_des_is_user_signed_in", desSignInDetail.isSuccess);
		PcdDesDAO.saveString("pcd_des_sign_in_response_message", desSignInDetail.responseMessage);
		PcdDesDAO.saveString("pcd_des_sign_in_response_product_id", desSignInDetail.productId);
	}
}

public final static PcdDESSignInStatus getDesSignInStatus()
{
	PcdDESSignInStatus desSignInDetail = null;
	// The object is built only when the stored flag is true, so isSuccess can be set to true
	// without reading it back.
	if (getIsUserSignedInToDES())
	{
		desSignInDetail = new PcdDESSignInStatus();
		desSignInDetail.isSuccess = true;
		desSignInDetail.responseMessage = PcdDesDAO.fetchString("pcd_des_sign_in_response_message");
		desSignInDetail.productId = PcdDesDAO.fetchString("pcd_des_sign_in_response_product_id");
	}
	return desSignInDetail;
}

public final static boolean getIsUserSignedInToDES()
{
	// A flag that was never saved reads as false, which counts as not signed in.
	return PcdDesDAO.fetchBoolean("pcd_des_is_user_signed_in", false);
}

public final static void saveIssueDownloadedStateRegisteredWithDESServer(String issueId, boolean isDownloadedThroughNotification)
{
	// The issue id is part of the key, so each issue has its own flag, and an issue never saved
	// reads as false.
	PcdDesDAO.saveBoolean("is_pcd_des_tracked_for_issue_downloaded_id_" + issueId, isDownloadedThroughNotification);
}

public final static boolean getIsIssueDownloadedStateRegisteredWithDESServer(String issueId)
{
	return PcdDesDAO.fetchBoolean("is_pcd_des_tracked_for_issue_downloaded_id_" + issueId, false);
}

public final static void clearDesDB()
{
	LogHelper.handleLog(Log.WARN, TAG, "clearDesDB()!");
	PcdDesDAO.clearEverything();
}

/**
 * Returns the raw stored product id text while signed in and null otherwise; getPcdDesProductIds
 * turns that text into an array.
 */
public static String getPcdDesProductIdsCSV()
{
	String desDirectIssueIds = null;
	if (getIsUserSignedInToDES())
	{
		PcdDESSignInStatus desSignInDetail = getDesSignInStatus();
		if (desSignInDetail != null)
		{
			desDirectIssueIds = desSignInDetail.productId;
		}
	}
	return desDirectIssueIds;
}

public static String[] getPcdDesProductIds(String productId)
{
	productId = CommonUtil.isEmptyString(productId) ? "" : productId;
	// The appended comma keeps the text non-empty, and split drops trailing empty pieces. So
	// ["a","b"] becomes a,b, and then {a, b}, while null input becomes a lone comma and then an
	// empty array.
	productId += ",";
	LogHelper.handleLog(Log.INFO, TAG, "getPcdDesProductIds(),product:" + productId);
	String productIds[] = null;
	if (!CommonUtil.isEmptyString(productId))
	{
		// strip JSON array brackets and quotes, then split on commas
		productIds = productId.replace("[", "").replace("]", "").replace("\"", "").split(",");
	}
	return productIds;
}
}
