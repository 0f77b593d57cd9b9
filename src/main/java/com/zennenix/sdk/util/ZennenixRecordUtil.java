/*
 * Static helpers that read and write single string, int and boolean values in one private
 * SharedPreferences file, separate from the file getRandomUUID uses. Writes go through apply, so
 * they reach memory at once and disk later. A read right after a write in the same process sees
 * the new value.
 */
package com.zennenix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ZennenixRecordUtil {

    private static final String RECORD_PATH = "com.zennenix.sdk.savedpreferences";
    /**
     * Reads a string stored under the given key
     *
     * @param context     - App context
     * @param strKey - the key of the stored value
     * @return the stored string, or null if there is none
     */
    public static String readFromRecordStoreStr(Context context, String strKey) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        // A missing key returns null here. The int and boolean readers return 0 and false instead,
        // so they cannot tell an absent key from a stored zero or false.
        return sharedPref.getString(strKey, null);

    }
    public static void writeToRecordStoreStr(Context context, String strKey, String data) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        // Writing a null string through putString removes the key from the file.
        sharedPref.edit().putString(strKey, data).apply();
    }

    public static int readFromRecordStoreInt(Context context, String strKey) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        return sharedPref.getInt(strKey, 0);
    }
    public static void writeToRecordStoreInt(Context context, String strKey, int data) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        sharedPref.edit().putInt(strKey, data).apply();
    }

    public static boolean readFromRecordStoreBoolean(Context context, String strKey) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(strKey, false);
    }
    public static void writeToRecordStoreBoolean(Context context, String strKey, boolean data) {
        SharedPreferences sharedPref = context.getSharedPreferences(RECORD_PATH, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(strKey, data).apply();
    }
}
