package com.zennenix.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zennenix.sdk.util.GeofenceErrorMessages;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService that turns geofence events into a local broadcast, sent only on enter or exit
 * transitions.
 */
public class GeofenceTransitionsIntentService extends IntentService {
    protected static final String TAG = "GeofenceTransitionsIS";

    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // First check if the Intent contains an error
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // A null event (the intent carries no geofencing data) or an error event ends handling
        // with no broadcast. The error string is looked up but not used.
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            if (geofencingEvent != null) {
                GeofenceErrorMessages.getErrorString(this,
                        geofencingEvent.getErrorCode());
            }
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Check if the transition type is one that we're interested in
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the Geofences that were triggered
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            String geofenceTransitionDetails = getGeofenceTransitionDetails(this,
                    geofenceTransition, triggeringGeofences);

            // Broadcast the transition and the triggered geofence ids
            Intent intentZennenix = new Intent("com.zennenix.sdk.BROADCAST_ZENNENIX_GEO");
            // The GEO_TRANSITION extra holds only "enter" or "exit", as returned by
            // getGeofenceTransitionDetails; the ids travel separately in GEO_LIST.
            intentZennenix.putExtra("com.zennenix.sdk.GEO_TRANSITION", geofenceTransitionDetails);
            ArrayList<String> geoList = new ArrayList<>();
            for (Geofence geo : triggeringGeofences) {
                geoList.add(geo.getRequestId());
            }
            intentZennenix.putStringArrayListExtra("com.zennenix.sdk.GEO_LIST", geoList);
            // LocalBroadcastManager delivers only to receivers in this process, so receivers must
            // register through it and not through the Context.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentZennenix);
        }
    }

    /**
     * Gets the name of the given geofence transition.
     *
     * @param context The app context.
     * @param geofenceTransition The ID of the geofence transition.
     * @param triggeringGeofences The geofence(s) triggered.
     * @return The transition name as String.
     */
    private String getGeofenceTransitionDetails(
            Context context,
            int geofenceTransition,
            List<Geofence> triggeringGeofences) {

        String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        // The joined id string is discarded; the method returns only the transition name.
        TextUtils.join(", ",  triggeringGeofencesIdsList);

        return geofenceTransitionString;
    }

    /**
     * Maps the platform transition constant to a short label; any value other than enter or exit
     * becomes "unknown".
     */
    private String getTransitionString(int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "enter";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "exit";
            default:
                return "unknown";
        }
    }
}
