/*
 * Checks the launcher: the phrase it shows is one of three known phrases, its share button opens
 * the sending screen with that phrase under "frase", and its categories button opens the category
 * list.
 */
package com.belvador.statusparawtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.activities.FraseDiaActivity;
import com.belvador.statusparawtsp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FraseDiaTest {

    @Test
    public void inicioMostraFraseDaPrimeiraCategoriaQueSeCompartilha() {
        FraseDiaActivity inicio = Fluxo.inicio();
        String frase = ((TextView) inicio.findViewById(R.id.tvFrase)).getText().toString();
        // Any of the three may appear; the assert message shows the one found.
        assertTrue(frase, Arrays.asList("Cada dia é uma nova chance de recomeçar.",
                "Acredite no seu potencial e siga em frente.", "Pequenos passos também levam longe.").contains(frase));

        inicio.findViewById(R.id.btn_share).performClick();
        Intent envio = shadowOf(inicio).getNextStartedActivity();
        assertEquals(EnvioFraseActivity.class.getName(), envio.getComponent().getClassName());
        // The exact text on screen is passed on, with nothing added.
        assertEquals(frase, envio.getStringExtra("frase"));

        inicio.findViewById(R.id.btn_categorias).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }
}
