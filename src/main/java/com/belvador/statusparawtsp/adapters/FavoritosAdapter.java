/*
 * Lists phrases as cards with a heart icon that toggles each phrase as a favorite. Favorites are
 * read once from FavoritosPreferences under the key "favoritos" into mListFavoritos, and every
 * toggle writes the whole list back. Tapping the text opens EnvioFraseActivity with the phrase.
 * The heart icon and the actions area run the same toggle. Un-favoriting also removes the row from
 * mList, so the adapter expects to show the favorites themselves.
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

public class FavoritosAdapter extends RecyclerView.Adapter<FavoritosAdapter.MyViewHolder> {

	private ArrayList<String> mList;
	private ArrayList<String> mListFavoritos;
	// identify action onClick
	private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

	private Context mContext;

	// Instancia do LayoutInflater
	private LayoutInflater mLayoutInflater;

	private int width, height;

	private float scale;
	
	private FavoritosPreferences preferences;

	public FavoritosAdapter(Context c, ArrayList<String> l) {
		mContext = c;
		mList = l;

		// Instancia do LayoutInflater
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		preferences = new FavoritosPreferences(mContext);
		
		// A snapshot taken once; changes saved elsewhere are not seen until a new adapter is
		// built.
		mListFavoritos = preferences.getStringArrayPref("favoritos");

		scale = mContext.getResources().getDisplayMetrics().density;

		width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (14 * scale + 0.5f);
		height = (width / 16) * 9;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = mLayoutInflater.inflate(R.layout.item_frase_card, viewGroup, false);
		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
		
		// Captured as final so that the three click listeners all act on the phrase this holder
		// was bound to.
		final String frase = mList.get(position);
		
		myViewHolder.tvFrase.setText(frase);
		
		myViewHolder.rl_frase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, EnvioFraseActivity.class);
				// Needed because mContext may not be an Activity, and starting an activity from a
				// non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("frase", frase);
				mContext.startActivity(i);
			}
		});

		// The icon is set on every bind because holders are recycled and may show another phrase's
		// state.
		if (!mListFavoritos.contains(frase)) {
			myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
		} else {
			myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
		}

		myViewHolder.ivFavoritar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The contains check keeps duplicates out of the favorites. Adding appends the
				// phrase and saves the full list, so the stored order is the order in which
				// phrases were favorited.
				if (!mListFavoritos.contains(frase)) {
					myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_red_24dp);
					mListFavoritos.add(frase);
					preferences.setStringArrayPref("favoritos", mListFavoritos);
				} else {
					myViewHolder.ivFavoritar.setImageResource(R.drawable.ic_heart_grey600_24dp);
					// remove(Object) removes the matching string, and the updated list is saved
					// before the row is dropped.
					mListFavoritos.remove(frase);
					preferences.setStringArrayPref("favoritos", mListFavoritos);
					
					// Un-favoriting removes the row, since this list shows favorites. The row is found
					// by its phrase, as the position captured when it was bound may be out of date.
					int atual = mList.indexOf(frase);
					mList.remove(atual);
					notifyDataSetChanged();
					notifyItemRemoved(atual);
				}
			}

		});

		// The actions area repeats the heart's toggle, so a tap anywhere in it adds or removes the
		// favorite just as the icon does.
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

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView tvFrase;
		ImageView ivFavoritar;
		RelativeLayout rl_frase, rl_acoes;

		MyViewHolder(View itemView) {
			super(itemView);
			tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
			ivFavoritar = (ImageView) itemView.findViewById(R.id.iv_favoritar);
			rl_frase = (RelativeLayout) itemView.findViewById(R.id.rl_frase);
			rl_acoes = (RelativeLayout) itemView.findViewById(R.id.rl_acoes);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mRecyclerViewOnClickListenerHack != null) {
				mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
			}
		}
	}

}
