/*
 * Records whether the host app is running. On a broadcast with the action
 * com.zennenix.sdk.hostapp, it stores the intent's boolean extra in shared preferences under
 * ZENNENIX_IS_HOST_APP_RUNNING for later reads. Preferences are injected from the base component
 * first, when one exists.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;

import javax.inject.Inject;

/**
 * Receive the Broadcast for the host app running status and store it
 */

public class HostAppRunningStatusReceiver extends BroadcastReceiver {

    @Inject
    SharedPreferences mSharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null != ZennenixSdkComponent.getBaseComponent()) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        }

        if (intent != null && intent.getAction().equals("com.zennenix.sdk.hostapp")) {
            try {
                // A missing extra is stored as false, so the host app is then treated as not
                // running.
                boolean isHostAppRunning = intent.getBooleanExtra("ZENNENIX_HOST_APP_RUNNING_STATUS", false);
                // apply writes asynchronously, so onReceive returns without waiting for the disk
                // write.
                mSharedPreferences.edit().putBoolean("ZENNENIX_IS_HOST_APP_RUNNING", isHostAppRunning).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
