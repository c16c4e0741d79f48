/*
 * Robolectric tests of the image editor with native graphics, so they read real pixels of the
 * picture shown and shared. Each test reaches the editor as a user does, from the launcher through
 * the sending screen. It then drives the floating buttons and their dialogs with botao, escolher
 * and ok, and checks the bitmap from tela with pixel counts. escolherFoto runs the whole photo
 * path: permission request, content picker, the copy the editor makes in its cache and the crop
 * result.
 */
package com.belvador.statusparawtsp;

import static com.belvador.statusparawtsp.EnvioFraseTest.claros;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvador.statusparawtsp.activities.EditorImagemActivity;
import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorImagemTest {

    private static final String ESCRITA = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** FileProvider keeps each authority's roots in a static cache, and each test has a cache dir of its own. */
    @Before
    public void esvaziarCacheDoFileProvider() throws Exception {
        // Without the clear, FileProvider would keep resolving paths under an earlier test's cache
        // dir, and files this test's editor writes could not be opened through their content URIs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The editor opens from the sending screen's editor menu item, with the intent that screen
     * built, so it starts from the phrase and picture that screen sends.
     */
    private static ActivityController<EditorImagemActivity> editor() {
        EnvioFraseActivity envio = EnvioFraseTest.envio().get();
        shadowOf(envio).clickMenuItem(R.id.actionbar_editor);
        return Fluxo.seguir(envio, EditorImagemActivity.class);
    }

    /** Taps the floating button with this title. */
    private static void botao(Activity editor, String titulo) {
        ViewGroup menu = (ViewGroup) editor.findViewById(R.id.floating_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton
                    && titulo.equals(((FloatingActionButton) menu.getChildAt(i)).getTitle())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the title that matched no button, so a renamed button shows in the failure.
        throw new AssertionError(titulo);
    }

    /** Chooses an item of the list dialog on screen; returns how many it had. */
    private static int escolher(int posicao) {
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its list so the row's view holder exists; the second idle
        // runs the choice's callback and redraw before the test reads the picture.
        shadowOf(Looper.getMainLooper()).idle();
        dialogo.getRecyclerView().findViewHolderForAdapterPosition(posicao).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count lets tests check which options the dialog offered: three on the plain
        // background, two on a photo.
        return dialogo.getItems().size();
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap tela(Activity editor) {
        // The bitmap currently set on the editor's ImageView, which is the picture the asserts
        // measure.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    private static int verdes(Bitmap imagem) {
        int conta = 0;
        // Samples every other row and column, a quarter of the pixels; #00CA14 counts, while white
        // and #DC0000 fail the red test.
        for (int y = 0; y < imagem.getHeight(); y += 2) {
            for (int x = 0; x < imagem.getWidth(); x += 2) {
                int c = imagem.getPixel(x, y);
                conta += Color.green(c) > 150 && Color.red(c) < 80 && Color.blue(c) < 80 ? 1 : 0;
            }
        }
        return conta;
    }

    /** Asks for the picker as the user does and picks a red photo; the crop screen returns it whole. */
    private static void escolherFoto(EditorImagemActivity editor) throws Exception {
        botao(editor, "Imagem");
        assertEquals(ESCRITA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is recorded as an activity started for result with code 1; taking
        // it here leaves the picker as the next entry.
        assertEquals("the permission request comes before the picker", 1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // Robolectric does not answer the request, so the test grants the permission in the shadow
        // and hands the editor the result itself.
        shadowOf(editor.getApplication()).grantPermissions(ESCRITA);
        editor.onRequestPermissionsResult(1, new String[]{ESCRITA}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult seletor = shadowOf(editor).getNextStartedActivityForResult();
        // The picker intent wraps a GET_CONTENT intent for images in EXTRA_INTENT.
        Intent conteudo = seletor.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, conteudo.getAction());
        assertEquals("image/*", conteudo.getType());
        File escolhida = new File(editor.getCacheDir(), "escolhida.png");
        // A 400x300 solid red photo, smaller than the editor's 800x760 picture.
        Bitmap vermelha = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        vermelha.eraseColor(Color.rgb(200, 0, 0));
        salvar(vermelha, Uri.fromFile(escolhida));
        shadowOf(editor).receiveResult(seletor.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(escolhida)));

        IntentForResult recorte = shadowOf(editor).getNextStartedActivityForResult();
        // The editor copies the pick to images/imagem.jpg in its cache and gives the crop screen
        // the FileProvider URI of that copy.
        assertEquals(Crop.REQUEST_CROP, recorte.requestCode);
        assertEquals(CropImageActivity.class.getName(), recorte.intent.getComponent().getClassName());
        assertEquals("content://com.belvador.statusparawtsp.fileprovider/images/imagem.jpg", recorte.intent.getData().toString());
        assertTrue(new File(editor.getCacheDir(), "images/imagem.jpg").isFile());
        // The test does the crop screen's work: it reads the copy through the content resolver and
        // writes it unchanged to the output URI the editor asked for.
        Bitmap copia = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(recorte.intent.getData()));
        Uri saida = recorte.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        salvar(copia, saida);
        shadowOf(editor).receiveResult(recorte.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saida));
    }

    private static void salvar(Bitmap imagem, Uri destino) throws Exception {
        // The path is opened directly, so only file URIs work here; PNG ignores the quality value.
        try (OutputStream stream = new FileOutputStream(destino.getPath())) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void estiloRedesenhaTamanhoPosicaoECores() {
        EditorImagemActivity editor = editor().get();
        // At the default size the text starts lower, leaving rows 20 to 33 free of white.
        assertEquals(0, claros(tela(editor), 70, 20, 730, 34));

        botao(editor, "Tamanho");
        // The third size item, given as 65 in the message, reaches into that band.
        escolher(2);
        assertTrue("size 65 reaches higher", claros(tela(editor), 70, 20, 730, 34) > 20);

        botao(editor, "Posição");
        // The third position moves the text down: nothing white in the top 400 rows and white text
        // between rows 430 and 499.
        escolher(2);
        assertEquals(0, claros(tela(editor), 0, 0, 800, 400));
        assertTrue("the text stands from y=490", claros(tela(editor), 70, 430, 730, 500) > 50);

        botao(editor, "Cores");
        // On the plain background the dialog has three items; the first recolours the background,
        // seen as pixel (5, 0) turning #DC0000 while the text stays white.
        assertEquals(3, escolher(0));
        ok();
        Bitmap fundo = tela(editor);
        assertEquals(Color.parseColor("#DC0000"), fundo.getPixel(5, 0));
        assertTrue(claros(fundo, 70, 430, 730, 500) > 50);

        botao(editor, "Cores");
        // The second item recolours the text: no white pixel is left anywhere and green ones
        // appear.
        escolher(1);
        ok();
        assertEquals(0, claros(tela(editor), 0, 0, 800, 760));
        assertTrue("the text turns #00CA14", verdes(tela(editor)) > 50);
    }

    @Test
    public void fotoPropriaRecortadaRecebeAFrase() throws Exception {
        EditorImagemActivity editor = editor().get();
        escolherFoto(editor);
        Bitmap foto = tela(editor);
        // The 400x300 photo is shown at the editor's full 800x760.
        assertEquals(800, foto.getWidth());
        assertEquals(760, foto.getHeight());
        int canto = foto.getPixel(5, 700);
        // A lower corner keeps the photo's red, with a margin for re-encoding, and the phrase is
        // drawn in the default band.
        assertTrue(Color.red(canto) > 180 && Color.green(canto) < 30);
        assertTrue(claros(foto, 70, 40, 730, 90) > 50);
    }

    @Test
    public void corDoTextoNaFotoPartedaFotoLimpa() throws Exception {
        EditorImagemActivity editor = editor().get();
        escolherFoto(editor);
        botao(editor, "Cores");
        // On a photo the colour dialog drops the background item and offers two.
        assertEquals("no Fundo on a photo", 2, escolher(0));
        ok();
        Bitmap recolorida = tela(editor);

        botao(editor, "Tamanho");
        // Picking a size forces a redraw; equality with the recoloured picture shows both are
        // drawn on the clean photo, not over the earlier text.
        escolher(1);
        assertTrue("the same as a redraw from the clean photo", recolorida.sameAs(tela(editor)));
    }

    @Test
    public void fotoSemPermissaoOfereceAsConfiguracoes() {
        EditorImagemActivity editor = editor().get();
        botao(editor, "Imagem");
        shadowOf(editor).getNextStartedActivityForResult();
        // Denied: the editor shows an explanation dialog, and its OK button opens this app's
        // details in the system settings.
        editor.onRequestPermissionsResult(1, new String[]{ESCRITA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nós precisamos de permissões para obter imagens de sua galeria / câmera.",
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        ok();
        IntentForResult configuracoes = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, configuracoes.intent.getAction());
        assertEquals("package:com.belvador.statusparawtsp", configuracoes.intent.getData().toString());
    }

    @Test
    public void compartilhaAImagemPorUriDeConteudoComLeitura() throws Exception {
        EditorImagemActivity editor = editor().get();
        shadowOf(editor).clickMenuItem(R.id.action_share);
        // The share item starts a chooser; the SEND intent it wraps carries the picture.
        Intent envio = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belvador.statusparawtsp.fileprovider", uri.getAuthority());
        // The URI is both the stream extra and the data, with read permission granted so the
        // receiving app can open it; it decodes to the full 800x760 picture with the phrase.
        assertEquals(uri, envio.getData());
        assertEquals("image/jpeg", envio.getType());
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap enviada = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(uri));
        assertEquals(800, enviada.getWidth());
        assertEquals(760, enviada.getHeight());
        assertTrue(claros(enviada, 70, 40, 730, 90) > 50);
    }

    @Test
    public void intersticialApareceNoMaximoUmaVez() throws Exception {
        ActivityController<EditorImagemActivity> controller = editor();
        EditorImagemActivity editor = controller.get();
        // The private interstitial field, read by reflection; isLoaded true means loaded and not
        // yet shown.
        InterstitialAd intersticial = Fluxo.campo(editor, "interstitial");
        assertTrue(intersticial.isLoaded());

        botao(editor, "Tamanho");
        escolher(0);
        // The first style change shows the ad, which clears its loaded state.
        assertFalse("shown on the first style change", intersticial.isLoaded());

        // Reloaded by hand so that a second showing would clear it again; a style change, a share
        // and a pause and resume all leave it loaded.
        intersticial.loadAd(new AdRequest.Builder().build());
        botao(editor, "Posição");
        escolher(1);
        shadowOf(editor).clickMenuItem(R.id.action_share);
        controller.pause().resume();
        assertTrue("not shown a second time", intersticial.isLoaded());
    }
}
