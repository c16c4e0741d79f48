/*
 * Shows one category's phrases, received in the starting intent, as a list that the toolbar's
 * search field narrows as the user types. onCreate keeps the full list in frases and hands it to
 * the adapter. Each change of the query filters that full list again through MainActivity.filtrar
 * and passes the result to the adapter, and the up arrow closes the screen.
 */
package com.belvador.statusparawtsp.activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.adapters.GenericoAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the phrases of one category, given in the extras "categoria" and "frases".
 */
public class FraseActivity extends ActionBarActivity implements SearchView.OnQueryTextListener {

    /**
     * The full list from the intent; every search filters this and not the previous result, so
     * deleting characters widens the list again.
     */
    private ArrayList<String> frases;
    private GenericoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("categoria"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        frases = getIntent().getStringArrayListExtra("frases");
        // Empty status and data maps and 0 as the last argument, where MainActivity passes its
        // category maps and 1 or 2.
        adapter = new GenericoAdapter(this, frases, new HashMap<String, Integer>(), new HashMap<String, ArrayList<String>>(), 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_frase, menu);
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submit to SearchView's default handling; the list already
        // follows each keystroke.
        return false;
    }

    /**
     * The search field narrows the list shown to the entries that contain the text.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query matches every entry, so clearing the field shows the whole category
        // again.
        adapter.setFilter(MainActivity.filtrar(frases, newText));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes, returning to the screen that started
        // this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
