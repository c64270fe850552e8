/*
 * Shows the app's about page: a bundled HTML asset rendered in a WebView with JavaScript off and
 * zoom on, then a banner ad loaded once the Mobile Ads SDK finishes initializing.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AboutActivity extends Activity {


    private static final String TAG ="Log-AA" ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_about);


        //cerco la wedView per inserire il testo di descrizione del programma
        WebView wv = findViewById(R.id.webView);
        wv.loadUrl("file:///android_asset/about_it.html");
        WebSettings webSettings=wv.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);



        Log.i(TAG, "...richiedo la adsView");

        // The ad request is built inside the initialization callback, so loading waits until the
        // SDK reports its status.
        MobileAds.initialize(this, initializationStatus -> {
            AdView adView = findViewById(R.id.adView);
            AdRequest ad_request = new AdRequest.Builder().build();
            adView.loadAd(ad_request);
            Log.i(TAG, "...adsView ottenuta="+adView);
           }
        );






    }
}
