/*
 * Tests geofence handling. The init answer registers geofence GEO-1. A hand-built Play Services
 * transition intent is then fed straight to GeofenceTransitionsIntentService. An entry must send a
 * notifyLocation request with the geofence, the transition type and the access token, and the
 * answer's template becomes one notification. An error code must stop the request before the
 * server. The service's onResult callbacks mark the geofences as added in preferences.
 */
package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Geofences. Play Services does not run here, so registration stops at the unconnected
 * GoogleApiClient; the host's part is the transition intent that Play Services hands to
 * GeofenceTransitionsIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class ZennenixGeofenceTest extends ZennenixTestSupport {

    /**
     * Every geofence here shares the centre 41.0, 29.0 and a 100 m radius, matching the circle and
     * location that deliverEnter reports.
     */
    private static String geo(String guid) {
        return "{\"guid\":\"" + guid + "\",\"latitude\":41.0,\"longitude\":29.0,\"radius\":100}";
    }

    /**
     * Returns the service instance so a test can call its result callback directly. The
     * notifyLocation answer carries one push template and a new location set with GEO-2.
     */
    private Zennenix startWithGeofence() throws Exception {
        answers.put("/initClient.do", initAnswer(",\"locationSet\":[" + geo("GEO-1") + "]"));
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        answers.put("/notifyLocation.do", "{\"templates\":[{\"type\":1,\"imageGUID\":\"G-GEO\",\"pushText\":\"Nearby\"}],"
                + "\"locationSet\":[" + geo("GEO-2") + "]}");
        Zennenix service = startService(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app)).get();
        awaitRequest("/initClient.do");
        settle(200);
        return service;
    }

    /** What Play Services does: hands the service an intent of entering GEO-1 at its centre. */
    private void deliverEnter(int errorCode) {
        // Built with the same id and circle as GEO-1 so the transition names a geofence the
        // service registered.
        Geofence geofence = new Geofence.Builder().setRequestId("GEO-1").setCircularRegion(41.0, 29.0, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        ArrayList<byte[]> geofences = new ArrayList<>();
        // Play Services carries triggering geofences as serialized SafeParcelable bytes in the
        // geofence_list extra, so the intent is built that way too.
        geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
        Location location = new Location("fused");
        location.setLatitude(41.0);
        location.setLongitude(29.0);
        // An error code of -1 is how GeofencingEvent reads "no error"; any other value makes
        // hasError true.
        Intent intent = new Intent().putExtra("gms_error_code", errorCode)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        // handleIntent runs the IntentService's work synchronously on the test thread.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void enteringAGeofenceSendsNotifyLocationAndPostsItsTemplate() throws Exception {
        startWithGeofence();

        deliverEnter(-1);

        String data = data(awaitRequest("/notifyLocation.do"));
        assertTrue(data, data.contains("\"guid\":\"GEO-1\""));
        assertTrue(data, data.contains("\"type\":\"enter\""));
        assertTrue(data, data.contains("\"accessToken\":\"TOKEN-1\""));
        settle(300);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void errorFromPlayServicesReachesNoServer() throws Exception {
        startWithGeofence();
        // Snapshot taken after init settles, so only requests caused by the failed transition
        // would change the count.
        int before = server.getRequestCount();

        deliverEnter(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);

        settle(300);
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void playServicesAnswersToTheRemoveAndTheAddLeaveTheGeofencesRegistered() throws Exception {
        Zennenix service = startWithGeofence();

        // Two successful results, one for each Play Services answer, after which the added flag
        // must be stored as true.
        service.onResult(Status.RESULT_SUCCESS);
        service.onResult(Status.RESULT_SUCCESS);

        assertTrue(preferences().getBoolean("com.zennenix.sdk.GEOFENCES_ADDED_KEY", false));
    }
}
