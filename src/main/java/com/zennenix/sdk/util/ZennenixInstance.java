/*
 * A process-wide singleton that holds the SDK's run-time context: the Android Context, the
 * launching Intent, the API params parsed from that intent, the cached init model and a device id.
 * Call setContext first, because it loads or creates the device id, and because setIntent and
 * getState both use the context. The init model is read on demand as JSON from the injected
 * SharedPreferences through the injected Gson. Both of these are set only if
 * ZennenixSdkComponent's base component exists when the singleton is built. The class also reports
 * whether this app's process is in the foreground and whether a network is connected.
 */
package com.zennenix.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.model.ZennenixAPIParams;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

public class ZennenixInstance {

    private static final String TAG = ZennenixInstance.class.getSimpleName();
    /**
     * volatile, so the double-checked null test in sharedInstance only sees a fully built object
     * from another thread.
     */
    private static volatile ZennenixInstance instance = null;
    /**
     * Static and shared by every caller. It stays null until setContext runs, and getUniqueID
     * returns null until then.
     */
    private static String uniqueID = null;

    private Context context;
    private ZennenixAPIParams params;
    private ZennenixInitModel initParams;
    private Intent intent;
    //record if template has been visible
    private Boolean didTemplateVisible = false;
    //record the last pushed template
    protected String lastPushedTemplate;

    @Inject
    Gson mGson;

    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Injection happens only here, once. If the base component does not exist yet, mGson and
     * mSharedPreferences stay null for the life of the singleton, and getInitParams then has
     * nothing to read with.
     */
    private ZennenixInstance() {
        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        }
    }

    /**
     * The null check is repeated under the lock on Object.class, so two threads that both saw no
     * instance still share one.
     */
    public static ZennenixInstance sharedInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null)
                    instance = new ZennenixInstance();
            }
        }
        return instance;
    }

    /**
     * Loads the id from its own preferences file. On first run it creates a random UUID and stores
     * it with apply, which writes to disk asynchronously. synchronized, so two threads cannot each
     * create a different id. The uppercase step runs on every call after storing, so the stored
     * value may be lowercase while the returned one is capitals, e.g. "ab12-…" is returned as
     * "AB12-…".
     */
    private static synchronized String getRandomUUID(Context c) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = c.getSharedPreferences(
                    ZennenixConstant.PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(ZennenixConstant.PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(ZennenixConstant.PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        uniqueID = uniqueID.toUpperCase(Locale.ENGLISH);
        return uniqueID;
    }

    public static String getUniqueID() {
        return uniqueID;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Parses the params from the new intent at once, using the current context, so setContext must
     * already have been called.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
        ZennenixAPIParams params = ZennenixAPIParams.loadParams(this.intent, context);
        setParams(params);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        if (this.context != null) {
            uniqueID = getRandomUUID(context);
        }
    }

    /**
     * While no params have been set, each call parses the current intent again and does not cache
     * the result.
     */
    public ZennenixAPIParams getParams() {
        if(params == null){
            return ZennenixAPIParams.loadParams(intent, context);
        }
        return params;
    }

    private void setParams(ZennenixAPIParams params) {
        this.params = params;
    }

    /**
     * Returns the cached model, or parses the JSON stored under ZENNENIX_INIT_MODEL. A missing or
     * empty entry leaves the result null. Malformed JSON is printed and also leaves it null, so
     * the next call tries again.
     */
    public ZennenixInitModel getInitParams() {
        if (initParams == null) {
            try {
                if (!mSharedPreferences.getString(ZennenixConstant.ZENNENIX_INIT_MODEL, "").isEmpty()) {
                    initParams = mGson.fromJson(mSharedPreferences.getString(ZennenixConstant.ZENNENIX_INIT_MODEL, ""), ZennenixInitModel.class);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return initParams;
    }

    public void setInitParams(ZennenixInitModel params) {
        this.initParams = params;
    }

    /**
     * Looks for a running process whose name equals this app's package name. IMPORTANCE_FOREGROUND
     * gives Foreground and IMPORTANCE_BACKGROUND gives Background. No match, including a match at
     * another importance such as visible, gives Service. A null process list gives Unknown.
     */
    public ZennenixConstant.ZennenixState getState() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return ZennenixConstant.ZennenixState.ZennenixStateUnknown;
        }
        String topAppPackageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(topAppPackageName)) {
                return ZennenixConstant.ZennenixState.ZennenixStateForeground;
            } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && appProcess.processName.equals(topAppPackageName)) {
                return ZennenixConstant.ZennenixState.ZennenixStateBackground;
            }
        }
        return ZennenixConstant.ZennenixState.ZennenixStateService;
    }

    public Boolean getDidTemplateVisible() {
        return didTemplateVisible;
    }

    public void setDidTemplateVisible(Boolean didTemplateVisible) {
        this.didTemplateVisible = didTemplateVisible;
    }

    /**
     * Check for network connectivity
     *
     * @return true if connected to WiFi or mobile data, false if not
     */
    public boolean haveNetworkConnection() {
        // Reads the context from the singleton rather than from this object's field. With no
        // context set, it reports no connection.
        if( ZennenixInstance.sharedInstance().getContext() == null)
            return false;

        ConnectivityManager connectivityManager = null;
        NetworkInfo activeNetwork = null;
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        connectivityManager = (ConnectivityManager) ZennenixInstance.sharedInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!= null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }

        // Only WiFi and mobile networks count. A connected network of any other type, such as
        // ethernet, returns false.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                haveConnectedWifi = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;


    }
}
