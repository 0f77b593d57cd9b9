/*
 * Reads and writes the app's persisted settings and user state, one key per value, in a private
 * SharedPreferences file. A getter returns a fixed default when its key has never been written,
 * for example true for firstTime and askBeforeExit, and "0" for userRole. Setters write with
 * apply, so later reads see the new value at once while the disk write happens in the background.
 * Separately, a static field holds a single banner ad object for the whole process, shared by
 * every instance.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * The app's settings and the user's state, kept in one SharedPreferences file. Each getter has the
 * value a new install starts with as its default.
 */
public class SharedPrefHelper {

    /**
     * Every instance opens this same file name, so all instances read and write the same values.
     */
    private static final String PREFERENCES_NAME = "com.miralio.preferences";

    /** The banner ad made for this process, if any. */
    private static StartAppAd bannerAd;

    /**
     * Private mode means only this app can open the file.
     */
    private final SharedPreferences preferences;

    public SharedPrefHelper(Context context) {
        // Android hands back one shared preferences object per file name within a process, so an
        // edit made through one helper is seen right away by reads through another.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getActionBarColor() {
        // The default is an opaque ARGB colour (alpha 0xFF). ToolbarHelper darkens this colour for
        // the status bar.
        return preferences.getInt("actionBarColor", 0xFF3F51B5);
    }

    public String getAdUnitID() {
        // An empty string means no ad unit ID has been stored.
        return preferences.getString("adUnitID", "");
    }

    public boolean getAskBeforeExit() {
        return preferences.getBoolean("askBeforeExit", true);
    }

    public String getBannerAdUnitID() {
        return preferences.getString("bannerAdUnitID", "");
    }

    public boolean getDataShareStatus() {
        return preferences.getBoolean("dataShareStatus", false);
    }

    /**
     * Stays true until setFirstTime stores false.
     */
    public boolean getFirstTime() {
        return preferences.getBoolean("firstTime", true);
    }

    public boolean getIsAdEnabled() {
        return preferences.getBoolean("isAdEnabled", false);
    }

    public boolean getIsBannerAdEnabled() {
        return preferences.getBoolean("isBannerAdEnabled", false);
    }

    public boolean getIsChatActive() {
        return preferences.getBoolean("isChatActive", false);
    }

    public boolean getIsTabMenu() {
        return preferences.getBoolean("isTabMenu", false);
    }

    public int getLocationPermissionAskCount() {
        return preferences.getInt("locationPermissionAskCount", 0);
    }

    public String getLoginProfileImageURL() {
        return preferences.getString("loginProfileImageURL", "");
    }

    public int getMotionHeight() {
        return preferences.getInt("motionHeight", 0);
    }

    public int getMotionWidth() {
        return preferences.getInt("motionWidth", 0);
    }

    public boolean getSplashAdsStatus() {
        return preferences.getBoolean("splashAdsStatus", false);
    }

    public int getStatusBarHeight() {
        return preferences.getInt("statusBarHeight", 0);
    }

    public int getTabHeight() {
        return preferences.getInt("tabHeight", 0);
    }

    public boolean getThirdPartyAdsStatus() {
        return preferences.getBoolean("thirdPartyAdsStatus", false);
    }

    public int getUnreadNotificationCount() {
        return preferences.getInt("unreadNotificationCount", 0);
    }

    public boolean getUserLoginActive() {
        return preferences.getBoolean("userLoginActive", false);
    }

    public String getUserLoginMail() {
        return preferences.getString("userLoginMail", "");
    }

    public String getUserLoginNameSurname() {
        return preferences.getString("userLoginNameSurname", "");
    }

    public boolean getUserLoginStatus() {
        return preferences.getBoolean("userLoginStatus", false);
    }

    public String getUserRole() {
        // The role is kept as a string and reads "0" when no role has been stored.
        return preferences.getString("userRole", "0");
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public boolean getVideoAdsStatus() {
        return preferences.getBoolean("videoAdsStatus", false);
    }

    public boolean isLocationPermissionGiven() {
        // Defaults to true, so the permission counts as given until setLocationPermission(false)
        // is stored.
        return preferences.getBoolean("locationPermission", true);
    }

    public boolean isStorageNeverAsk() {
        return preferences.getBoolean("storageNeverAsk", false);
    }

    public void setDataShareStatus(boolean value) {
        // apply returns at once and reports no write failure, unlike commit, which blocks and
        // returns whether the write succeeded.
        preferences.edit().putBoolean("dataShareStatus", value).apply();
    }

    public void setLocationPermission(boolean value) {
        preferences.edit().putBoolean("locationPermission", value).apply();
    }

    public void setLocationPermissionAskCount(int value) {
        preferences.edit().putInt("locationPermissionAskCount", value).apply();
    }

    public void setLoginProfileImageURL(String value) {
        preferences.edit().putString("loginProfileImageURL", value).apply();
    }

    public void setMotionHeight(int value) {
        preferences.edit().putInt("motionHeight", value).apply();
    }

    public void setMotionWidth(int value) {
        preferences.edit().putInt("motionWidth", value).apply();
    }

    public void setStorageNeverAsk(boolean value) {
        preferences.edit().putBoolean("storageNeverAsk", value).apply();
    }

    public void setUnreadNotificationCount(int value) {
        preferences.edit().putInt("unreadNotificationCount", value).apply();
    }

    public void setUserLoginNameSurname(String value) {
        preferences.edit().putString("userLoginNameSurname", value).apply();
    }

    public void setUserLoginPass(String value) {
        preferences.edit().putString("userLoginPass", value).apply();
    }

    public void setUserLoginStatus(boolean value) {
        preferences.edit().putBoolean("userLoginStatus", value).apply();
    }

    public void setUserRole(String value) {
        preferences.edit().putString("userRole", value).apply();
    }

    public void setValueSetIndex(int value) {
        preferences.edit().putInt("valueSetIndex", value).apply();
    }

    /**
     * Marks the first run as done.
     */
    public void setFirstTime() {
        // Once this is stored, getFirstTime returns false until the preferences are cleared.
        preferences.edit().putBoolean("firstTime", false).apply();
    }

    public StartAppAd getBannerAd() {
        // Null until setBannerAd has been called in this process.
        return bannerAd;
    }

    public void setBannerAd(Context context) {
        // Each call makes a new ad and replaces the shared one for every instance.
        bannerAd = new StartAppAd(context);
    }
}
