package com.miralio.constants;

/**
 * App-wide settings.
 */
public class Constants {
    /**
     * Stage (preview) mode: screens come live from the content server instead of the stored JSON.
     */
    public static boolean MiraLio_Stage = true;
    /**
     * Base URL of the MiraLio content server; a setting, pointed at the stub server for the start.
     */
    public static String MiraLio_Content_URL = "http://localhost:8089/";
    /**
     * Folder of the stored screen JSON files ("<screen id>.json"); MiraLioApplication sets it to
     * the app's files folder.
     */
    public static String Miralio_Preferences_FilePath = "";
    /**
     * Package of the activity classes; some share their names with screen types, such as
     * aveChatView.
     */
    public static final String Miralio_Preferences_PackageName_Activities = "com.miralio.activities";
}
