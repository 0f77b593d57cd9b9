package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.Geofence;
import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job Z7. Play Services does not run here, so registration stops at the unconnected
 * GoogleApiClient; the test checks the geofence list the service builds and plays the transition
 * as the local broadcast that GeofenceTransitionsIntentService sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ZennenixGeofenceTest extends ZennenixTestSupport {

    private static String geo(String guid) {
        return "{\"guid\":\"" + guid + "\",\"latitude\":41.0,\"longitude\":29.0,\"radius\":100}";
    }

    private static ArrayList<String> ids(Zennenix service) {
        ArrayList<String> ids = new ArrayList<>();
        for (Geofence geofence : service.mGeofenceList) ids.add(geofence.getRequestId());
        return ids;
    }

    @Test
    public void transitionSendsNotifyLocationAndActsOnTheAnswer() throws Exception {
        answers.put("/initClient.do", initAnswer(",\"locationSet\":[" + geo("GEO-1") + "]"));
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        answers.put("/notifyLocation.do", "{\"templates\":[{\"type\":1,\"imageGUID\":\"G-GEO\",\"pushText\":\"Nearby\"}],"
                + "\"locationSet\":[" + geo("GEO-2") + "]}");
        Zennenix service = startService(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app)).get();
        awaitRequest("/initClient.do");
        settle(200);
        assertEquals(Arrays.asList("GEO-1"), ids(service));

        Intent transition = new Intent("com.zennenix.sdk.BROADCAST_ZENNENIX_GEO");
        transition.putExtra("com.zennenix.sdk.GEO_TRANSITION", "enter");
        transition.putStringArrayListExtra("com.zennenix.sdk.GEO_LIST", new ArrayList<>(Arrays.asList("GEO-1")));
        LocalBroadcastManager.getInstance(app).sendBroadcast(transition);

        String data = data(awaitRequest("/notifyLocation.do"));
        assertTrue(data, data.contains("\"guid\":\"GEO-1\""));
        assertTrue(data, data.contains("\"type\":\"enter\""));
        assertTrue(data, data.contains("\"accessToken\":\"TOKEN-1\""));
        settle(300);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertTrue(ids(service).contains("GEO-2"));
    }
}
