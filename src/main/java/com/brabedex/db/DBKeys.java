/*
 * Defines the string names under which the app stores values: plain keys, fragments ending in "_"
 * that other text is joined onto, and fragments starting with "_". The class holds no state. Its
 * four static helpers assemble composite keys from a subscription id or SKU and, for three of
 * them, a transaction index. Stored data is found only by the exact string value, so editing a
 * value orphans anything saved under the old one, while renaming a constant does not.
 */
package com.brabedex.db;

public class DBKeys {

    /**
     * A three-character separator string, kept as one constant so every place that joins or splits
     * on it agrees.
     */
    public static final String DELIMITER = "-,-";
    /**
     * Values here mix lower and upper case on purpose or not, but lookups compare strings exactly,
     * so the case of each value must stay as it is.
     */
    public static final String KEY_CURRENT_APP_ID = "current_app_id";

    public static final String DEVICE_UNIQUE_ID = "DEVICE_UNIQUE_ID";
    public static final String CURRENT_APPSTORE_USER_ID = "CURRENT_APPSTORE_USER_ID";
    public static final String DOWNLOADING_ISSUES = "DOWNLOADING_ISSUES";
    public static final String CURRENT_DOWNLOADING_ISSUES = "CURRENT_DOWNLOADING_ISSUES";
    public static final String DOWNLOADED_ISSUES = "DOWNLOADED_ISSUES";
    public static final String ARCHIVED_ISSUES = "ARCHIVED_ISSUES";
    public static final String ISSUES_STATUS = "ISSUES_STATUS";
    public static final String FREE_DOWNLOADED_ISSUES = "FREE_DOWNLOADED_ISSUES";
    /**
     * The trailing underscore marks a prefix, the same way KEY_SUBSCRIPTION is used in
     * getKeyForSubscriptionDuration below: the full key is this text followed by a distinguishing
     * suffix.
     */
    public static final String IS_ISSUE_PURCHASED = "is_purchased_issue_";
    public static final String IS_DOWNLOADED = "IS_DOWNLOADED";
    /**
     * These values are short fragments such as "NAME_" and "DATE_", much shorter than the constant
     * names. Any new constant must not reuse one of these strings, or two kinds of data would land
     * under the same key.
     */
    public static final String DOWNLOADED_ISSUES_NEWSTAND = "NEWSTAND_";
    public static final String DOWNLOADED_ISSUES_THUMB_IMG = "THUMB_IMG_";
    public static final String DOWNLOADED_ISSUES_FULL_IMG = "FULL_IMG_";
    public static final String DOWNLOADED_ISSUES_DATE = "DATE_";
    public static final String DOWNLOADED_ISSUES_PREVIEW = "PREVIEW_";
    public static final String DOWNLOADED_ISSUES_PRICE = "PRICE_";
    public static final String DOWNLOADED_ISSUES_TIMESTAMP = "TIMESTAMP_";
    public static final String DOWNLOADED_ISSUES_APP_ID = "APP_ID_";
    public static final String DOWNLOADED_ISSUES_NAME = "NAME_";
    public static final String DOWNLOADED_ISSUES_TITLE = "PRODUCT_TITLE_";
    public static final String DOWNLOADED_ISSUES_PREV_CAPTION = "PREV_CAPTION_";
    public static final String DOWNLOADED_ISSUES_PREV_IMG_URL = "PREV_IMG_URL_";
    public static final String DOWNLOADED_ISSUES_DESCRIPTION = "DESCRIPTION_";
    public static final String DOWNLOADED_ISSUES_DOWNLOAD_THUMBPATH = "DOWNLOAD_THUMBPATH_";
    public static final String DOWNLOADED_ISSUES_PURCHASE_ID = "PURCHASE_ID_";
    public static final String DOWNLOADED_ISSUES_FILENAME = "FILENAME_";
    public static final String ISSUE_ID = "ISSUE_ID_";
    public static final String ISSUE_VERSION = "ISSUE_VERSION_";
    public static final String FREE_ISSUE_ID = "FREE_ISSUE_ID";
    public static final String NEW_ISSUE_ID_NOTIFIED_VIA_PUSH_NOTIFICATION = "NEW_ISSUE_ID_NOTIFIED_VIA_PUSH_NOTIFICATION";
    public static final String ISSUE_URL = "ISSUE_URL_";
    public static final String MAG_ORIENTATION = "MAG_ORIENTATION";
    public static final String IS_TABLET = "IS_TABLET";
    public static final String ROOT_XML_PATH = "ROOT_XML_PATH";
    public static final String ID = "ID";
    public static final String LOGGED_IN_READER = "LOGGED_IN_READER";
    /**
     * These values start with "_", so they read as endings to place after some other text rather
     * than as complete keys.
     */
    public static final String PAGE_KEY = "_PAGEKEY";
    public static final String ALL_FAV = "_ALL_BOOKMARK";
    public static final String ALL_NOTES = "_ALL_NOTES";
    public static final String NOTE_DESC = "_DESC";
    public static final String NOTE_TITLE = "_TITLE";
    public static final String NOTE_ARTICLE = "_ARTICLE";
    public static final String NOTE_DATE = "_DATE";
    public static final String ALLREADERS = "ALLREADERS";
    /**
     * Same leading-underscore pattern as the note and bookmark fragments above.
     */
    public static final String READER_EMAIL = "_EMAIL";
    public static final String READER_PASSWORD = "_PWD";
    public static final String READER_ACCOUNT_ON = "READER_ACCOUNT_ON";
    public static final String KEY_IS_MANUFACTURER_IS_AMAZON = "IS_MANUFACTURER_IS_AMAZON";

    public static final String MCT_ACCESS_TOKEN_VALUE = "MCT_ACCESS_TOKEN_VALUE";

    public static final String SETTING_FIRST_TIME = "SETTING_FIRST_TIME";
    public static final String SETTINGS_PREF_VERTICAL = "SETTINGS_PREF_VERTICAL";
    public static final String SETTINGS_PREF_HOTSPOT = "SETTINGS_PREF_HOTSPOT";

    /**
     * Mixed-case prefixes. The value, not the constant name, is what reaches storage.
     */
    public static final String KEY_IS_REGISTERED_TO_PCD_DES_FOR_ISSUE_ID_ = "is_registered_to_pcd_des_for_issue_id_";
    public static final String KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID_ = "KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID_";
    public static final String KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE_ = "KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE_";
    public static final String KEY_IS_ISSUE_READY_FOR_PARTIAL_READING_ = "IS_ISSUE_READY_FOR_PARTIAL_READING_";
    public static final String KEY_ZIP_EXTRACTION_COMPLETED_FOR_ISSUE_ = "is_zip_extraction_completed_for_issue_";
    public static final String KEY_TOTAL_PAGES_OF_DR_ISSUE_ = "KEY_TOTAL_PAGES_OF_DR_ISSUE_";
    /**
     * The value words the phrase differently from the constant name. Code reads and writes by the
     * value, so the name can change freely but the value cannot.
     */
    public static final String KEY_SELECTED_ISSUE_ID_FOR_READING = "KEY_ISSUE_ID_SELECTED_FOR_READING";

    public static final String APP_PACKAGE_NAME = "APP_PACKAGE_NAME";
    public static final String APP_ID_CONFIGURED_FOR_DYNAMIC_LOGO = "APP_ID_CONFIGURED_FOR_DYNAMIC_LOGO";

    /**
     * One prefix per settings group, all sharing the "APP_SETTINGS_" start and a trailing
     * underscore for the suffix that completes each key.
     */
    public static final String APP_SETTINGS_FEATURES_ = "APP_SETTINGS_FEATURES_";
    public static final String APP_SETTINGS_VIEWER_ = "APP_SETTINGS_VIEWER_";
    public static final String APP_SETTINGS_LINKS_ = "APP_SETTINGS_LINKS_";
    public static final String APP_SETTINGS_SOCIAL_ = "APP_SETTINGS_SOCIAL_";
    public static final String APP_SETTINGS_CONTENT_ = "APP_SETTINGS_CONTENT_";
    public static final String APP_SETTINGS_SEARCH_ = "APP_SETTINGS_SEARCH_";
    public static final String APP_SETTINGS_FACEBOOK_FEED_ = "APP_SETTINGS_FACEBOOK_FEED_";
    public static final String APP_SETTINGS_FACEBOOK_LIKE_ = "APP_SETTINGS_FACEBOOK_LIKE_";
    public static final String APP_SETTINGS_TWITTER_FEED_ = "APP_SETTINGS_TWITTER_FEED_";
    public static final String APP_SETTINGS_PINTEREST_ = "APP_SETTINGS_PINTEREST_";
    public static final String APP_SETTINGS_ISSUE_LIST_ = "APP_SETTINGS_ISSUE_LIST_";
    public static final String APP_SETTINGS_READER_ = "APP_SETTINGS_READER_";
    public static final String APP_SETTINGS_RSS_ = "APP_SETTINGS_RSS_";
    public static final String APP_SETTINGS_BOOKMARK_ = "APP_SETTINGS_BOOKMARK_";

    public static final String SETTING_FACEBOOK = "SETTING_FACEBOOK";
    /**
     * This value differs from SETTING_FIRST_TIME by one letter, so the two constants name distinct
     * keys even though their texts look alike.
     */
    public static final String SETTINGS_SECOND_TIME = "SETTINGS_FIRST_TIME";
    public static final String SETTINGS_TWITTER = "SETTINGS_TWITTER";

    public static final String KEY_APP_OPEN_COUNT = "app_open_count";
    public static final String KEY_DES_USER_ID = "des_user_id";
    public static final String KEY_SUBSCRIPTION = "subscription_";
    public static final String KEY_MAX_NO_OF_SUBSCRIPTIONS = "max_no_of_subscriptions";
    public static final String KEY_DES_TRACKED_ISSUE_PURCHASED_FOR_ISSUE_ID_ = "is_des_tracked_for_issue_purchased_id_";
    public static final String KEY_DES_TRACKED_ISSUE_DOWNLOADED_FOR_ISSUE_ID_ = "is_des_tracked_for_issue_downloaded_id_";

    public static final String KEY_DOWNLOAD_STATE_OF_ISSUE_ = "download_state_of_issue_";

    public static final String KEY_PCD_DES_SETTING_URL = "pcd_des_setting_url";
    public static final String KEY_PCD_DES_IS_USER_SIGNED_IN = "pcd_des_is_user_signed_in";

    /**
     * The device, user and download blocks follow the same pattern: five per-input prefixes
     * (title, key, type, value, mandatory) followed by one total-count key. When adding a field to
     * one block, keep the other blocks in step.
     */
    public static final String KEY_PCD_DES_INPUT_TITLE_OF_DEVICE_ = "pcd_des_input_title_of_device_";
    public static final String KEY_PCD_DES_INPUT_KEY_OF_DEVICE_ = "pcd_des_input_key_of_device_";
    public static final String KEY_PCD_DES_INPUT_TYPE_OF_DEVICE_ = "pcd_des_input_type_of_device_";
    public static final String KEY_PCD_DES_INPUT_VALUE_OF_DEVICE_ = "pcd_des_input_value_of_device_";
    public static final String KEY_PCD_DES_INPUT_IS_MANDATORY_OF_DEVICE_ = "pcd_des_input_is_mandatory_of_device_";
    public static final String KEY_PCD_DES_TOTAL_NO_OF_KEYS_DEVICE = "pcd_des_total_no_of_keys_device";

    public static final String KEY_PCD_DES_INPUT_TITLE_OF_USER_ = "pcd_des_input_title_of_user_";
    public static final String KEY_PCD_DES_INPUT_KEY_OF_USER_ = "pcd_des_input_key_of_user_";
    public static final String KEY_PCD_DES_INPUT_TYPE_OF_USER_ = "pcd_des_input_type_of_user_";
    public static final String KEY_PCD_DES_INPUT_VALUE_OF_USER_ = "pcd_des_input_value_of_user_";
    public static final String KEY_PCD_DES_INPUT_IS_MANDATORY_OF_USER_ = "pcd_des_input_is_mandatory_of_user_";
    public static final String KEY_PCD_DES_TOTAL_NO_OF_KEYS_USER = "pcd_des_total_no_of_keys_user";

    public static final String KEY_PCD_DES_INPUT_TITLE_OF_DOWNLOAD_ = "pcd_des_input_title_of_download_";
    public static final String KEY_PCD_DES_INPUT_KEY_OF_DOWNLOAD_ = "pcd_des_input_key_of_download_";
    public static final String KEY_PCD_DES_INPUT_TYPE_OF_DOWNLOAD_ = "pcd_des_input_type_of_download_";
    public static final String KEY_PCD_DES_INPUT_VALUE_OF_DOWNLOAD_ = "pcd_des_input_value_of_download_";
    public static final String KEY_PCD_DES_INPUT_IS_MANDATORY_OF_DOWNLOAD_ = "pcd_des_input_is_mandatory_of_download_";
    public static final String KEY_PCD_DES_TOTAL_NO_OF_KEYS_DOWNLOAD = "pcd_des_total_no_of_keys_download";

    public static final String KEY_PCD_DES_SIGN_IN_RESPONSE_MESSAGE = "pcd_des_sign_in_response_message";
    public static final String KEY_PCD_DES_TRACKED_ISSUE_DOWNLOADED_FOR_ISSUE_ID_ = "is_pcd_des_tracked_for_issue_downloaded_id_";

    public static final String KEY_DONT_SHOW_DES_WINDOW = "dont_show_des";
    public static final String KEY_DONT_SHOW_PCD_DES_WINDOW = "dont_show_pcd_des";
    public static final String IMAGE_PAGE_SCALE_FACTOR = "IMAGE_PAGE_SCALE_FACTOR";

    public static final String KEY_DES_SIGN_IN_RESPONSE_PRODUCT_ID = "des_sign_in_response_product_id";
    public static final String KEY_PCD_DES_SIGN_IN_RESPONSE_PRODUCT_ID = "pcd_des_sign_in_response_product_id";

    public static final String KEY_INAPP_TOTAL_TRANSACTIONS_OF_SUBSCRIPTION_ = "total_transactions_of_subscription_";

    /**
     * These constant names end in URL but their values end in NAME. Only the value matters to
     * stored data.
     */
    public static final String DYNAMIC_APP_LOGO_IMG_URL = "DYNAMIC_APP_LOGO_IMG_NAME";
    public static final String DYNAMIC_SUBSCRIPTION_IMG_URL = "DYNAMIC_SUBSCRIPTION_IMG_NAME";
    public static final String DYNAMIC_SPLASH_PORT_IMG_URL = "DYNAMIC_SPLASH_PORT_IMG_NAME";
    public static final String DYNAMIC_SPLASH_LAND_IMG_URL = "DYNAMIC_SPLASH_LAND_IMG_NAME";


    /**
     * Builds KEY_SUBSCRIPTION + id + "_duration", for example "gold" gives
     * "subscription_gold_duration". The capacity of 16 is only an initial size, and StringBuilder
     * grows past it. A null id is appended as the text "null", giving "subscription_null_duration"
     * rather than an exception.
     */
    public static final String getKeyForSubscriptionDuration(final String subscriptionPurchaseId) {
        StringBuilder stringBuilder = new StringBuilder(16);
        stringBuilder.append(KEY_SUBSCRIPTION);
        stringBuilder.append(subscriptionPurchaseId);
        stringBuilder.append("_duration");
        return stringBuilder.toString();
    }

    /**
     * Builds sku + "_" + index + "_PURCHASE_TOKEN" with no shared prefix, for example "mag_sku"
     * and 2 give "mag_sku_2_PURCHASE_TOKEN". The index is written in decimal, so -1 yields
     * "mag_sku_-1_PURCHASE_TOKEN". The three per-transaction helpers share the sku_index_ head, so
     * the keys for one transaction differ only in their last segment.
     */
    public static final String getKeyForPurchaseToken(String subscriptionSku, int transactionIndex) {
        StringBuilder stringBuilder = new StringBuilder(16);
        stringBuilder.append(subscriptionSku);
        stringBuilder.append("_");
        stringBuilder.append(transactionIndex);
        stringBuilder.append("_PURCHASE_TOKEN");
        return stringBuilder.toString();
    }

    /**
     * Same sku_index_ layout as the purchase-token key, ending in "_START_TIME", for example
     * "mag_sku" and 0 give "mag_sku_0_START_TIME". The initial capacity of 12 only affects the
     * first allocation, not the result.
     */
    public static final String getKeyForSubscriptionTransactionStartTime(String subscriptionSku, int transactionIndex) {
        StringBuilder stringBuilder = new StringBuilder(12);
        stringBuilder.append(subscriptionSku);
        stringBuilder.append("_");
        stringBuilder.append(transactionIndex);
        stringBuilder.append("_START_TIME");
        return stringBuilder.toString();
    }

    /**
     * Ends in "_END_TIME", so "mag_sku" and 0 give "mag_sku_0_END_TIME". The start and end keys
     * for the same SKU and index therefore always form a matching pair.
     */
    public static final String getKeyForSubscriptionTransactionEndTime(String subscriptionSku, int transactionIndex) {
        StringBuilder stringBuilder = new StringBuilder(12);
        stringBuilder.append(subscriptionSku);
        stringBuilder.append("_");
        stringBuilder.append(transactionIndex);
        stringBuilder.append("_END_TIME");
        return stringBuilder.toString();
    }
}
