package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.miralio.constants.Constants;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for the app tests: the manifest's providers started as Android does, and a
 * MockWebServer as the content server answering each path (without its query) from a map.
 */
public abstract class MiraLioTestSupport {

    protected MockWebServer server;
    protected MiraLioApplication app;
    /**
     * Concurrent because MockWebServer calls the dispatcher on its own threads while the tests
     * fill the map.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void startHost() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Looked up by the encoded path alone, so the query string is ignored. A path with
                // no answer gets a 404.
                String answer = answers.get(request.getRequestUrl().encodedPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        // The base URL ends with "/".
        Constants.MiraLio_Content_URL = server.url("/").toString();
        // Set again before every test, so a test that turns it off affects only itself.
        Constants.MiraLio_Stage = true;
        app = (MiraLioApplication) RuntimeEnvironment.getApplication();
        // Started by hand, as Android would start it from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopHost() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper, its clock keeping up with real time, until the condition holds or
     * 10 s pass.
     */
    protected void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Checks the condition before each step. At the deadline it returns without failing, so
        // the caller has to assert the result itself.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Runs 20 ms of looper time, then sleeps 20 ms of real time, so the looper clock keeps
            // pace with background work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The next activity this one started, waiting for it up to 10 s; the system's permission
     * dialogs, which requestPermissions opens, are passed over.
     */
    protected Intent nextStarted(Activity activity) throws Exception {
        // A one-slot array, because the lambda can only capture an effectively final variable.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            // Permission requests are dropped until another intent or none is left.
            while (started[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction()))
                started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        // Null when no other activity was started within 10 s.
        return started[0];
    }

    /** The system's answer to the last permission request; `rationale` is what Android would say next. */
    protected void answer(Activity activity, int requestCode, String[] permissions, int result, boolean rationale) throws Exception {
        // Fails when the last request used a different request code.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Only a grant changes the permission state. Any other result leaves it as it was.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permissions);
        for (String permission : permissions) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        // Exactly two permissions are expected, to match the two results.
        returnPermissionResults(activity, permissions, new int[]{result, result});
    }

    /** As Android does: these results returned to the permission request the activity started for result. */
    protected static void returnPermissionResults(Activity activity, String[] permissions, int[] results) {
        Intent asked = null;
        // Drains every intent started for a result and keeps the last permission request among
        // them.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) asked = started.intent;
        // The same extras the system uses to return permission names and results.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Clicks a view of the dialog on screen. */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
