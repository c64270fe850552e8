/*
 * Tests the Grafico menu entries, the banner calls and a set of static platform helpers, all
 * against Robolectric shadows. voceDelMenu opens Grafico, clicks one entry and returns the Intent
 * it started. The tests then check that Intent or the activity launched from it. Extending
 * ConServizio means the test service is running and configured in every test.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.utils.ProcessUtils$$ExternalSyntheticApiModelOutline0;

import com.google.android.gms.analytics.AnalyticsJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AltreFunzioniTest extends ConServizio {

    /**
     * Grafico is built through its full lifecycle so the options menu exists before the click. The
     * result is null if the entry starts nothing.
     */
    private static Intent voceDelMenu(int voce) {
        Activity grafico = Robolectric.buildActivity(Grafico.class).setup().get();
        shadowOf(grafico).clickMenuItem(voce);
        return shadowOf(grafico).getNextStartedActivity();
    }

    @Test
    public void aboutMostraLaPaginaDellApp() throws Exception {
        Intent about = voceDelMenu(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The captured Intent launches AboutActivity, so the page checked is the one the menu
        // click would show.
        WebView wv = Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.webView);
        assertEquals("file:///android_asset/about_it.html", shadowOf(wv).getLastLoadedUrl());
        // Reads the asset directly to check that the page given to the WebView exists and holds
        // the expected text. try-with-resources closes the stream.
        try (InputStream pagina = RuntimeEnvironment.getApplication().getAssets().open("about_it.html")) {
            assertTrue(new String(pagina.readAllBytes(), StandardCharsets.UTF_8).contains("Allerta Meteo Emilia-Romagna"));
        }
    }

    @Test
    public void condivisioneDellApp() {
        Intent scelta = voceDelMenu(R.id.action_share);

        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
        assertEquals("Condividi l'app", scelta.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so subject, type and text
        // are checked on that inner intent.
        Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invio.getAction());
        assertEquals("text/plain", invio.getType());
        assertEquals("Fiumi Emilia-Romagna", invio.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_condividi_testo), invio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerInAboutEGrafico() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Robolectric.buildActivity(Grafico.class).setup();

        // AdView.loadAd writes one entry under the "AdView" tag per call, so the two activities
        // together must call it exactly twice.
        assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void wrapperDellaPiattaforma() {
        // Each block passes a value through one helper and reads it back from the platform object
        // or its shadow.
        WindowManager.LayoutParams parametri = new WindowManager.LayoutParams();
        ProcessUtils$$ExternalSyntheticApiModelOutline0.setLayoutInDisplayCutoutMode(parametri, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, parametri.layoutInDisplayCutoutMode);

        SystemJobService lavoro = Robolectric.buildService(SystemJobService.class).get();
        // Calling finishJob with null parameters and true must mark the job finished and request a
        // reschedule.
        ProcessUtils$$ExternalSyntheticApiModelOutline0.finishJob(lavoro, null, true);
        assertTrue(shadowOf(lavoro).getIsJobFinished());
        assertTrue(shadowOf(lavoro).getIsRescheduleNeeded());

        AnalyticsJobService analytics = Robolectric.buildService(AnalyticsJobService.class).get();
        ProcessUtils$$ExternalSyntheticApiModelOutline0.stopAnalyticsJobResult(analytics, 7);
        assertEquals(7, shadowOf(analytics).getStopSelfResultId());

        SystemForegroundService primo_piano = Robolectric.buildService(SystemForegroundService.class).get();
        Notification notifica = new Notification();
        ProcessUtils$$ExternalSyntheticApiModelOutline0.startForeground(primo_piano, 3, notifica, 0);
        assertEquals(3, shadowOf(primo_piano).getLastForegroundNotificationId());
        // assertSame requires the very same Notification instance, not an equal one.
        assertSame(notifica, shadowOf(primo_piano).getLastForegroundNotification());
    }
}
