/*
 * Starts the Zennenix service when a Bluetooth state broadcast reports the adapter is on, unless
 * the BLE flag is off or the stored stop flag is set. Shared preferences are injected from the
 * base component at the start of each broadcast, so that step must come before any flag is read.
 */
package com.zennenix.sdk.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.service.Zennenix;
import com.zennenix.sdk.util.ZennenixConstant;

import javax.inject.Inject;

/**
 * Receive the Broadcast for Bluetooth status ON or OFF
 */

public class BluetoothStatusChangeReceiver extends BroadcastReceiver {


    /**
     * Filled by the component's inject call at the start of onReceive, and null until then.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    private static final String TAG = "BluetoothStatus";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a base component there are no preferences to read, and the service would stop
        // at once, so nothing is done.
        if (null != ZennenixSdkComponent.getBaseComponent()) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        } else {
            return;
        }

        String action = intent.getAction();

        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // If the state extra is missing, the value falls back to BluetoothAdapter.ERROR, which
            // matches no case, so nothing happens.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_ON:
                    // The flag defaults to false, so the service starts if no stop flag was ever
                    // stored.
                    boolean shouldStopBleService = mSharedPreferences.getBoolean("ZENNENIX_STOP_SERVICE", false);
                    if (ZennenixConstant.BLE_ENABLED && !shouldStopBleService) {


                                /*
                                 * Start Zennenix sdk service
                                 */
                        try {
                            // Any exception from starting the service is printed and swallowed, so
                            // the receiver does not crash.
                            context.startService(new Intent(context, Zennenix.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
            }
        }

    }
}
