/*
 * Drives a RecyclerView over a list of strings in one of three modes fixed by tipo: phrases,
 * categories or favorites. Phrase and favorite modes both inflate item_frase_card and look up the
 * same views, while categories use item_categoria_card. onBindViewHolder sets the text and wires
 * the handlers: a heart and actions area toggle a favorites list saved through
 * FavoritosPreferences, a phrase tap opens EnvioFraseActivity, and a category tap opens
 * FraseActivity with phrases from mapaDados. In favorites mode, unfavoriting a phrase deletes its
 * row, and setFilter replaces the rows wholesale.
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

public class GenericoAdapter2 extends RecyclerView.Adapter<GenericoAdapter2.MyViewHolder> {

    /**
     * Current rows. Binding and counting read it, and favorites mode deletes from it. Before
     * setFilter it is the very list passed in, so deletions also change the caller's list.
     */
    private ArrayList<String> mList;
    private Context mContext;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at construction, it must match across onCreateViewHolder, MyViewHolder and
     * onBindViewHolder, or a bind would touch views that were never found.
     */
    private int tipo; //0 - frases; 1 - categorias; 2 - favoritos
    private FavoritosPreferences preferences;
    /**
     * Favorites loaded once from the key "favoritos" and shared by all rows. Each toggle mutates
     * it and saves the full list, and other rows repaint only on their next bind.
     */
    private ArrayList<String> mListFavoritos;
    /**
     * Category name to its phrase list, used only when a category card is clicked. The empty
     * initial map is overwritten in the constructor.
     */
    private Map<String, ArrayList<String>> mapaDados = new HashMap<>();
    /**
     * Category name to marker code: 1 means "Nova", 2 means "+", and anything else shows no
     * marker. Every category shown needs a key here, since the value is unboxed.
     */
    private final Map<String, Integer> mStatus;

    public GenericoAdapter2(Context context, ArrayList<String> list, Map<String, Integer> status, Map<String, ArrayList<String>> map, int tipo) {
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

        // Phrase and favorite modes both use item_frase_card, so their holders find the same ids,
        // tvObs included.
        if (tipo == 0) {
            v = mLayoutInflater.inflate(R.layout.item_frase_card, viewGroup, false);
        } else if (tipo == 1) {
            v = mLayoutInflater.inflate(R.layout.item_categoria_card, viewGroup, false);
        } else {
            v = mLayoutInflater.inflate(R.layout.item_frase_card, viewGroup, false);
        }

        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    /**
     * Copies listaStatus into a new list, so deleting favorite rows afterwards never touches the
     * caller's list, then redraws all rows.
     */
    public void setFilter(List<String> listaStatus) {
        mList = new ArrayList<>();
        mList.addAll(listaStatus);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // The phrase is captured once per bind, and the handlers below rely on it rather than on
        // position, which can go stale.
        final String frase = mList.get(position);
        myViewHolder.tvFrase.setText(frase);
        // Phrase mode: grey heart for a non-favorite and red for a favorite. The heart and
        // rl_acoes share the same toggle.
        if (tipo == 0) {
            if (!mListFavoritos.contains(frase)) {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
            } else {
                myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
            }
            myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle rule: a missing phrase is added, turns red and is saved, while a
                    // present one is removed, turns grey and is saved. Only this holder's heart
                    // repaints now.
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
            // Same toggle on the larger actions area.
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
            // Red italic "Nova" for code 1 and red bold "+" for code 2.
            if (mStatus.get(mList.get(position)) == 1) {
                myViewHolder.tvNovas.setTextColor(Color.RED);
                myViewHolder.tvNovas.setTypeface(null, Typeface.ITALIC);
                myViewHolder.tvNovas.setText("Nova");
            } else if (mStatus.get(mList.get(position)) == 2) {
                myViewHolder.tvNovas.setTextColor(Color.RED);
                myViewHolder.tvNovas.setTypeface(null, Typeface.BOLD);
                myViewHolder.tvNovas.setText("+");
            } else {
                // Blanking the marker keeps a recycled holder from showing the label of the card
                // it held before.
                myViewHolder.tvNovas.setText("");
            }
            // Same string as mList.get(position), used as the lookup key into mapaDados.
            final String categoria = myViewHolder.tvFrase.getText().toString();
            myViewHolder.rl_categoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category under "categoria" and its phrases under "frases". A
                    // category with no entry in mapaDados sends a null list.
                    Intent intent = new Intent(mContext, FraseActivity.class);
                    ArrayList<String> list_itens_categoria = mapaDados.get(categoria);
                    intent.putExtra("categoria", categoria);
                    // NEW_TASK allows starting the activity from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putStringArrayListExtra("frases", list_itens_categoria);
                    mContext.startActivity(intent);
                }
            });
        } else { //tipo == 2
            // Favorites mode: icons work as in phrase mode, and unfavoriting also deletes the row
            // from mList.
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
                        // Unfavoriting in favorites mode removes the row. It is found by its
                        // phrase, as the index captured at bind time may be out of date after
                        // other rows have been removed.
                        int atual = mList.indexOf(frase);
                        mList.remove(atual);
                        notifyDataSetChanged();
                        notifyItemRemoved(atual);
                    }
                }
            });
            // Mirrors the heart handler. Example: rows [X, Y] and tapping on X unfavorites it,
            // saves, finds X at index 0 and leaves [Y], one row.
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

        // Non-category rows open EnvioFraseActivity with the phrase under "frase". Category
        // holders have no rl_frase.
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
     * Being inner lets it read tipo and bind only the views that exist for the mode. The others
     * stay null.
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
                tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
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

            // Whole-item clicks go to mRecyclerViewOnClickListenerHack with the adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a whole-item click is ignored here, and the inner areas still
            // handle their own taps.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }

    }

}
