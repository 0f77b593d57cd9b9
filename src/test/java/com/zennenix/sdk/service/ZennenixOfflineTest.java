/*
 * Tests offline templates, which are decided on the device. A supportOffline init is followed by
 * an event answer that gives merchant M-1 one template, G-1, with display options and rules. The
 * first ranging of beacon 100:7 loads these. Later rangings are judged locally against the rule
 * and the options' limits, and the test counts the notifications posted. A shown template is
 * reported to notifyTemplate, whose answer gives a transaction id and the server's show count for
 * G-1.
 */
package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;
import com.zennenix.sdk.util.ZennenixSimpleCache;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline templates and the rules that decide them. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixOfflineTest extends ZennenixTestSupport {

    /**
     * Starts offline with these answers and ranges beacon 100:7 once at this rssi, which loads the
     * merchant templates.
     */
    private void startOffline(String initExtra, int answeredShowCount, String eventAnswer, int rssi) throws Exception {
        // supportOffline is placed ahead of the caller's fragment, so every test here runs in
        // offline mode.
        answers.put("/initClient.do", initAnswer(",\"supportOffline\":true" + initExtra));
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        // The notifyTemplate answer nests its payload as an escaped JSON string inside "response".
        // It carries transaction id T-1 and the given show count for G-1.
        answers.put("/notifyTemplate.do", "{\"response\":\"{\\\"transactionId\\\":\\\"T-1\\\",\\\"templateResult\\\":[{\\\"guid\\\":\\\"G-1\\\",\\\"showCount\\\":"
                + answeredShowCount + "}]}\"}");
        answers.put("/eventClientV3.do", eventAnswer);
        startService(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app));
        assertNotNull(awaitRequest("/initClient.do"));
        settle(200);
        range(beacon(UUID, 100, 7, rssi));
        assertNotNull(awaitRequest("/eventClientV3.do"));
    }

    /** The offline event answer: merchant M-1 with template G-1 under these options and rule. */
    private static String eventAnswer(String options, String rule, int maxShowCount) {
        // totalShowCount starts at 0, so maxShowCount alone sets the cap across all templates.
        return "{\"maxShowCount\":" + maxShowCount + ",\"totalShowCount\":0,\"merchants\":{\"M-1\":[{\"type\":0,"
                + "\"imageGUID\":\"G-1\",\"pushText\":\"Offline offer\",\"options\":{" + options + "},\"rules\":[" + rule + "]}]}}";
    }

    private int notificationsPosted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /**
     * Starts offline, ranges beacon 100:7 at this rssi `rangings` times (the first loads the
     * merchant templates) and returns how many notifications were posted.
     */
    private int notificationsAfter(String options, String rule, int rssi, int maxShowCount, int rangings) throws Exception {
        // Every caller but the replacement test passes a server show count of 1.
        startOffline("", 1, eventAnswer(options, rule, maxShowCount), rssi);
        settle(200);
        // Starts at 1 because startOffline has already ranged once. With rangings = 3, two scans
        // are judged against the loaded templates.
        for (int i = 1; i < rangings; i++) {
            range(beacon(UUID, 100, 7, rssi));
            settle(100);
        }
        return notificationsPosted();
    }

    /**
     * Options under which no frequency, duration or stored-count limit holds, with maxTimes 5
     * above anything these tests reach.
     */
    private static final String ALWAYS = "\"minFrequency\":0,\"maxTimes\":5,\"duration\":0,\"showCount\":0";

    /**
     * Rule types as these tests use them: 0 lists zone names separated by '|' (or "all"), 1 a
     * "min:max" range, 2 and 3 a single range. At rssi -59 a beacon falls inside 50:200 and counts
     * as nearer than 150; at -69 it falls outside 50:200 and counts as farther than 150.
     */
    private static String rule(int type, String range) {
        return "{\"device\":\"100:7\",\"type\":" + type + ",\"range\":\"" + range + "\"}";
    }

    @Test
    public void rangedDeviceWithAMatchingRuleNotifiesAndReportsTheTemplate() throws Exception {
        // With rule near|far at -65, the one scan after loading posts one notification.
        assertEquals(1, notificationsAfter(ALWAYS, rule(0, "near|far"), -65, 5, 2));

        String data = data(awaitRequest("/notifyTemplate.do"));
        assertTrue(data, data.contains("\"device\":\"100:7\""));
        assertTrue(data, data.contains("\"guid\":\"G-1\""));
        settle(200);
        // After the report, the cache maps template guid G-1 to the transaction id T-1 from the
        // notifyTemplate answer.
        Map<?, ?> cached = (Map<?, ?>) ZennenixSimpleCache.getInstance().getLru().get("com.zennenix.guid.tid.list.content");
        assertEquals("T-1", cached.get("G-1"));
    }

    @Test
    public void proximityRuleMatchesTheDeviceZone() throws Exception {
        assertEquals(0, notificationsAfter(ALWAYS, rule(0, "immediate"), -65, 5, 2));
    }

    @Test
    public void minMaxRuleShowsOnlyBetweenItsBounds() throws Exception {
        assertEquals(1, notificationsAfter(ALWAYS, rule(1, "50:200"), -59, 5, 2));
    }

    @Test
    public void minMaxRuleStaysQuietOutsideItsBounds() throws Exception {
        assertEquals(0, notificationsAfter(ALWAYS, rule(1, "50:200"), -69, 5, 2));
    }

    @Test
    public void closerRuleShowsNearerThanItsRange() throws Exception {
        assertEquals(1, notificationsAfter(ALWAYS, rule(2, "150"), -59, 5, 2));
    }

    @Test
    public void closerRuleStaysQuietFartherAway() throws Exception {
        assertEquals(0, notificationsAfter(ALWAYS, rule(2, "150"), -69, 5, 2));
    }

    @Test
    public void fartherRuleShowsBeyondItsRange() throws Exception {
        assertEquals(1, notificationsAfter(ALWAYS, rule(3, "150"), -69, 5, 2));
    }

    @Test
    public void fartherRuleStaysQuietNearer() throws Exception {
        assertEquals(0, notificationsAfter(ALWAYS, rule(3, "150"), -59, 5, 2));
    }

    @Test
    public void templateShowsAgainWhenNoLimitHolds() throws Exception {
        // No limit holds, so each of the two scans after loading posts: 2 notifications.
        assertEquals(2, notificationsAfter(ALWAYS, rule(0, "all"), -65, 5, 3));
    }

    @Test
    public void durationWaitsAfterTheLastEncounter() throws Exception {
        // A duration of 1 lets only the first of the two scans post.
        assertEquals(1, notificationsAfter("\"minFrequency\":0,\"maxTimes\":5,\"duration\":1,\"showCount\":0", rule(0, "all"), -65, 5, 3));
    }

    @Test
    public void frequencyWaitsAfterTheLastShowing() throws Exception {
        // A minFrequency of 1 likewise lets only the first of the two scans post.
        assertEquals(1, notificationsAfter("\"minFrequency\":1,\"maxTimes\":5,\"duration\":0,\"showCount\":0", rule(0, "all"), -65, 5, 3));
    }

    @Test
    public void showCountCapsTheTemplate() throws Exception {
        // maxTimes 1 stops the template after its first showing.
        assertEquals(1, notificationsAfter("\"minFrequency\":0,\"maxTimes\":1,\"duration\":0,\"showCount\":0", rule(0, "all"), -65, 5, 3));
    }

    @Test
    public void laterAnswerReplacesTheTemplateAndItsShowCountsReachTheRules() throws Exception {
        String options = "\"minFrequency\":0,\"maxTimes\":3,\"duration\":0,\"showCount\":0";
        // SearchInterval 1 lets a ranging after just over a second send a new event. The first
        // answer's "immediate" rule does not match at -65, the second answer replaces it with
        // "all", and the server's show count is 3 against maxTimes 3.
        startOffline(",\"SearchInterval\":\"1\"", 3, eventAnswer(options, rule(0, "immediate"), 5), -65);
        answers.put("/eventClientV3.do", eventAnswer(options, rule(0, "all"), 5));
        Thread.sleep(1100);
        range(beacon(UUID, 100, 7, -65));
        assertNotNull(awaitRequest("/eventClientV3.do"));
        settle(200);

        for (int i = 0; i < 2; i++) {
            range(beacon(UUID, 100, 7, -65));
            settle(300);
        }
        // Over the replacing answer and the two later scans, exactly one notification is posted.
        assertEquals(1, notificationsPosted());
    }

    @Test
    public void totalShowCountCapsAllTemplates() throws Exception {
        // A maxShowCount of 1 caps the whole offline set at one notification even though the
        // template's own options would allow more.
        assertEquals(1, notificationsAfter(ALWAYS, rule(0, "all"), -65, 1, 3));
    }
}
