/*
 * Shows a line chart of one station's water level over time, using data fetched from a web service
 * whose base URL comes from shared preferences. onCreate reads the station id and name from the
 * launching Intent and requests the level series. Its callback hands the body to
 * preparo_valori_livelli, which fills the parallel orari/livelli lists, draws the level line,
 * records the min/max levels and sets the trend arrow. Only after that succeeds is a second
 * request made for the threshold values. preparo_valori_soglie then adds three flat threshold
 * lines and sets the Y bounds from livello_min/livello_max, so it depends on that earlier step.
 * The screen also loads a banner ad and offers about/share menu entries.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grafico extends AppCompatActivity {

    private static final String TAG = "Log-G";

    /**
     * Newest level as a number, taken from the last kept sample in server order.
     */
    private Double livello_cm;
    /**
     * Starts above any plausible level so the first parsed sample replaces it;
     * preparo_valori_soglie later reads it for the lower Y bound.
     */
    private Double livello_min = 99999.99;
    /**
     * Starts below any plausible level so the first parsed sample replaces it; used for the upper
     * Y bound when no threshold is higher.
     */
    private Double livello_max = -99999.99;
    private String stazione_corrente;
    private String livello_corrente;
    private String livello_orario;
    private String soglia_1_corrente;
    private String soglia_2_corrente;
    private String soglia_3_corrente;
    /**
     * Station id from extra "par1"; it is used in the series query and compared against
     * "idstazione" in the threshold rows.
     */
    private String id_;
    /**
     * Timestamps kept as strings and parsed to doubles used as epoch milliseconds on the X axis.
     * Entries in orari and livelli pair up by index. Neither list is ever cleared, so a second
     * parse would append to them.
     */
    private final ArrayList<String> orari = new ArrayList<>();
    private final ArrayList<String> livelli = new ArrayList<>();
    private ProgressBar pb;
    private GraphView line_graph;
    private ImageView freccia_tendenza;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico);

        pb = findViewById(R.id.progress_circular);
        line_graph = findViewById(R.id.graph);
        freccia_tendenza = findViewById(R.id.freccia_tendenza);

        // The spinner stays visible until a parse succeeds or the first request yields no usable
        // data.
        pb.setVisibility(View.VISIBLE);

        Bundle q_bundle = getIntent().getExtras();
        // Without extras, id_ and stazione_corrente stay null, and the query then carries the text
        // "null" as the station.
        if(q_bundle != null){

            id_ = q_bundle.getString("par1");
            stazione_corrente = q_bundle.getString("par2");
            livello_corrente = q_bundle.getString("par3");
            String tendenza_corrente = q_bundle.getString("par4");

            Log.d(TAG,"id= " + id_);
            Log.d(TAG,"stazione_corrente= " + stazione_corrente);
            Log.d(TAG,"livello_corrente= " + livello_corrente);
            Log.d(TAG,"tendenza_corrente= " + tendenza_corrente);

                Log.i(TAG, "sono in Grafico e ho ricevuto la stringa della stazione_corrente= " + stazione_corrente);
        }
        Log.i(TAG, "sono in Grafico e ho ricevuto la stringa della stazione_corrente= " + stazione_corrente);

        ActionBar ab =getSupportActionBar();
        if (ab != null) {
           // specifica BackGround della ActionBar
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#95CDBA")));
            // A null station name just leaves the subtitle empty.
            ab.setSubtitle(stazione_corrente);
        }

        // The default comes from a string resource. The path below is appended directly, so the
        // base must end with its own separator.
        final String url_servizio = PreferenceManager.getDefaultSharedPreferences(this).getString("url_servizio", getString(R.string.url_servizio));
        // Requests one station's series for a fixed variable code; the same code appears
        // URL-encoded in the threshold query.
        final String json_query = url_servizio + "get-time-series/?stazione=" + id_ + "&variabile=254,0,0/1,-,-,-/B13215";

        Log.d(TAG,json_query);

        Log.d(TAG, "json_query=" + json_query);

        Ion.with(this)
                .load(json_query)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String json_livelli) {
                        Log.d(TAG, "json_livelli=" + json_livelli);
                        // The checks short-circuit, so parsing runs only on a non-empty body other
                        // than "[]". preparo_valori_livelli returns false when no non-null samples
                        // survive, which makes the get(0) and size()-1 reads below safe.
                        if (json_livelli!= null && !json_livelli.isEmpty() && !json_livelli.equals("[]") && preparo_valori_livelli(json_livelli)) {
                            String str_livello_orario_inizio = orari.get(0);
                            String str_livello_orario_fine = orari.get(orari.size() - 1);
                            Log.d(TAG, "inizio= " + str_livello_orario_inizio + " fine= " + str_livello_orario_fine);
                            livello_corrente = livelli.get(livelli.size() - 1);
                            livello_cm = Double.parseDouble(livelli.get(livelli.size() - 1));
                            livello_orario = orari.get(orari.size() - 1);
                            final TextView val_livello = findViewById(R.id.valore_livello);
                            SimpleDateFormat sdf_H_m = new SimpleDateFormat("H:mm", Locale.ITALIAN);
                            val_livello.setText(String.format(Locale.ITALIAN,"%+.2f m\n@%s:%s\nora solare", livello_cm, livello_orario.substring(8,10), livello_orario.substring(10,12)));
                            // SimpleDateFormat.format accepts a Number and treats it as epoch
                            // milliseconds, so the timestamp string is parsed to a double and
                            // rendered as hour:minute in the device time zone.
                            val_livello.setText(String.format(Locale.ITALIAN,"%sm rispetto allo zero idrometrico\n@%s ora locale", livello_corrente, sdf_H_m.format(Double.parseDouble(livello_orario))));

                            // l'URL per la ricerca del valore di SOGLIA
                            final String json_query_soglie = url_servizio + "get-sensor-values?variabile=254%2C0%2C0%2F1%2C-%2C-%2C-%2FB13215&time=1";

                            Log.d(TAG,json_query);

                            // Nested inside the first callback so the threshold lines are built
                            // from orari and livello_min/max only after those are filled.
                            Ion.with(Grafico.this)
                                    .load(json_query_soglie)
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String json_soglie) {
                                            Log.d(TAG, "json_soglie=" + json_soglie);
                                            // A failed request also arrives here with a null body
                                            // and gets the same toast.
                                            if (json_soglie != null && !json_soglie.isEmpty() && !json_soglie.equals("[]")) {
                                                preparo_valori_soglie(json_soglie);

                                            } else {
                                                Toast toast = Toast.makeText(Grafico.this, "Non riesco a trovare i valori di soglia. Prova a ricaricare il grafico", Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    });

                        } else {
                            // This branch covers a network error, an empty body or "[]", and a
                            // series with only null values. When only the body was empty, e is
                            // null; the chart stays empty either way.
                            Log.d(TAG, "non ho dati" + e);
                            freccia_tendenza.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);

                        }
                    }
                });
        Log.i(TAG, "...richiedo la adsView");

        // The banner is requested only once the ads SDK reports initialization complete.
        MobileAds.initialize(Grafico.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdView adsView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adsView.loadAd(adRequest);

                Log.i(TAG,"...adsView ottenuta=" + adsView);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflare il menu; aggiunge l'action bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * About opens AboutActivity and share sends a plain-text message through a chooser. Every
     * other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_about) {
            //Metodo per visualizzare l'activity about
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);

            return true;
        }
        if (id == R.id.action_share) {
            //Metodo per condividere l'applicazione
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = this.getString(R.string.txt_condividi_testo);
            String shareSub = this.getString(R.string.txt_condividi_oggetto);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, this.getString(R.string.txt_condividi_app)));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses an array of objects with "t" (time) and "v" (level), keeps the pairs whose level is
     * not null, and draws them. It also tracks min/max, formats the axes, computes the trend and
     * hides the spinner. It returns false without touching the graph when nothing was kept.
     */
    private boolean preparo_valori_livelli(String json_livelli){

        // A JSONException partway through stops the loop but keeps the pairs already added, so a
        // partial series can still be charted.
        try {
            JSONArray jArray = new JSONArray(json_livelli);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oneObject = jArray
                        .getJSONObject(i);
                Log.d(TAG, String.valueOf(oneObject));

                // Pulling items from the array
                String str_ora = oneObject.getString("t");
                // Android's org.json getString turns a JSON null into the text "null", which is
                // why the check below compares against that string.
                String str_livello = oneObject.getString("v");

//Essendo dei valori di marea anche negativi devo eliminare
// solo le righe con valore "null"
                Log.d(TAG, str_ora);
                Log.d(TAG, str_livello);

                if (!str_livello.equals("null")) {
                    orari.add(str_ora);
                    livelli.add(str_livello);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Leaves the spinner alone; the caller's else branch hides it.
        if (orari.isEmpty()) {
            return false;
        }
        DataPoint[] dp_livelli = new DataPoint[orari.size()];
        Log.d(TAG, "size orari= " + orari.size());

        for (int i = 0; i < orari.size(); i++) {
            // Both fields go through Double.parseDouble. A non-numeric time or level throws
            // NumberFormatException, which nothing here catches.
            dp_livelli[i] = new DataPoint(Double.parseDouble(orari.get(i)), Double.parseDouble(livelli.get(i)));
            Log.d(TAG, "datapoints " + i + dp_livelli[i]);
            // Elaboro il valore di livello minimo
            double valore_livello = Double.parseDouble(livelli.get(i));
            // Example: levels 1.20, 0.85, 1.40 give min 0.85 and max 1.40. Negative tide values
            // count normally.
            if (valore_livello < livello_min) {
                livello_min = valore_livello;
            }
            //Elaboro il valore del livello max
            if (valore_livello > livello_max) {
                livello_max = valore_livello;
            }

        }


        final LineGraphSeries<DataPoint> series_livelli = new LineGraphSeries<>(dp_livelli);
        series_livelli.setDrawBackground(true);

        line_graph.addSeries(series_livelli);
        line_graph.setTitle(stazione_corrente);

        line_graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this.getApplicationContext()));

        line_graph.getGridLabelRenderer().setNumHorizontalLabels(3); // only 3 because of the space
        // imposto un valore minimo per l'asse X (un giorno prima dell'ultimo valore)
        Log.d(TAG, "valore piu alto= " + series_livelli.getHighestValueX());
        // Opens the view on the last 24 hours: the newest timestamp minus 86 400 000 ms. Scrolling
        // reaches earlier samples.
        line_graph.getViewport().setMinX(series_livelli.getHighestValueX() - 86400000 * 1);
        line_graph.getViewport().setXAxisBoundsManual(true);
        // Y bounds are only given values in preparo_valori_soglie. If no threshold row matches,
        // nothing here sets them.
        line_graph.getViewport().setYAxisBoundsManual(true);

        //Scroll abilitato scorrendo sul grafo
        line_graph.getViewport().setScrollable(true); // enables horizontal scrolling

        // X labels put hour:minute, the abbreviated weekday and the day of the month on three
        // lines. Y labels use two decimals with the Italian comma, e.g. 1.234 becomes "1,23m".
        line_graph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    Date date = new Date();
                    date.setTime(Math.round(value));
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm\nE\nd", Locale.ITALIAN);
                    String data_convertita = sdf.format(date);
                    Log.d(TAG, "data= " + data_convertita);
                    return data_convertita;
                }
                return String.format(Locale.ITALIAN, "%.2f", value) + "m";
            }

        });

        // Tapping a point shows its time, day and month, and the raw level in metres.
        series_livelli.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPointInterface) {
                SimpleDateFormat sdf_H_mm = new SimpleDateFormat("H:mm", Locale.ITALIAN);
                SimpleDateFormat sdf_d_LLL = new SimpleDateFormat("d LLL", Locale.ITALIAN);

                Log.d(TAG, "toccato livello");
                Toast.makeText(Grafico.this, "Ora: " + sdf_H_mm.format(dataPointInterface.getX()) + " del " + sdf_d_LLL.format(dataPointInterface.getX()) + " \nLivello: " + dataPointInterface.getY() + "m \nrispetto allo zero idrometrico", Toast.LENGTH_LONG).show();
            }
        });


        //Metodo migliorato per calcolare la tendenza del livello
        double tendenza_risultato_cm_h =0;
        // The trend is the newest level minus the third-newest, times 100 to turn metres into
        // centimetres. Example: 1.50 and 1.42 give 8.0, shown as "+8 cm/h". With exactly two
        // samples the previous one is used instead; with one sample the trend stays 0.
        if (livelli.size()>2){
            double livello_ora = Double.parseDouble(livelli.get(livelli.size()-1));
            double livello_minus_2 = Double.parseDouble(livelli.get(livelli.size()-3));
            tendenza_risultato_cm_h = (livello_ora - livello_minus_2)*100;
            Log.d(TAG, "tendenza_livello -1= "+livelli.get(livelli.size()-1));
            Log.d(TAG, "tendenza_livello -3= "+livelli.get(livelli.size()-3));

        } else if (livelli.size() == 2){

            double livello_ora = Double.parseDouble(livelli.get(livelli.size()-1));
            double livello_minus_1 = Double.parseDouble(livelli.get(livelli.size()-2));
            tendenza_risultato_cm_h = (livello_ora - livello_minus_1)*100;
            Log.d(TAG, "tendenza_livello -1= "+livelli.get(livelli.size()-1));
            Log.d(TAG, "tendenza_livello -2= "+livelli.get(livelli.size()-2));

        }
        Log.d(TAG,"tendenza_risultato_cm_h= "+ String.format(Locale.ITALIAN, "%+.2f cm/h",tendenza_risultato_cm_h));
        final TextView val_tendenza = findViewById(R.id.valore_tendenza);
        // Only the sign picks the arrow. A rise of 0.003 m gives 0.3, shown as "+0 cm/h" with the
        // up arrow; only an exact 0 shows the "stable" text.
        if (tendenza_risultato_cm_h>0){
            freccia_tendenza.setImageResource(R.drawable.ic_trending_up_black_24dp);
            val_tendenza.setText(String.format(Locale.ITALIAN, "%+.0f cm/h", tendenza_risultato_cm_h));
        } else if (tendenza_risultato_cm_h<0){
            freccia_tendenza.setImageResource(R.drawable.ic_trending_down_black_24dp);
            val_tendenza.setText(String.format(Locale.ITALIAN, "%+.0f cm/h", tendenza_risultato_cm_h));
        } else {
            freccia_tendenza.setImageResource(R.drawable.ic_trending_flat_black_24dp);
            val_tendenza.setText(R.string.txt_stabile);
        }

        // The success path hides the spinner here, before the threshold request is made.
        pb.setVisibility(View.GONE);

        return true;
    }

    /**
     * Scans the threshold rows for this station and, on a match, draws three constant lines and
     * sets the Y viewport. Nothing is drawn when no row matches.
     */
    private void preparo_valori_soglie(String json_soglie){
        try {
            JSONArray jArray = new JSONArray(json_soglie);
            // Starts at index 1, so the first element of the array is never examined.
            for (int i = 1; i < jArray.length(); i++) {
                JSONObject oneObject = jArray
                        .getJSONObject(i);
                Log.d(TAG, String.valueOf(oneObject));

                // Pulling items from the array
                String id_stazione_from_json = oneObject.getString("idstazione");
                String soglia_1_da_json = oneObject.getString("soglia1");
                String soglia_2_da_json = oneObject.getString("soglia2");
                String soglia_3_da_json = oneObject.getString("soglia3");


                //confronto l'id stazione del json con quello ricevuto nell'Intent
                if (id_stazione_from_json.equals(id_) && !soglia_1_da_json.equals("null") && !soglia_2_da_json.equals("null") && !soglia_3_da_json.equals("null")) {
                    soglia_1_corrente = soglia_1_da_json;
                    soglia_2_corrente = soglia_2_da_json;
                    soglia_3_corrente = soglia_3_da_json;

                    Log.d(TAG, soglia_1_da_json);
                    Log.d(TAG, soglia_2_corrente);
                    Log.d(TAG, soglia_3_corrente);

                    // One point per level timestamp at a fixed height, so the threshold line spans
                    // the same X range as the level series.
                    DataPoint[] dp_soglia_1 = new DataPoint[orari.size()];
                    for (int k = 0; k < orari.size(); k++) {
                        dp_soglia_1[k] = new DataPoint(Double.parseDouble(orari.get(k)), Double.parseDouble(soglia_1_corrente));
                    }
                    final LineGraphSeries<DataPoint> series_soglia_1 = new LineGraphSeries<>(dp_soglia_1);
                    series_soglia_1.setOnDataPointTapListener(new OnDataPointTapListener() {
                        @Override
                        public void onTap(Series series, DataPointInterface dataPointInterface) {
                            Log.d(TAG, "toccato");
                            // The tap reads the stored threshold string, so it shows the value
                            // from the last matching row.
                            Toast.makeText(Grafico.this, "Livello di criticit\u00e0 ordinaria: " + Double.parseDouble(soglia_1_corrente) + " m", Toast.LENGTH_LONG).show();

                        }
                    });

                    // The three lines go green, yellow and red for thresholds 1, 2 and 3.
                    series_soglia_1.setColor(Color.GREEN);
                    line_graph.addSeries(series_soglia_1);

                    DataPoint[] dp_soglia_2 = new DataPoint[orari.size()];
                    for (int k = 0; k < orari.size(); k++) {
                        dp_soglia_2[k] = new DataPoint(Double.parseDouble(orari.get(k)), Double.parseDouble(soglia_2_corrente));
                    }
                    final LineGraphSeries<DataPoint> series_soglia_2 = new LineGraphSeries<>(dp_soglia_2);
                    series_soglia_2.setOnDataPointTapListener(new OnDataPointTapListener() {
                        @Override
                        public void onTap(Series series, DataPointInterface dataPointInterface) {
                            Log.d(TAG, "toccato");
                            Toast.makeText(Grafico.this, "Livello di criticit\u00e0 moderata: " + Double.parseDouble(soglia_2_corrente) + " m", Toast.LENGTH_LONG).show();
                        }
                    });

                    series_soglia_2.setColor(Color.YELLOW);
                    line_graph.addSeries(series_soglia_2);

                    //metto la seria del grafico di soglia 3

                    DataPoint[] dp_soglia_3 = new DataPoint[orari.size()];
                    for (int k = 0; k < orari.size(); k++) {
                        dp_soglia_3[k] = new DataPoint(Double.parseDouble(orari.get(k)), Double.parseDouble(soglia_3_corrente));
                    }
                    final LineGraphSeries<DataPoint> series_soglia_3 = new LineGraphSeries<>(dp_soglia_3);
                    series_soglia_3.setOnDataPointTapListener(new OnDataPointTapListener() {
                        @Override
                        public void onTap(Series series, DataPointInterface dataPointInterface) {
                            Log.d(TAG, "toccato");
                            Toast.makeText(Grafico.this, "Livello di criticit\u00e0 elevata: " + Double.parseDouble(soglia_3_corrente) + " m", Toast.LENGTH_LONG).show();
                        }
                    });

                    series_soglia_3.setColor(Color.RED);
                    line_graph.addSeries(series_soglia_3);

                    // limiti dell'asse Y in base alla soglia 3 e ai livelli min/max
                    if (livello_max < Double.parseDouble(soglia_3_corrente)){
                        line_graph.getViewport().setMaxY(series_soglia_3.getHighestValueY()+1);
                    } else {
                        line_graph.getViewport().setMaxY(livello_max+1);
                    }

                    line_graph.getViewport().setMinY(livello_min-1);


                }
            }

        } catch (JSONException e) {
            // Series added before the failing row stay on the graph; the toast asks for a reload.
            e.printStackTrace();
            Toast.makeText(Grafico.this, "Non riesco a trovare i valori di soglia. Prova a ricaricare il grafico", Toast.LENGTH_LONG).show();
        }
    }
}
