/*
 * Robolectric tests that walk the app from the start screen into the category list, then into a
 * category's phrases, the favourites view and the send screen, checking row texts, heart icons,
 * saved favourites and search filtering. Every test builds its path from scratch through
 * categorias, which clicks the start screen's categories button, and then through frases, which
 * clicks a category row. Rows are reached through Fluxo.linha and the screen each click opens
 * through Fluxo.seguir. Favourites are read back from FavoritosPreferences under the key
 * "favoritos", so the assertions check what was saved as well as what is shown.
 */
package com.belvador.statusparawtsp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.activities.FraseActivity;
import com.belvador.statusparawtsp.activities.FraseDiaActivity;
import com.belvador.statusparawtsp.activities.MainActivity;
import com.belvador.statusparawtsp.utils.FavoritosPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private static MainActivity categorias() {
        FraseDiaActivity inicio = Fluxo.inicio();
        inicio.findViewById(R.id.btn_categorias).performClick();
        return Fluxo.seguir(inicio, MainActivity.class).get();
    }

    /** Opens the phrases of the category in the given row. */
    private static FraseActivity frases(MainActivity main, int linha) {
        Fluxo.linha(lista(main), linha).findViewById(R.id.rl_categoria).performClick();
        return Fluxo.seguir(main, FraseActivity.class).get();
    }

    private static RecyclerView lista(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource id that the heart icon was created from, read through
     * Robolectric's shadow, so tests can tell the grey (not favourite) icon from the red
     * (favourite) one.
     */
    private static int coracao(View linha) {
        return shadowOf(((ImageView) linha.findViewById(R.id.iv_favoritar)).getDrawable()).getCreatedFromResId();
    }

    private static void buscar(android.app.Activity activity, String texto) {
        // The query is set with submit false, so the list must filter on the text change alone,
        // without a search being submitted.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search))).setQuery(texto, false);
    }

    @Test
    public void categoriasMostramMarcadoresEAbremSuasFrases() {
        MainActivity main = categorias();
        RecyclerView lista = lista(main);
        assertEquals(4, lista.getAdapter().getItemCount());
        // Each pair is a row's title and its marker text; an empty string means that row shows no
        // marker.
        String[][] esperado = {{"Motivação", ""}, {"Amor", "Nova"}, {"Amizade", "+"}, {"Reflexão", ""}};
        for (int i = 0; i < esperado.length; i++) {
            View linha = Fluxo.linha(lista, i);
            assertEquals(esperado[i][0], texto(linha, R.id.tvObs));
            assertEquals(esperado[i][1], texto(linha, R.id.tvNovas));
        }

        // Row 1 is Amor; its phrases arrive as the "frases" string-list extra of the intent that
        // opened the phrase screen.
        FraseActivity amor = frases(main, 1);
        assertEquals("Amor", ((Toolbar) amor.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("O amor mora nos pequenos gestos.", "Ao seu lado, tudo fica mais leve.",
                "Amar é escolher cuidar todos os dias."), amor.getIntent().getStringArrayListExtra("frases"));
    }

    @Test
    public void frasesFavoritamDesfavoritamEAbremEnvio() {
        FraseActivity amor = frases(categorias(), 1);
        View primeira = Fluxo.linha(lista(amor), 0);
        assertEquals("O amor mora nos pequenos gestos.", texto(primeira, R.id.tvFrase));
        assertEquals(R.drawable.ic_heart_grey600_24dp, coracao(primeira));

        primeira.findViewById(R.id.iv_favoritar).performClick();
        // Clicking rl_acoes on row 2 also marks it as a favourite, so the saved list ends up
        // holding the first and the third phrase.
        Fluxo.linha(lista(amor), 2).findViewById(R.id.rl_acoes).performClick();
        assertEquals(R.drawable.ic_heart_red_24dp, coracao(primeira));
        assertEquals(Arrays.asList("O amor mora nos pequenos gestos.", "Amar é escolher cuidar todos os dias."),
                new FavoritosPreferences(amor).getStringArrayPref("favoritos"));

        // rl_acoes on a row that is already a favourite removes it, so it toggles just as
        // iv_favoritar does.
        primeira.findViewById(R.id.rl_acoes).performClick();
        assertEquals(R.drawable.ic_heart_grey600_24dp, coracao(primeira));
        assertEquals(Arrays.asList("Amar é escolher cuidar todos os dias."),
                new FavoritosPreferences(amor).getStringArrayPref("favoritos"));

        Fluxo.linha(lista(amor), 1).findViewById(R.id.rl_frase).performClick();
        EnvioFraseActivity envio = Fluxo.seguir(amor, EnvioFraseActivity.class).get();
        assertEquals("Ao seu lado, tudo fica mais leve.", envio.getIntent().getStringExtra("frase"));
    }

    @Test
    public void favoritosMostramOsSalvosERemovemAoDesfavoritar() {
        MainActivity main = categorias();
        FraseActivity amizade = frases(main, 2);
        Fluxo.linha(lista(amizade), 0).findViewById(R.id.iv_favoritar).performClick();
        Fluxo.linha(lista(amizade), 1).findViewById(R.id.iv_favoritar).performClick();
        // The phrase screen is closed so that the next click lands on the favourites menu item of
        // the category screen.
        amizade.finish();

        shadowOf(main).clickMenuItem(R.id.action_favoritos);
        // The favourites view reuses the category screen's recyclerView, now holding the two saved
        // Amizade phrases.
        RecyclerView lista = lista(main);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Amigo de verdade fica até na tempestade.", texto(Fluxo.linha(lista, 0), R.id.tvObs));
        assertEquals(R.drawable.ic_heart_red_24dp, coracao(Fluxo.linha(lista, 0)));

        // Unmarking a favourite here drops its row at once (2 rows become 1) and also removes it
        // from the saved list.
        Fluxo.linha(lista, 0).findViewById(R.id.iv_favoritar).performClick();
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Amizade boa é aquela que o tempo não apaga."),
                new FavoritosPreferences(main).getStringArrayPref("favoritos"));

        Fluxo.linha(lista, 0).findViewById(R.id.rl_frase).performClick();
        EnvioFraseActivity envio = Fluxo.seguir(main, EnvioFraseActivity.class).get();
        assertEquals("Amizade boa é aquela que o tempo não apaga.", envio.getIntent().getStringExtra("frase"));

        // Going back from the favourites view fills the same recyclerView with the four categories
        // again.
        main.onBackPressed();
        assertEquals(4, lista(main).getAdapter().getItemCount());
    }

    @Test
    public void buscaEstreitaAsListasSemDiferenciarMaiusculas() {
        MainActivity main = categorias();
        // "AM" matches Amor and Amizade, which both begin with "Am", but not Motivação or
        // Reflexão; that leaves two rows with Amizade second, which shows that matching ignores
        // case.
        buscar(main, "AM");
        assertEquals(2, lista(main).getAdapter().getItemCount());
        assertEquals("Amizade", texto(Fluxo.linha(lista(main), 1), R.id.tvObs));
        // An empty query brings back all four categories.
        buscar(main, "");
        assertEquals(4, lista(main).getAdapter().getItemCount());

        FraseActivity amor = frases(main, 1);
        // On the phrase screen the search filters the phrase text; of the three Amor phrases, only
        // the first contains "gestos".
        buscar(amor, "gestos");
        assertEquals(1, lista(amor).getAdapter().getItemCount());
        assertEquals("O amor mora nos pequenos gestos.", texto(Fluxo.linha(lista(amor), 0), R.id.tvFrase));
    }
}
