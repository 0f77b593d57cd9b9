/*
 * Once the device finishes booting, starts the Zennenix service unless the stored
 * ZENNENIX_STOP_SERVICE flag is true. This lets the service come back after a restart until it is
 * told to stop. Shared preferences are injected from the base component before the flag is read.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.service.Zennenix;

import javax.inject.Inject;

/**
 * BroadcastReceiver for BootUp event device
 */

public class ZennenixBootup extends BroadcastReceiver {

    @Inject
    SharedPreferences mSharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        }

        // The outer catch covers reading the action and the preferences. The inner catch covers
        // only starting the service. Both just print the trace.
        try {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                // A flag that was never stored reads as false, which starts the service.
                if (!mSharedPreferences.getBoolean("ZENNENIX_STOP_SERVICE", false)) {
                    try {
                        context.startService(new Intent(context, Zennenix.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
