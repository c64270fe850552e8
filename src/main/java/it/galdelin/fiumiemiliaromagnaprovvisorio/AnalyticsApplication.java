package it.galdelin.fiumiemiliaromagnaprovvisorio;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

// Application dell'app: tiene il tracciatore di Analytics usato da FiumiAdapter
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    // restituisce il Tracker, creato una sola volta
    synchronized public Tracker getDefaultTracker() {
        // Checked while holding the method's lock, so concurrent callers share one Tracker instead
        // of each creating their own.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
