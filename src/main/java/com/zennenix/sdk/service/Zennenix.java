/*
 * Runs as a started Android service that scans for BLE beacons and watches geofences, reports what
 * it sees to a server, and turns the templates the server returns into local notifications. A
 * start goes from onStartCommand through an off-thread advertising ID lookup to handleStart.
 * handleStart then either reuses a saved init (younger than 1440 minutes, or 48 minutes in offline
 * mode) or requests a new one, which sets intervals, geofences and, when BLE is on, binds the
 * beacon manager. Each ranging pass adjusts beacon minors, keeps active, missing and thrusted
 * devices in maps shared by the callbacks, and posts events; their answers, like geofence
 * transition broadcasts, lead to sendPush, createLocalPush and buildNotification. In offline mode
 * templates are kept per merchant and per device and picked on the device by checkTemplateLogic.
 * Stopping goes through a local broadcast that cancels the repeating alarm and calls stopSelf.
 */
package com.zennenix.sdk.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;

import com.zennenix.sdk.R;
import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.model.ZennenixAPIParams;
import com.zennenix.sdk.model.ZennenixAction;
import com.zennenix.sdk.model.ZennenixBatteryModel;
import com.zennenix.sdk.model.ZennenixGeoModel;
import com.zennenix.sdk.model.ZennenixGeoTempModel;
import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.model.ZennenixOfflineTemplateModel;
import com.zennenix.sdk.model.ZennenixTemplateGuidShowCount;
import com.zennenix.sdk.model.ZennenixTemplateModel;
import com.zennenix.sdk.model.ZennenixTemplateNotifyResult;
import com.zennenix.sdk.model.ZennenixTemplateOptions;
import com.zennenix.sdk.model.ZennenixTemplateRule;
import com.zennenix.sdk.model.response.BaseResponse;
import com.zennenix.sdk.model.response.EventClientResponse;
import com.zennenix.sdk.model.response.NotifyClientResponse;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity;
import com.zennenix.sdk.util.ZennenixConfig;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixInstance;
import com.zennenix.sdk.util.ZennenixSimpleCache;
import com.zennenix.sdk.util.GeofenceErrorMessages;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * The service is its own location client callback, geofence result callback, location listener and
 * beacon consumer, so the location, geofencing and beacon libraries all call back into this one
 * object, each on its own schedule.
 */
@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Zennenix extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status>, LocationListener, BeaconConsumer {

    private static final String TAG = "Zennenix ";
    /**
     * Integration id last read from preferences in handleStart; it is static, so every instance of
     * the service in the process sees the same value.
     */
    private static String integrationId = "";
    /**
     * Advertising ID and limit-ad-tracking flag last recorded by isNewAdvertisingId; onCreate
     * resets it to ("", true), the same default used whenever no ID can be read, and init and
     * event requests send it as idfa and optout.
     */
    private static Pair<String, Boolean> zennenixLastAdPair;
    /**
     * API user value from the integration params, with every non-alphanumeric character stripped
     * in handleStart; createLocalPush hands it to the notification's activity as
     * ZENNENIX_API_USER.
     */
    static private String apiUserEndpoint;

    /**
     * True while at least one thrusted device survives the 7 second expiry; multipleEventClient
     * then reports thrustedDevices instead of activeDeviceSet and sends tapEvent as "true".
     */
    private boolean isInThrustMode;
    /**
     * Minutes since epoch of the last saved init, loaded by checkInitState; stays 0 when no token
     * is stored.
     */
    private long lastInitTime = 0L;
    /**
     * Non-null only between startBeaconManager and stopBeaconManager.
     */
    private BeaconManager beaconManager;
    /**
     * Incremented before each push so every notification gets a new id, which buildNotification
     * also uses as the PendingIntent request code; it starts at 0 for each service instance.
     */
    private int pushOnlyNotificationId;
    /**
     * Geofences built from the last location set; populateGeofenceList appends to it,
     * removeGeofences clears it and getGeofencingRequest sends all of it.
     */
    protected ArrayList<Geofence> mGeofenceList;
    /**
     * Mirrors the GEOFENCES_ADDED_KEY preference; while it is false and the list is non-empty,
     * onLocationChanged keeps retrying registration.
     */
    private boolean mGeofencesAdded;
    /**
     * Created lazily once and reused, so add and remove requests refer to the same PendingIntent.
     */
    private PendingIntent mGeofencePendingIntent;
    /**
     * Stays null when fine location permission was missing in onCreate; registerGeofences can
     * build it later.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Whether the saved init may be reused; handleStart sets it from checkInitState and clears it
     * when the integration id changed.
     */
    private AtomicBoolean initIsSuccessful;
    // Created with the service, so onDestroy can report it even when onCreate returned early.
    private AtomicBoolean isServiceRunning = new AtomicBoolean();
    /**
     * Beacons kept from earlier ranging passes, keyed by ZennenixConfig.getMajorMinor(beacon,
     * true); checkTemplateLogic locks this map while it reads it.
     */
    private HashMap<String, Beacon> activeDeviceSet;
    /**
     * Beacons that dropped out of the active set, mapped to the timeNow value of the pass in which
     * they went missing; checkMissingDevicesList reports and removes them.
     */
    private HashMap<Beacon, Long> missingDeviceSet;
    /**
     * Time in milliseconds each thrusted major/minor key was last seen at or above thrustRssi;
     * checkThrustedBeacons drops keys older than 7000 ms.
     */
    private HashMap<String, Long> thrustedDeviceTimes;
    /**
     * Beacons currently in thrust range, under the same keys as thrustedDeviceTimes.
     */
    private HashMap<String, Beacon> thrustedDevices;
    /**
     * Time of the last missing-device check; sendBeaconDevice runs the next check once
     * zennenixExitInterval has passed since it.
     */
    private long lastCheckMissingCallTime;
    /**
     * Time of the last event request; compared with zennenixSearchInterval in normal mode and with
     * thrustEventPeriod in thrust mode to throttle requests.
     */
    private long lastEventClientCallTime;
    /**
     * Timestamp of the current ranging pass; updateMissingDevicesList and checkMissingDevicesList
     * use it instead of reading the clock, so all devices of one pass share one time.
     */
    private long timeNow;
    /**
     * Repeat period of the wake-up alarm in milliseconds; init sends seconds, which
     * setZennenixIntervals multiplies by 1000.
     */
    private long zennenixGeneralInterval;
    /**
     * Minimum gap in milliseconds between periodic event requests for devices that are already
     * active.
     */
    private long zennenixSearchInterval;
    /**
     * Both how long a device must stay missing before it is reported as exited and how often
     * missing devices are checked, in milliseconds.
     */
    private long zennenixExitInterval;
    /**
     * Scan and pause lengths handed to the beacon manager; unlike the other intervals they are
     * used as received, not multiplied by 1000, and only raised to their minimums.
     */
    private long zennenixScanPeriod;
    private long zennenixBetweenScanPeriod;
    /**
     * Location update intervals in milliseconds, read when createLocationRequest builds a request.
     */
    private long locationRequestInterval;
    private long locationFastestInterval;
    /**
     * Battery model reused across calls and refreshed in place by getBatteryState.
     */
    private ZennenixBatteryModel localBattery;
    /**
     * Latest fused location; null until onConnected or onLocationChanged sets it, and request
     * builders then send "0.0" coordinates.
     */
    private Location mLastLocation;
    /**
     * Kept from onStartCommand and passed on to handleStart through recordAdId.
     */
    private int startId;
    /**
     * Last non-null start intent; recordAdId passes it to handleStart once the advertising ID is
     * known, and it is kept when the system restarts the service with a null intent.
     */
    private Intent startIntent;
    private AlarmManager zennenixAlarm;
    /**
     * Beacon UUIDs from init, matched case-insensitively; entries are only added, so the set keeps
     * every UUID seen since onCreate.
     */
    private HashSet<String> zennenixUuidSet;
    /**
     * Seconds since epoch when each template image guid was last shown; static and keyed by guid,
     * so one showing delays the template for every device, and in offline mode it is refilled from
     * preferences in onCreate.
     */
    private static final HashMap<String, Long> templateLastShownDate = new HashMap<>();
    /**
     * Offline batches pushed so far, compared with maxShowCount; both are overwritten from each
     * offline event answer, and totalShowCount rises by one per pushed batch.
     */
    private static int totalShowCount;
    private static int maxShowCount;
    /**
     * Offline templates per merchant id, merged from each offline event answer; the offline event
     * and notifyTemplate callbacks lock on it while they read or change it.
     */
    private HashMap<String, ArrayList<ZennenixTemplateModel>> merchantTemplateListMap;
    /**
     * Templates keyed by each rule's device value, the same major/minor key checkTemplateLogic
     * looks up in activeDeviceSet; each set holds one template per image guid.
     */
    private HashMap<String, HashSet<ZennenixTemplateModel>> deviceTemplateMap;
    /**
     * Transaction id last returned for each template guid by notifyTemplateForPush; saved to the
     * shared cache under a fixed key.
     */
    private HashMap<String, String> guidTransactionIdMap;

    /**
     * The three injected members are filled by the SDK component in onCreate; nearly every method
     * uses them, so the service stops itself when injection cannot happen.
     */
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    ZennenixService mZennenixService;
    @Inject
    Gson mGson;

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Without the SDK component, or when injection throws, the service stops before any
            // other field is set up, and onCreate returns at once.
            if (ZennenixSdkComponent.getBaseComponent() == null) {
                Log.i(TAG, "Problem on Zennenix SDK integration! Zennenix service will be terminated.");
                stopSelf();
                return;
            } else
                ZennenixSdkComponent.getBaseComponent().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Problem on Zennenix SDK integration! Zennenix service will be terminated.");
            stopSelf();
            return;
        }

        zennenixUuidSet = new HashSet<>();
        // Both check timers start at creation, so the first missing-device check and the first
        // periodic event each wait a full interval.
        lastEventClientCallTime = System.currentTimeMillis();
        lastCheckMissingCallTime = lastEventClientCallTime;
        initIsSuccessful = new AtomicBoolean();
        activeDeviceSet = new HashMap<>();
        missingDeviceSet = new HashMap<>();
        thrustedDeviceTimes = new HashMap<>();
        thrustedDevices = new HashMap<>();
        // Empty ID with opt-out true is the default pair used until the advertising ID lookup
        // answers.
        zennenixLastAdPair = Pair.create("", true);
        merchantTemplateListMap = new HashMap<>();
        deviceTemplateMap = new HashMap<>();
        guidTransactionIdMap = new HashMap<>();

        // BLE counts as enabled unless an earlier init stored an enableBle value other than 1.
        ZennenixConstant.BLE_ENABLED = mSharedPreferences.getInt("enableBle", 1) == 1;

        // This check runs before the API level check, so an older device without BLE is reported
        // as lacking BLE.
        if (ZennenixConstant.BLE_ENABLED && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.i(TAG, "BLE is not supported on this device! Zennenix service will be terminated.");
            stopSelf();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.i(TAG, "Zennenix service is not supported below Android API Level 18!");
            stopSelf();
            return;
        }

        // Geofencing
        mGeofenceList = new ArrayList<>();
        mGeofencePendingIntent = null;
        // Restores whether geofences were registered by an earlier instance, which decides whether
        // onLocationChanged retries registration.
        mGeofencesAdded = mSharedPreferences.getBoolean("com.zennenix.sdk.GEOFENCES_ADDED_KEY", false);

        // Without fine location the location client is not built, so there is no location and no
        // geofencing until registerGeofences builds it after permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            buildGoogleApiClient();
        else
            Log.i(TAG, "Location permission is required for background BLE scanning...");

        // In offline mode every stored preference entry is copied into templateLastShownDate,
        // since checkTemplateLogic saves last-shown times as preference entries named by the
        // template guid.
        if (ZennenixConstant.OFFLINE_SDK) {
            HashMap<String, Long> ts = (HashMap<String, Long>) mSharedPreferences.getAll();
            templateLastShownDate.putAll(ts);
        }

        // Both receivers are local-only and are unregistered again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(zennenixGeoReceiver,
                new IntentFilter("com.zennenix.sdk.BROADCAST_ZENNENIX_GEO"));
        LocalBroadcastManager.getInstance(this).registerReceiver(stopZennenixReceiver,
                new IntentFilter("BROADCAST_CHANGE_STATE_ZENNENIX"));

        // Initial values
        zennenixGeneralInterval = ZennenixConstant.ZENNENIX_DEFAULT_GENERAL_INTERVAL_MILLISECONDS;
        // Defaults stay in force until a successful init passes its values through
        // setZennenixIntervals.
        zennenixSearchInterval = ZennenixConstant.ZENNENIX_DEFAULT_SEARCH_INTERVAL_MILLISECONDS;
        zennenixExitInterval = ZennenixConstant.ZENNENIX_DEFAULT_EXIT_EVENT_INTERVAL_MILLISECONDS;
        zennenixScanPeriod = ZennenixConstant.ZENNENIX_DEFAULT_SCAN_PERIOD_MILLISECONDS;
        zennenixBetweenScanPeriod = ZennenixConstant.ZENNENIX_DEFAULT_BETWEEN_SCAN_MILLISECONDS;
        locationRequestInterval = ZennenixConstant.ZENNENIX_LOCATION_REQUEST_INTERVAL_MILLISECONDS;
        locationFastestInterval = ZennenixConstant.ZENNENIX_LOCATION_FASTEST_INTERVAL_MILLISECONDS;

        if (startIntent != null) {
            ZennenixInstance.sharedInstance().setIntent(startIntent);
            mSharedPreferences.edit().putString("ZENNENIX_INTEGRATION_ID", startIntent.getStringExtra("integrationId")).apply();
        }
    }

    /**
     * Decides whether a saved init can be reused: it needs a stored access token and a last-init
     * time in minutes since epoch that is less than 48 minutes old in offline mode or less than
     * 24*60 = 1440 minutes otherwise. Example: saved at minute 1000 and checked at minute 2400
     * gives diff 1400, valid online but not offline. It also sets lastInitTime as it goes.
     */
    private boolean checkInitState() {
        String token = mSharedPreferences.getString("ZENNENIX_ACCESS_TOKEN", "");
        boolean isInitValid = false;

        if(!token.isEmpty()) {
            lastInitTime = mSharedPreferences.getLong("ZENNENIX_TIMESTAMP_LAST_INIT", 0);
            long now = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
            long diff = now - lastInitTime;
            Log.d("o-Zennenix","loading init TS minutes lastInit:" + lastInitTime + " now:" + now + " diff:" + diff);

            if(ZennenixConstant.OFFLINE_SDK) {
                isInitValid = diff < 48;
            }
            else {
                isInitValid = diff < 24*60;
            }
        }
        return isInitValid;
    }

    /**
     * Handles the stop broadcast sent by onStartCommand and stopZennenix: it rebuilds the alarm
     * PendingIntent, cancels the repeating alarm and stops the service. Broadcasts without a true
     * BROADCAST_STOP_ZENNENIX extra are ignored.
     */
    private BroadcastReceiver stopZennenixReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.getBooleanExtra("BROADCAST_STOP_ZENNENIX", false)) {
                    try {
                        Intent alarmService = new Intent(context, Zennenix.class);
                        PendingIntent paIntent = PendingIntent.getService(context,
                                0, alarmService, PendingIntent.FLAG_UPDATE_CURRENT);

                        zennenixAlarm = (AlarmManager) context.getSystemService(
                                Context.ALARM_SERVICE);
                        zennenixAlarm.cancel(paIntent);
                        stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives geofence transitions as a local broadcast holding a list of guids and a transition
     * type, and sends one notifyLocation request per guid with the current coordinates. When
     * building one guid's JSON throws, that guid is still sent, with an empty string as body.
     */
    private BroadcastReceiver zennenixGeoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = "";
            ArrayList<String> receivedGuids = intent.getStringArrayListExtra("com.zennenix.sdk.GEO_LIST");
            String eventType = intent.getStringExtra("com.zennenix.sdk.GEO_TRANSITION");
            String token = null;

            try {
                // token stays null when no init model is loaded; the requests below are still sent
                // with it.
                token = ZennenixInstance.sharedInstance().getInitParams().getAccessToken();
                // mLastLocation may be null here, and the log throws into this catch; the loop
                // below sends "0.0" for a missing location, as multipleEventClient does.
                Log.d(TAG, "Received geo intent. type:" + eventType + " guid:" + receivedGuids + " lat:" + mLastLocation.getLatitude() + " long:" + mLastLocation.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String guid : receivedGuids) {
                Map<String, String> params = new HashMap<>();

                try {
                    params.put("accessToken", token);
                    params.put("latitude", mLastLocation != null ? String.valueOf(mLastLocation.getLatitude()) : "0.0");
                    params.put("longitude", mLastLocation != null ? String.valueOf(mLastLocation.getLongitude()) : "0.0");
                    params.put("guid", guid);
                    params.put("type", eventType);

                    // Every request gets a fresh uppercase random UUID as ctid and a local
                    // timestamp with milliseconds, the same common fields the other request
                    // builders add.
                    String ctId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Calendar calendar = Calendar.getInstance();
                    String timestamp = simpleDateFormat.format(calendar.getTime());
                    params.put("ctid", ctId);
                    params.put("timestamp", timestamp);
                    params.put("ostype", "2"); // "2" for Android

                    json = mGson.toJson(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    json = "";
                }

                makeNotifyLocationRequest(json);
            }
        }
    };

    /**
     * Stops scanning, clears the device maps, unregisters both receivers, announces that the
     * service stopped and disconnects the location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBeaconManager();

        if (activeDeviceSet!=null && !activeDeviceSet.isEmpty())
            activeDeviceSet.clear();
        if (missingDeviceSet!=null && !missingDeviceSet.isEmpty())
            missingDeviceSet.clear();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopZennenixReceiver);
        isServiceRunning.set(false);
        // Sends ZENNENIX_STATUS false, the counterpart of the true sent from handleStart.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("ZENNENIX_STATUS_INTENT").putExtra("ZENNENIX_STATUS", isServiceRunning.get()));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zennenixGeoReceiver);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    /***
     * Initializes Zennenix
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeats the onCreate checks, since a start command can still arrive for an instance
        // whose onCreate gave up; each failing check returns START_NOT_STICKY so the system does
        // not restart the service.
        if (ZennenixSdkComponent.getBaseComponent() == null) {
            Log.i(TAG, "Problem on Zennenix SDK integration! Zennenix service will be terminated.");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (ZennenixConstant.BLE_ENABLED && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.i(TAG, "BLE is not supported on this device! Zennenix service will be terminated.");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.i(TAG, "Zennenix service is not supported below Android API Level 18!");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Stored only to be handed through recordAdId to handleStart.
        this.startId = startId;
        boolean stopService = false;

        // A null intent arrives when the system restarts a sticky service; then the previous
        // startIntent is kept and stopService stays false.
        if (intent != null) {
            try {
                this.startIntent = intent;
                stopService = this.startIntent.getBooleanExtra("ZENNENIX_STOP_SERVICE", false);
                Log.d("o-Zennenix", " ZENNENIX_STOP_SERVICE: " + stopService);
                // The stop flag is also stored in preferences, so the last request is known
                // outside this instance.
                mSharedPreferences.edit().putBoolean("ZENNENIX_STOP_SERVICE", stopService).apply();
            } catch (Exception e) { e.printStackTrace(); }
        }

        // A stop request is relayed as a local broadcast, so stopZennenixReceiver cancels the alarm
        // and stops the service.
        if (stopService) {
            Intent broadcastStopIntent = new Intent("BROADCAST_CHANGE_STATE_ZENNENIX");
            broadcastStopIntent.putExtra("BROADCAST_STOP_ZENNENIX", true);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastStopIntent);

            return START_NOT_STICKY;
        }

        // Reconnects a client that was built but lost its connection; a client that was never
        // built, for lack of permission, is not created here.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();

        // The advertising ID lookup blocks, so it runs in an AsyncTask; both branches end in
        // recordAdId, which goes on to handleStart. Without Play services the default empty ID
        // with opt-out true is used at once.
        try {
            if (checkPlayServices())
                new RetrieveGoogleAdId().execute();
            else
                recordAdId(Pair.create("", true));
        } catch (Exception ex) { ex.printStackTrace(); }

        // START_STICKY makes the system restart the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * True only when Play services reports SUCCESS; any other status, including one the user could
     * resolve, counts as unavailable.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if(resultCode == ConnectionResult.SUCCESS)
            return true;
        else
            return false;
    }

    /**
     * Fetches the advertising ID and limit-ad-tracking flag off the main thread; a null info and
     * every exception yield ("", true). onPostExecute runs on the main thread and passes the pair
     * to recordAdId.
     */
    private class RetrieveGoogleAdId extends AsyncTask<Void, Void, Pair<String, Boolean>> {
        @Override
        protected Pair<String, Boolean> doInBackground(Void... params) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                if(adInfo == null)
                    return Pair.create("", true);
                else
                    return Pair.create(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                return Pair.create("", true);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                return Pair.create("", true);
            } catch (IOException e) {
                e.printStackTrace();
                return Pair.create("", true);
            } catch (Exception e) {
                e.printStackTrace();
                return Pair.create("", true);
            }
        }

        @Override
        protected void onPostExecute(Pair<String,Boolean> advertisingIdPair) {
            recordAdId(advertisingIdPair);
        }
    }

    /**
     * Starts Zennenix
     */
    private void handleStart(Intent intent, int startId, Pair<String, Boolean> advertisingIdPair) {
        // Runs once per start with the advertising ID pair. It loads the init and API params from
        // the shared instance, reconciles the integration id, announces that the service runs, and
        // then either reuses the saved init or requests a new one. A new init is needed when no
        // init model is loaded, the saved one expired or belongs to another integration id, or the
        // advertising ID or its opt-out flag changed.
        if(advertisingIdPair != null)
            Log.d("o-Zennenix","handleStart called! advertisingId:" + advertisingIdPair.first + " opt-out:" + advertisingIdPair.second);

        if(zennenixLastAdPair != null)
            Log.d("o-Zennenix","zennenixAdvertisingId:" + zennenixLastAdPair.first + " opt-out:" + zennenixLastAdPair.second);

        ZennenixAPIParams zennenixAPIParams = null;
        ZennenixInitModel zennenix = null;
        try {
            // Validity is decided from the stored token and timestamp before the shared instance
            // is filled from the context and intent.
            initIsSuccessful.set(checkInitState());
            ZennenixInstance.sharedInstance().setContext(getApplicationContext());
            if(intent != null)
                ZennenixInstance.sharedInstance().setIntent(intent);

            zennenix = ZennenixInstance.sharedInstance().getInitParams();

            zennenixAPIParams = ZennenixInstance.sharedInstance().getParams();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // integrationId-Set check
        String newIntegrationId = null;
        if (zennenixAPIParams != null) {
            newIntegrationId = zennenixAPIParams.getIntegrationId();
            apiUserEndpoint = zennenixAPIParams.getAPIUser();
            // The pattern also matches empty strings, but only characters outside a-z, A-Z and 0-9
            // are actually removed.
            apiUserEndpoint = apiUserEndpoint.replaceAll("[^a-zA-Z0-9]*", "");
        }

        // A new id only invalidates a still-valid init; when the init is already invalid the new
        // id is not written here, and the following init runs with whatever the params hold.
        integrationId = mSharedPreferences.getString("ZENNENIX_INTEGRATION_ID", "");

        if (newIntegrationId!=null && initIsSuccessful.get() && !newIntegrationId.equals(integrationId)) {
            initIsSuccessful.set(false);
            Log.d("o-Zennenix","---Init integrationId new:" + integrationId + " local:" + newIntegrationId);
            integrationId = newIntegrationId;
            mSharedPreferences.edit().putString("ZENNENIX_INTEGRATION_ID", integrationId).apply();
        }

        // Announces the running state with a local broadcast before the init decision, so
        // listeners hear it even when a new init is still pending.
        isServiceRunning.set(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("ZENNENIX_STATUS_INTENT").putExtra("ZENNENIX_STATUS", isServiceRunning.get()));

        try {
            // isNewAdvertisingId also saves the new pair, so a second call with the same pair
            // would report no change; it is evaluated once per start.
            boolean newAdvertisingId = isNewAdvertisingId(advertisingIdPair);
            // If static Init values have been successfully initialized
            if (zennenix != null && initIsSuccessful.get() && !newAdvertisingId) {
                // With a reusable init only the beacon manager is started; the intervals keep the
                // defaults from onCreate unless an init in this instance already changed them.
                if(ZennenixConstant.BLE_ENABLED && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled())
                    startBeaconManager();
                return;
            } else {
                // If Init configurations are not available...
                initClientDo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the pair with the ID and opt-out flag saved in preferences, records it in
     * zennenixLastAdPair and, on any difference, saves it and returns true. A null pair returns
     * false and leaves zennenixLastAdPair as it was. Example: saved ("", true) against a received
     * ("abc", false) returns true, so handleStart requests a new init.
     */
    private boolean isNewAdvertisingId(Pair<String, Boolean> advertisingIdPair) {
        String savedAdvertisingIdKey = "ZENNENIX_ADVERTISING_ID";
        String userAdOptOut = "optout";
        String savedAdvertisingId = mSharedPreferences.getString(savedAdvertisingIdKey, "");
        // The defaults "" and true equal the default pair, so a first run without an advertising
        // ID counts as unchanged.
        boolean savedOptOutId = mSharedPreferences.getBoolean(userAdOptOut, true);

        if(advertisingIdPair == null)
            return false;
        else
            zennenixLastAdPair = advertisingIdPair;

        if(savedAdvertisingId.equals(zennenixLastAdPair.first) && savedOptOutId == zennenixLastAdPair.second) {
            return false;
        } else {
            mSharedPreferences.edit().putString(savedAdvertisingIdKey, zennenixLastAdPair.first).putBoolean(userAdOptOut, zennenixLastAdPair.second).apply();
            return true;
        }
    }

    /**
     * Sends the init request with the last location, the advertising ID pair and the battery
     * state; on success the returned model becomes the shared init that the beacon and event code
     * read. Nothing is sent when the API params are missing, and errors are only printed.
     */
    private void initClientDo() {
        Log.i(TAG, "Initializing Zennenix v3.4.10");
        final ZennenixAPIParams zennenixAPIParams = ZennenixInstance.sharedInstance().getParams();
        if (zennenixAPIParams != null) {
            mZennenixService.init(zennenixAPIParams.getParams(mLastLocation, zennenixLastAdPair, getBatteryState()), new Callback<ZennenixInitModel>() {
                @Override
                public void onSuccess(ZennenixInitModel zennenix) {
                    if (zennenix != null) {
                        // A result of "false" stops the whole service through the stop broadcast.
                        if(zennenix.getResult().equals("false")) {
                            Log.i(TAG, "Failed to initialize Zennenix!");
                            stopZennenix();
                            return;
                        } else {
                            if(zennenix.getVersionMessage() != null && !zennenix.getVersionMessage().isEmpty())
                                Log.i(TAG, "WARNING: A new version of Zennenix SDK is available. Please update!");

                            Log.i(TAG, "Zennenix v3.4.10 initialized successfully.");
                            // Offline mode and BLE are static flags, so this answer switches them
                            // for the whole process; BLE_ENABLED is read back from the value just
                            // put into preferences, the same way onCreate reads it.
                            ZennenixConstant.OFFLINE_SDK = zennenix.getSupportOffline();
                            mSharedPreferences.edit()
                                    .putInt("enableBundleList", zennenix.getEnableBundleList())
                                    .putInt("enableBle", zennenix.getEnableBle()).apply();
                            ZennenixConstant.BLE_ENABLED = (mSharedPreferences.getInt("enableBle", 1) == 1);
                            // saveInitParams writes the token and minute timestamp that
                            // checkInitState uses to reuse this init on later starts.
                            try { saveInitParams(zennenix); } catch (Exception e) { e.printStackTrace(); }
                            ZennenixInstance.sharedInstance().setInitParams(zennenix);
                            // Intervals are applied before scanning starts below, so the beacon
                            // manager gets the new scan periods.
                            setZennenixIntervals(zennenix);

                            // Template maps are emptied so offline templates are rebuilt from the
                            // event answers that follow this init.
                            if (merchantTemplateListMap != null) merchantTemplateListMap.clear();
                            if (deviceTemplateMap !=null) deviceTemplateMap.clear();
                            // Geofences are replaced in three steps: remove the old ones, build
                            // the new list, then register it.
                            if (zennenix.isGeoDataAvailable()) {
                                removeGeofences();
                                populateGeofenceList(zennenix.getLocationSet());
                                registerGeofences();
                            }
                        }

                        // Reached only for a result other than "false"; scanning starts only while
                        // BLE is enabled and the adapter is on.
                        if (ZennenixConstant.BLE_ENABLED && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled())
                            startBeaconManager();

                        if (zennenix.isGeoDataAvailable()) {

                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * Asks stopZennenixReceiver, through a local broadcast, to cancel the alarm and stop the
     * service.
     */
    private void stopZennenix() {
        Intent broadcastStopIntent = new Intent("BROADCAST_CHANGE_STATE_ZENNENIX");
        broadcastStopIntent.putExtra("BROADCAST_STOP_ZENNENIX", true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastStopIntent);
    }

    /**
     * Parses each interval string from the init model and falls back to a default when parsing
     * fails. Values given in seconds are multiplied by 1000, while the two scan periods are used
     * as received and raised to their minimums. Example: a general interval of "300" becomes
     * 300000 ms.
     */
    private void setZennenixIntervals(ZennenixInitModel zennenix) {
        if(zennenix == null)
            return;

        try {
            zennenixGeneralInterval = Long.parseLong(zennenix.getGeneralInterval());
            zennenixGeneralInterval *= 1000l;
            // A repeating wake-up alarm that restarts this service is set only when the interval
            // is above one second and differs from the default; its first trigger is now. Setting
            // it again with the same PendingIntent replaces any earlier alarm.
            if (zennenixGeneralInterval>1000L && zennenixGeneralInterval!=ZennenixConstant.ZENNENIX_DEFAULT_GENERAL_INTERVAL_MILLISECONDS) {
                try {
                    Intent alarmService = new Intent(this, Zennenix.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT matches the PendingIntent built in
                    // stopZennenixReceiver, which lets that receiver cancel this alarm.
                    PendingIntent paIntent = PendingIntent.getService(this, 0, alarmService, PendingIntent.FLAG_UPDATE_CURRENT);

                    zennenixAlarm = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
                    zennenixAlarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), zennenixGeneralInterval, paIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(NumberFormatException ex) {
            zennenixGeneralInterval = ZennenixConstant.ZENNENIX_DEFAULT_GENERAL_INTERVAL_MILLISECONDS;
            ex.printStackTrace();
        }

        try {
            zennenixSearchInterval = Long.parseLong(zennenix.getSearchInterval());
            zennenixSearchInterval *= 1000L;
        } catch (NumberFormatException e) {
            zennenixSearchInterval = ZennenixConstant.ZENNENIX_DEFAULT_SEARCH_INTERVAL_MILLISECONDS;
            e.printStackTrace();
        }

        try {
            zennenixExitInterval = Long.parseLong(zennenix.getExitInterval());
            zennenixExitInterval *= 1000L;
        } catch (NumberFormatException e) {
            zennenixExitInterval = ZennenixConstant.ZENNENIX_DEFAULT_EXIT_EVENT_INTERVAL_MILLISECONDS;
            e.printStackTrace();
        }

        try {
            zennenixScanPeriod = Long.parseLong(zennenix.getScanPeriod());
            // The value is raised to the general minimum and, on Android 7.0 and later, also to
            // the Android N minimum; an unparsable value takes the N minimum there and the default
            // below it.
            if (zennenixScanPeriod < ZennenixConstant.ZENNENIX_MIN_SCAN_PERIOD_MILLISECONDS) zennenixScanPeriod = ZennenixConstant.ZENNENIX_MIN_SCAN_PERIOD_MILLISECONDS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (zennenixScanPeriod < ZennenixConstant.ZENNENIX_ANDROID_N_MIN_SCAN_PERIOD_MILLISECONDS)
                    zennenixScanPeriod = ZennenixConstant.ZENNENIX_ANDROID_N_MIN_SCAN_PERIOD_MILLISECONDS;
            }
        } catch (NumberFormatException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                zennenixScanPeriod = ZennenixConstant.ZENNENIX_ANDROID_N_MIN_SCAN_PERIOD_MILLISECONDS;
            else
                zennenixScanPeriod = ZennenixConstant.ZENNENIX_DEFAULT_SCAN_PERIOD_MILLISECONDS;
            e.printStackTrace();
        }
        try {
            zennenixBetweenScanPeriod = Long.parseLong(zennenix.getBetweenScanPeriod());
            // Raised to the minimum pause between scans; an unparsable value takes the default.
            if (zennenixBetweenScanPeriod<ZennenixConstant.ZENNENIX_MIN_BETWEEN_SCAN_MILLISECONDS) zennenixBetweenScanPeriod = ZennenixConstant.ZENNENIX_MIN_BETWEEN_SCAN_MILLISECONDS;
        } catch (NumberFormatException e) {
            zennenixBetweenScanPeriod = ZennenixConstant.ZENNENIX_DEFAULT_BETWEEN_SCAN_MILLISECONDS;
            e.printStackTrace();
        }

        try {
            // These take effect only for location requests made afterwards, since
            // createLocationRequest reads them when onConnected starts updates.
            locationRequestInterval = Long.parseLong(zennenix.getLocationRequestInterval());
            locationRequestInterval *= 1000l;
        } catch (NumberFormatException e) {
            locationRequestInterval = ZennenixConstant.ZENNENIX_LOCATION_REQUEST_INTERVAL_MILLISECONDS;
            e.printStackTrace();
        }

        try {
            locationFastestInterval = Long.parseLong(zennenix.getLocationFastestInterval());
            locationFastestInterval *= 1000l;
        } catch (NumberFormatException e) {
            locationFastestInterval = ZennenixConstant.ZENNENIX_LOCATION_FASTEST_INTERVAL_MILLISECONDS;
            e.printStackTrace();
        }
    }

    /**
     * Sends the event JSON to the offline or online endpoint according to the static offline flag,
     * and stamps lastEventClientCallTime right after sending, before any answer arrives. The
     * online answer may replace geofences and carry templates to push at once; the offline answer
     * refreshes the merchant and device template maps that checkTemplateLogic reads.
     */
    private void eventClientDo(String json) {
        if(ZennenixConstant.OFFLINE_SDK) {
            mZennenixService.serverEventOffline(json, new Callback<ZennenixOfflineTemplateModel>() {
                @Override
                public void onSuccess(ZennenixOfflineTemplateModel zennenix) {
                    try {
                        // Locked so this merge never overlaps the template updates in
                        // notifyTemplateForPush.
                        synchronized (merchantTemplateListMap) {
                            if(zennenix != null && zennenix.getMerchants() != null) {
                                HashMap<String, ArrayList<ZennenixTemplateModel>> responseTemplateListMap = zennenix.getMerchants();
                                // Merge per merchant: a merchant in the answer replaces its stored
                                // list when it has templates, is removed when its list is empty,
                                // and is added when it is new. Merchants missing from the answer
                                // keep their stored lists.
                                for (String merchantID : responseTemplateListMap.keySet()) {
                                    if (merchantTemplateListMap.keySet().contains(merchantID)) {
                                        int newTemplateCount = responseTemplateListMap.get(merchantID).size();
                                        if (newTemplateCount > 0) {
                                            Log.d("o-Zennenix", "local template size for merchant:" + merchantID + " BEFORE update:" + merchantTemplateListMap.get(merchantID).toString());
                                            merchantTemplateListMap.put(merchantID, responseTemplateListMap.get(merchantID));
                                        } else if (newTemplateCount == 0) { // there is no template for this merchant so drop its list
                                            merchantTemplateListMap.remove(merchantID);
                                            Log.d("o-Zennenix", "REMOVED new template list for key:" + merchantID + " size:" + newTemplateCount);
                                        }
                                    } else {
                                        merchantTemplateListMap.put(merchantID, responseTemplateListMap.get(merchantID));
                                    }
                                }

                                // Both counters are overwritten from the answer, so the server's
                                // counts replace the local totalShowCount.
                                maxShowCount = zennenix.getMaxShowCount();
                                totalShowCount = zennenix.getTotalShowCount();

                                // Rebuilds the device index from every stored merchant, not only
                                // those in this answer; each rule takes its template's image guid,
                                // and the template is filed under the rule's device value.
                                for (String merchantID : merchantTemplateListMap.keySet()) {
                                    ArrayList<ZennenixTemplateModel> list = merchantTemplateListMap.get(merchantID);
                                    for (ZennenixTemplateModel template : list)
                                        for (ZennenixTemplateRule rule : template.getRules()) {
                                            Log.d("o-Zennenix", "RULECHECK received rule:" + rule.toString());
                                            String major = rule.getDevice();
                                            // The rule's guid must be set before the timer copy
                                            // below, which matches rules by guid.
                                            rule.setGuid(template.getImageGuid());
                                            HashSet<ZennenixTemplateModel> newTemplateList = deviceTemplateMap.get(major) == null ? new HashSet<ZennenixTemplateModel>() : deviceTemplateMap.get(major);
                                            // if we already have a rule with same guid, use existing timers
                                            for (ZennenixTemplateModel storedTemplate : newTemplateList)
                                                for (ZennenixTemplateRule storedRule : storedTemplate.getRules())
                                                    if (rule.getGuid().equals(storedRule.getGuid())) {
                                                        Log.d("o-Zennenix", "updating rule timers 1:" + rule);
                                                        // Copying the stored display and encounter times
                                                        // lets the duration and frequency checks in
                                                        // checkTemplateLogic continue across refreshes
                                                        // instead of starting over from the values in the
                                                        // new answer.
                                                        rule.setLastDisplayTime(storedRule.getLastDisplayTime());
                                                        rule.setDeviceEncounterTime(storedRule.getDeviceEncounterTime());
                                                        Log.d("o-Zennenix", "updating rule timers 2:" + rule);
                                                    }
                                            Log.d("o-Zennenix", "newTemplateList 1:" + newTemplateList);
                                            // A device's set holds one template per image guid,
                                            // the latest answer's, because this set is not
                                            // deduplicated by the model's own equality.
                                            for (ZennenixTemplateModel heldTemplate : newTemplateList)
                                                if (heldTemplate.getImageGuid().equals(template.getImageGuid())) {
                                                    newTemplateList.remove(heldTemplate);
                                                    break;
                                                }
                                            newTemplateList.add(template);
                                            Log.d("o-Zennenix", "newTemplateList 2:" + newTemplateList);
                                            deviceTemplateMap.put(major, newTemplateList);
                                        }
                                }
                                Log.d("o-Zennenix", "deviceTemplateMap size:" + deviceTemplateMap.size());
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        } else {
            mZennenixService.serverEvent(json, new Callback<EventClientResponse>() {
                @Override
                public void onSuccess(EventClientResponse eventClientResponse) {
                    if(eventClientResponse != null) {
                        // An answer with geofence data replaces all current geofences.
                        if(eventClientResponse.isGeoDataAvailable()) {
                            removeGeofences();
                            populateGeofenceList(eventClientResponse.getLocationSet());
                            registerGeofences();
                        }
                        // Templates from an online answer are pushed at once under a fresh
                        // notification id.
                        if (eventClientResponse.getTemplates() != null && eventClientResponse.getTemplates().size() > 0)
                            try {
                                pushOnlyNotificationId++;
                                sendPush(new ArrayList<>(eventClientResponse.getTemplates()),pushOnlyNotificationId);
                            } catch (Exception e) { e.printStackTrace(); }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        }
        // Stamped on every call, whichever endpoint was used and whether or not the request
        // succeeds.
        lastEventClientCallTime = System.currentTimeMillis();
    }

    /**
     * Calls the template's impression link when it is set; the answer is ignored and errors are
     * only printed.
     */
    private void callImpressionLink(String impLink) {
        if (impLink != null && !impLink.isEmpty())
            mZennenixService.callImpressionLink(impLink, new Callback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {

                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
    }

    /**
     * Reports one device as exited, using the major/minor string built with getMajorMinor(beacon,
     * false) and the last location; the response is not acted on.
     */
    private void exitClientDo(String majorMinor) {
        try {
            final ZennenixAPIParams zennenixAPIParams = ZennenixInstance.sharedInstance().getParams();
            if (zennenixAPIParams != null) {
                mZennenixService.exitClient(zennenixAPIParams.getExitParams(majorMinor, mLastLocation), new Callback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        String res = baseResponse.toString();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Beacon Manager
     *
     */
    private void startBeaconManager() {
        // Sets up the application-wide beacon manager with a parser, the scan timing from init and
        // this service as consumer; onBeaconServiceConnect runs once binding completes. Parsed
        // beacons provide the three identifiers and the data field read through getId1 to getId3
        // and getDataFields elsewhere in this class.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        BeaconParser beaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25");
        beaconManager.getBeaconParsers().add(beaconParser);
        beaconManager.setForegroundScanPeriod(zennenixScanPeriod);
        beaconManager.setForegroundBetweenScanPeriod(zennenixBetweenScanPeriod);
        BeaconManager.setDebug(false);
        // Turns off the library's use of the Android 5.0 scanning APIs.
        BeaconManager.setAndroidLScanningDisabled(true);
        // Binding only when not yet bound keeps a second start from binding this service twice.
        if (!beaconManager.isBound(this)) beaconManager.bind(this);
    }

    private void stopBeaconManager() {
        // Unbinds whenever a manager was started, even if a later init disabled BLE.
        if (beaconManager !=null) {
            beaconManager.unbind(this);
            beaconManager.removeAllRangeNotifiers();
            // Clearing the field makes a later call do nothing and makes startBeaconManager fetch
            // the manager again.
            beaconManager = null;
        }
    }

    /**
     * Runs once the beacon manager has bound: reads the thrust settings from the init model, loads
     * the UUIDs, installs the ranging callback, and starts ranging in a region that matches every
     * beacon, but only when init supplied UUIDs.
     */
    @Override
    public void onBeaconServiceConnect() {
        // The thrust event period arrives in seconds and becomes milliseconds, e.g. "10" gives
        // 10000.
        final int thrustRssi = Integer.valueOf(ZennenixInstance.sharedInstance().getInitParams().getThrustRssi());
        final long thrustEventPeriod = Long.parseLong(ZennenixInstance.sharedInstance().getInitParams().getThrustEventPeriod())*1000l;

        // The UUID set is preloaded before the first scan, so that filterRandomMajorMinor adjusts
        // the minors from the start; a thrustRssi of 0 only turns thrust mode off.
        try {
            ZennenixInitModel initModel = ZennenixInstance.sharedInstance().getInitParams();
            if (zennenixUuidSet ==null ) zennenixUuidSet = new HashSet<>();
            if (initModel != null && !initModel.getUUIDList().isEmpty() && initModel.getUUIDList().size() > 0) {
                zennenixUuidSet.addAll(initModel.getUUIDList());
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Called by the library after each scan with the beacons it saw. Thrust mode applies when
        // a threshold is set and UUIDs are known: beacons of known UUIDs with RSSI at or above
        // thrustRssi and below 0 become thrusted; while any remain, events go out at most once per
        // thrustEventPeriod, and otherwise sendBeaconDevice runs the normal path.
        RangeNotifier rangeBeaconNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                ArrayList<Beacon> beaconList = (ArrayList<Beacon>) beacons;
                // The returned list is not used here; the adjustment takes effect because the
                // filter writes extra data fields onto the same Beacon objects.
                filterRandomMajorMinor(beaconList);

                // uniqify these m:m's that are less that thrust threhold and only do thrust action for these values
                if (thrustRssi!=0 && !zennenixUuidSet.isEmpty()) {
                    for (Beacon b : beacons) {
                        if (b.getRssi() >= thrustRssi && b.getRssi() < 0) {
                            if (ZennenixConfig.ContainsIgnoringCase(zennenixUuidSet, b.getId1().toString())) {
                                // When the first device becomes thrusted, the last event time is
                                // pushed back by thrustEventPeriod, so the check below sends an
                                // event in this same pass.
                                if (thrustedDevices.size() == 0) lastEventClientCallTime = System.currentTimeMillis() - thrustEventPeriod;
                                thrustedDeviceTimes.put(ZennenixConfig.getMajorMinor(b, true), System.currentTimeMillis());
                                thrustedDevices.put(ZennenixConfig.getMajorMinor(b, true), b);
                            }
                        }
                    }

                    // Expiry runs before the count check, so a device not seen for more than 7
                    // seconds no longer keeps thrust mode on.
                    checkThrustedBeacons();

                    if (thrustedDevices.size() > 0) {
                        isInThrustMode = true;
                        timeNow = System.currentTimeMillis();
                        if ((timeNow - lastEventClientCallTime) >= thrustEventPeriod) {
                            multipleEventClient();
                        }
                    } else {
                        isInThrustMode = false;
                        // Leaving thrust mode falls back to the normal path within the same pass.
                        sendBeaconDevice(beaconList, region);
                    }
                } else {
                    sendBeaconDevice(beaconList, region);
                }
            }
        };

        beaconManager.addRangeNotifier(rangeBeaconNotifier);
        try {
            ZennenixInitModel zennenixInit = ZennenixInstance.sharedInstance().getInitParams();
            // Ranging starts only when init supplied UUIDs; a region with all identifiers null
            // matches every beacon.
            if (zennenixInit != null && zennenixInit.getUUIDList() != null && zennenixInit.getUUIDList().size() > 0)
                beaconManager.startRangingBeaconsInRegion(new Region("com.zennenix.BeaconID", null, null, null));
        } catch (RemoteException e) { }
    }

    /**
     * Drops thrusted devices not seen for more than 7000 ms. It works on a copy and then refills
     * thrustedDevices from it, so no entry is removed from the map being iterated. Example: a
     * device last seen 8 s ago leaves both maps, one seen 5 s ago stays.
     */
    private void checkThrustedBeacons() {
        HashMap<String, Beacon> survivors = new HashMap<>();
        survivors.putAll(thrustedDevices);

        for (Map.Entry<String, Beacon> e : thrustedDevices.entrySet()) {
            Long value = thrustedDeviceTimes.get(e.getKey());
            if (System.currentTimeMillis()-value > 7000L) {
                thrustedDeviceTimes.remove(e.getKey());
                survivors.remove(e.getKey());
            }
        }
        thrustedDevices.clear();
        thrustedDevices.putAll(survivors);
    }

    /**
     * Normal, non-thrust handling of one ranging pass: sets timeNow for the helpers, runs the
     * local template check first in offline mode, checks missing devices once per exit interval,
     * and then either sends the periodic event for the active devices or refreshes the active set
     * from this scan. Example: with a 60000 ms search interval and active devices, a pass 61 s
     * after the last event sends an event and skips setActiveDevices for that pass.
     */
    private void sendBeaconDevice(ArrayList<Beacon> beacons, Region region) {
        timeNow = System.currentTimeMillis();
        long eventClientInterval = timeNow - lastEventClientCallTime;
        long missingClientInterval = timeNow - lastCheckMissingCallTime;

        if(ZennenixConstant.OFFLINE_SDK) {
            ArrayList<Beacon> filteredBeacons = beacons;
            try {
                filteredBeacons = filterRandomMajorMinor(beacons);
                // In offline mode the filtered list is also published as a local broadcast for
                // listeners of ZENNENIX_TEST_DEVICE_LIST_FEEDER.
                Intent intent = new Intent("ZENNENIX_TEST_DEVICE_LIST_FEEDER");
                intent.putExtra("ZENNENIX_TEST_FEED_CONTENT", filteredBeacons);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (Exception e) { e.printStackTrace();}
            beacons = filteredBeacons;

            // checkTemplateLogic sees activeDeviceSet as earlier passes left it, since this pass's
            // beacons are added only later by setActiveDevices.
            try { checkTemplateLogic(); }
            catch (Exception e) { e.printStackTrace(); }
        }

        // ping exit client, if so
        if (missingClientInterval >= zennenixExitInterval)
            checkMissingDevicesList();

        // if we have an already set beacons, we ping server for them
        if ((eventClientInterval >= zennenixSearchInterval) && (!activeDeviceSet.isEmpty()))
            multipleEventClient();
        else
            setActiveDevices(beacons);
    }

    /**
     * Offline template selection: for every active device with indexed templates, each rule is
     * checked against the show counts, the time since encounter and since last showing, and the
     * device's range label or distance; every matching rule adds its template to one batch. A
     * non-empty batch has its last-shown times saved, is pushed as one notification, and raises
     * totalShowCount by one. Nothing is checked once totalShowCount reaches maxShowCount.
     */
    private void checkTemplateLogic() throws Exception {

        // All rule timers are compared in seconds since epoch.
        long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        int guidShowCountForTest = 0;

        if (totalShowCount < maxShowCount) {
            ArrayList<ZennenixTemplateModel> guidTemplateModel = new ArrayList<>();
            synchronized (activeDeviceSet) {
                // for device, for templates, for each devices reload state
                for (String device : activeDeviceSet.keySet()) {
                    double currentDistance = Double.parseDouble(String.valueOf(activeDeviceSet.get(device).getDistance()));
                    // getDistance is in metres; proximityToString turns it into the range label
                    // that type 0 rules match against.
                    String currentDeviceRange = ZennenixConfig.proximityToString(activeDeviceSet.get(device).getDistance());

                    if (deviceTemplateMap.keySet().contains(device))
                        // for each bundle
                        for (ZennenixTemplateModel zennenixTemplate : deviceTemplateMap.get(device)) {
                            // Looked up by guid, so a template shown for one device also counts as
                            // recently shown for every other device.
                            Long lastShownTime = templateLastShownDate.get(zennenixTemplate.getImageGuid());
                            for (ZennenixTemplateRule rule : zennenixTemplate.getRules()) {
                                ZennenixTemplateOptions options = zennenixTemplate.getOptions();
                                // Duration and minimum frequency arrive in minutes and are
                                // compared in seconds, e.g. 5 gives 300.
                                long minuteMultiplierDur = TimeUnit.MINUTES.toSeconds(options.getDuration());
                                long minuteMultiplierFre = TimeUnit.MINUTES.toSeconds(options.getMinFrequency());
                                long timeElapsedSinceEncounter = currentTimeSeconds - rule.getDeviceEncounterTime();
                                long timeElapsedSinceLastShown = lastShownTime != null ? currentTimeSeconds - lastShownTime : currentTimeSeconds; // never shown: elapsed since epoch

                                // enough times shown operations for the transaction
                                // show count for each transaction must be less than set show count. Initial show count is 0
                                if (options.getShowCount() < options.getMaxTimes()) {
                                    // min duration check
                                    if (timeElapsedSinceEncounter >= minuteMultiplierDur) {
                                        // min frequency check
                                        if (lastShownTime == null || timeElapsedSinceLastShown >= minuteMultiplierFre) {
                                            // if InProximity if type is 0
                                            if (rule.getType().equals(0)) {
                                                // Type 0 compiles the device's range label as a
                                                // regular expression and searches for it in the
                                                // rule's range string; the range "all" matches any
                                                // label.
                                                String range = rule.getRange();
                                                Pattern pattern = Pattern.compile(currentDeviceRange);
                                                Matcher matcher = pattern.matcher(range);
                                                if (rule.getRange().equals("all") || matcher.find()) {
                                                    // INITIAL IF CONDITION AMONG MULTIPLE RULES: show and set last shown date
                                                    Log.d("-zennenix-", "Show template! server range:" + rule.getRange() + " device range:" + currentDeviceRange + " device:" + device + " guid:" + zennenixTemplate.getImageGuid());
                                                    // The show count lives in the template's options, so
                                                    // later rules and later passes see it; a template
                                                    // can still enter one batch several times when
                                                    // several of its rules match in the same pass.
                                                    options.setShowCount(options.getShowCount() + 1);
                                                    // IMPORTANT: update rule specific timers
                                                    rule.setLastDisplayTime(currentTimeSeconds);
                                                    // Resetting the encounter time restarts the duration
                                                    // wait, so the next showing for this rule needs
                                                    // another full duration.
                                                    rule.setDeviceEncounterTime(currentTimeSeconds);
                                                    zennenixTemplate.setDevice(device);
                                                    guidTemplateModel.add(zennenixTemplate);
                                                } else {
                                                    Log.d("-zennenix-", "Not in range yet! server range:" + rule.getRange() + " device range:" + currentDeviceRange + " device:" + device);
                                                }
                                            } else if (rule.getType().equals(1)) {
                                                // Type 1 reads the range as "min:max" in centimetres
                                                // and needs the distance strictly between them.
                                                // Example: range "50:200" with a distance of 1.2 m,
                                                // i.e. 120 cm, matches; 2.5 m does not.
                                                String[] minmaxRangeElements = rule.getRange().split(":");
                                                double currentDistanceCm = activeDeviceSet.get(device).getDistance() * 100D;
                                                double minRange = Double.parseDouble(minmaxRangeElements[0]);
                                                double maxRange = Double.parseDouble(minmaxRangeElements[1]);
                                                if (minRange < currentDistanceCm && maxRange > currentDistanceCm) {
                                                    Log.d("-zennenix-", "SHOW TEMPLATE | DISTANCE RULE TYPE 1 | DIST:" + currentDistanceCm + " min:max" + rule.getRange() + " device:" + device + " showCount:" + (++guidShowCountForTest));
                                                    options.setShowCount(options.getShowCount() + 1);
                                                    rule.setLastDisplayTime(currentTimeSeconds);
                                                    rule.setDeviceEncounterTime(currentTimeSeconds);
                                                    zennenixTemplate.setDevice(device);
                                                    guidTemplateModel.add(zennenixTemplate);
                                                } else {
                                                    Log.d("-zennenix-", "device:" + device + " not in range! currentDistance:" + currentDistanceCm + " minRange:" + minRange + " maxRange:" + maxRange + " device:" + device);
                                                }

                                            } else {
                                                // Types 2 and 3 take a single centimetre value: diff
                                                // = range minus distance in cm, where type 2 needs
                                                // the device closer and type 3 farther. Example:
                                                // range "150" at 1.0 m gives diff 50, so a type 2
                                                // rule shows and a type 3 rule does not. Other types
                                                // match nothing.
                                                double diff = Double.parseDouble(rule.getRange()) - (activeDeviceSet.get(device).getDistance() * 100D);
                                                if (rule.getType().equals(2)) {
                                                    if (diff > 0D) {
                                                        Log.d("-zennenix-", "SHOW TEMPLATE | DISTANCE RULE TYPE 2 | rangeDiff:" + diff + " range requested:" + rule.getRange() + " device:" + device + " showCount:" + (++guidShowCountForTest) + " guid:" + zennenixTemplate.getImageGuid());
                                                        options.setShowCount(options.getShowCount() + 1);
                                                        rule.setLastDisplayTime(currentTimeSeconds);
                                                        rule.setDeviceEncounterTime(currentTimeSeconds);
                                                        zennenixTemplate.setDevice(device);
                                                        guidTemplateModel.add(zennenixTemplate);
                                                    } else {
                                                        Log.d("-zennenix-", "device:" + device + " not in range yet! require positive diff! diff now:" + diff + " device:" + device);
                                                    }

                                                } else if (rule.getType().equals(3)) {
                                                    if (diff < 0D) {
                                                        Log.d("-zennenix-", "SHOW TEMPLATE | DISTANCE RULE TYPE 3 | rangeDiff:" + diff + " range requested:" + rule.getRange() + " device:" + device + " showCount:" + (++guidShowCountForTest) + " guid:" + zennenixTemplate.getImageGuid());
                                                        options.setShowCount(options.getShowCount() + 1);
                                                        rule.setLastDisplayTime(currentTimeSeconds);
                                                        rule.setDeviceEncounterTime(currentTimeSeconds);
                                                        zennenixTemplate.setDevice(device);
                                                        guidTemplateModel.add(zennenixTemplate);
                                                    } else {
                                                        Log.d("-zennenix-", "device:" + device + " not in range yet! require negative diff! diff now:" + diff + " device:" + device);
                                                    }
                                                }
                                            }
                                        } // min frequency
                                    } // min duration
                                } else {
                                    Log.d("-zennenix-", "Max show count reached for device:" + device + " template:" + zennenixTemplate.getPushText() + " currentShowCount:" + options.getShowCount() + " maxShowCount:" + options.getMaxTimes() + " device:" + device);
                                }
                            }
                        }
                }
                // All matches of this pass go out in one notification under one fresh id.
                if (guidTemplateModel.size() > 0) {
                    try {
                        Log.d("-zennenix-", "guidTemplateModel with size:" + guidTemplateModel.size() + " showCount:" + guidShowCountForTest);
                        long timeNowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        for (ZennenixTemplateModel template : guidTemplateModel) {
                            // Times are saved both in the static map and as preference entries
                            // named by the guid, which onCreate loads again in offline mode.
                            templateLastShownDate.put(template.getImageGuid(), timeNowSeconds);
                            editor.putLong(template.getImageGuid(), timeNowSeconds);
                        }
                        editor.apply();
                        pushOnlyNotificationId++;
                        sendPush(guidTemplateModel, pushOnlyNotificationId);
                        totalShowCount++;   // Total count should be increased if and only if newTransactionList size more than zero.
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } // lock
        } else {
            Log.d("-zennenix-","total show count is reached! totalShowCount:" + totalShowCount + " maxShowCount:" + maxShowCount);
        }
    }

    /**
     * Updates the active set from one scan: devices no longer seen move to the missing set first,
     * since that step compares the current active set with this scan, and then every beacon of a
     * known UUID is put in the active set. An event goes out right away only for a known beacon
     * that is neither active nor missing, so a device still held in the missing set returns
     * without a new event.
     */
    private void setActiveDevices(List<Beacon> beacons) {
        ZennenixInitModel initModel = ZennenixInstance.sharedInstance().getInitParams();
        if (zennenixUuidSet == null)
            zennenixUuidSet = new HashSet<>();
        // UUIDs are added again on every pass; being a set, it keeps no duplicates.
        if (initModel != null)
            zennenixUuidSet.addAll(initModel.getUUIDList());

        if (!zennenixUuidSet.isEmpty()) {
            // first move old devices to missing
            updateMissingDevicesList(beacons);
            // Set for the first known beacon that is neither active nor missing; the loop stops
            // there.
            boolean isEventClientCalled = false;

            for (Beacon beacon : beacons)
                if (!activeDeviceSet.containsKey(ZennenixConfig.getMajorMinor(beacon, true))) {
                    if (!missingDeviceSet.containsKey(beacon)) {
                        if (ZennenixConfig.ContainsIgnoringCase(zennenixUuidSet, beacon.getId1().toString())) {
                            isEventClientCalled = true;
                            break;
                        }
                    }
                }

            // add all UUIDs
            for (Beacon beacon : beacons)
                if (ZennenixConfig.ContainsIgnoringCase(zennenixUuidSet, beacon.getId1().toString()))
                    activeDeviceSet.put(ZennenixConfig.getMajorMinor(beacon, true), beacon);

            // The event is sent after the active set has been filled, so multipleEventClient
            // reports the new device along with the others.
            if (isEventClientCalled) multipleEventClient();
        }
    }

    /**
     * Runs once per exit interval from sendBeaconDevice and uses that pass's timeNow. Handled
     * devices are collected in a list and removed after the loop, because entries cannot be
     * deleted from the map while its key set is being iterated.
     */
    private void checkMissingDevicesList() {
        if (!missingDeviceSet.isEmpty()) {
            ArrayList<Beacon> list = new ArrayList<>();
            for (Beacon beacon : missingDeviceSet.keySet()) {
                String majorMinor = ZennenixConfig.getMajorMinor(beacon, true);
                if (!activeDeviceSet.containsKey(majorMinor)) {
                    // A device is reported as exited only after it has been missing for longer
                    // than zennenixExitInterval. If it reappears as active, it is just dropped from
                    // the missing map.
                    if (timeNow-missingDeviceSet.get(beacon) > zennenixExitInterval) {
                        try {
                            String majorMinorSimple = ZennenixConfig.getMajorMinor(beacon, false);
                            exitClientDo(majorMinorSimple);
                            list.add(beacon);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    // device is active again, so drop it from the missing map
                    list.add(beacon);
                }
            }
            // remove handled devices after the loop
            if (!list.isEmpty()) for (Beacon beacon : list) missingDeviceSet.remove(beacon);
        }
        // Stamped even when nothing was missing, so the next check again waits a full exit
        // interval.
        lastCheckMissingCallTime = System.currentTimeMillis();
    }

    /**
     * Moves active devices that are absent from this scan into the missing set, stamped with
     * timeNow; an empty or null scan moves every active device. Deleting through the iterator is
     * what allows removal during the loop.
     */
    private void updateMissingDevicesList(List<Beacon> beacons) {
        Iterator<Map.Entry<String, Beacon>> iter = activeDeviceSet.entrySet().iterator();
        if (beacons!=null && !activeDeviceSet.isEmpty()) {
            while (iter.hasNext()) {
                Map.Entry<String, Beacon> entry = iter.next();
                if (!beacons.contains(entry.getValue())) {
                    missingDeviceSet.put(entry.getValue(), timeNow);
                    iter.remove();
                }
            }
        } else if (beacons ==null || beacons.isEmpty()) {
            while (iter.hasNext()) {
                Map.Entry<String, Beacon> entry = iter.next();
                missingDeviceSet.put(entry.getValue(), timeNow);
                iter.remove();
            }
        }
    }

    /**
     * Builds the event JSON for either the thrusted devices or the active set and passes it to
     * eventClientDo. Each device entry carries its major/minor, RSSI, distance in centimetres,
     * range label and first data field as battery; the request also carries location, network
     * type, battery level and state, advertising ID and opt-out, and whether it is a thrust event.
     */
    private void multipleEventClient() {
        Map<String, Object> params = new HashMap<>();
        ZennenixInitModel initModel = ZennenixInstance.sharedInstance().getInitParams();

        // A missing init model leaves accessToken out of the request rather than stopping it.
        try { params.put("accessToken", initModel.getAccessToken()); } catch (Exception e) { e.printStackTrace(); }

        try {
            if(mLastLocation != null) {
                params.put("latitude", String.valueOf(mLastLocation.getLatitude()));
                params.put("longitude", String.valueOf(mLastLocation.getLongitude()));
            } else {
                params.put("latitude", "0.0");
                params.put("longitude", "0.0");
            }
        } catch (Exception e) {
            params.put("latitude", "0.0");
            params.put("longitude", "0.0");
            e.printStackTrace();
        }

        ArrayList<Map<String, String>> devices = new ArrayList<>();
        HashMap<String, Beacon> deviceMap;

        // The device source follows the mode set by the ranging callback; in thrust mode only the
        // nearby devices are reported.
        if (isInThrustMode) {
            deviceMap = thrustedDevices;
        } else {
            deviceMap = activeDeviceSet;
        }

        for (Map.Entry<String, Beacon> entry : deviceMap.entrySet()) {
            Beacon beacon = entry.getValue();
            Map<String, String> innerDevice = new HashMap<>();

            innerDevice.put("majorMinor", ZennenixConfig.getMajorMinor(beacon, false));
            innerDevice.put("rssi", Integer.toString(beacon.getRssi()));
            // Distance in metres times 100, e.g. 1.25 m is sent as "125.0".
            innerDevice.put("distance", Double.toString(beacon.getDistance() * 100D));
            innerDevice.put("proximity", ZennenixConfig.proximityToString(beacon.getDistance()));
            // Reads the parsed data field from getDataFields, not the extra fields that
            // filterRandomMajorMinor sets.
            innerDevice.put("battery", beacon.getDataFields().get(0).toString());
            devices.add(innerDevice);
        }

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        String type = null;

        if (ni != null)
            type = ni.getTypeName();

        // networkStatus is left out when there is no active network or its type is neither WIFI
        // nor MOBILE.
        if (type != null && type.equalsIgnoreCase("WIFI"))
            params.put("networkStatus", "wifi");
        else if (type != null && type.equalsIgnoreCase("MOBILE"))
            params.put("networkStatus", "data");

        params.put("devices", devices);

        localBattery = getBatteryState();

        // Level formatted with two decimals in the English locale, e.g. 0.5 is sent as "0.50".
        params.put("batteryLevel", String.format(Locale.ENGLISH, "%.2f", Double.valueOf(localBattery.getLevel())));
        params.put("batteryState", localBattery.getState());

        if(zennenixLastAdPair != null){
            params.put("idfa", zennenixLastAdPair.first);
            params.put("optout", zennenixLastAdPair.second);
        }
        else  {
            params.put("idfa", "");
            params.put("optout", "true");
        }

        try {
            String ctId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Calendar calendar = Calendar.getInstance();
            String timestamp = simpleDateFormat.format(calendar.getTime());
            params.put("ctid", ctId);
            params.put("timestamp", timestamp);
            params.put("ostype", "2"); // "2" for Android
            params.put("rat", ZennenixConfig.getNetworkType(this));
            // Tells the server whether the user allows this app's notifications.
            params.put("notificationStatus", NotificationManagerCompat.from(this).areNotificationsEnabled());
        } catch (Exception e) { e.printStackTrace(); }

        // tapEvent is "true" only for events sent while in thrust mode.
        if (isInThrustMode)
            params.put("tapEvent", "true");
        else
            params.put("tapEvent", "false");

        String json = mGson.toJson(params);
        eventClientDo(json);
    }

    /**
     * Turns a batch of templates into notifications. Templates with an "action" action whose value
     * is empty are dropped first; every remaining template has its impression link called and an
     * impression event sent. Normal and HTML5 templates share one notification under
     * notificationId, push-only templates with text get one notification each, and push-only
     * templates with empty text send a notify event and an action broadcast instead.
     */
    @SuppressLint("NewApi")
    private void sendPush(ArrayList<ZennenixTemplateModel> zennenixTemplateModel, long notificationId) {
        Log.d("-zennenix-", "SEND PUSH called with size:" + zennenixTemplateModel.size());
        String token = null;
        ArrayList<ZennenixTemplateModel> multipleTemplateModel = new ArrayList<>();
        ZennenixTemplateModel singleTemplateModel;

        try {
            if (ZennenixInstance.sharedInstance().getInitParams().getAccessToken() != null)
                token = ZennenixInstance.sharedInstance().getInitParams().getAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<ZennenixTemplateModel> offlineTemplates = new ArrayList<>();
        ArrayList<ZennenixTemplateModel> copyList = new ArrayList<>();
        // Iterating over a copy lets templates be removed from the caller's list inside the loop.
        copyList.clear();
        copyList.addAll(zennenixTemplateModel);

        // Remove templates having an "action" with an empty value.
        for (ZennenixTemplateModel template : copyList) {
            if (template.getActions() != null && template.getActions().size() > 0) {
                for (ZennenixAction zennenixAction : template.getActions()) {
                    if (zennenixAction != null && zennenixAction.getType().equals("action") && (zennenixAction.getValue() == null || zennenixAction.getValue().isEmpty())) {
                        zennenixTemplateModel.remove(template);
                    }
                }
            }
        }

        // The batch type follows the last normal or HTML5 template seen, so a mix of both is shown
        // with the type of whichever came last.
        ZennenixConstant.ZennenixTemplateType zennenixTemplateType = ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_NORMAL;

        for (ZennenixTemplateModel template : zennenixTemplateModel) {
            callImpressionLink(template.getImpressionLink());
            impressionNotifyClient(token, template.getImageGuid(), template.getTransactionId());

            // A template's numeric type is compared with the enum's ordinal, so the enum's order
            // must match the server's type codes.
            if (template.getType() == ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_NORMAL.ordinal()) {
                Log.d("-zennenix-", "T1 template guid:" + template.getImageGuid());
                multipleTemplateModel.add(template);
                zennenixTemplateType = ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_NORMAL;
            }
            else if (template.getType() == ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_PUSH_ONLY.ordinal() && template.getPushText() != null && !template.getPushText().isEmpty()) {
                singleTemplateModel = template;
                ArrayList<ZennenixTemplateModel> singleTemplateList = new ArrayList<>();
                singleTemplateList.add(singleTemplateModel);
                if (ZennenixConstant.OFFLINE_SDK) {
                    offlineTemplates.add(singleTemplateModel);
                }
                // Each push-only template takes its own id, so it does not replace the batch
                // notification or another push-only one.
                pushOnlyNotificationId++;
                createLocalPush(singleTemplateList, pushOnlyNotificationId, ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_PUSH_ONLY);
            } else if (template.getType() == ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_PUSH_ONLY.ordinal() && template.getPushText() != null) {
                // Notify for push only with no-push-text case.
                try {
                    // Reached for push-only templates whose text is empty; a null text matches no
                    // branch, and such a template gets only its impression calls.
                    Map<String, Object> params = new HashMap<>();
                    String json = "";
                    String type = "";
                    String url = "";

                    // Only the first action is read; without an action or value, type and url stay
                    // empty strings.
                    if (template.hasAction() && template.getActions().get(0).hasValue()) {
                        type = template.getActions().get(0).getValueType();
                        url = template.getActions().get(0).getValue();
                    }

                    try {
                        params.put("accessToken", token);
                        params.put("guid", template.getImageGuid());
                        params.put("actionValue", url);
                        params.put("type", type);
                        if(template.getTransactionId() != null) params.put("transactionId", template.getTransactionId());

                        try {
                            String ctId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            Calendar calendar = Calendar.getInstance();
                            String timestamp = simpleDateFormat.format(calendar.getTime());
                            params.put("ctid", ctId);
                            params.put("timestamp", timestamp);
                            params.put("ostype", "2"); // "2" for Android
                        } catch (Exception e) { e.printStackTrace(); }


                        json = mGson.toJson(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    makeNotifyClientRequest(json);

                    try {
                        Intent broadcastActionIntent = new Intent("com.zennenix.sdk.templateresultaction");
                        broadcastActionIntent.putExtra("ZENNENIX_ACTION_TYPE", type);
                        broadcastActionIntent.putExtra("ZENNENIX_ACTION_VALUE", url);
                        // Unlike the other broadcasts in this class, this one goes through
                        // Context.sendBroadcast, so it does not stay within the local broadcast
                        // manager.
                        sendBroadcast(broadcastActionIntent);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            else if (template.getType() == ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_HTML5.ordinal()) {
                multipleTemplateModel.add(template);
                zennenixTemplateType = ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_HTML5;
            }
        }

        // In offline mode the push-only templates are appended and every shown guid is reported
        // with its device through notifyTemplateForPush; this happens only when a normal or HTML5
        // notification was created.
        if (multipleTemplateModel.size() > 0) {
            createLocalPush(multipleTemplateModel, notificationId, zennenixTemplateType);
            if (ZennenixConstant.OFFLINE_SDK) {
                multipleTemplateModel.addAll(offlineTemplates);
                notifyTemplateForPush(multipleTemplateModel, token);
            }
        }
    }

    /**
     * Posts a notify event; the result is read but not acted on, and failures are printed.
     */
    private void makeNotifyClientRequest(String json) {
        try {
            mZennenixService.notifyClient(json, new Callback<NotifyClientResponse>() {
                @Override
                public void onSuccess(NotifyClientResponse notifyClientResponse) {
                    String res = notifyClientResponse.getResult();
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the impression event for one template: token, guid, type "impression", the
     * transaction id when present, and the common ctid, timestamp and ostype fields. If building
     * throws, an empty JSON string is sent.
     */
    private void impressionNotifyClient(String token, String imageGuId, String transactionId) {
        Map<String, Object> params = new HashMap<>();
        String json = "";
        try {
            params.put("accessToken", token);
            params.put("guid", imageGuId);
            params.put("type", "impression");
            if(transactionId != null)
                params.put("transactionId", transactionId);

            try {
                String ctId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Calendar calendar = Calendar.getInstance();
                String timestamp = simpleDateFormat.format(calendar.getTime());
                params.put("ctid", ctId);
                params.put("timestamp", timestamp);
                params.put("ostype", "2"); // "2" for Android
            } catch (Exception e) { e.printStackTrace(); }

            json = mGson.toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        makeNotifyClientRequest(json);
    }

    /**
     * Puts the guid-to-transaction map into the shared cache under the given key.
     */
    private void saveGuidTidList(String key, HashMap<String, String> guidTidList) {
        ZennenixSimpleCache.getInstance().getLru().put(key, guidTidList);
    }

    /**
     * Reports which template guids were shown for which device. In offline mode the answer body is
     * read as a transaction id plus a show count per guid; every stored template with a returned
     * guid takes that transaction id and show count, replacing the count raised locally, and the
     * guid-to-transaction map is cached.
     */
    private void notifyTemplateForPush(ArrayList<ZennenixTemplateModel> zennenixTemplateModel, String token) {
        Map<String, Object> params = new HashMap<>();
        String json = "";
        Log.d("-zennenix-","NOTIFY TEMPLATE PUSH called:" + zennenixTemplateModel.toString());
        ArrayList<Map<String, String>> guidList = new ArrayList<>();
        // pair each guid with its device
        for (ZennenixTemplateModel template : zennenixTemplateModel) {
            Log.d("-zennenix-", "adding guid:" + template.getImageGuid() + " in guidDeviceList for device:" + template.getDevice());
            Map<String, String> insideMap = new HashMap<>();
            insideMap.put("device", template.getDevice());
            insideMap.put("guid", template.getImageGuid());
            guidList.add(insideMap);
        }

        try {
            params.put("accessToken", token);
            params.put("guidDeviceList", guidList);

            try {
                String ctId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Calendar calendar = Calendar.getInstance();
                String timestamp = simpleDateFormat.format(calendar.getTime());
                params.put("ctid", ctId);
                params.put("timestamp", timestamp);
                params.put("ostype", "2"); // "2" for Android
            } catch (Exception e) { e.printStackTrace(); }

            json = mGson.toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mZennenixService.notifyTemplate(json, new Callback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    Log.d("-zennenix-","onResponse response:" + response);
                    String body = response.getResponse();
                    Log.d("-zennenix-","repsonse body:" + body);
                    if (ZennenixConstant.OFFLINE_SDK)
                        try {
                            ZennenixTemplateNotifyResult result = mGson.fromJson(body, ZennenixTemplateNotifyResult.class);
                            if (result != null) {
                                String tid = result.getTransactionId();
                                ArrayList<ZennenixTemplateGuidShowCount> guidShowCountList = result.getTemplateResult();

                                ArrayList<ZennenixTemplateModel> modifiedTemplates = new ArrayList<>();
                                // The lock is taken once per returned guid, so the offline event
                                // merge can run between guids.
                                for (ZennenixTemplateGuidShowCount guidShowCount : guidShowCountList)
                                    synchronized (merchantTemplateListMap) {
                                        if (merchantTemplateListMap != null && merchantTemplateListMap.size() > 0)
                                            for (String merchantId : merchantTemplateListMap.keySet())
                                                for (ZennenixTemplateModel template : merchantTemplateListMap.get(merchantId))
                                                    if (template.getImageGuid().equals(guidShowCount.getGuid())) {
                                                        template.setTransactionId(tid);
                                                        // The server's show count overwrites the one
                                                        // checkTemplateLogic raised, and is what the next
                                                        // maximum check compares.
                                                        template.getOptions().setShowCount(guidShowCount.getShowCount());
                                                        modifiedTemplates.add(template);
                                                        guidTransactionIdMap.put(template.getImageGuid(), tid);
                                                    }
                                    }

                                Log.d("-zennenix-", "modified templates count:" + modifiedTemplates.size());
                                if (modifiedTemplates.size() > 0 && guidTransactionIdMap.size() > 0)
                                    saveGuidTidList("com.zennenix.guid.tid.list.content", guidTransactionIdMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares one notification for a batch: picks the activity action and extras by type,
     * resolves a custom sound for a single push-only template, turns code point markers in the
     * text into characters, and builds the notification either at once or after the first
     * template's rich image loads, with a 5 second timeout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createLocalPush(ArrayList<ZennenixTemplateModel> zennenixTemplateModel, long notificationId, ZennenixConstant.ZennenixTemplateType zennenixTemplateType) {
        Log.d("-zennenix-","CREATE PUSH called with size:" + zennenixTemplateModel.size());
        PackageManager packageManager = getPackageManager();
        String packageName = getApplicationContext().getPackageName();
        String pushText = null;
        // Only the first template's image is used, whatever the batch size.
        String imageUrl = zennenixTemplateModel.get(0).getRichPushImage();
        int size = zennenixTemplateModel.size();
        ZennenixTemplateModel singleTemplateModel;
        int zennenixNotificationSoundId = R.raw.zennenix_notification;

        Intent notifyIntent = new Intent(this, ZennenixMainActivity.class);

        notifyIntent.putExtra("ZENNENIX_API_USER", apiUserEndpoint);

        // A single push-only template gets its own action and extra; any other mix not matched
        // below leaves the intent without an action and the text null.
        if(size == 1 && zennenixTemplateType.equals(ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_PUSH_ONLY)) {
            singleTemplateModel = zennenixTemplateModel.get(0);
            pushText = zennenixTemplateModel.get(0).getPushText();
            Log.d("-zennenix-","pushText single :" + pushText);
            notifyIntent.setAction("com.zennenix.template.push");
            notifyIntent.putExtra("com.zennenix.template.content.single", singleTemplateModel);

            String soundName = singleTemplateModel.getNotificationSound();
            if(soundName != null) {
                Log.d("-zennenix-","resource received:" + soundName);
                try {
                    // The name is cut at the first dot and lowercased to form a raw resource name,
                    // e.g. "Chime.mp3" becomes "chime"; a name with no such resource falls back to
                    // the bundled sound.
                    soundName = soundName.split("\\.")[0];
                    soundName = soundName.toLowerCase();
                    Log.d("-zennenix-","resource check for name:" + soundName);
                    zennenixNotificationSoundId = getResources().getIdentifier(soundName, "raw", getPackageName());
                    if (zennenixNotificationSoundId == 0) {
                        Log.d("-zennenix-", "resource not found with name:" + soundName);
                        zennenixNotificationSoundId = R.raw.zennenix_notification;
                    }
                } catch (Exception e) {
                    Log.d("-zennenix-", "got exception trying to get resource:" + soundName);
                    zennenixNotificationSoundId = R.raw.zennenix_notification;
                }
            }
        } else if(size > 0 && zennenixTemplateType.equals(ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_NORMAL)) {
            pushText = zennenixTemplateModel.get(0).getPushText();
            Log.d("-zennenix-","pushText batch :" + pushText);
            notifyIntent.setAction("com.zennenix.template.normal");
            notifyIntent.putParcelableArrayListExtra("com.zennenix.template.content.batch", zennenixTemplateModel);
        } else if(size > 0 && zennenixTemplateType.equals(ZennenixConstant.ZennenixTemplateType.ZENNENIX_TEMPLATE_TYPE_HTML5)) {
            pushText = zennenixTemplateModel.get(0).getPushText();
            Log.d("-zennenix-","pushText batch :" + pushText);
            notifyIntent.setAction("com.zennenix.template.html5");
            notifyIntent.putParcelableArrayListExtra("com.zennenix.template.content.batch", zennenixTemplateModel);
        }

        int zennenixNotificationSoundFinalId = zennenixNotificationSoundId;

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            int iconResId = applicationInfo.icon;
            int codePoint = 0;

            // replace "<0x...>" code point markers with the characters they stand for
            try {
                ArrayList<String> emojiList = new ArrayList<>();
                // The first loop finds markers on a working copy until none remain, the second
                // applies the same replacements to pushText. Example: "Hi <0x41>" becomes "Hi A",
                // since Integer.decode reads 0x41 as 65. A marker that is not a valid number
                // throws before the second loop, leaving pushText unchanged.
                if(pushText != null && pushText.contains("<0x") && pushText.contains(">")) {
                    String savedPushText = pushText;

                    while (savedPushText.contains("<0x")) {
                        int startIdx = savedPushText.indexOf("<0x");
                        int endIdx = savedPushText.indexOf(">", startIdx);
                        String str = savedPushText.substring(startIdx, endIdx + 1);
                        String replaceStr = str.replace("<0x", "0x");
                        replaceStr = replaceStr.replace(">", "");
                        codePoint = Integer.decode(replaceStr);

                        emojiList.add(str);
                        savedPushText = savedPushText.replace(str, new String(Character.toChars(codePoint)));
                    }

                    if(emojiList.size() > 0)
                        for(String emoji : emojiList) {
                            int startIndex = emoji.indexOf("<");
                            int endIndex = emoji.indexOf(">");
                            emoji = emoji.substring(startIndex + 1, endIndex);

                            codePoint = Integer.decode(emoji);
                            pushText = pushText.replace("<" + emoji + ">", new String(Character.toChars(codePoint)));
                        }

                    emojiList.clear();
                }

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            final String pushTextFinal = pushText;
            if(imageUrl != null) {
                // The image loader is set up only once per process, here with a 100*1024*1024 =
                // 104857600 byte disk cache and a weak memory cache.
                if(!ImageLoader.getInstance().isInited()){
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .build();
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                            .defaultDisplayImageOptions(options)
                            .memoryCache(new WeakMemoryCache())
                            .diskCacheSize(100*1024*1024)
                            .build();

                    ImageLoader.getInstance().init(config);
                }

                // If the image has not loaded within 5 seconds, the notification is shown without
                // it. Each push has its own timer, which its load callbacks cancel, so a load within
                // the 5 seconds builds the notification once, with the image.
                final CountDownTimer richPushImageTimeout = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) { }
                    @Override
                    public void onFinish() {
                        buildNotification(notifyIntent, notificationId, zennenixNotificationSoundFinalId, pushTextFinal, null, iconResId, zennenixTemplateModel);
                    }
                };

                richPushImageTimeout.start();
                // The image is removed from both caches first, so each push downloads it again
                // instead of showing an older copy stored under the same URL.
                MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());

                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Log.d("-zennenix-","onLoadingComplete: " + imageUri);
                        richPushImageTimeout.cancel();
                        buildNotification(notifyIntent, notificationId, zennenixNotificationSoundFinalId, pushTextFinal, loadedImage, iconResId, zennenixTemplateModel);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("-zennenix-","onLoadingFailed: " + imageUri);
                        super.onLoadingFailed(imageUri, view, failReason);
                        richPushImageTimeout.cancel();
                        buildNotification(notifyIntent, notificationId, zennenixNotificationSoundFinalId, pushTextFinal, null, iconResId, zennenixTemplateModel);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }
                });
            }
            else {
                // Without an image the notification is built at once, with no timer.
                buildNotification(notifyIntent, notificationId, zennenixNotificationSoundFinalId, pushTextFinal, null, iconResId, zennenixTemplateModel);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds and posts one notification on the "zennenix" channel with the given text, sound and
     * optional large image; tapping it opens the prepared activity intent. The id is cast to int
     * and used both as the notification id and as the PendingIntent request code, so each new id
     * gives a separate notification and PendingIntent.
     */
    private void buildNotification(Intent notifyIntent, long notificationId, int zennenixNotificationSoundFinalId, String pushTextFinal, Bitmap loadedImage, int iconResId, ArrayList<ZennenixTemplateModel> zennenixTemplateModel) {
        String appName;

        try {
            // The app label becomes the channel name; an app without a label resource falls back
            // to "zennenix".
            appName = getString(getApplicationInfo().labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = "zennenix";
        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The small icon is the drawable named in the integration params when one resolves,
        // otherwise the app icon; the sound comes from the resource id chosen in createLocalPush.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "zennenix")
                .setSmallIcon(getDrawableFromApp(getApplicationContext())!=0?getDrawableFromApp(getApplicationContext()):iconResId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushTextFinal))
                .setLights(Color.parseColor("#890A5B"), 500, 500)
                .setContentText(pushTextFinal)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + zennenixNotificationSoundFinalId));

        // Priority only matters below Android 8.0; from there on the channel's IMPORTANCE_HIGH
        // applies.
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel "zennenix" is created with the sound of the first push. Android keeps a
            // channel's sound after first creation, so later sound names do not change it.
            NotificationChannel channel = new NotificationChannel("zennenix", appName, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + zennenixNotificationSoundFinalId),
                    new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            channel.enableLights(true);
            channel.setLightColor(Color.parseColor("#890A5B"));
            channel.enableVibration(true);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
            try {
                // The title is set only on Android 8.0 and later; below that the notification has
                // no explicit title.
                mBuilder.setContentTitle(getString(getApplicationInfo().labelRes));
            } catch (Exception e){ e.printStackTrace(); }
        }

        try {
            // An unparsable color string throws inside this try, so the notification is posted
            // without color and, since both share the try, without the large image.
            if (ZennenixInstance.sharedInstance().getParams() != null && ZennenixInstance.sharedInstance().getParams().getNotificationColor() !=null) {
                String colorString = ZennenixInstance.sharedInstance().getParams().getNotificationColor();
                if (colorString!=null && !colorString.isEmpty())
                    mBuilder.setColor(Color.parseColor(colorString));
            }
            if (loadedImage!=null)
                mBuilder.setLargeIcon(loadedImage);
        } catch (Exception e) { e.printStackTrace(); }

        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = (int)notificationId;
        // FLAG_UPDATE_CURRENT lets a reused request code carry the new extras instead of the old
        // ones.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Log.d("-zennenix-","notification id long:" + notificationId + " temp count:" + zennenixTemplateModel.size());
        if (notificationManager != null)
            notificationManager.notify(null, requestCode, mBuilder.build());
    }

    /**
     * Saves the access token, the whole init model as JSON and the current time in minutes since
     * epoch; checkInitState reads the token and time to decide whether the next start can skip
     * init. Example: saving at 1700000000000 ms stores minute 28333333.
     */
    private void saveInitParams(ZennenixInitModel zennenix) {
        long milis = System.currentTimeMillis();
        long minutesSinceEpoch = TimeUnit.MILLISECONDS.toMinutes(milis);
        Log.d("o-Zennenix","saving init TS minutes:" + minutesSinceEpoch);
        String json = mGson.toJson(zennenix);

        mSharedPreferences.edit()
                .putString("ZENNENIX_ACCESS_TOKEN", zennenix.getAccessToken())
                .putString("ZENNENIX_INIT_MODEL", json)
                .putLong("ZENNENIX_TIMESTAMP_LAST_INIT", minutesSinceEpoch).apply();
    }

    /**
     *
     * Geofencing
     *
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // Once the location client connects, the last known location is taken as a starting value
        // and periodic updates begin, both only with fine location permission.
        if (mGoogleApiClient != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                startLocationUpdates();
            }
            if (mLastLocation != null)
                Log.d(TAG, "connected to location service. acc:" + mLastLocation.getAccuracy() + " provider:" + mLastLocation.getProvider() + " lat:" + mLastLocation.getLatitude() + " long:" + mLastLocation.getLongitude());

        }
    }

    /**
     * Suspension is ignored; the next start command reconnects the client when it is not
     * connected.
     */
    @Override
    public void onConnectionSuspended(int i) { }

    /**
     * Failures are only logged; the client is not rebuilt here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "GoogleApiClient connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * A failed add or remove leaves mGeofencesAdded and its stored preference unchanged.
     */
    @Override
    public void onResult(@NonNull Status status) {
        if (status.isSuccess()) {
            // The remove and the add both answer here; the geofences stay registered while the
            // list holds any.
            mGeofencesAdded = !mGeofenceList.isEmpty();
            mSharedPreferences.edit().putBoolean("com.zennenix.sdk.GEOFENCES_ADDED_KEY", mGeofencesAdded).apply();
        } else {
            String e = GeofenceErrorMessages.getErrorString(this, status.getStatusCode());
        }
    }

    /**
     * Builds the location client with this service as connection and failure listener and starts
     * connecting; onConnected follows asynchronously.
     */
    private synchronized void buildGoogleApiClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        } catch (Exception e) { e.printStackTrace(); }
    }

    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(locationRequestInterval); // LOCATION_UPDATE_INTERVAL
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(locationFastestInterval); // FASTEST_LOCATION_UPDATE_INTERVAL
        // PRIORITY_NO_POWER asks for no location work of its own; updates arrive only when
        // location is produced for other requests.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
        return mLocationRequest;
    }

    /**
     * Requests fused location updates into onLocationChanged with the current intervals; returns
     * without requesting when fine location permission is missing.
     */
    private void startLocationUpdates() {
        LocationRequest locationRequest = createLocationRequest();

        try {
            // Request location updates
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Missing ACCESS_FINE_LOCATION permission!");
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Failed to request location updates. cause:" + e.getMessage());
        }
    }

    /**
     * Keeps the latest location for requests and retries geofence registration: while geofences
     * are listed but not yet added, for example because the client was not connected when they
     * arrived, each update calls registerGeofences until onResult marks them added.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {
            Log.d(TAG, "location update received. acc:" + mLastLocation.getAccuracy() + " provider:" + mLastLocation.getProvider() + " lat:" + mLastLocation.getLatitude() + " long:" + mLastLocation.getLongitude());
            if (!mGeofencesAdded && mGeofenceList.size() > 0) {
                Log.d(TAG, "registering pending geofences... (" + String.valueOf(mGeofenceList.size()) + ")");
                registerGeofences();
                return;
            }
            if (mGeofencesAdded && mGeofenceList.size() > 0)
                Log.d(TAG, "mGeofencesAdded:" + mGeofencesAdded + " list:" + mGeofenceList);
        }
    }

    /**
     * Registers geofence regions into Google Play Services
     */
    public void registerGeofences() {
        // Check if the API client is connected
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            Log.d(TAG, "Failed to register geofences. " + R.string.not_connected);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Rebuilding the client starts an asynchronous connect, so the check below can still
            // fail; onLocationChanged retries later.
            buildGoogleApiClient();
        }

        if (!mGoogleApiClient.isConnected()) {
            return;
        }

        try {
            // Registers the whole mGeofenceList with the shared PendingIntent; the outcome arrives
            // in onResult.
            LocationServices.GeofencingApi.addGeofences(
                    mGoogleApiClient,
                    getGeofencingRequest(),
                    getGeofencePendingIntent()
            ).setResultCallback(this);
        } catch (SecurityException securityException) {
            logSecurityException(securityException);
        }
    }

    /**
     * Removes geofences from Google Play Services
     */
    public void removeGeofences() {
        // Removes the geofences registered with the shared PendingIntent and clears the local list
        // at once, without waiting for onResult; when the client is not connected nothing is
        // removed and the old list stays.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                LocationServices.GeofencingApi.removeGeofences(
                        mGoogleApiClient,
                        getGeofencePendingIntent()
                ).setResultCallback(this);
                mGeofenceList.clear();
                mGeofencesAdded = false;
                mSharedPreferences.edit().putBoolean("com.zennenix.sdk.GEOFENCES_ADDED_KEY", mGeofencesAdded).apply();
            } catch (SecurityException securityException) {
                logSecurityException(securityException);
            }
        } else {
            Log.d(TAG, "Failed to remove geofences. " + R.string.not_connected);
            return;
        }
    }

    /**
     * Security exceptions from geofencing end here without any output.
     */
    private void logSecurityException(Exception securityException) {
    }

    /**
     * Populates geofence list.
     */
    private void populateGeofenceList(ArrayList<ZennenixGeoModel> guidLocationList) {
        // Adds a circular, never-expiring geofence with enter and exit transitions, using the guid
        // as request id, for every location with a positive radius. Results are appended to
        // mGeofenceList only after the loop, so when building one geofence throws, none from this
        // call are added.
        ArrayList<Geofence> geofenceList = new ArrayList<>();
        try {
        for (ZennenixGeoModel g : guidLocationList) {
            if (g.getRadius() > 0)
                geofenceList.add(new Geofence.Builder()
                        .setRequestId(g.getGuid())
                        .setCircularRegion(g.getLatitude(), g.getLongitude(), g.getRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
        }
            mGeofenceList.addAll(geofenceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);
        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addgeofences() and removegeofences().
        mGeofencePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * Sends one geofence transition event. The answer may carry templates, pushed at once, and
     * then either asks to delete all geofences or supplies a new location set that replaces the
     * current geofences.
     */
    private void makeNotifyLocationRequest(String json) {
        mZennenixService.notifyLocation(json, new Callback<ZennenixGeoTempModel>() {
            @Override
            public void onSuccess(ZennenixGeoTempModel zennenixGeoTempModel) {
                if(zennenixGeoTempModel != null) {
                    Log.d(TAG, "onZennenixGeoSuccess:" + zennenixGeoTempModel);
                    if(zennenixGeoTempModel.getTemplates() != null && zennenixGeoTempModel.getTemplates().size() > 0){
                        try {
                            pushOnlyNotificationId++;
                            sendPush(zennenixGeoTempModel.getTemplates(),pushOnlyNotificationId);
                        } catch (Exception e) {e.printStackTrace();}
                    }

                    if(zennenixGeoTempModel.isDeleteGoefences()){
                        removeGeofences();
                        return;
                    } else {
                        try {
                            if(zennenixGeoTempModel.isGeoDataAvailable()) {
                                removeGeofences();
                                populateGeofenceList(zennenixGeoTempModel.getLocationSet());
                                registerGeofences();
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }
            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     *
     * Misc
     *
     */
    private void recordAdId(Pair<String, Boolean> advertisingIdPair) {
        // Joins the two advertising ID paths from onStartCommand and continues with handleStart,
        // using the stored start intent and id.
        Log.d("o-Zennenix","recordAdId called! id:" + advertisingIdPair.first + " opt-out state:" + advertisingIdPair.second);
        handleStart(startIntent, startId, advertisingIdPair);
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver, so nothing needs
     * unregistering; status, level and scale stay -1 when no broadcast is available. The values go
     * into the shared localBattery model, which is also returned.
     */
    private ZennenixBatteryModel getBatteryState() {
        Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Are we charging / charged?
        int batteryStatus = -1,level = -1,scale = -1;
        if (batteryIntent != null) {
            batteryStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        if(localBattery == null)
            localBattery = new ZennenixBatteryModel(batteryStatus, level, scale);
        else
            localBattery.setParams(batteryStatus, level, scale);

        Log.d("o-Zennenix","battery status:" + batteryStatus + " level:" + level + " scale:" + scale + " b:" + localBattery);

        return localBattery;
    }

    /**
     *
     * Randomized Major/Minor Filtering Method
     *
     */
    private ArrayList<Beacon> filterRandomMajorMinor(ArrayList<Beacon> beacons) {
        // Beacons whose first identifier is not in zennenixUuidSet pass through unchanged. For
        // matching beacons, the low bit of the major value and the byte above it decide how the
        // minor value is adjusted. The result is stored as extra data fields in the order [flag,
        // adjusted minor].
        ArrayList<Beacon> list = new ArrayList<>();
        for(Beacon b : beacons) {
            if (!ZennenixConfig.ContainsIgnoringCase(zennenixUuidSet, b.getId1().toString())) {
                list.add(b);
                continue;
            }

            int major = 0, minor = 0, flag = 0, raisedMinor = 0, offset = 0;
            try {
                major = b.getId2().toInt();
                minor = b.getId3().toInt();
                // flag is the lowest bit of major, and offset is bits 8 to 15 of major. Example:
                // major 0x0305 gives flag 1 and offset 3.
                flag = major & 1;
                offset = (major >> 8) & 255;
                // Beacons whose offset exceeds the minor, whose raised minor would pass 65535, or
                // whose identifiers cannot be read as ints are left out of the returned list and
                // get no extra data fields. Example: minor 2 with offset 3 is left out.
                if (offset > minor) continue;
                raisedMinor = minor + offset;
                if (raisedMinor > 65535) continue;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // When flag is 1, an even offset is subtracted and an odd offset is added. Example:
            // minor 100 with offset 3 gives 103, and with offset 4 gives 96. When flag is 0, minor
            // is kept as received.
            if (flag == 1 && (offset % 2) == 0)
                minor -= offset;
            else if (flag == 1 && (offset % 2) == 1)
                minor = raisedMinor;

            List<Long>dataFields=new ArrayList<>();
            // The extra data fields replace those on the Beacon object itself, so the caller's
            // beacons carry them even when the returned list is not used.
            dataFields.add(0, Long.valueOf(flag));
            dataFields.add(1, Long.valueOf(minor));
            b.setExtraDataFields(dataFields);
            list.add(b);
        }
        return list;
    }

    /**
     * Looks up the configured small icon name as a drawable in the app package; returns 0 when no
     * name is set, the name is blank, the lookup throws or no such drawable exists, and
     * buildNotification then uses the app icon.
     */
    public static int getDrawableFromApp(Context ctx) {
        int res = 0;
        try {
            if (ZennenixInstance.sharedInstance().getParams()==null || ZennenixInstance.sharedInstance().getParams().getNotificationSmallIcon() == null
                    || ZennenixInstance.sharedInstance().getParams().getNotificationSmallIcon().trim().length()==0) return 0;
            res = ctx.getResources().getIdentifier(ZennenixInstance.sharedInstance().getParams().getNotificationSmallIcon(), "drawable", ctx.getPackageName());
            if (res != 0) return res;
        } catch (Exception e) { e.printStackTrace(); }
        return res;
    }
}
