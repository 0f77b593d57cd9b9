package com.zennenix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixIntent;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZennenixInitTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ZennenixConstant.API_URL = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        ZennenixSdkComponent.init(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startSendsInitAndStoresTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":\"true\",\"accessToken\":\"TOKEN-1\","
                + "\"UUIDList\":[\"E2C56DB5-DFFB-48D2-B060-D0F5A71096E0\"],\"enableBle\":1,\"GeneralInterval\":\"5\"}"));

        Robolectric.buildService(Zennenix.class,
                new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app))
                .create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/initClient.do", request.getPath());
        String data = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(data, data.contains("\"APIUser\":\"user-1\""));
        assertTrue(data, data.contains("\"APIKey\":\"key-1\""));
        assertTrue(data, data.contains("\"integrationId\":\"integration-1\""));

        SharedPreferences preferences = app.getSharedPreferences("com.zennenix.sdk", Context.MODE_PRIVATE);
        long deadline = System.currentTimeMillis() + 10000;
        while (preferences.getString("ZENNENIX_ACCESS_TOKEN", "").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("TOKEN-1", preferences.getString("ZENNENIX_ACCESS_TOKEN", ""));
        assertTrue(preferences.getString("ZENNENIX_INIT_MODEL", "").contains("TOKEN-1"));
        assertEquals(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()),
                preferences.getLong("ZENNENIX_TIMESTAMP_LAST_INIT", 0), 1);
    }
}
