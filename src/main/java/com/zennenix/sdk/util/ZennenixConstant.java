/*
 * Holds the SDK's shared values: preference and intent keys, broadcast action names, template and
 * feedback identifiers, timing values, and four small enums. Most members are static final and are
 * compiled into the code that reads them. BLE_ENABLED, API_URL and OFFLINE_SDK are plain static
 * fields, so any code can change them at run time, and later reads in the process see the new
 * value. Within these files, ZennenixInstance reads PREF_UNIQUE_ID, ZENNENIX_INIT_MODEL and
 * ZennenixState, and ZennenixLinkMovementMethod reads ANDROID and TIME_STAMP_TIME_FORMAT.
 */
package com.zennenix.sdk.util;

public class ZennenixConstant {
    /**
     * Sent as the "ostype" field of the link-tap report built in
     * ZennenixLinkMovementMethod.notifyServer. It is a string because that report map holds only
     * strings.
     */
    public static final String ANDROID = "2";
    public static boolean BLE_ENABLED = true;
    public static String API_URL = "https://bleshsdk.com/bleshweb/";
    public static final boolean ZENNENIX_TEMPLATE_DEBUG = false;
    // Package name of SDK
    public static final String PACKAGE_NAME = "com.zennenix.sdk";
    public static final String SDK_VERSION = "3.4.10";
    public static final boolean DEBUG_MODE = false;
    public static final String ZENNENIX_TEST_FEED_CONTENT = "ZENNENIX_TEST_FEED_CONTENT";
    public static final String ZENNENIX_TEST_DEVICE_LIST_FEEDER = "ZENNENIX_TEST_DEVICE_LIST_FEEDER";
    /**
     * getRandomUUID uses this both as the SharedPreferences file name and as the key inside that
     * file, so the device id is kept apart from the RECORD_PATH file of ZennenixRecordUtil.
     */
    public static final String PREF_UNIQUE_ID = "ZENNENIX_UNIQUE_SP_ID";
    public static final String ZENNENIX_AD_ID_UNKNOWN = "";
    public static boolean OFFLINE_SDK = false;
    /**
     * The scan timings pair a floor with a default. The minimum scan period is 1000 ms and the
     * default is 1100 ms; the minimum pause between scans is 500 ms and the default is 1000 ms.
     * There is also a separate 6000 ms floor for Android N.
     */
    public static final long ZENNENIX_MIN_SCAN_PERIOD_MILLISECONDS = 1000L;
    public static final long ZENNENIX_DEFAULT_SCAN_PERIOD_MILLISECONDS = 1100L;
    public static final long ZENNENIX_ANDROID_N_MIN_SCAN_PERIOD_MILLISECONDS = 6000L;
    public static final long ZENNENIX_MIN_BETWEEN_SCAN_MILLISECONDS = 500L;
    public static final long ZENNENIX_DEFAULT_BETWEEN_SCAN_MILLISECONDS = 1000L;
    public static final long ZENNENIX_DEFAULT_SEARCH_INTERVAL_MILLISECONDS = 60000L;
    public static final long ZENNENIX_DEFAULT_GENERAL_INTERVAL_MILLISECONDS = 5000L;
    public static final long ZENNENIX_DEFAULT_EXIT_EVENT_INTERVAL_MILLISECONDS = 30000L;
    // Broadcast Action involving Zennenix
    public static final String BROADCAST_STOP_ZENNENIX = "BROADCAST_STOP_ZENNENIX";
    public static final String BROADCAST_INIT = "BROADCAST_INIT";
    public static final String BROADCAST_INIT_SUCCESSFUL = "BROADCAST_INIT_SUCCESSFUL";
    public static final String BROADCAST_CHANGE_STATE_ZENNENIX = "BROADCAST_CHANGE_STATE_ZENNENIX";
    /**
     * Unlike the plain action names above, the geofence actions and keys start with the same
     * com.zennenix.sdk prefix as PACKAGE_NAME.
     */
    public static final String BROADCAST_ZENNENIX_GEO = "com.zennenix.sdk.BROADCAST_ZENNENIX_GEO";
    public static final String GEOFENCES_ADDED_KEY = "com.zennenix.sdk.GEOFENCES_ADDED_KEY";
    public static final String GEO_LIST = "com.zennenix.sdk.GEO_LIST";
    public static final String GEO_TRANSITION = "com.zennenix.sdk.GEO_TRANSITION";
    // Template
    public static final String ZENNENIX_TEMPLATE_RESULT_ACTION = "com.zennenix.sdk.templateresultaction";
    public static final String ZENNENIX_HOST_APP = "com.zennenix.sdk.hostapp";
    // Cache
    public static final String ZENNENIX_GUID_TID_LIST_CONTENT = "com.zennenix.guid.tid.list.content";
    public static final String BROADCAST_GUID_TID_LIST_INTENT = "com.zennenix.guid.tid.list.intent";
    // Template Layout widget
    public static final String ZENNENIX_EDITTEXT = "textField";
    public static final String ZENNENIX_RATINGFIELD = "ratingField";
    public static final String closeButton = "closeButton";
    public static final String closeImage = "closeImage";
    //intent
    public static final String ZENNENIX_SHARED_PARAMS = "ZENNENIX_SHARED_PARAMS";
    public static final String ENABLE_BUNDLE_LIST = "enableBundleList";
    public static final String ENABLE_BLE = "enableBle";
    // Feedback functions
    public static final String FEEDBACK_INFO_CANCEL = "infoHideCancel";
    public static final String FEEDBACK_INFO_NEGATIVE_DISTURBING = "infoHideDisturbing";
    public static final String FEEDBACK_INFO_NEGATIVE_IRRELEVANT = "infoHideIrrelevant";
    public static final String FEEDBACK_INFO_NEGATIVE_ALWAYS = "infoHideAlways";
    public static final String FEEDBACK_INFO_POSITIVE = "infoLike";
    public static final String FEEDBACK_INFO_CLOSE = "infoClose";
    public static final String ZENNENIX_ACCESS_TOKEN = "ZENNENIX_ACCESS_TOKEN";
    // SCHEME
    public static final String SCHEME_ZENNENIX_WEBURL = "http://";
    // Time stamp format
    public static final String TIME_STAMP_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    // process status intent
    public static final String ZENNENIX_STATUS_INTENT = "ZENNENIX_STATUS_INTENT";
    public static final String ZENNENIX_STATUS = "ZENNENIX_STATUS";
    public static final String ZENNENIX_IS_HOST_APP_RUNNING = "ZENNENIX_IS_HOST_APP_RUNNING";
    public static final String ZENNENIX_HOST_APP_RUNNING_STATUS = "ZENNENIX_HOST_APP_RUNNING_STATUS";
    public static final String ZENNENIX_INTEGRATION_ID = "ZENNENIX_INTEGRATION_ID";
    public static final String ZENNENIX_TIMESTAMP_LAST_INIT = "ZENNENIX_TIMESTAMP_LAST_INIT";
    /**
     * The stored text is "ZENNENIX_ADVERTISING_ID", not the constant's own name. Look this key up
     * through the constant rather than through a literal copy of its name.
     */
    public static final String ZENNENIX_AD_ID = "ZENNENIX_ADVERTISING_ID";
    public static final String ZENNENIX_INIT_MODEL = "ZENNENIX_INIT_MODEL";
    //advertising id user opt out status
    public static final String ZENNENIX_AD_USER_OPTOUT = "optout";
    public static final String BATTERY_STATUS_PLUGGED = "plugged";
    public static final String BATTERY_STATUS_UNPLUGGED = "unplugged";
    public static final String BATTERY_STATUS_FULL = "full";
    public static final String BATTERY_STATUS_UNKNOWN = "unknown";
    public static final String ZENNENIX_ACTION_VALUE = "ZENNENIX_ACTION_VALUE";
    public static final String ZENNENIX_ACTION_TYPE = "ZENNENIX_ACTION_TYPE";
    /**
     * Has the same text as the literal key that ZennenixIntent.Builder.stopService writes as a
     * boolean extra, so that extra can be read through this constant.
     */
    public static final String ZENNENIX_STOP_SERVICE = "ZENNENIX_STOP_SERVICE";
    public static final String ZENNENIX_API_USER = "ZENNENIX_API_USER";
    /**
     * The offline value of 48 hours is twice the normal 24.
     */
    public static final long ZENNENIX_INIT_VALID_FOR_HOURS = 24L;
    public static final long ZENNENIX_INIT_VALID_FOR_HOURS_OFFLINE = 48L;
    public static final String ZENNENIX_TEMPLATE_CONTENT_SINGLE = "com.zennenix.template.content.single";
    public static final String ZENNENIX_TEMPLATE_CONTENT_BATCH = "com.zennenix.template.content.batch";
    public static final String ZENNENIX_ACTION_TEMPLATE_NORMAL = "com.zennenix.template.normal";
    public static final String ZENNENIX_ACTION_TEMPLATE_HTML5 = "com.zennenix.template.html5";
    public static final String ZENNENIX_ACTION_TEMPLATE_PUSH = "com.zennenix.template.push";
    /**
     * 600000 ms is 10 minutes between location requests, and 60000 ms is a fastest interval of 1
     * minute.
     */
    public static final long ZENNENIX_LOCATION_REQUEST_INTERVAL_MILLISECONDS = 600000L;
    public static final long ZENNENIX_LOCATION_FASTEST_INTERVAL_MILLISECONDS = 60000L;
    // lru cache size
    public static final int ZENNENIX_LRU_CACHE_SIZE = 2048;

    public enum ZennenixActionButtonType {
        ZENNENIX_ACTION_BUTTON, ZENNENIX_CLOSE_BUTTON;

        private ZennenixActionButtonType() {
        }
    }

    /**
     * ZennenixInstance.getState returns this type. It gives Foreground or Background when this
     * app's own process has that importance, and Unknown when the process list is null. Every
     * other case gives Service.
     */
    public enum ZennenixState {
        ZennenixStateService,
        ZennenixStateForeground,
        ZennenixStateBackground,
        ZennenixStateUnknown;

        private ZennenixState() {
        }
    }

    public enum ZennenixTemplateType {
        ZENNENIX_TEMPLATE_TYPE_NORMAL,
        ZENNENIX_TEMPLATE_TYPE_PUSH_ONLY,
        ZENNENIX_TEMPLATE_TYPE_HTML5;

        private ZennenixTemplateType() {
        }
    }

    public enum ZennenixNotifyServerType {
        ZENNENIX_NOTIFY_TEMPLATE_VIEW,
        ZENNENIX_NOTIFY_TEMPLATE_EVENT,
        ZENNENIX_NOTIFY_TEMPLATE_INFO,
        ZENNENIX_NOTIFY_TEMPLATE_CLOSE_IMAGE;

        private ZennenixNotifyServerType() {
        }
    }
}
