// Stand-in per Google Mobile Ads (com.google.android.gms.ads, non servito da Maven Central):
// l'inizializzazione non contatta alcun server e chiama subito il listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
