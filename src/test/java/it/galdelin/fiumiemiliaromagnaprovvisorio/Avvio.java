/*
 * Drives MainActivity through Robolectric against the test service and prints the list rather than
 * asserting on it. avvia prints the first list, then compares each row name with the "stella"
 * system property. A match clicks that row's star and prints the activity the click started. With
 * no property set, getProperty returns null, nothing matches, and only the first list is printed.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Avvio dell'app con Robolectric come host, sul servizio di allerta simulato (stubs/servizio):
// stampa la schermata principale; -Dstella=<nome> tocca la stella di quella stazione e stampa la lista riavviata.
public class Avvio extends ConServizio {

    @Test
    public void avvia() throws Exception {
        ListView lista = mostra(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View riga = lista.getAdapter().getView(i, null, lista);
            // Rows come from getView with no recycled view, so each call builds a fresh row from
            // the adapter's data.
            if (((TextView) riga.findViewById(R.id.fiume)).getText().toString().equals(System.getProperty("stella"))) {
                riga.findViewById(R.id.floatingActionButton_edit).performClick();
                // The click stores the preference and starts a new MainActivity. Printing that
                // activity shows the new order and the star.
                mostra(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
    }

    // avvia MainActivity, aspetta la lista dal servizio e la stampa
    private static ListView mostra(Intent intent) throws InterruptedException {
        ListView lista = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.lista_fiumi);
        aspetta(() -> lista.getAdapter() != null);
        ListAdapter adapter = lista.getAdapter();
        System.out.println("\n== " + RuntimeEnvironment.getApplication().getString(R.string.app_name) + " ==");
        for (int i = 0; i < adapter.getCount(); i++) {
            View riga = adapter.getView(i, null, lista);
            String id = ((TextView) riga.findViewById(R.id.id_)).getText().toString();
            // The star column reads the preference at print time, keyed by the id from the row's
            // id view.
            System.out.printf("%s %-26s %-8s %-10s  %s%n",
                    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(id, false) ? "*" : " ",
                    ((TextView) riga.findViewById(R.id.fiume)).getText(), ((TextView) riga.findViewById(R.id.livello)).getText(),
                    ((TextView) riga.findViewById(R.id.tendenza_valore)).getText(), id);
        }
        return lista;
    }
}
