package it.galdelin.fiumiemiliaromagnaprovvisorio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * Adapter for the station list. Each row shows the level and trend, opens Grafico when the title
 * is clicked, and toggles a favourite flag kept in the default SharedPreferences.
 */
public class FiumiAdapter extends ArrayAdapter<Fiume> {

    private static final String TAG="Log-FA";
    private final Context mContext;
    private final List<Fiume> fiumiList;
    //copia del tracciatore di  Analitics  e parametri di SharedPreferences
    private Tracker mTracker;
    private SharedPreferences sp;
    private Boolean flag_preferito;
    private SharedPreferences.Editor sp_edit;

    // costruttore
    public FiumiAdapter(@NonNull Context context, List<Fiume> list) {
        super(context, 0 , list);
        mContext = context;
        fiumiList = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View listItem ;

        // A recycled row may be passed in, so every text, image and listener below is set again on
        // each call; otherwise a reused row would keep another station's values.
        if(convertView == null) {
            listItem = LayoutInflater.from(mContext).inflate(R.layout.fiume_row,parent,false);
        }else{
            listItem = convertView;
        }

        // recupero l'elemento mi interessa per il giro dell'adapter
        Fiume corrente = fiumiList.get(position);


        // id_ textView
        TextView id_ = listItem.findViewById(R.id.id_);
        id_.setText(corrente.getId_());

        // fiume textView
        final TextView titolo = listItem.findViewById(R.id.fiume);
        titolo.setText(corrente.getFiume());

        //predispongo l'ascolto del clik sul titolo della stazione di misura
        titolo.setOnClickListener(view -> {


            //Rilevo i dati per l'elemento correntemente cliccato
            String titolo1 = corrente.getFiume();
            Log.i(TAG, "Ho cliccato sull'elemento con titolo "+titolo1);

            //Invio l'evento all'Application Analytics
            mTracker = ((AnalyticsApplication) mContext.getApplicationContext()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SelezionaFiumeStazione")
                    .setAction(titolo1)
                    .build());
            Log.i(TAG, "Inviato evento ad Analitics: "+titolo1);

            //Invio i dati miei ed appena raggranellati al grafico
            Intent i = new Intent(getContext(), Grafico.class);
            // The extras par1 to par4 carry the id, name, level and trend, and the receiving
            // activity must read the same keys.
            i.putExtra("par1", corrente.getId_());
            i.putExtra("par2", corrente.getFiume());
            i.putExtra("par3", corrente.getLivello());
            i.putExtra("par4", corrente.getTendenza());
            mContext.startActivity(i);
        });


        // livello textView
        TextView val_livello = listItem.findViewById(R.id.livello);
        // The level shown is the raw string followed by the metre unit resource.
        String livello = corrente.getLivello() + mContext.getString(R.string.txt_unita_misura_metro);
        val_livello.setText ( livello );

        // tendenza textView
        final TextView tendenza = listItem.findViewById(R.id.tendenza_valore);
        // The trend is parsed after removing "cm/h", so "-2.5cm/h" gives -2.5. Text that is still
        // not a number makes parseFloat throw. A value of exactly zero shows the stable text
        // instead of the raw string.
        if (Float.parseFloat(corrente.getTendenza().replace("cm/h", "")) != 0 ) {
            tendenza.setText(corrente.getTendenza());
        }else{
            tendenza.setText(R.string.txt_stabile);
        }
        // ImageView tendenza in funzione del valore del flusso di corrente
        final ImageView tendenza_freccia = listItem.findViewById(R.id.tendenza_freccia);
        // The sign of the same parsed value picks the arrow: positive shows up, negative shows
        // down, and zero shows flat.
        if ( Float.parseFloat( corrente.getTendenza().replace("cm/h", "")) > 0 ){
            tendenza_freccia.setImageResource(R.drawable.ic_trending_up_black_24dp);
        }else if ( Float.parseFloat( corrente.getTendenza().replace("cm/h", "")) < 0 ){
            tendenza_freccia.setImageResource(R.drawable.ic_trending_down_black_24dp);
        }else{
            tendenza_freccia.setImageResource(R.drawable.ic_trending_flat_black_24dp);
        }

        // fab per preferitoi
        final FloatingActionButton fab =listItem.findViewById(R.id.floatingActionButton_edit);
        // Recupero le preferenze dall'utente
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        //leggo se la stazione è tra i preferiti
        flag_preferito = sp.getBoolean(corrente.getId_() , false);
        Log.d(TAG, "fiume= "+corrente.getId_() + " flag_preferito= " + flag_preferito);
        if ( flag_preferito ){//utilizzo l'immagine dell'item preferito
            fab.setImageResource(R.drawable.ic_star_blu_24dp);
        }else{//utilizzo l'immagine dell'item NON preferito
            fab.setImageResource(R.drawable.ic_star_border_blu_24dp);
        }
        // fab per attivare il click il toggle preferito/no
        fab.setOnClickListener(view -> {
                // edito le preferenze
                sp_edit = sp.edit();
                // The stored flag is read again at click time because the flag_preferito field is
                // shared by all rows and holds the value of whichever row was bound last.
                flag_preferito = sp.getBoolean(corrente.getId_() , false);
                if ( !flag_preferito) {//non era preferito; aggiungo al preferiti
                    fab.setImageResource(R.drawable.ic_star_blu_24dp);
                    sp_edit.putBoolean(corrente.getId_(), true);
                }else { // era preferito, rimuovo da preferiti
                    fab.setImageResource(R.drawable.ic_star_border_blu_24dp);
                    sp_edit.putBoolean(corrente.getId_(), false);
                }
                sp_edit.apply();
                Log.d(TAG, "isCommitted "+ sp_edit.commit());
                //una volta cliccato la pagina principale viene riavviata
                Intent intent1 = new Intent (getContext(), MainActivity.class);
                mContext.startActivity(intent1);
        });

        return listItem;
    }




}
