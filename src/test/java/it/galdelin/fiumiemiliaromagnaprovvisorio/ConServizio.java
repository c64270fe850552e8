package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import allerta.ServizioAllerta;

// L'app puntata sul servizio di allerta simulato (stubs/servizio), e l'attesa delle risposte di Ion.
@RunWith(RobolectricTestRunner.class)
public abstract class ConServizio {

    ServizioAllerta servizio;

    @Before
    public void avviaServizio() throws IOException {
        servizio = new ServizioAllerta();
        imposta(servizio.url());
    }

    @After
    public void fermaServizio() {
        servizio.ferma();
    }

    static void imposta(String url_servizio) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("url_servizio", url_servizio).commit();
    }

    // fa girare il looper principale finché la condizione è vera (al massimo 10 s)
    static void aspetta(BooleanSupplier condizione) throws InterruptedException {
        for (int attese = 0; !condizione.getAsBoolean() && attese < 200; attese++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("nessuna risposta in tempo", condizione.getAsBoolean());
    }
}
