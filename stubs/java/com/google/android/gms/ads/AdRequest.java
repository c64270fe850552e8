// Stand-in per Google Mobile Ads (com.google.android.gms.ads, non servito da Maven Central): una richiesta vuota.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
