/*
 * Tests Grafico against the test service: the level series, the three threshold series, the
 * viewport limits, the trend display and the toasts shown on a tap. apri launches Grafico with the
 * four extras the list passes. The tests wait first for the progress indicator to hide, then for
 * all four series, since thresholds arrive in a separate answer. Native graphics mode lets tocca
 * really measure, lay out and draw the GraphView, so touch coordinates map onto data. Error cases
 * swap the service through rispondeCon.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraficoTest extends ConServizio {

    /**
     * The station id for which the test service returns both levels and thresholds.
     */
    private static final String RENO = "-/1159122,4467581/simnbo";

    private static Grafico apri(String id_) {
        // par1 to par4 are id, name, level and trend. The level and trend asserted later differ
        // from these extras, so Grafico computes them from the service answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Grafico.class)
                .putExtra("par1", id_).putExtra("par2", "Stazione").putExtra("par3", "0").putExtra("par4", "+0 cm/h");
        return Robolectric.buildActivity(Grafico.class, intent).setup().get();
    }

    // il grafico disegnato davvero, poi toccato all'ultimo orario, all'altezza del livello
    private static void tocca(GraphView grafico, double livello) {
        // Without measuring, layout and drawing, the content area has no size and a touch cannot
        // be mapped onto a point.
        grafico.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grafico.layout(0, 0, 1080, 1600);
        grafico.draw(new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)));
        // x is the right edge of the content area, where the latest timestamp is drawn.
        float x = grafico.getGraphContentLeft() + grafico.getGraphContentWidth();
        // y maps the level linearly, from maxY at the top to minY at the bottom. With limits 0.1
        // and 4.5 and a level of 3.5, the point is (4.5-3.5)/(4.5-0.1) ≈ 0.23 of the content
        // height below the top.
        float y = (float) (grafico.getGraphContentTop() + grafico.getGraphContentHeight()
                * (grafico.getViewport().getMaxY(false) - livello) / (grafico.getViewport().getMaxY(false) - grafico.getViewport().getMinY(false)));
        // A DOWN then an UP at the same point, 50 ms apart, forms a tap.
        grafico.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grafico.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void livelliETendenza() throws Exception {
        Grafico activity = apri(RENO);
        // The progress indicator hides once the level answer is handled, so the checks below see
        // final values.
        aspetta(() -> activity.findViewById(R.id.progress_circular).getVisibility() == View.GONE);

        GraphView grafico = activity.findViewById(R.id.graph);
        LineGraphSeries<?> livelli = (LineGraphSeries<?>) grafico.getSeries().get(0);
        assertEquals(1.10, livelli.getLowestValueY(), 1e-9);
        assertEquals(1.40, livelli.getHighestValueY(), 1e-9);
        // The latest timestamp, formatted as hour and minutes, must match the time written under
        // the current level.
        String ora = new SimpleDateFormat("H:mm", Locale.ITALIAN).format(livelli.getHighestValueX());
        assertEquals("1.4m rispetto allo zero idrometrico\n@" + ora + " ora locale",
                ((TextView) activity.findViewById(R.id.valore_livello)).getText().toString());
        assertEquals("+13 cm/h", ((TextView) activity.findViewById(R.id.valore_tendenza)).getText().toString());
        assertEquals(R.drawable.ic_trending_up_black_24dp,
                shadowOf(((ImageView) activity.findViewById(R.id.freccia_tendenza)).getDrawable()).getCreatedFromResId());

        // Thresholds come in a later answer, so the tap waits until all four series exist.
        aspetta(() -> grafico.getSeries().size() == 4);
        tocca(grafico, 1.40);
        String giorno = new SimpleDateFormat("d LLL", Locale.ITALIAN).format(livelli.getHighestValueX());
        assertTrue(ShadowToast.showedToast("Ora: " + ora + " del " + giorno + " \nLivello: 1.4m \nrispetto allo zero idrometrico"));
    }

    @Test
    public void soglieELimitiDelGrafico() throws Exception {
        GraphView reno = apri(RENO).findViewById(R.id.graph);
        aspetta(() -> reno.getSeries().size() == 4);

        // Series 1 to 3 are the thresholds in order. Equal lowest and highest Y show that each is
        // a flat line at its level.
        int[] colori = {Color.GREEN, Color.YELLOW, Color.RED};
        double[] soglie = {1.5, 2.5, 3.5};
        for (int s = 1; s <= 3; s++) {
            Series<?> soglia = reno.getSeries().get(s);
            assertEquals(colori[s - 1], soglia.getColor());
            assertEquals(soglie[s - 1], soglia.getLowestValueY(), 1e-9);
            assertEquals(soglie[s - 1], soglia.getHighestValueY(), 1e-9);
        }
        // la soglia 3 sopra i livelli fissa il massimo, il livello minimo il minimo
        assertEquals(4.5, reno.getViewport().getMaxY(false), 1e-9);
        assertEquals(0.1, reno.getViewport().getMinY(false), 1e-9);
        tocca(reno, 3.5);
        // A tap on the top threshold line shows that threshold's label and value instead of a
        // reading.
        assertEquals("Livello di criticit\u00e0 elevata: 3.5 m", ShadowToast.getTextOfLatestToast());

        // Panaro Bomporto: i livelli (l'ultima lettura manca) superano la soglia 3 e fissano il massimo
        GraphView panaro = apri("-/1098765,4422334/simnbo").findViewById(R.id.graph);
        // The viewport limits here come from the Panaro readings, not from the threshold series.
        aspetta(() -> panaro.getSeries().size() == 4);
        assertEquals(1.43, panaro.getViewport().getMaxY(false), 1e-9);
        assertEquals(-0.6, panaro.getViewport().getMinY(false), 1e-9);
    }

    @Test
    public void stazioneSenzaDati() throws Exception {
        // nessuna lettura, solo letture mancanti, una pagina d'errore al posto del JSON
        for (String serie : new String[]{"[]", "[{\"t\":1765400000000,\"v\":null}]", "<html>errore</html>"}) {
            // Every request, thresholds included, gets the same body, and each pass replaces the
            // previous server.
            rispondeCon(uri -> serie);
            Grafico activity = apri(RENO);
            aspetta(() -> activity.findViewById(R.id.progress_circular).getVisibility() == View.GONE);

            // In all three cases the arrow is hidden and no series is added; loading simply ends.
            assertEquals(View.GONE, activity.findViewById(R.id.freccia_tendenza).getVisibility());
            assertTrue(((GraphView) activity.findViewById(R.id.graph)).getSeries().isEmpty());
        }
    }

    @Test
    public void soglieMancanti() throws Exception {
        String serie = "[{\"t\":1765400000000,\"v\":1.2},{\"t\":1765401800000,\"v\":1.3}]";
        // la stazione senza soglie: solo i livelli
        rispondeCon(uri -> uri.contains("get-time-series") ? serie
                : "[{\"time\":\"0\"},{\"idstazione\":\"" + RENO + "\",\"soglia1\":null,\"soglia2\":null,\"soglia3\":null}]");
        GraphView grafico = apri(RENO).findViewById(R.id.graph);
        // The wait is on the logged threshold answer, because the series count never changes here.
        // This way the count is checked only after that answer is handled.
        aspetta(() -> ShadowLog.getLogsForTag("Log-G").stream().anyMatch(riga -> riga.msg.startsWith("json_soglie=")));
        assertEquals(1, grafico.getSeries().size());

        // nessuna risposta alle soglie, o una pagina d'errore: l'avviso
        for (String soglie : new String[]{"", "<html>errore</html>"}) {
            // Clearing earlier toasts keeps the wait from being satisfied by the previous pass.
            ShadowToast.reset();
            // The empty string is sent with no body at all, because of the -1 length in
            // rispondeCon.
            rispondeCon(uri -> uri.contains("get-time-series") ? serie : soglie);
            apri(RENO);
            aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Non riesco a trovare i valori di soglia. Prova a ricaricare il grafico", ShadowToast.getTextOfLatestToast());
        }
    }
}
