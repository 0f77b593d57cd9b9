/*
 * Tests the service's start, init and stop. A start intent sends initClient with the user, key and
 * integration id. The answer's token, model and minute timestamp are stored in preferences, a
 * repeating alarm is scheduled and a beacon ranging notifier is registered. A stored init that is
 * still recent skips the server, and an older one is renewed. A refused init stops the service
 * without storing a token. A stop intent cancels the alarm, sets the stop flag and broadcasts a
 * false status once the service is destroyed.
 */
package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The service's start and init, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixInitTest extends ZennenixTestSupport {

    /**
     * These three credentials are what the init request body is checked for.
     */
    private Intent startIntent() {
        return new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void startSendsInitStoresTheAnswerAndAppliesIt() throws Exception {
        answers.put("/initClient.do", initAnswer(",\"GeneralInterval\":\"10\""));

        startService(startIntent());

        RecordedRequest request = awaitRequest("/initClient.do");
        String data = data(request);
        assertTrue(data, data.contains("\"APIUser\":\"user-1\""));
        assertTrue(data, data.contains("\"APIKey\":\"key-1\""));
        assertTrue(data, data.contains("\"integrationId\":\"integration-1\""));
        settle(200);
        assertEquals("TOKEN-1", preferences().getString("ZENNENIX_ACCESS_TOKEN", ""));
        assertTrue(preferences().getString("ZENNENIX_INIT_MODEL", "").contains("TOKEN-1"));
        // The last-init timestamp is kept in whole minutes since the epoch; the delta of 1 absorbs
        // a minute boundary between storing and checking.
        assertEquals(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()),
                preferences().getLong("ZENNENIX_TIMESTAMP_LAST_INIT", 0), 1);
        // A GeneralInterval of "10" becomes a 10000 ms repeat, so the value is read as seconds.
        assertEquals(10000L, alarms().getNextScheduledAlarm().getIntervalMs());
        assertFalse(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
    }

    @Test
    public void storedInitWithinItsLifetimeSkipsTheServer() throws Exception {
        // A stored init from 60 minutes ago with a matching integration id must be reused without
        // any request, yet ranging must still be set up.
        preferences().edit().putString("ZENNENIX_ACCESS_TOKEN", "TOKEN-0")
                .putString("ZENNENIX_INIT_MODEL", initAnswer(""))
                .putLong("ZENNENIX_TIMESTAMP_LAST_INIT", TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - 60)
                .putString("ZENNENIX_INTEGRATION_ID", "integration-1").commit();

        startService(startIntent());
        settle(500);

        assertEquals(0, server.getRequestCount());
        assertFalse(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
    }

    @Test
    public void storedInitPastItsLifetimeIsRenewed() throws Exception {
        answers.put("/initClient.do", initAnswer(""));
        // 24 * 60 = 1440 minutes, a stored init a day old, which must trigger a fresh init
        // request.
        preferences().edit().putString("ZENNENIX_ACCESS_TOKEN", "TOKEN-0")
                .putString("ZENNENIX_INIT_MODEL", initAnswer(""))
                .putLong("ZENNENIX_TIMESTAMP_LAST_INIT", TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - 24 * 60)
                .putString("ZENNENIX_INTEGRATION_ID", "integration-1").commit();

        startService(startIntent());

        assertNotNull(awaitRequest("/initClient.do"));
    }

    @Test
    public void refusedInitStopsTheService() throws Exception {
        // A result of "false" counts as a refused init.
        answers.put("/initClient.do", "{\"result\":\"false\"}");

        ServiceController<Zennenix> controller = startService(startIntent());
        awaitRequest("/initClient.do");
        settle(300);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("", preferences().getString("ZENNENIX_ACCESS_TOKEN", ""));
    }

    @Test
    public void stopIntentCancelsTheAlarmAndStopsTheService() throws Exception {
        answers.put("/initClient.do", initAnswer(",\"GeneralInterval\":\"10\""));
        // Collects every status broadcast over the local broadcast manager. The default of true
        // means a missing extra can never pass the final false check.
        final List<Boolean> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getBooleanExtra("ZENNENIX_STATUS", true));
            }
        }, new IntentFilter("ZENNENIX_STATUS_INTENT"));
        ServiceController<Zennenix> controller = startService(startIntent());
        awaitRequest("/initClient.do");
        settle(200);
        // Exactly one alarm exists after init; the stop must leave none.
        assertEquals(1, alarms().getScheduledAlarms().size());

        controller.withIntent(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").stopService(true).getIntent(app))
                .startCommand(0, 2);
        settle(100);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(preferences().getBoolean("ZENNENIX_STOP_SERVICE", false));
        controller.destroy();
        settle(100);

        // The last status broadcast is checked after destroy, so it must say false.
        assertEquals(Boolean.FALSE, statuses.get(statuses.size() - 1));
    }
}
