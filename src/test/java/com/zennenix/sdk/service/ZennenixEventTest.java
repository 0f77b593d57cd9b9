/*
 * Drives a started Zennenix service with fake beacon scans against a mock server whose per-path
 * answers live in the answers map. It checks the requests the service sends: beacon events,
 * template reports, impressions and exit events. It also checks the notifications and
 * template-result broadcasts that follow from the answers. Each test calls start first, then
 * overrides answers before ranging, because the service uses whatever answer is registered when it
 * makes a request. Some timing cases use real Thread.sleep waits, so the gaps they test are in
 * wall-clock time.
 */
package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beacon events online, tap events and exit events. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixEventTest extends ZennenixTestSupport {

    /**
     * Registers default answers for the init, notify, event and exit endpoints, starts the service
     * and waits for the init request. initExtra is either empty or a JSON member fragment led by a
     * comma, such as an exit interval or RSSI threshold. The 200 ms settle lets the init answer be
     * applied before any ranging.
     */
    private void start(String initExtra) throws Exception {
        answers.put("/initClient.do", initAnswer(initExtra));
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        answers.put("/eventClientV3.do", "{}");
        answers.put("/exitEventClient.do", "{\"response\":\"ok\"}");
        startService(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app));
        assertNotNull(awaitRequest("/initClient.do"));
        settle(200);
    }

    @Test
    public void rangedBeaconSendsEventAndPostsItsTemplates() throws Exception {
        start("");
        answers.put("/impression", "{\"response\":\"ok\"}");
        // Four templates of types 0, 2, 1 and 1. The first carries an impression link and the last
        // has empty push text but an action URL, so this one answer exercises impressions, web
        // content, a plain push and a textless push.
        answers.put("/eventClientV3.do", "{\"templates\":["
                + "{\"type\":0,\"imageGUID\":\"G-N1\",\"pushText\":\"Welcome\",\"impressionLink\":\"impression\"},"
                + "{\"type\":2,\"imageGUID\":\"G-N2\",\"pushText\":\"Web\",\"webContentUrl\":\"http://localhost/\"},"
                + "{\"type\":1,\"imageGUID\":\"G-P\",\"pushText\":\"Push only\"},"
                + "{\"type\":1,\"imageGUID\":\"G-E\",\"pushText\":\"\",\"actions\":[{\"type\":\"action\",\"value\":\"http://localhost/e\",\"valueType\":\"URL\"}]}]}");

        // The second beacon uses a different UUID; the event must carry only the 100:7 beacon, as
        // the negative check below shows.
        range(beacon(UUID, 100, 7, -70), beacon("11111111-2222-3333-4444-555555555555", 1, 1, -70));

        String event = data(awaitRequest("/eventClientV3.do"));
        assertTrue(event, event.contains("\"majorMinor\":\"100:7\""));
        assertTrue(event, event.contains("\"accessToken\":\"TOKEN-1\""));
        assertTrue(event, event.contains("\"tapEvent\":\"false\""));
        assertTrue(event, !event.contains("\"majorMinor\":\"1:1\""));
        assertNotNull(awaitRequest("/impression"));
        StringBuilder notified = new StringBuilder();
        // Five notify requests are awaited and joined into one string, so the assertions hold
        // whatever order the reports arrive in.
        for (int i = 0; i < 5; i++) notified.append(data(awaitRequest("/notifyClient.do")));
        assertTrue(notified.toString(), notified.toString().contains("\"type\":\"impression\""));
        assertTrue(notified.toString(), notified.toString().contains("\"type\":\"URL\""));
        settle(300);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Of the four templates, exactly two end up as posted notifications. The last broadcast is
        // the template result carrying the action value of the textless template.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.zennenix.sdk.templateresultaction", result.getAction());
        assertEquals("http://localhost/e", result.getStringExtra("ZENNENIX_ACTION_VALUE"));
    }

    @Test
    public void pushOnlyWithoutTextWhoseFirstActionHasNoValueStillReports() throws Exception {
        start("");
        // A push template with empty text whose only action is a close button with no value; its
        // report must still go out, with an empty actionValue.
        answers.put("/eventClientV3.do", "{\"templates\":[{\"type\":1,\"imageGUID\":\"G-V\",\"pushText\":\"\",\"actions\":[{\"type\":\"closeButton\"}]}]}");

        range(beacon(UUID, 100, 7, -70));

        awaitRequest("/eventClientV3.do");
        // Two notify requests are joined because either one may carry the actionValue.
        String notified = data(awaitRequest("/notifyClient.do")) + data(awaitRequest("/notifyClient.do"));
        assertTrue(notified, notified.contains("\"actionValue\":\"\""));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.zennenix.sdk.templateresultaction", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void richPushesLoadedTogetherKeepTheirImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is served for both image paths so the notification code can decode a
        // large icon.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/a.png", png.toByteArray());
        files.put("/b.png", png.toByteArray());
        start("");
        answers.put("/eventClientV3.do", "{\"templates\":["
                + "{\"type\":1,\"imageGUID\":\"G-A\",\"pushText\":\"A\",\"richPushImage\":\"" + server.url("/a.png") + "\"},"
                + "{\"type\":1,\"imageGUID\":\"G-B\",\"pushText\":\"B\",\"richPushImage\":\"" + server.url("/b.png") + "\"}]}");

        range(beacon(UUID, 100, 7, -70));
        awaitRequest("/eventClientV3.do");
        assertNotNull(awaitRequest("/a.png"));
        assertNotNull(awaitRequest("/b.png"));
        settle(500);
        // Advances the main looper clock by six seconds so any posting delayed after the image
        // loads has run before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void beaconWithAnAdjustedMinorIsOneDeviceFromTheFirstScanOn() throws Exception {
        start("");
        // Three scans, each seeing both beacons 301:12 and 512:40 under the test UUID.
        for (int i = 0; i < 3; i++) range(beacon(UUID, 301, 12, -70), beacon(UUID, 512, 40, -70));

        assertTrue(data(awaitRequest("/eventClientV3.do")).contains("\"majorMinor\":\"301:12\""));
        settle(300);
        // Only the init request and one event may reach the server. The repeated scans and the
        // second beacon must add no further requests.
        assertEquals("initClient.do and one event", 2, server.getRequestCount());
    }

    @Test
    public void closeBeaconsSendTapEventsUntilSevenSecondsAfterTheLastSighting() throws Exception {
        // With a threshold of -60, a beacon at -50 is stronger than the threshold and is reported
        // as a tap. A beacon at -80, seen after more than seven real seconds, is reported as a
        // plain event.
        start(",\"thrustRSSI\":\"-60\"");

        range(beacon(UUID, 100, 7, -50));
        assertTrue(data(awaitRequest("/eventClientV3.do")).contains("\"tapEvent\":\"true\""));

        // Real time, just over seven seconds since the last strong sighting, so the next event is
        // no longer a tap.
        Thread.sleep(7100);
        range(beacon(UUID, 100, 8, -80));
        assertTrue(data(awaitRequest("/eventClientV3.do")).contains("\"tapEvent\":\"false\""));
    }

    @Test
    public void deviceMissingLongerThanTheExitIntervalSendsExit() throws Exception {
        // A one-second exit interval. After the beacon is seen, two empty scans more than a second
        // apart must produce an exit request naming 100:7 with the stored access token.
        start(",\"exitInterval\":\"1\"");
        range(beacon(UUID, 100, 7, -70));
        awaitRequest("/eventClientV3.do");

        Thread.sleep(1100);
        range();
        Thread.sleep(1100);
        range();

        RecordedRequest exit = awaitRequest("/exitEventClient.do");
        String data = data(exit);
        assertTrue(data, data.contains("\"majorMinor\":\"100:7\""));
        assertTrue(data, data.contains("\"accessToken\":\"TOKEN-1\""));
    }
}
