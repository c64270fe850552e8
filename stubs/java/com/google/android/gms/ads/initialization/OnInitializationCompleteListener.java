// Stand-in per Google Mobile Ads (com.google.android.gms.ads, non servito da Maven Central).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
