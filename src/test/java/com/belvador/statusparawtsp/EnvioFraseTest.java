/*
 * Robolectric tests of the sending screen, reached from the launcher's share button, with native
 * graphics so the editor's picture can be decoded and measured. One test follows the phrase
 * through the text field, the text share, the clipboard and the intent that opens the editor with
 * a rendered JPEG. The other checks that the interstitial ad is shown at most once. envio and
 * claros are shared with EditorImagemTest, which starts from this screen.
 */
package com.belvador.statusparawtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.belvador.statusparawtsp.activities.EditorImagemActivity;
import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.activities.FraseDiaActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvioFraseTest {

    /**
     * Opens the sending screen as the share button does, with the launcher's phrase in its intent.
     */
    static ActivityController<EnvioFraseActivity> envio() {
        FraseDiaActivity inicio = Fluxo.inicio();
        inicio.findViewById(R.id.btn_share).performClick();
        return Fluxo.seguir(inicio, EnvioFraseActivity.class);
    }

    /** Counts the pixels of a band of rows whose red, green and blue are all above the limit. */
    static int claros(Bitmap imagem, int x0, int y0, int x1, int y1) {
        // Bounds are half-open, so claros(img, 70, 40, 730, 60) checks 660 by 20 pixels; white
        // text passes the 200 limit, while the green and red backgrounds do not.
        int conta = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int c = imagem.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    conta++;
                }
            }
        }
        return conta;
    }

    @Test
    public void compartilhaCopiaEAbreOEditorComAFraseDesenhada() {
        FraseDiaActivity inicio = Fluxo.inicio();
        String frase = ((TextView) inicio.findViewById(R.id.tvFrase)).getText().toString();
        inicio.findViewById(R.id.btn_share).performClick();
        EnvioFraseActivity envio = Fluxo.seguir(inicio, EnvioFraseActivity.class).get();
        EditText etFrase = (EditText) envio.findViewById(R.id.etFrase);
        // The field starts with the phrase followed by one space.
        assertEquals(frase + " ", etFrase.getText().toString());

        String editada = "Cada dia é uma nova chance de recomeçar, de aprender e de seguir em frente";
        // A phrase long enough to need two lines in the picture.
        etFrase.setText(editada);
        shadowOf(envio).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(envio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent texto = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, texto.getAction());
        assertEquals("text/plain", texto.getType());
        // Sharing sends the edited text, not the launcher's phrase.
        assertEquals(editada, texto.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(envio).clickMenuItem(R.id.actionbar_copiar);
        ClipboardManager clipboard = (ClipboardManager) envio.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(editada, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the same edited text on the clipboard and confirms with a toast.
        assertEquals("Copiado com sucesso.", ShadowToast.getTextOfLatestToast());

        shadowOf(envio).clickMenuItem(R.id.actionbar_editor);
        Intent editor = shadowOf(envio).getNextStartedActivity();
        assertEquals(EditorImagemActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(editada, editor.getStringExtra("frase"));
        // The picture travels as JPEG bytes in the "imagem" extra beside the phrase.
        byte[] jpeg = editor.getByteArrayExtra("imagem");
        Bitmap imagem = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(800, imagem.getWidth());
        assertEquals(760, imagem.getHeight());
        // fundo_1 shows round the text
        int fundo = imagem.getPixel(10, 700);
        // Green within 7 of 0x69 and red under 8 leave room for JPEG changes to the background
        // colour.
        assertTrue(Math.abs(Color.green(fundo) - 0x69) < 8 && Color.red(fundo) < 8);
        // the text is drawn at size 49 from (70, 80): its capitals reach up past y=50, and the
        // phrase wraps onto a second line inside the margins
        assertTrue(claros(imagem, 70, 40, 730, 60) > 50);
        assertTrue(claros(imagem, 70, 100, 730, 130) > 50);
        // Columns below 66 and from 736 lie 4 pixels outside the 70 to 730 text area, so no white
        // there means no line runs past the margins.
        assertEquals(0, claros(imagem, 0, 0, 66, 760) + claros(imagem, 736, 0, 800, 760));
    }

    @Test
    public void intersticialApareceNoMaximoUmaVez() throws Exception {
        ActivityController<EnvioFraseActivity> controller = envio();
        EnvioFraseActivity envio = controller.get();
        InterstitialAd intersticial = Fluxo.campo(envio, "interstitial");

        // A pause and resume before any share leaves the ad loaded.
        controller.pause().resume();
        assertTrue("nothing asked for it yet", intersticial.isLoaded());

        shadowOf(envio).clickMenuItem(R.id.action_share);
        controller.pause().resume();
        // Returning from the share chooser shows the ad, which clears its loaded state.
        assertFalse("shown on return from sharing", intersticial.isLoaded());

        // Reloaded so a second showing could be seen; a copy, a share and a return leave it
        // loaded.
        intersticial.loadAd(new AdRequest.Builder().build());
        shadowOf(envio).clickMenuItem(R.id.actionbar_copiar);
        shadowOf(envio).clickMenuItem(R.id.action_share);
        controller.pause().resume();
        assertTrue("not shown a second time", intersticial.isLoaded());
    }
}
