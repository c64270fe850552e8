/*
 * Base for the Robolectric tests. Before each test it starts ServizioAllerta and writes its URL
 * into the "url_servizio" preference the activities read; after each test it stops it. rispondeCon
 * replaces that service with a local HttpServer whose body comes from a function, for tests
 * needing a specific answer. aspetta lets asynchronous answers arrive by idling the main looper in
 * a loop.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import allerta.ServizioAllerta;

// L'app puntata sul servizio di allerta simulato (stubs/servizio), e l'attesa delle risposte di Ion.
@RunWith(RobolectricTestRunner.class)
public abstract class ConServizio {

    ServizioAllerta servizio;
    private HttpServer prova;

    @Before
    public void avviaServizio() throws IOException {
        servizio = new ServizioAllerta();
        imposta(servizio.url());
    }

    @After
    public void fermaServizio() {
        servizio.ferma();
        if (prova != null) {
            // stop(0) closes the replacement server at once, without waiting for open exchanges.
            prova.stop(0);
        }
    }

    // al posto del servizio, uno di prova che risponde a ogni richiesta (percorso e query) col testo dato
    void rispondeCon(Function<String, String> risposta) throws IOException {
        // Stopping first also stops any earlier replacement, so calling this repeatedly swaps the
        // responder each time.
        fermaServizio();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        prova = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        prova.createContext("/", scambio -> {
            byte[] corpo = risposta.apply(scambio.getRequestURI().toString()).getBytes(StandardCharsets.UTF_8);
            // With HttpServer, a length of -1 means no body while 0 would mean chunked, so an
            // empty answer is sent as -1.
            scambio.sendResponseHeaders(200, corpo.length == 0 ? -1 : corpo.length);
            scambio.getResponseBody().write(corpo);
            scambio.close();
        });
        prova.start();
        // The app appends the endpoint name and query straight to this URL. The "/" context
        // catches every resulting path.
        imposta("http://127.0.0.1:" + prova.getAddress().getPort() + "/o/api/allerta/");
    }

    static void imposta(String url_servizio) {
        // commit() writes synchronously, so the value is in place before the activity reads it in
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("url_servizio", url_servizio).commit();
    }

    // fa girare il looper principale finché la condizione è vera (al massimo 10 s)
    static void aspetta(BooleanSupplier condizione) throws InterruptedException {
        for (int attese = 0; !condizione.getAsBoolean() && attese < 200; attese++) {
            // Idling runs the tasks queued on the main looper, where the network answers are
            // delivered. The sleep gives the background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("nessuna risposta in tempo", condizione.getAsBoolean());
    }
}
