/*
 * Binds phrases to RecyclerView card rows, each showing the phrase and a heart for marking it as a
 * favorite, with no ad banner. Favorites are loaded once from FavoritosPreferences when the
 * adapter is built, and all cards share that list. The heart and the actions area both toggle a
 * phrase in the list and save the full list under "favoritos". Tapping the phrase area opens
 * EnvioFraseActivity with the phrase as the "frase" extra, and setFilter replaces the shown list.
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

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends RecyclerView.Adapter<StringAdapter.MyViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mList;
    private FavoritosPreferences preferences;
    /**
     * Favorites match by string equality, so two cards with identical text show and change the
     * same state.
     */
    private ArrayList<String> mListFavoritos;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public StringAdapter(Context c, ArrayList<String> l){
        mContext = c;
        mList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = new FavoritosPreferences(mContext);
        mListFavoritos = preferences.getStringArrayPref("favoritos");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_frase_card, viewGroup, false);
        MyViewHolder mvh = new MyViewHolder(v);
        return mvh;
    }

    /**
     * Builds a fresh list from frases, so the adapter no longer shares the caller's list; an empty
     * input leaves zero rows. notifyDataSetChanged then rebinds all rows.
     */
    public void setFilter(List<String> frases) {
        mList = new ArrayList<>();
        mList.addAll(frases);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {

        final String frase = mList.get(position);

        myViewHolder.tvFrase.setText(frase);

        myViewHolder.rl_frase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, EnvioFraseActivity.class);
                // The flag is needed so startActivity can run from a context that is not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("frase", frase);
                mContext.startActivity(i);
            }
        });

        // Both icons are set explicitly because a recycled holder keeps the heart of its previous
        // row.
        if (!mListFavoritos.contains(frase)){
            myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
        } else
            myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);

        myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the phrase is absent, adds it and shows red. Otherwise removes it and shows
                // grey. The whole list is written back after each change.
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

        // Same toggle as the heart icon, giving a larger tap target that edits the same shared
        // list.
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

        MyViewHolder(View itemView) {
            super(itemView);
            // The phrase text goes to the view with id tvObs in item_frase_card.
            tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
            ivFavoritar = (ImageView) itemView.findViewById(R.id.iv_favoritar);
            rl_frase = (RelativeLayout) itemView.findViewById(R.id.rl_frase);
            rl_acoes = (RelativeLayout) itemView.findViewById(R.id.rl_acoes);

            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // The position is passed on only when a listener is set. Without one the tap is
            // ignored.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

}
