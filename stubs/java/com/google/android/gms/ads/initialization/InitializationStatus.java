// Stand-in per Google Mobile Ads (com.google.android.gms.ads, non servito da Maven Central): stato senza contenuto.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
