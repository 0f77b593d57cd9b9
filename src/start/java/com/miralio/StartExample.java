/*
 * Runs the app end to end under Robolectric against a stub HTTP server started as a separate java
 * process. start launches the server, copies its output to stdout, points the app's content URL
 * and the SDK's API URL at it, runs the app flow and then the SDK flow, and kills the server in
 * finally. runTheApp answers the splash's two permission pop-ups and follows it to the next
 * activity. runTheSdk initializes the SDK, starts its service, waits for the stored init model,
 * feeds one beacon to every ranging notifier and prints any posted notifications. idle advances
 * the looper clock and real time together, which every polling loop relies on.
 */
package com.miralio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.activities.SplashPreview;
import com.miralio.constants.Constants;
import com.miralio.preview.R;
import com.squareup.picasso.PicassoProvider;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixIntent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (not a test): runs the stub server from stubs/, launches the app's launcher
 * under Robolectric and lets its flow run, printing and saving (target/start/*.png) each screen,
 * then does the SDK host's part and prints what the Zennenix service did. It acts only as the
 * host: the user's taps on the pop-ups, the system's permission answers, one beacon in range.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Also passed to the server as its port argument, so both sides always agree.
     */
    private static final int PORT = 8089;
    private static final String STUB_URL = "http://127.0.0.1:" + PORT + "/";
    private final File screens = new File("target/start");
    /**
     * Raised by each save, giving the files 01-, 02-, … prefixes in call order.
     */
    private int screenCount;

    @Test
    public void start() throws Exception {
        // Runs the single-file source with the java launcher; stderr is merged into stdout so one
        // reader drains both, and the child cannot stall on a full pipe.
        Process server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(PORT)).redirectErrorStream(true).start();
        Thread serverOutput = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line; (line = lines.readLine()) != null; ) System.out.println(line);
            } catch (java.io.IOException e) {
                // the server stopped
            }
        });
        // Daemon, so the reader thread does not keep the JVM alive after the run.
        serverOutput.setDaemon(true);
        serverOutput.start();
        try {
            // Blocks until the port accepts connections, so no request is sent before the server
            // listens.
            waitForServer();
            // Both static URLs must be set before the app or the SDK makes its first request.
            Constants.MiraLio_Content_URL = STUB_URL;
            ZennenixConstant.API_URL = STUB_URL;
            // Starts the Picasso provider as Android would start a manifest provider, so image
            // loading has its context.
            Robolectric.setupContentProvider(PicassoProvider.class);
            screens.mkdirs();
            runTheApp();
            runTheSdk();
        } finally {
            // Runs even when a step throws, so the server process never outlives the run.
            server.destroy();
        }
    }

    private void runTheApp() throws Exception {
        MiraLioApplication app = (MiraLioApplication) RuntimeEnvironment.getApplication();
        SplashPreview splash = Robolectric.buildActivity(SplashPreview.class).setup().get();
        show(splash);
        // Location pair first, then storage pair; each pass clicks the latest dialog, so this
        // order must match the order in which the splash asks.
        String[][] requests = {
                {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}};
        for (String[] permissions : requests) {
            System.out.println("user: taps the pop-up's continue button");
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_custom_review_button).performClick();
            System.out.println("system: grants " + Arrays.toString(permissions));
            // Granted in the shadow before the results are returned, so later permission checks
            // also see them as granted.
            shadowOf(app).grantPermissions(permissions);
            MiraLioTestSupport.returnPermissionResults(splash, permissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            idle(100);
            show(splash);
        }
        System.out.println("app: the splash waits 6 s before going on");
        Intent next = null;
        // Polls for up to 10 s of real time, idling 50 ms between tries; an intent with no
        // component cannot be built as an activity here and is skipped.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; idle(50)) {
            next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        // If no activity started within 10 s, next is still null here and the run ends with a
        // NullPointerException.
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(login);
    }

    private void runTheSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("host: ZennenixSdkComponent.init and the service started with a ZennenixIntent, server " + STUB_URL);
        // The device reports BLE support and an enabled adapter, as a host with Bluetooth switched
        // on would.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The component is initialized before the service is created.
        ZennenixSdkComponent.init(RuntimeEnvironment.getApplication());
        Robolectric.buildService(com.zennenix.sdk.service.Zennenix.class,
                new ZennenixIntent.Builder("preview-user", "preview-key", "preview-integration").getIntent(app)).create().startCommand(0, 1);
        String init = "";
        // An empty string means nothing is stored yet; after 10 s the loop gives up and the empty
        // value is printed.
        for (long end = System.currentTimeMillis() + 10000; init.isEmpty() && System.currentTimeMillis() < end; idle(50))
            init = app.getSharedPreferences("com.zennenix.sdk", Context.MODE_PRIVATE).getString("ZENNENIX_INIT_MODEL", "");
        System.out.println("sdk: stored init " + init);

        System.out.println("host: one known beacon in range");
        // Distance is 10^((txPower − rssi) / 20): with −59 and −65 that is 10^0.3, about 2.0 m,
        // which proximityToString would call near.
        Beacon.setDistanceCalculator((txPower, rssi) -> Math.pow(10d, (txPower - rssi) / 20d));
        Beacon beacon = new Beacon.Builder().setId1("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0").setId2("100").setId3("7")
                .setRssi(-65).setTxPower(-59).setDataFields(Arrays.asList(80L)).build();
        // Each registered ranging notifier is called directly, as the library would call it after
        // a scan, with a region whose identifiers are all null.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(new ArrayList<>(Arrays.asList(beacon)), new Region("start", null, null, null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>();
        // Waits up to 10 s for at least one notification; if none comes, nothing is printed.
        for (long end = System.currentTimeMillis() + 10000; posted.isEmpty() && System.currentTimeMillis() < end; idle(50))
            posted = shadowOf(notifications).getAllNotifications();
        for (Notification notification : posted)
            System.out.println("sdk: posted notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void idle(long millis) throws InterruptedException {
        // idleFor moves only the looper's virtual clock; the sleep lets real time pass too, so
        // background threads progress and the wall-clock deadlines of the polling loops advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /** Prints the activity and the pop-up it shows, if any, with their texts, and saves them as PNGs. */
    private void show(Activity activity) throws Exception {
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), 1920);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only one still showing is saved.
        if (dialog != null && dialog.isShowing())
            save(activity.getClass().getSimpleName() + "-popup", dialog.getWindow().getDecorView(), 900);
    }

    private void save(String screen, View root, int height) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The third save of the splash, for example, gives 03-SplashPreview.
        String name = String.format("%02d-%s", ++screenCount, screen);
        System.out.println("screen " + name + ": " + texts);
        int width = 1080;
        // EXACTLY forces the 1080-wide size whatever the views' layout params; without measure and
        // layout the root would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void waitForServer() throws InterruptedException {
        // 100 tries 100 ms apart, about 10 s; each socket is closed at once by try-with-resources.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        // Reached only if no connect attempt succeeded.
        throw new IllegalStateException("the stub server did not start");
    }
}
