// Stand-in per Google Mobile Ads (com.google.android.gms.ads, non servito da Maven Central):
// una View vuota per i layout; loadAd registra la richiesta nel log e non scarica alcun annuncio.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd " + adRequest + ": nessun annuncio (stand-in)");
    }
}
