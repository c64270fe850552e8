/*
 * Tests MainActivity and its rows against the test service. It covers which stations appear, their
 * level, trend text and arrow, and the star that restarts the activity with the station on top. It
 * also covers tapping a name, which opens Grafico and logs an event, and the warning shown for
 * missing or invalid answers. apri waits until an adapter is set, which MainActivity does even
 * after a parse failure. The helpers read a row's text and the resource its arrow came from.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ConServizio {

    /**
     * Rows are matched on these ids through each row's id view.
     */
    private static final String RENO = "-/1159122,4467581/simnbo";
    private static final String SAVIO = "-/1201543,4463110/simnbo";

    private ListView apri(Intent intent) throws InterruptedException {
        ListView lista = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.lista_fiumi);
        aspetta(() -> lista.getAdapter() != null);
        return lista;
    }

    private static View riga(ListView lista, int posizione) {
        // A null convertView makes the adapter build a new row on each call.
        return lista.getAdapter().getView(posizione, null, lista);
    }

    private static String testo(View riga, int id) {
        return ((TextView) riga.findViewById(id)).getText().toString();
    }

    private static int freccia(View riga) {
        // The drawable's source resource id tells the up, down and flat arrows apart.
        return shadowOf(((ImageView) riga.findViewById(R.id.tendenza_freccia)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listaStazioniConLivelloETendenza() throws Exception {
        ListView lista = apri(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // Panaro Bomporto non ha la lettura attuale e non compare
        assertEquals(3, lista.getAdapter().getCount());
        View reno = riga(lista, 0);
        assertEquals(RENO, testo(reno, R.id.id_));
        assertEquals("Reno Casalecchio chiusa", testo(reno, R.id.fiume));
        assertEquals("1.4 m", testo(reno, R.id.livello));
        assertEquals("+13 cm/h", testo(reno, R.id.tendenza_valore));
        assertEquals(R.drawable.ic_trending_up_black_24dp, freccia(reno));
        View secchia = riga(lista, 1);
        assertEquals("-11 cm/h", testo(secchia, R.id.tendenza_valore));
        assertEquals(R.drawable.ic_trending_down_black_24dp, freccia(secchia));
        View savio = riga(lista, 2);
        // Savio's trend is zero, shown as "stabile" rather than "+0 cm/h", with a flat arrow.
        assertEquals("stabile", testo(savio, R.id.tendenza_valore));
        assertEquals(R.drawable.ic_trending_flat_black_24dp, freccia(savio));
    }

    @Test
    public void stellaMettePreferitoInCima() throws Exception {
        ListView lista = apri(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // Row 2 is Savio. Its star stores true under Savio's id and restarts MainActivity.
        riga(lista, 2).findViewById(R.id.floatingActionButton_edit).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(SAVIO, false));
        Intent riavvio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), riavvio.getComponent().getClassName());
        // The restarted list puts the favourite first and the other stations after it, in service
        // order.
        ListView riavviata = apri(riavvio);
        assertEquals(SAVIO, testo(riga(riavviata, 0), R.id.id_));
        assertEquals(RENO, testo(riga(riavviata, 1), R.id.id_));

        // toccata di nuovo, la stella toglie il preferito
        riga(riavviata, 0).findViewById(R.id.floatingActionButton_edit).performClick();
        // The second click stores false, so Reno is back on top after the next restart.
        assertEquals(RENO, testo(riga(apri(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()), 0), R.id.id_));
    }

    @Test
    public void nomeApreIlGraficoEInviaEvento() throws Exception {
        ListView lista = apri(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        riga(lista, 0).findViewById(R.id.fiume).performClick();

        Intent grafico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Grafico.class.getName(), grafico.getComponent().getClassName());
        assertEquals(RENO, grafico.getStringExtra("par1"));
        assertEquals("Reno Casalecchio chiusa", grafico.getStringExtra("par2"));
        // par3 is the raw value string from the service, "1.4", not the "1.4 m" shown in the row.
        assertEquals("1.4", grafico.getStringExtra("par3"));
        assertEquals("+13 cm/h", grafico.getStringExtra("par4"));
        // The first Tracker log carries the tracking id and the event, with the category and the
        // station name as its action.
        assertEquals("UA-00000000-0 {category=SelezionaFiumeStazione, action=Reno Casalecchio chiusa}",
                ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void senzaRispostaMostraAvviso() throws Exception {
        // With the service stopped, the request fails and the body is null. MainActivity then
        // shows the warning and sets no list.
        servizio.ferma();
        Robolectric.buildActivity(MainActivity.class).setup();

        aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Non riesco a trovare i livelli dei fiumi. Prova a ricaricare la pagina", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rispostaNonValida() throws Exception {
        // la risposta di un'ora prima è una pagina d'errore: la lista resta, senza tendenza
        rispondeCon(uri -> Long.parseLong(uri.replaceAll(".*time=", "")) < System.currentTimeMillis() - 1800000 ? "<html>errore</html>"
                : "[{\"time\":\"0\"},{\"idstazione\":\"" + RENO + "\",\"nomestaz\":\"Reno\",\"value\":1.4}]");
        ListView lista = apri(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(1, lista.getAdapter().getCount());
        // The earlier answer cannot be parsed, so no earlier level is known and the trend is zero.
        assertEquals("stabile", testo(riga(lista, 0), R.id.tendenza_valore));

        // anche quella attuale: l'avviso
        rispondeCon(uri -> "<html>errore</html>");
        // Both answers fail to parse. The error page still passes the emptiness check, so both
        // requests run, and the warning comes from the parse error, with an empty list set.
        apri(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("Non riesco a trovare i livelli dei fiumi. Prova a ricaricare la pagina", ShadowToast.getTextOfLatestToast());
    }
}
