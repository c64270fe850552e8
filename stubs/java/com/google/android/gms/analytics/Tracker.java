// Stand-in per Google Analytics (com.google.android.gms.analytics, non servito da Maven Central):
// send registra nel log l'hit ricevuto invece di inviarlo.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        // The real Tracker sends this; this one logs.
        Log.i(TAG, trackingId + " " + hit);
    }
}
