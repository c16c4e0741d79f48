/*
 * Reads the category file once, at creation, into a list and two maps, and shows either the
 * categories or the saved favourites in one RecyclerView. The flag mostrarFavoritos picks the
 * list. mostrarLista builds a new adapter for it, sets the title and has the menu rebuilt so the
 * toggle item's label matches. The search field filters whichever list listaAtual gives, and the
 * back key leaves the favourites before it leaves the screen. filtrar is shared with
 * FraseActivity.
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
import com.belvador.statusparawtsp.utils.FavoritosPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Lists the categories of raw/frasedia with their markers; a menu item switches the list to the
 * saved favourites and back.
 */
public class MainActivity extends ActionBarActivity implements SearchView.OnQueryTextListener {

    /**
     * Categories in file order; a repeated name appears twice here while mapaStatus and mapaDados
     * keep only the later entry's values.
     */
    private ArrayList<String> categorias = new ArrayList<>();
    private Map<String, Integer> mapaStatus = new HashMap<>();
    private Map<String, ArrayList<String>> mapaDados = new HashMap<>();
    private RecyclerView recyclerView;
    private GenericoAdapter adapter;
    private Toolbar toolbar;
    /**
     * False at start, so the first list shown is the categories.
     */
    private boolean mostrarFavoritos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lerCategorias();
        mostrarLista();
    }

    /**
     * Reads the categories of raw/frasedia in file order, with their status and phrases.
     */
    private void lerCategorias() {
        try (Scanner json = new Scanner(getResources().openRawResource(R.raw.frasedia), "UTF-8")) {
            // The \\A delimiter makes next() return the whole resource as one token; the Scanner
            // and its stream close when the try ends.
            JSONArray lista = new JSONObject(json.useDelimiter("\\A").next()).getJSONArray("categorias");
            for (int i = 0; i < lista.length(); i++) {
                JSONObject c = lista.getJSONObject(i);
                String categoria = c.getString("categoria");
                ArrayList<String> frases = new ArrayList<>();
                JSONArray frasesJson = c.getJSONArray("frases");
                for (int j = 0; j < frasesJson.length(); j++) {
                    frases.add(frasesJson.getString(j));
                }
                categorias.add(categoria);
                mapaStatus.put(categoria, c.getInt("status"));
                mapaDados.put(categoria, frases);
            }
        } catch (JSONException e) {
            // A malformed file is only logged, and the screen still opens with what was read
            // before the error.
            e.printStackTrace();
        }
    }

    /**
     * The list being shown: the categories, or the favourites read fresh from what is saved.
     */
    private ArrayList<String> listaAtual() {
        // Favourites are reread on every call, so a search always filters what is saved at that
        // moment.
        return mostrarFavoritos ? new FavoritosPreferences(this).getStringArrayPref("favoritos") : categorias;
    }

    private void mostrarLista() {
        toolbar.setTitle(mostrarFavoritos ? "Favoritos" : getString(R.string.app_name));
        // A new adapter replaces the old one, so a filter typed earlier does not carry over to the
        // other list.
        adapter = new GenericoAdapter(this, listaAtual(), mapaStatus, mapaDados, mostrarFavoritos ? 2 : 1);
        recyclerView.setAdapter(adapter);
        // Rebuilds the menu through onCreateOptionsMenu, so the toggle item names the other list.
        supportInvalidateOptionsMenu();
    }

    /**
     * The entries of the list that contain the text, ignoring case.
     */
    static List<String> filtrar(List<String> lista, String texto) {
        List<String> filtrada = new ArrayList<>();
        // For the text "AM" and the list Amor, Amizade, Paz, both sides lower to "am", keeping
        // Amor and Amizade; an empty text keeps every entry.
        for (String item : lista) {
            if (item.toLowerCase().contains(texto.toLowerCase())) {
                filtrada.add(item);
            }
        }
        return filtrada;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Labelled with the list the item switches to, not the one on screen.
        menu.findItem(R.id.action_favoritos).setTitle(mostrarFavoritos ? "Categorias" : "Favoritos");
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * The search field narrows the list shown to the entries that contain the text.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.setFilter(filtrar(listaAtual(), newText));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favoritos) {
            mostrarFavoritos = !mostrarFavoritos;
            mostrarLista();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the favourites to the categories; only from the categories does
        // it leave the screen.
        if (mostrarFavoritos) {
            mostrarFavoritos = false;
            mostrarLista();
        } else {
            super.onBackPressed();
        }
    }
}
