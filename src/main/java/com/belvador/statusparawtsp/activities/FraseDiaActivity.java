package com.belvador.statusparawtsp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.belvador.statusparawtsp.R;

/**
 * The launcher: shows the phrase of the day through FraseDiaFragment.
 */
public class FraseDiaActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frase_dia);
    }
}
