/*
 * Holds the host app's credentials and notification settings. loadParams takes them from intent
 * extras, saving them as JSON in preferences, or else from that saved JSON. The getters feed other
 * code, and the two body builders turn the fields plus device data into JSON strings. loadParams
 * needs the SDK base component to inject preferences; without it nothing is loaded. Both builders
 * add a fresh ctid, timestamp and ostype through one helper.
 */
package com.zennenix.sdk.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.support.v4.util.Pair;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.util.ZennenixConfig;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixInstance;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The host app's settings from the ZennenixIntent extras. They are kept in preferences under
 * ZENNENIX_SHARED_PARAMS, so a start without them (sticky restart, boot, Bluetooth) reloads the last
 * ones. Builds the JSON bodies of initClient.do and exitEventClient.do.
 */
public class ZennenixAPIParams {

    /**
     * transient keeps Gson from writing this object into the saved JSON. It is filled by
     * injection, or copied back after the saved copy is read.
     */
    @Inject
    transient SharedPreferences mSharedPreferences;

    /**
     * Also not saved. It is set on each load, and getParams adds the network type only when it is
     * present.
     */
    private transient Context mContext;

    /**
     * These eight strings are what Gson saves and restores. Their names double as the intent extra
     * keys read in loadParams.
     */
    private String APIKey;
    private String APIUser;
    private String integrationId;
    private String integrationType;
    private String pushToken;
    private String optionalKey;
    private String notificationSmallIcon;
    private String notificationColor;

    /**
     * Returns null when the intent has no API key and none was stored before.
     */
    public static ZennenixAPIParams loadParams(Intent intent, Context context) {
        ZennenixAPIParams params = new ZennenixAPIParams();
        // Without the component, injection is skipped and the null check below ends the load.
        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(params);
        }
        if (params.mSharedPreferences == null)
            return null;

        Gson gson = new Gson();
        // An APIKey extra marks a new set of settings. Any other extra may be null, and Gson then
        // leaves that field out of the saved JSON.
        if (intent != null && intent.getStringExtra("APIKey") != null) {
            params.APIKey = intent.getStringExtra("APIKey");
            params.APIUser = intent.getStringExtra("APIUser");
            params.integrationId = intent.getStringExtra("integrationId");
            params.integrationType = intent.getStringExtra("integrationType");
            params.pushToken = intent.getStringExtra("pushToken");
            params.optionalKey = intent.getStringExtra("optionalKey");
            params.notificationSmallIcon = intent.getStringExtra("notificationSmallIcon");
            params.notificationColor = intent.getStringExtra("notificationColor");
            // Saved before mContext is set, and mContext is transient anyway, so the JSON holds
            // only the eight strings. apply writes asynchronously.
            params.mSharedPreferences.edit().putString(ZennenixConstant.ZENNENIX_SHARED_PARAMS, gson.toJson(params)).apply();
        } else {
            // The empty default means nothing was ever saved, which the check below turns into a
            // null result.
            String stored = params.mSharedPreferences.getString(ZennenixConstant.ZENNENIX_SHARED_PARAMS, "");
            if (stored.isEmpty())
                return null;
            SharedPreferences preferences = params.mSharedPreferences;
            // Gson builds a new object without injection, so the preferences are carried over from
            // the injected instance.
            params = gson.fromJson(stored, ZennenixAPIParams.class);
            params.mSharedPreferences = preferences;
        }
        params.mContext = context;
        return params;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public String getAPIUser() {
        return APIUser;
    }

    public String getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public String getNotificationColor() {
        return notificationColor;
    }

    /**
     * Body of initClient.do: the credentials, the device and where it is.
     */
    public String getParams(Location location, Pair<String, Boolean> advertisingIdPair, ZennenixBatteryModel battery) {
        Map<String, Object> params = new HashMap<>();
        params.put("APIKey", APIKey);
        params.put("APIUser", APIUser);
        params.put("integrationId", integrationId);
        params.put("integrationType", integrationType);
        params.put("pushToken", pushToken);
        params.put("optionalKey", optionalKey);
        params.put("deviceId", ZennenixInstance.getUniqueID());
        params.put("sdkVersion", ZennenixConstant.SDK_VERSION);
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        putLocation(params, location);
        if (battery != null) {
            // The level gets two decimals with a dot in every locale: 0.5 becomes "0.50".
            params.put("batteryLevel", String.format(Locale.ENGLISH, "%.2f", battery.getLevel()));
            params.put("batteryState", battery.getState());
        }
        // With no pair, the device is sent with an empty id and optout as the string "true".
        // Otherwise optout carries the pair's Boolean.
        if (advertisingIdPair != null) {
            params.put("idfa", advertisingIdPair.first);
            params.put("optout", advertisingIdPair.second);
        } else {
            params.put("idfa", "");
            params.put("optout", "true");
        }
        // rat is left out entirely when no context was set.
        if (mContext != null)
            params.put("rat", ZennenixConfig.getNetworkType(mContext));
        putEventStamp(params);
        return new Gson().toJson(params);
    }

    /**
     * Body of exitEventClient.do for the device that left, with the stored access token.
     */
    public String getExitParams(String majorMinor, Location location) {
        Map<String, Object> params = new HashMap<>();
        // An empty token is sent when none was saved. Every instance that loadParams returns has
        // mSharedPreferences set.
        params.put("accessToken", mSharedPreferences.getString(ZennenixConstant.ZENNENIX_ACCESS_TOKEN, ""));
        params.put("majorMinor", majorMinor);
        putLocation(params, location);
        putEventStamp(params);
        return new Gson().toJson(params);
    }

    private static void putLocation(Map<String, Object> params, Location location) {
        // A missing location becomes "0.0" for both coordinates; the coordinates are strings in
        // both cases.
        params.put("latitude", location != null ? String.valueOf(location.getLatitude()) : "0.0");
        params.put("longitude", location != null ? String.valueOf(location.getLongitude()) : "0.0");
    }

    private static void putEventStamp(Map<String, Object> params) {
        // A new random UUID per body, in upper case.
        params.put("ctid", UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH));
        // No locale or zone is given, so the device defaults shape the timestamp.
        params.put("timestamp", new SimpleDateFormat(ZennenixConstant.TIME_STAMP_TIME_FORMAT).format(Calendar.getInstance().getTime()));
        params.put("ostype", ZennenixConstant.ANDROID);
    }
}
