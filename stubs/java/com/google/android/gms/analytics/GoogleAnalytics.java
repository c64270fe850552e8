// Stand-in per Google Analytics (com.google.android.gms.analytics, non servito da Maven Central):
// crea i Tracker, che non inviano nulla in rete.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics istanza;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (istanza == null) {
            istanza = new GoogleAnalytics();
        }
        return istanza;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
