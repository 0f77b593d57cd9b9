/*
 * Sends system and SDK broadcasts to the app under Robolectric and checks what each one triggers.
 * Boot and Bluetooth-on broadcasts start the Zennenix service unless the stored stop flag is set.
 * The host-app broadcast writes its running status to preferences. When the static SDK component
 * is cleared, Bluetooth starts nothing and the service can still be created and destroyed. Every
 * case goes through the broadcast helper, which returns the service start that the broadcast
 * caused.
 */
package com.zennenix.sdk.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.service.Zennenix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixReceiversTest extends ZennenixTestSupport {

    /**
     * Returns the service start queued by this broadcast, or null if none. Robolectric hands out
     * queued starts one at a time, so each call inspects only what its own broadcast caused.
     */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it must be drained before the started-service queue
        // is read; otherwise the queue would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private static Intent bluetooth(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    @Test
    public void bootAndBluetoothStartTheService() {
        assertEquals(Zennenix.class.getName(), broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)).getComponent().getClassName());
        assertEquals(Zennenix.class.getName(), broadcast(bluetooth(BluetoothAdapter.STATE_ON)).getComponent().getClassName());
        // A Bluetooth state change that is not STATE_ON must start nothing.
        assertNull(broadcast(bluetooth(BluetoothAdapter.STATE_OFF)));
    }

    @Test
    public void stoppedServiceStaysStopped() {
        // The stop flag that a stop intent stores must keep both the boot and the Bluetooth paths
        // from restarting the service.
        preferences().edit().putBoolean("ZENNENIX_STOP_SERVICE", true).commit();

        assertNull(broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertNull(broadcast(bluetooth(BluetoothAdapter.STATE_ON)));
    }

    @Test
    public void hostAppStatusIsStored() {
        broadcast(new Intent("com.zennenix.sdk.hostapp").putExtra("ZENNENIX_HOST_APP_RUNNING_STATUS", true));
        assertTrue(preferences().getBoolean("ZENNENIX_IS_HOST_APP_RUNNING", false));

        broadcast(new Intent("com.zennenix.sdk.hostapp").putExtra("ZENNENIX_HOST_APP_RUNNING_STATUS", false));
        // A false status overwrites the earlier true; the default of true means a missing key
        // would also fail this check.
        assertTrue(!preferences().getBoolean("ZENNENIX_IS_HOST_APP_RUNNING", true));
    }

    @Test
    public void withoutTheSdkComponentBluetoothStartsNothingAndTheServiceEndsCleanly() throws Exception {
        // Clearing the static base component puts the SDK in the state where its dependency graph
        // was never built.
        setStatic(ZennenixSdkComponent.class, "mBaseComponent", null);

        assertNull(broadcast(bluetooth(BluetoothAdapter.STATE_ON)));
        // Creating and destroying the service with no component must complete without throwing.
        Robolectric.buildService(Zennenix.class).create().destroy();
    }
}
