/*
 * Base class for the SDK tests that plays the host process. Before each test it starts a
 * MockWebServer, points the SDK's API URL at it, resets static singletons and show counters so no
 * state carries between tests, initialises the component and turns Bluetooth LE on. The server's
 * dispatcher serves bytes from files first, then strings from answers, and 404 for anything else.
 * Subclasses then start the service, wait for requests with awaitRequest, decode their data field
 * and feed beacons through range.
 */
package com.zennenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.service.Zennenix;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixInstance;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/**
 * The host's part for the SDK tests: the component initialised as the app does, Bluetooth LE on,
 * a MockWebServer as the Zennenix server answering each path from a map, and beacons handed to
 * the range notifier the service registered.
 */
public abstract class ZennenixTestSupport {

    /**
     * The one UUID in initAnswer's UUIDList, so beacons built with it match the list the init
     * answer gives.
     */
    public static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    protected MockWebServer server;
    protected Application app;
    /**
     * Concurrent maps, because the dispatcher reads them on the server's thread while tests write
     * them on the test thread.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * In this class only awaitRequest touches the list, on the test thread.
     */
    protected final List<RecordedRequest> requests = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // files is checked before answers, so a binary body wins when both hold the same
                // path.
                if (files.containsKey(request.getPath()))
                    return new MockResponse().setBody(new Buffer().write(files.get(request.getPath())));
                String answer = answers.get(request.getPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        // Set before init, so the component created below starts with these settings.
        ZennenixConstant.API_URL = server.url("/").toString();
        ZennenixConstant.OFFLINE_SDK = false;
        ZennenixConstant.BLE_ENABLED = true;
        // a new process: the SDK's and the libraries' singletons start empty
        setStatic(ZennenixInstance.class, "instance", null);
        setStatic(BeaconManager.class, "sInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(Zennenix.class, "totalShowCount", 0);
        // templateLastShownDate is a static map; it is cleared in place instead of replaced,
        // keeping the map instance the class holds.
        Field shown = Zennenix.class.getDeclaredField("templateLastShownDate");
        shown.setAccessible(true);
        ((Map<?, ?>) shown.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // init comes after the resets, so it builds fresh singletons instead of reusing the
        // previous test's.
        ZennenixSdkComponent.init(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The default adapter is shadowed and enabled here, so Bluetooth reads as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stopHost() throws Exception {
        server.shutdown();
    }

    /**
     * Writes a private static field by reflection. null clears the singletons, and primitive
     * fields take a boxed value, such as 0 for totalShowCount.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * extra is pasted just before the closing brace, so it must be empty or begin with a comma,
     * such as ,"x":1.
     */
    protected String initAnswer(String extra) {
        return "{\"result\":\"true\",\"accessToken\":\"TOKEN-1\",\"UUIDList\":[\"" + UUID + "\"],\"enableBle\":1,"
                + "\"GeneralInterval\":\"5\",\"SearchInterval\":\"60\",\"exitInterval\":\"30\",\"thrustRSSI\":\"0\","
                + "\"thrustEventPeriod\":\"3\"" + extra + "}";
    }

    protected SharedPreferences preferences() {
        return app.getSharedPreferences("com.zennenix.sdk", Context.MODE_PRIVATE);
    }

    /**
     * create, then startCommand with flags 0 and start id 1, as when the service is started.
     */
    protected ServiceController<Zennenix> startService(Intent intent) {
        ServiceController<Zennenix> controller = Robolectric.buildService(Zennenix.class, intent).create();
        controller.startCommand(0, 1);
        return controller;
    }

    /** Lets the main looper run the callbacks for a while. */
    protected void settle(long millis) throws InterruptedException {
        // Real-time loop: idle runs whatever is due on the main looper, and the 10 ms sleep gives
        // background threads time to post more work.
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The next request to this path not yet taken, running the main looper while waiting; null
     * after 10 s. Requests to other paths wait in `requests` for their own call.
     */
    protected RecordedRequest awaitRequest(String path) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Checks stored requests first, so one that arrived while waiting for another path is
            // returned without asking the server.
            for (RecordedRequest request : requests)
                if (request.getPath().equals(path)) {
                    // Removing inside the loop is allowed here because the method returns at once,
                    // before the iterator moves on.
                    requests.remove(request);
                    return request;
                }
            if (System.currentTimeMillis() > deadline) return null;
            shadowOf(Looper.getMainLooper()).idle();
            // The short 20 ms poll keeps the looper turning between polls, since requests may only
            // go out after main-thread callbacks run.
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) requests.add(request);
        }
    }

    /** The form field "data" of a request. */
    protected static String data(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        // Everything after the first = is taken as the value, so data must be the body's only
        // field. With no =, indexOf gives -1 and the whole body is decoded.
        return URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
    }

    /** A beacon whose distance is 1 m at rssi -59, 0.5 m at -53, 2 m at -65, 10 m at -79. */
    protected static Beacon beacon(String uuid, int major, int minor, int rssi) {
        // txPower is fixed at -59, the rssi at which the formula in range gives 1 m.
        return new Beacon.Builder().setId1(uuid).setId2(String.valueOf(major)).setId3(String.valueOf(minor))
                .setRssi(rssi).setTxPower(-59).setDataFields(Arrays.asList(80L)).build();
    }

    /** What the Bluetooth chip does: hands these beacons to the service's range notifiers. */
    protected void range(Beacon... beacons) {
        // Replaces the library's calculator globally, so every beacon gets its distance from this
        // formula: rssi -65 with txPower -59 gives 10^(6/20), about 2 m.
        Beacon.setDistanceCalculator((txPower, rssi) -> Math.pow(10d, (txPower - rssi) / 20d));
        // Each notifier gets a new mutable list, so one that alters or keeps its list cannot
        // affect another; the region carries no identifiers.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(new ArrayList<>(Arrays.asList(beacons)), new Region("test", null, null, null));
    }
}
