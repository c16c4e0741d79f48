package com.belvador.statusparawtsp.utils;

import android.view.View;

/**
 * Receives a tap on a list row, with the row's position, from the adapters that hold one.
 */
public interface RecyclerViewOnClickListenerHack {
    void onClickListener(View view, int position);
}
