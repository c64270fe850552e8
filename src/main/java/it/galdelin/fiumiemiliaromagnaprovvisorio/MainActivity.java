/*
 * Fetches the current river-station levels from the alert service with Ion, then the same query
 * for one hour earlier, and merges both into the ListView. onCreate chains the two requests, so
 * the earlier one starts only after a usable current answer. preparo_lista_fiumi runs only from
 * the inner callback, with both bodies. The service address is read from the "url_servizio"
 * preference, so the tests can redirect it.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "Log-MA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // l'indirizzo del servizio di allerta (lo stesso di Grafico)
        final String url_servizio = PreferenceManager.getDefaultSharedPreferences(this).getString("url_servizio", getString(R.string.url_servizio));
        // One timestamp is taken once, so the earlier request is exactly 3600000 ms (one hour)
        // before the current one.
        final long adesso = System.currentTimeMillis();
        final String json_query = url_servizio + "get-sensor-values?variabile=254%2C0%2C0%2F1%2C-%2C-%2C-%2FB13215&time=";

        Log.d(TAG, "json_query=" + json_query + adesso);

        Ion.with(this)
                .load(json_query + adesso)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String json_livelli) {
                        Log.d(TAG, "json_livelli=" + json_livelli);
                        // A failed request gives a null body with e set, and "" or "[]" means no
                        // readings. A non-JSON body such as an HTML page passes this check and
                        // fails later in the parse.
                        if (json_livelli != null && !json_livelli.isEmpty() && !json_livelli.equals("[]")) {
                            // i livelli di un'ora prima per calcolare la tendenza
                            Ion.with(MainActivity.this)
                                    .load(json_query + (adesso - 3600000))
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String json_livelli_ora_prima) {
                                            Log.d(TAG, "json_livelli_ora_prima=" + json_livelli_ora_prima);
                                            // The earlier body is passed even if that request
                                            // failed and is null. Every trend then stays at zero.
                                            preparo_lista_fiumi(json_livelli, json_livelli_ora_prima);
                                        }
                                    });
                        } else {
                            Log.d(TAG, "non ho dati" + e);
                            Toast.makeText(MainActivity.this, "Non riesco a trovare i livelli dei fiumi. Prova a ricaricare la pagina", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Builds one Fiume per station that has a current value, with favourites first. It always sets
     * an adapter, which is empty if the current answer cannot be parsed.
     */
    private void preparo_lista_fiumi(String json_livelli, String json_livelli_ora_prima) {
        ArrayList<Fiume> preferiti = new ArrayList<>();
        ArrayList<Fiume> altri = new ArrayList<>();
        HashMap<String, Double> livelli_ora_prima = new HashMap<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            if (json_livelli_ora_prima != null && !json_livelli_ora_prima.isEmpty()) {
                JSONArray jArray_prima = new JSONArray(json_livelli_ora_prima);
                // Index 0 is skipped, as in the current array, because it holds the timestamp
                // rather than a station.
                for (int i = 1; i < jArray_prima.length(); i++) {
                    JSONObject oneObject = jArray_prima.getJSONObject(i);
                    if (!oneObject.isNull("value")) {
                        livelli_ora_prima.put(oneObject.getString("idstazione"), oneObject.getDouble("value"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // l'elemento 0 contiene l'orario, le stazioni iniziano da 1
            JSONArray jArray = new JSONArray(json_livelli);
            for (int i = 1; i < jArray.length(); i++) {
                JSONObject oneObject = jArray.getJSONObject(i);
                Log.d(TAG, String.valueOf(oneObject));
                // Stations without a current reading are left out of the list entirely.
                if (oneObject.isNull("value")) {
                    continue;
                }
                String id_stazione = oneObject.getString("idstazione");
                double tendenza_cm_h = 0;
                Double livello_ora_prima = livelli_ora_prima.get(id_stazione);
                if (livello_ora_prima != null) {
                    // Values are in metres, so the difference times 100 gives cm over the hour.
                    // For example, 1.40 now and 1.27 before give 13, formatted "+13 cm/h". With no
                    // earlier level the trend stays 0, formatted "+0 cm/h".
                    tendenza_cm_h = (oneObject.getDouble("value") - livello_ora_prima) * 100;
                }
                Fiume fiume = new Fiume(id_stazione, oneObject.getString("nomestaz"),
                        String.format(Locale.ITALIAN, "%+.0f cm/h", tendenza_cm_h), oneObject.getString("value"));
                // le stazioni preferite vanno in cima alla lista
                if (sp.getBoolean(id_stazione, false)) {
                    // The favourite flag is a boolean preference keyed by the station id, and a
                    // missing key counts as false.
                    preferiti.add(fiume);
                } else {
                    altri.add(fiume);
                }
            }
        } catch (JSONException e) {
            // After a parse error, the stations read so far are still shown along with the
            // warning.
            e.printStackTrace();
            Toast.makeText(this, "Non riesco a trovare i livelli dei fiumi. Prova a ricaricare la pagina", Toast.LENGTH_LONG).show();
        }
        // Appending the others after the favourites keeps each group in the service's order.
        preferiti.addAll(altri);
        Log.i(TAG, "stazioni in lista= " + preferiti.size());

        ListView lista_fiumi = findViewById(R.id.lista_fiumi);
        lista_fiumi.setAdapter(new FiumiAdapter(this, preferiti));
    }
}
