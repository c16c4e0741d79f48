/*
 * Binds category names to cards. Each card shows the name and, depending on the category's value
 * in the status map, a red "Nova" or "Novas" label. Tapping a card opens FraseActivity with the
 * category name and that category's phrase list from mapaDados. setFilter swaps the displayed
 * names for a copy of a new list, while both maps stay keyed by category name.
 */
package com.belvador.statusparawtsp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.activities.FraseActivity;
import com.belvador.statusparawtsp.utils.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriaAdapter extends RecyclerView.Adapter<CategoriaAdapter.MyViewHolder> {

	private List<String> mList;
	// identify action onClick
	private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

	private Context mContext;

	// Instancia do LayoutInflater
	private LayoutInflater mLayoutInflater;

	private int width, height;

	private float scale;

	private Map<String, ArrayList<String>> mapaDados = new HashMap<>();

	/**
	 * Values keyed by category name: 1 shows "Nova", 2 shows "Novas", and any other value shows no
	 * label.
	 */
	private final Map<String, Integer> mStatus;

	@SuppressWarnings("deprecation")
	public CategoriaAdapter(Context c, List<String> l, Map<String, Integer> mapaStatus,
			Map<String, ArrayList<String>> mapaDados) {
		mContext = c;
		mList = l;
		mStatus = mapaStatus;
		this.mapaDados = mapaDados;

		// Instancia do LayoutInflater
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		scale = mContext.getResources().getDisplayMetrics().density;

		// Screen width minus 14 dp converted to pixels, then a 16:9 height with integer division
		// done first. For example, at density 2.0 and 1080 px, 14*2+0.5 truncates to 28, so width
		// is 1052 and height is (1052/16)*9 = 65*9 = 585.
		width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (14 * scale + 0.5f);
		height = (width / 16) * 9;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View v = mLayoutInflater.inflate(R.layout.item_categoria_card, viewGroup, false);

		MyViewHolder mvh = new MyViewHolder(v);
		return mvh;
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

		myViewHolder.tvFrase.setText(mList.get(position));
		
		// The Integer is unboxed for this comparison, so every name in mList needs an entry in
		// mStatus.
		if (mStatus.get(mList.get(position)) == 1) {
			myViewHolder.tvNovas.setTextColor(Color.RED);
			myViewHolder.tvNovas.setText("Nova");
		} else if (mStatus.get(mList.get(position)) == 2) {
			myViewHolder.tvNovas.setTextColor(Color.RED);
			myViewHolder.tvNovas.setText("Novas");
		}else{
			// The label is cleared explicitly because recycled holders may still show text from an
			// earlier row.
			myViewHolder.tvNovas.setText("");
		}
		
		// Captured as final so the click listener can use it; it equals mList.get(position).
		final String categoria = myViewHolder.tvFrase.getText().toString();

		myViewHolder.rl_categoria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, FraseActivity.class);
				// If the category has no entry in mapaDados, lista is null and the extra carries
				// null.
				ArrayList<String> lista = mapaDados.get(categoria);
				i.putExtra("categoria", categoria);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putStringArrayListExtra("frases", lista);
				mContext.startActivity(i);
			}
		});

	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView tvFrase, tvNovas;
		RelativeLayout rl_categoria;

		MyViewHolder(View itemView) {
			super(itemView);
			tvFrase = (TextView) itemView.findViewById(R.id.tvObs);
			tvNovas = (TextView) itemView.findViewById(R.id.tvNovas);
			rl_categoria = (RelativeLayout) itemView.findViewById(R.id.rl_categoria);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mRecyclerViewOnClickListenerHack != null) {
				mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
			}
		}
	}

	/**
	 * Copies the given names into a fresh list, so the caller's list is not shared, then rebinds
	 * every row.
	 */
	public void setFilter(List<String> categorias) {
		mList = new ArrayList<>();
		mList.addAll(categorias);
		notifyDataSetChanged();
	}
}
