/*
 * Feeds a RecyclerView from a list of strings in one of three modes, chosen at construction by
 * tipo: phrase rows, category cards or favorite phrase cards. onCreateViewHolder picks the layout
 * by tipo, MyViewHolder finds the views that layout has, and onBindViewHolder fills them and
 * attaches click handlers. Phrase and favorite rows share one favorites list, which is loaded from
 * FavoritosPreferences once and written back in full on every toggle. Tapping a phrase opens
 * EnvioFraseActivity, while a category card opens FraseActivity with that category's phrases from
 * mapaDados. setFilter swaps in a new list and redraws every row.
 */
package com.belvador.statusparawtsp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.activities.FraseActivity;
import com.belvador.statusparawtsp.utils.FavoritosPreferences;
import com.belvador.statusparawtsp.utils.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericoAdapter extends RecyclerView.Adapter<GenericoAdapter.MyViewHolder> {

    /**
     * Rows in display order, read by getItemCount and by every bind. In favorites mode, rows are
     * removed from it in place, and until setFilter runs it is the caller's own list, so those
     * removals reach the caller.
     */
    private ArrayList<String> mList;
    private Context mContext;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;
    /**
     * Set once, it drives the layout choice, the view lookups in MyViewHolder and the bind branch,
     * so all three must stay in agreement.
     */
    private int tipo; //0 - frases; 1 - categorias; 2 - favoritos
    private FavoritosPreferences preferences;
    /**
     * In-memory favorites, read once in the constructor from the key "favoritos". Every toggle
     * edits it and saves the whole list, and all rows share it, so another row's heart changes
     * only when that row is bound again.
     */
    private ArrayList<String> mListFavoritos;
    /**
     * Maps a category name to its phrases and is read only when a category card is tapped. The
     * constructor replaces this empty initial map with its argument.
     */
    private Map<String, ArrayList<String>> mapaDados = new HashMap<>();
    /**
     * Maps a category name to a marker code: 1 shows "Nova", 2 shows "+", and any other value
     * shows nothing. Each listed category needs an entry, because the Integer is unboxed for the
     * comparison.
     */
    private final Map<String, Integer> mStatus;

    public GenericoAdapter(Context context, ArrayList<String> list, Map<String, Integer> status, Map<String, ArrayList<String>> map, int tipo) {
        mContext = context;
        mList = list;
        mStatus = status;
        this.mapaDados = map;
        this.tipo = tipo;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = new FavoritosPreferences(mContext);
        mListFavoritos = preferences.getStringArrayPref("favoritos");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v;

        // Phrase rows use item_status, which has tvFrase, and favorite rows use item_frase_card,
        // which has tvObs. MyViewHolder must look up the matching ids.
        if (tipo == 0) {
            v = mLayoutInflater.inflate(R.layout.item_status, viewGroup, false);
        } else if (tipo == 1) {
            v = mLayoutInflater.inflate(R.layout.item_categoria_card, viewGroup, false);
        } else {
            v = mLayoutInflater.inflate(R.layout.item_frase_card, viewGroup, false);
        }

        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    /**
     * Replaces the rows with a fresh copy of listaStatus, so later removals leave the caller's
     * list as it was. Every row is redrawn because no per-item change is known.
     */
    public void setFilter(List<String> listaStatus) {
        mList = new ArrayList<>();
        mList.addAll(listaStatus);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // Each listener below captures this phrase rather than the position, so it acts on the
        // right string even after rows shift.
        final String frase = mList.get(position);
        myViewHolder.tvFrase.setText(frase);
        // Phrase mode: the heart is red for a favorite and grey otherwise, and both the heart and
        // the rl_acoes area toggle it.
        if (tipo == 0) {
            if (!mListFavoritos.contains(frase)) {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
            } else {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
            }
            myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the phrase is absent, it is added, painted red and saved; if present, it
                    // is removed, painted grey and saved. Only this holder's icon changes right
                    // away.
                    if (!mListFavoritos.contains(frase)) {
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
            // Same toggle as the heart, so a tap anywhere in the actions area behaves identically.
            myViewHolder.rl_acoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mListFavoritos.contains(frase)) {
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

        } else if (tipo == 1) {
            myViewHolder.tvFrase.setText(mList.get(position));
            // Marker for the category: 1 gives a red italic "Nova" and 2 gives a red bold "+".
            if (mStatus.get(mList.get(position)) == 1) {
                myViewHolder.tvNovas.setTextColor(Color.RED);
                myViewHolder.tvNovas.setTypeface(null, Typeface.ITALIC);
                myViewHolder.tvNovas.setText("Nova");
            } else if (mStatus.get(mList.get(position)) == 2) {
                myViewHolder.tvNovas.setTextColor(Color.RED);
                myViewHolder.tvNovas.setTypeface(null, Typeface.BOLD);
                myViewHolder.tvNovas.setText("+");
            } else {
                // Clearing the text is needed because holders are recycled and could still show a
                // previous card's marker.
                myViewHolder.tvNovas.setText("");
            }
            // Read back from the view, it equals mList.get(position) and is the key looked up in
            // mapaDados.
            final String categoria = myViewHolder.tvFrase.getText().toString();
            myViewHolder.rl_categoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FraseActivity receives the name under "categoria" and the phrase list under
                    // "frases". For a category absent from mapaDados, the list extra is null.
                    Intent intent = new Intent(mContext, FraseActivity.class);
                    ArrayList<String> list_itens_categoria = mapaDados.get(categoria);
                    intent.putExtra("categoria", categoria);
                    // NEW_TASK lets startActivity work even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putStringArrayListExtra("frases", list_itens_categoria);
                    mContext.startActivity(intent);
                }
            });
        } else { //tipo == 2
            // Favorites mode: the icon logic matches phrase mode, but unfavoriting also removes
            // the row.
            if (!mListFavoritos.contains(frase)) {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
            } else {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
            }
            myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mListFavoritos.contains(frase)) {
                        myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
                        mListFavoritos.add(frase);
                        preferences.setStringArrayPref("favoritos", mListFavoritos);
                    } else {
                        myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
                        mListFavoritos.remove(frase);
                        preferences.setStringArrayPref("favoritos", mListFavoritos);
                        // In favorites mode, unfavoriting also drops the row. It is found by its
                        // phrase, as the position captured at bind time can differ from the row's
                        // current index after earlier removals.
                        int atual = mList.indexOf(frase);
                        mList.remove(atual);
                        notifyDataSetChanged();
                        notifyItemRemoved(atual);
                    }
                }
            });
            // Same handler as the heart. Example: with rows [A, B, C], unfavoriting B drops and
            // saves it, finds B at index 1, and leaves [A, C], so getItemCount returns 2.
            myViewHolder.rl_acoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mListFavoritos.contains(frase)) {
                        myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
                        mListFavoritos.add(frase);
                        preferences.setStringArrayPref("favoritos", mListFavoritos);
                    } else {
                        myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
                        mListFavoritos.remove(frase);
                        preferences.setStringArrayPref("favoritos", mListFavoritos);
                        int atual = mList.indexOf(frase);
                        mList.remove(atual);
                        notifyDataSetChanged();
                        notifyItemRemoved(atual);
                    }
                }
            });
        }

        // Phrase and favorite rows open EnvioFraseActivity with the phrase under "frase". Category
        // cards have no rl_frase, so they are skipped.
        if (tipo != 1) {
            myViewHolder.rl_frase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EnvioFraseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("frase", frase);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * It is an inner class, so it reads the adapter's tipo and looks up only the views its layout
     * has. Views that belong to other modes stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvFrase;
        ImageView ivFavoritar;
        RelativeLayout rl_frase, rl_acoes;

        //categorias
        TextView tvNovas;
        RelativeLayout rl_categoria;

        MyViewHolder(View itemView) {
            super(itemView);
            if (tipo == 0) {
                tvFrase = (TextView) itemView.findViewById(R.id.tvFrase);
                ivFavoritar = (ImageView) itemView.findViewById(R.id.iv_favoritar);
                rl_frase = (RelativeLayout) itemView.findViewById(R.id.rl_frase);
                rl_acoes = (RelativeLayout) itemView.findViewById(R.id.rl_acoes);
            } else if (tipo == 1) {
                tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
                tvNovas = (TextView) itemView.findViewById(R.id.tvNovas);
                rl_categoria = (RelativeLayout) itemView.findViewById(R.id.rl_categoria);
            } else {
                tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
                ivFavoritar = (ImageView) itemView.findViewById(R.id.iv_favoritar);
                rl_frase = (RelativeLayout) itemView.findViewById(R.id.rl_frase);
                rl_acoes = (RelativeLayout) itemView.findViewById(R.id.rl_acoes);
            }

            // The whole item also reports clicks and their adapter position to
            // mRecyclerViewOnClickListenerHack.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional: without it an item click does nothing here, while the
            // inner areas keep their own handlers.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }

    }

}
