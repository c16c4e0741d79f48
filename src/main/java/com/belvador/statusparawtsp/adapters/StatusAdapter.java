/*
 * Binds a list of phrases to RecyclerView rows. Each row shows the phrase, a heart that marks it
 * as a favorite, and an ad banner. The constructor reads the favorites list once from
 * FavoritosPreferences, and every row's listeners then share it. Each toggle changes that
 * in-memory list and writes the whole list back under the "favoritos" key. Tapping the phrase area
 * opens EnvioFraseActivity with the phrase as the "frase" extra, and setFilter swaps the shown
 * list and rebinds all rows.
 */
package com.belvador.statusparawtsp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.utils.FavoritosPreferences;
import com.belvador.statusparawtsp.utils.RecyclerViewOnClickListenerHack;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.MyViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mList;
    private FavoritosPreferences preferences;
    /**
     * In-memory copy of the saved favorites. Rows test membership with contains, so equal strings
     * share one favorite state: the same phrase listed twice always shows the same heart.
     */
    private ArrayList<String> mListFavoritos;

    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private final Map<String, Integer> mStatus;
    private Map<String, ArrayList<String>> mapaDados = new HashMap<String, ArrayList<String>>();
    private int tipo;


    public StatusAdapter(Context c, ArrayList<String> l, Map<String, Integer> mapaStatus, Map<String, ArrayList<String>> mapaDados, int tipo){
        mContext = c;
        mList = l;
        this.mStatus = mapaStatus;
        this.mapaDados = mapaDados;
        this.tipo = tipo;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = new FavoritosPreferences(mContext);
        mListFavoritos = preferences.getStringArrayPref("favoritos");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_status, viewGroup, false);
        MyViewHolder mvh = new MyViewHolder(v);
        return mvh;
    }

    /**
     * Copies the given phrases into a new list, so later changes to the caller's list don't alter
     * the rows. notifyDataSetChanged then rebinds every visible row.
     */
    public void setFilter(List<String> frases) {
        mList = new ArrayList<>();
        mList.addAll(frases);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // frase is final so the listeners created below capture this row's phrase. A recycled
        // holder gets fresh listeners on its next bind.
        final String frase = mList.get(position);

        myViewHolder.tvFrase.setText(frase);


        // Both cases set the icon explicitly because a recycled holder still shows the heart of
        // the row it last displayed.
        if (!mListFavoritos.contains(frase)){
            myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
        } else
            myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);

        myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the phrase is absent, adds it and turns the heart red. Otherwise removes it
                // and turns the heart grey. Either way the full list is saved, so the stored
                // favorites match the icon.
                if (!mListFavoritos.contains(frase)){
                    myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
                    mListFavoritos.add(frase);
                    preferences.setStringArrayPref("favoritos", mListFavoritos);
                } else {
                    myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
                    mListFavoritos.remove(frase);
                    preferences.setStringArrayPref("favoritos", mListFavoritos);
                }
            }
        });

        // The actions area runs the same toggle as the heart icon, so both targets edit one shared
        // state.
        myViewHolder.rl_acoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mListFavoritos.contains(frase)){
                    myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
                    mListFavoritos.add(frase);
                    preferences.setStringArrayPref("favoritos", mListFavoritos);
                } else {
                    myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
                    mListFavoritos.remove(frase);
                    preferences.setStringArrayPref("favoritos", mListFavoritos);
                }
            }
        });

        myViewHolder.rl_frase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, EnvioFraseActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("frase", frase);
                mContext.startActivity(i);
            }
        });

        // Every bind builds a new request, so a recycled row's banner loads again each time the
        // row is rebound.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        myViewHolder.adView.loadAd(adRequest);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFrase;
        ImageView ivFavoritar;
        RelativeLayout rl_frase;
        RelativeLayout rl_acoes;
        AdView adView;

        MyViewHolder(View itemView) {
            super(itemView);
            tvFrase = (TextView) itemView.findViewById(R.id.tvFrase);
            ivFavoritar = (ImageView) itemView.findViewById(R.id.iv_favoritar);
            rl_frase = (RelativeLayout) itemView.findViewById(R.id.rl_frase);
            rl_acoes = (RelativeLayout) itemView.findViewById(R.id.rl_acoes);
            adView = (AdView) itemView.findViewById(R.id.adView);

            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // Forwards the click with the adapter position only when a listener has been set.
            // Otherwise a tap outside the inner areas does nothing.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

}
