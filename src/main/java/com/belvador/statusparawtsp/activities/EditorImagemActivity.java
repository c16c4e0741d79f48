/*
 * Lets the user draw a phrase received from the previous screen onto an 800x760 picture, restyle
 * it and share the result as a JPEG. The drawing state lives in fields: text colour, shadow
 * colour, font size, vertical position, and which background is active. That background is a
 * drawable id, a gradient over fundo_1, or 0 for a cropped user photo. Each floating-button picker
 * changes one field and then rebuilds imagemBitmap through reloadImage, desenharImagemCor or
 * desenharImagemCorText, and the ImageView and shareImage both use that bitmap. A user photo goes
 * through ImagePicker, is saved to the cache, cropped, and comes back in onActivityResult. An
 * interstitial ad is shown at most once per activity instance, on the first styling change after
 * it has loaded or on resume after sharing.
 */
package com.belvador.statusparawtsp.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.utils.DrawCanvas;
import com.belvador.statusparawtsp.utils.ImageCrop;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mvc.imagepicker.ImagePicker;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorImagemActivity extends ActionBarActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it is
     * also reused when opening the app settings screen.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    private ImageView imageView;
    /**
     * The fully composed image currently on screen; every redraw replaces it, and shareImage
     * compresses exactly this bitmap.
     */
    private Bitmap imagemBitmap;
    /**
     * The cropped user photo before any text is drawn, kept so reloadImage can redraw new text
     * settings onto a clean copy while backgroundImage is 0.
     */
    private Bitmap imagemUser;
    private String frase;
    /**
     * Set when sharing starts so the next onResume tries the interstitial; displayInterstitial
     * clears it once an ad is actually shown.
     */
    private boolean exibirIntersticial;


    private int textColor;
    /**
     * Path for Typeface.createFromFile; null selects the bundled Arimo asset font in every draw
     * method.
     */
    private String fontSelected;
    private MaterialDialog materialDialog;
    /**
     * Background mode: 0 means the user photo, R.drawable.fundo_1 is the default that a gradient
     * may replace, and any other value is a drawable resource id to scale.
     */
    private int backgroundImage;
    /**
     * Gradient start colour over fundo_1; 0 means no gradient, so a picked colour whose int value
     * is 0 reads the same as no choice.
     */
    private int backgroundColor;

    /**
     * Pixel size for Paint.setTextSize; the same value is also handed to
     * DrawCanvas.drawMultilineText. The pickers set 35, 50 or 65.
     */
    private int fontSize;
    /**
     * Y coordinate given to drawMultilineText inside the 760-pixel-high canvas; the pickers set 80
     * (top), 280 (centre) or 490 (bottom).
     */
    private int verticalPos;
    /**
     * Colour of the text's shadow layer, which serves as its outline.
     */
    private int borderColor;
    private AlertDialog alertDialog;
    /**
     * Remembers which action needed storage permission ("userImagePicker" or "shareImage") so
     * onRequestPermissionsResult can resume it after the grant.
     */
    private String abrirMetodo;
    View viewAnterior = null;
    private InterstitialAd interstitial;
    private FloatingActionsMenu floatingMenu;
    private AdView adView;
    /**
     * True once any interstitial has been shown; every caller checks it, so no second ad appears
     * while this activity lives.
     */
    private boolean exibidoIntersticial;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked, so the activity is never recreated by rotation and the field state
        // below survives for the whole session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_editor_imagem);
        // Defaults: white text, black shadow, size 50, top position, fundo_1 with no gradient, no
        // ad shown yet.
        exibirIntersticial = false;
        exibidoIntersticial = false;

        textColor = Color.rgb(255, 255, 255);
        fontSelected = null;
        materialDialog = null;
        backgroundImage = R.drawable.fundo_1;
        backgroundColor = 0;
        fontSize = 50;
        verticalPos = 80;
        borderColor = Color.rgb(0, 0, 0);
        alertDialog = null;
        abrirMetodo = null;
        // Must run after setContentView because it looks up floating_menu in the inflated layout.
        floatingButtons();

        //Carregando o banner do admob
        adView = (AdView) findViewById(R.id.adView);
        // Requests built with test device ids receive test ads on those devices and on the
        // emulator, while other devices get live ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4AD665F598DA8BD24115F698C81462BA")
                .addTestDevice("F4ABF3E06DDACE4C79970AA2295EA7CA")
                .addTestDevice("49E39B5E2BBDB2DE34290CCF0CD5AA03")
                .addTestDevice("F4DEE526D2E4374F4F2997D9D3DF4523")
                .addTestDevice("5A899ED01FD8BB245F43F99826C83D6D")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // The banner is resumed, paused and destroyed in step with the activity in onResume,
        // onPause and onDestroy.
        adView.loadAd(adRequest);

        //Carregando o intersticial do admob
        AdRequest adFullScreenRequest = new AdRequest.Builder().addTestDevice("4AD665F598DA8BD24115F698C81462BA")
                .addTestDevice("F4ABF3E06DDACE4C79970AA2295EA7CA")
                .addTestDevice("49E39B5E2BBDB2DE34290CCF0CD5AA03")
                .addTestDevice("F4DEE526D2E4374F4F2997D9D3DF4523")
                .addTestDevice("5A899ED01FD8BB245F43F99826C83D6D")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Loaded once here; displayInterstitial only shows it when isLoaded() is true, so calls
        // made before loading finishes are silently skipped.
        interstitial = new InterstitialAd(EditorImagemActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_intersticial));
        interstitial.loadAd(adFullScreenRequest);
        // Both overrides only delegate to super, so nothing reloads the ad after it closes or
        // fails; one load serves at most one show.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        // Chamo a Toolbar / ActionBar que o layout contem e passo para variavel
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_top); // Attaching the layout to the toolbar object
        //Passando a cor branca para a fonte da toolbar_top
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // The title is set before setSupportActionBar so the action bar starts with it.
        mToolbar.setTitle("Criar Imagem");
        setSupportActionBar(mToolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        // Mostrar o icone de voltar do lado esquerdo da toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bound before the try below, so the ImageView reference exists even if decoding the
        // extras fails.
        imageView = (ImageView) findViewById(R.id.image_view);
        // Pegar o texto e a imagem que vem da activity anterior
        try {
            // The extras are the phrase to draw and the encoded image bytes; a missing "imagem"
            // extra throws on byteArray.length and lands in the catch, leaving imagemBitmap null.
            frase = getIntent().getStringExtra("frase");
            byte[] byteArray = getIntent().getByteArrayExtra("imagem");
            imagemBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // The decoded image is shown as received, at its own size; no text is drawn on it
            // until a picker triggers a redraw.
            imageView.setImageBitmap(imagemBitmap);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao tentar carregar a imagem.", Toast.LENGTH_LONG).show();
            Log.e("Imagem", "Falha ao converter String em Uri");
        }
    }

    /*********************
     * Botoes Floatantes *
     *********************/
    public void floatingButtons() {
        // Builds four mini buttons in code and adds them to the menu in order; each click only
        // routes to a picker or to the photo flow.
        floatingMenu = (FloatingActionsMenu) findViewById(R.id.floating_menu);

        // Colour button: changeColor decides which colour targets are offered based on the current
        // background.
        final FloatingActionButton bt1 = new FloatingActionButton(this);
        bt1.setTitle("Cores");
        bt1.setSize(FloatingActionButton.SIZE_MINI);
        bt1.setColorNormalResId(R.color.colorAccent);
        bt1.setColorPressedResId(R.color.colorPrimaryDark);
        bt1.setIcon(R.drawable.ic_color_lens_white_24dp);
        bt1.setStrokeVisible(false);
        floatingMenu.addButton(bt1);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeColor();
            }
        });

        // Size button: opens textSizePicker.
        final FloatingActionButton bt2 = new FloatingActionButton(this);
        bt2.setTitle("Tamanho");
        bt2.setSize(FloatingActionButton.SIZE_MINI);
        bt2.setColorNormalResId(R.color.colorAccent);
        bt2.setColorPressedResId(R.color.colorPrimaryDark);
        bt2.setIcon(R.drawable.ic_format_size_white_24dp);
        bt2.setStrokeVisible(false);
        floatingMenu.addButton(bt2);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textSizePicker();
            }
        });

        // Position button: opens verticalPositionPicker.
        final FloatingActionButton bt3 = new FloatingActionButton(this);
        bt3.setTitle("Posição");
        bt3.setSize(FloatingActionButton.SIZE_MINI);
        bt3.setColorNormalResId(R.color.colorAccent);
        bt3.setColorPressedResId(R.color.colorPrimaryDark);
        bt3.setIcon(R.drawable.ic_swap_vertical_circle_white_24dp);
        bt3.setStrokeVisible(false);
        floatingMenu.addButton(bt3);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verticalPositionPicker();
            }
        });



        // Photo button: opens the image picker, but only after storage permission is confirmed.
        final FloatingActionButton bt4 = new FloatingActionButton(this);
        bt4.setTitle("Imagem");
        bt4.setSize(FloatingActionButton.SIZE_MINI);
        bt4.setColorNormalResId(R.color.colorAccent);
        bt4.setColorPressedResId(R.color.colorPrimaryDark);
        bt4.setIcon(R.drawable.ic_add_a_photo_white_24dp);
        bt4.setStrokeVisible(false);
        floatingMenu.addButton(bt4);
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the permission check so that, if a request dialog appears,
                // onRequestPermissionsResult knows to call userImagePicker after the grant.
                abrirMetodo = "userImagePicker";
                if (checkPermissionGranted()) {
                    userImagePicker();
                }
            }
        });
    }

    /**************************
     * Desenhar texto na imagem do usuario
     **************************/
    public Bitmap desenharImagemUser(Bitmap bitmap) {
        // Switching to mode 0 makes later redraws use the photo and makes changeColor hide the
        // "Fundo" option.
        backgroundImage = 0;
        // Altura e largura padrao da imagem
        int width = 800;
        int height = 760;

        // Stretched to a fixed 800x760 whatever the source aspect ratio, so every background mode
        // yields the same size and text coordinates mean the same everywhere.
        Bitmap workingBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // A Canvas needs a mutable bitmap, so the scaled result is copied as a mutable ARGB_8888
        // bitmap before drawing.
        Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        // Radius 2.2 with a 2,2 offset puts a borderColor shadow below and right of each glyph,
        // giving the text its outline.
        paint.setShadowLayer(2.2f, 2, 2, borderColor);

        // If loading the font throws, such as a bad fontSelected path, the catch logs it and the
        // paint keeps the default typeface at the chosen size.
        try {
            paint.setTextSize(fontSize);
            Typeface tf;
            if (fontSelected == null) {
                tf = Typeface.createFromAsset(getAssets(), "fonts/Arimo-Regular.ttf");
            } else {
                tf = Typeface.createFromFile(fontSelected);
            }
            paint.setTypeface(tf);
        } catch (Exception e) {
            paint.setTextSize(fontSize);
            Log.e("Typeface", e.getMessage());
        }

        // Desenhando o texto em varias linhas na imagem
        int x1 = 70;
        int y1 = verticalPos;
        DrawCanvas.drawMultilineText(frase, x1, y1, paint, canvas, fontSize);
        return mutableBitmap;
    }

    /**************************
     * Desenhar imagem drawable
     **************************/
    public Bitmap desenharImagemDrawable(int fundo) {
        // Definindo opcoes do Bitmap
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        myOptions.inDither = false;
        myOptions.inScaled = false;
        myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        myOptions.inPurgeable = true;
        // Stores the chosen drawable as the active background so reloadImage and changeColor
        // follow it; backgroundColor is left unchanged.
        backgroundImage = fundo;

        // Altura e largura padrao da imagem
        int width = 800;
        int height = 760;

        // decodeResource is called without options, and the decoded resource is stretched to
        // 800x760 like the other modes.
        Bitmap workingBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), fundo), width, height, true);

        // Copied to a mutable bitmap because the Canvas below draws into it.
        Bitmap bitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);


        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(2.2f, 2, 2, borderColor);

        try {
            paint.setTextSize(fontSize);
            Typeface tf;
            if (fontSelected == null) {
                tf = Typeface.createFromAsset(getAssets(), "fonts/Arimo-Regular.ttf");
            } else {
                tf = Typeface.createFromFile(fontSelected);
            }
            paint.setTypeface(tf);
        } catch (Exception e) {
            paint.setTextSize(fontSize);
            Log.e("Typeface", e.getMessage());
        }

        // Desenhando o texto em varias linhas na imagem
        int x1 = 70;
        int y1 = verticalPos;
        DrawCanvas.drawMultilineText(frase, x1, y1, paint, canvas, fontSize);

        return bitmap;
    }

    /**************************
     * Gerar cor com transparencia
     **************************/
    public int gerarCorTransparencia(int cor) {
        // Keeps the colour's RGB and forces alpha to 225 whatever the input alpha was; for example
        // 0xFFDC0000 becomes 0xE1DC0000.
        int vermelho = Color.red(cor);
        int verde = Color.green(cor);
        int azul = Color.blue(cor);
        int alpha = 225;
        int corFinal = Color.argb(alpha, vermelho, verde, azul);
        return corFinal;
    }

    /**************************
     * Desenhar imagem cor no canvas
     **************************/
    public Bitmap desenharImagemCor(int cor) {
        // Altura e largura padrao da imagem
        int width = 800;
        int height = 760;

        // Criando bitmap para colocar o gradiente
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // This method leaves backgroundImage alone; it is reached only from the "Fundo" option and
        // from reloadImage, both while backgroundImage is fundo_1.
        Canvas canvas = new Canvas(bitmap);

        Paint paintBackground = new Paint();
        // A vertical gradient from the opaque colour at y=0 to the same colour at alpha 225 at
        // y=760. drawPaint fills exactly that range, so the MIRROR tiling is never reached.
        paintBackground.setShader(new LinearGradient(0, 0, 0, height, cor, gerarCorTransparencia(cor), Shader.TileMode.MIRROR));
        canvas.drawPaint(paintBackground);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(2.2f, 2, 2, borderColor);

        try {
            paint.setTextSize(fontSize);
            Typeface tf;
            if (fontSelected == null) {
                tf = Typeface.createFromAsset(getAssets(), "fonts/Arimo-Regular.ttf");
            } else {
                tf = Typeface.createFromFile(fontSelected);
            }
            paint.setTypeface(tf);
        } catch (Exception e) {
            paint.setTextSize(fontSize);
            Log.e("Typeface", e.getMessage());
        }

        // Desenhando o texto em varias linhas na imagem
        int x1 = 70;
        int y1 = verticalPos;
        DrawCanvas.drawMultilineText(frase, x1, y1, paint, canvas, fontSize);
        return bitmap;
    }

    /************************************************
     * Redesenha o fundo atual com as cores do texto
     ***********************************************/
    public Bitmap desenharImagemCorText() {
        // Rebuilds the current background from the state fields, without reading the fields'
        // latest image, then draws the text with the current text and shadow colours; the colour
        // pickers for text and shadow use this.
        Bitmap bitmap;
        Canvas canvas;
        // Altura e largura padrao da imagem
        int width;
        int height;

        // The mode check matches reloadImage: a non-zero backgroundImage means a resource or
        // gradient, and 0 means the photo branch at the end.
        if (backgroundImage != 0) {
            if (backgroundImage == R.drawable.fundo_1) {
                // Se uma cor de fundo foi escolhida
                if (backgroundColor != 0) {
                    // Altura e largura padrao
                    width = 800;
                    height = 760;

                    // Criando bitmap para manipulacao do mesmo
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    // Colocando o bitmap no canvas para manipulacao
                    canvas = new Canvas(bitmap);

                    // Criando uma variavel de pintura e adicionando ao canvas essa pintura com o gradiente
                    Paint paintBackground = new Paint();
                    // The gradient runs from the opaque colour at the top to the alpha-225 version
                    // from gerarCorTransparencia at the bottom.
                    paintBackground.setShader(new LinearGradient(0, 0, 0, height, backgroundColor, gerarCorTransparencia(backgroundColor), Shader.TileMode.MIRROR));
                    canvas.drawPaint(paintBackground);
                } else {
                    // Definindo opcoes do Bitmap
                    BitmapFactory.Options myOptions = new BitmapFactory.Options();
                    myOptions.inDither = false;
                    myOptions.inScaled = false;
                    myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    myOptions.inPurgeable = true;

                    // Altura e largura padrao
                    width = 800;
                    height = 760;

                    Bitmap workingBitmap;

                    // Redimensionando a imagem
                    workingBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fundo_1), width, height, true);
                    bitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    canvas = new Canvas(bitmap);
                }
            } else {
                // Definindo opcoes do Bitmap
                BitmapFactory.Options myOptions = new BitmapFactory.Options();
                myOptions.inDither = false;
                myOptions.inScaled = false;
                myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                myOptions.inPurgeable = true;

                // Altura e largura padrao
                width = 800;
                height = 760;

                Bitmap workingBitmap;

                // Redimensionando a imagem
                workingBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), backgroundImage), width, height, true);
                bitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(bitmap);
            }
        } else {
            // Photo mode starts from the clean photo imagemUser at 800x760, as reloadImage does, so
            // the earlier drawn text does not show under the new one.
            bitmap = Bitmap.createScaledBitmap(imagemUser, 800, 760, true).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
        }

        // Criando pincel para escrever sobre o canvas
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(2.2f, 2, 2, borderColor);

        try {
            paint.setTextSize(fontSize);
            Typeface tf;
            if (fontSelected == null) {
                tf = Typeface.createFromAsset(getAssets(), "fonts/Arimo-Regular.ttf");
            } else {
                tf = Typeface.createFromFile(fontSelected);
            }
            paint.setTypeface(tf);
        } catch (Exception e) {
            paint.setTextSize(fontSize);
            Log.e("Typeface", e.getMessage());
        }

        // Desenhando o texto em varias linhas na imagem
        int y1 = verticalPos;
        int x1 = 70;
        // Same x of 70 and y of verticalPos as the other draw methods, so a colour change keeps
        // the text where it was.
        DrawCanvas.drawMultilineText(frase, x1, y1, paint, canvas, fontSize);

        return bitmap;
    }

    /****************************
     * Recarrega a imagem nova
     ****************************/
    public void reloadImage() {
        // Three-way choice. After a crop, backgroundImage is 0 and the clean imagemUser is
        // redrawn. A gradient on fundo_1 takes the middle branch. Otherwise the drawable is
        // redrawn, and desenharImagemDrawable stores it again as backgroundImage.
        if (backgroundImage == 0) {
            imagemBitmap = desenharImagemUser(imagemUser);
        } else if (backgroundImage == R.drawable.fundo_1 && backgroundColor != 0) {
            imagemBitmap = desenharImagemCor(backgroundColor);
        } else {
            imagemBitmap = desenharImagemDrawable(backgroundImage);
        }
        // Every redraw produces a new bitmap, so the view has to be pointed at it again.
        imageView.setImageBitmap(imagemBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chamo o layout que contem as acoes para adicionar na toolbar
        getMenuInflater().inflate(R.menu.menu_editor_toolbar_top, menu);
        // Returning true makes the inflated menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home arrow closes the editor; share records itself in abrirMetodo so a
        // permission grant can repeat it.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                abrirMetodo = "shareImage";
                shareImage();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    public void verticalPositionPicker() {
        // List index maps to the y start: 0 gives 80, 1 gives 280, and anything else gives 490.
        CharSequence[] items = {"Topo", "Centro", "Baixo"};

        new MaterialDialog.Builder(this)
                .title("Posição do texto")
                .items(items)
                .autoDismiss(true)
                .negativeText("Cancelar")
                .contentColor(getResources().getColor(R.color.content))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        if (position == 0) {
                            verticalPos = 80;
                        } else if (position == 1) {
                            verticalPos = 280;
                        } else {
                            verticalPos = 490;
                        }

                        // The first styling change tries the interstitial; if it is not loaded
                        // yet, the next change tries again.
                        if (!exibidoIntersticial) {
                            displayInterstitial();
                        }

                        // The redraw happens even when an ad was just shown, so the new position
                        // is ready once the ad is closed.
                        reloadImage();
                    }
                })
                .show();
    }

    public void textSizePicker() {
        // Index maps to text size: 0 gives 35, 1 gives 50, and anything else gives 65.
        CharSequence[] items = {"Pequeno", "Normal", "Grande"};

        new MaterialDialog.Builder(this)
                .title("Tamanho da fonte")
                .items(items)
                .autoDismiss(true)
                .negativeText("Cancelar")
                .contentColor(getResources().getColor(R.color.content))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        if (position == 0) {
                            fontSize = 35;
                        } else if (position == 1) {
                            fontSize = 50;
                        } else {
                            fontSize = 65;
                        }

                        if (!exibidoIntersticial) {
                            displayInterstitial();
                        }

                        reloadImage();
                    }
                })
                .show();
    }

    public void changeColor() {
        // "Fundo" is offered only on the fundo_1 default, because only that background can be
        // swapped for a gradient.
        if (backgroundImage == R.drawable.fundo_1) {
            CharSequence[] items = {"Fundo", "Texto", "Borda do texto"};
            new MaterialDialog.Builder(this)
                    .title("Mudar as cores")
                    .items(items)
                    .autoDismiss(true)
                    .negativeText("Cancelar")
                    .contentColor(getResources().getColor(R.color.content))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            // With three items, index 0 is background, 1 is text and 2 is the
                            // shadow.
                            if (position == 0) {
                                backgroundColorPicker();
                            } else if (position == 1) {
                                textColorPicker();
                            } else {
                                borderColorPicker();
                            }
                        }
                    })
                    .show();
        } else {
            CharSequence[] items = {"Texto", "Borda do texto"};
            new MaterialDialog.Builder(this)
                    .title("Mudar as cores")
                    .items(items)
                    .autoDismiss(true)
                    .negativeText("Cancelar")
                    .contentColor(getResources().getColor(R.color.content))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            // Without the background option, indexes shift: 0 is text and anything
                            // else is the shadow.
                            if (position == 0) {
                                textColorPicker();
                            } else {
                                borderColorPicker();
                            }
                        }
                    })
                    .show();
        }
    }

    public void backgroundColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Cor de fundo")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(10)
                .lightnessSliderOnly()
                .initialColor(Color.parseColor("#DC0000"))
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The colour is stored before drawing so later reloadImage calls keep the
                        // gradient; backgroundImage stays fundo_1.
                        backgroundColor = selectedColor;
                        imagemBitmap = desenharImagemCor(backgroundColor);
                        imageView.setImageBitmap(imagemBitmap);

                        if (!exibidoIntersticial) {
                            displayInterstitial();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .build()
                .show();
    }

    public void textColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Cor do texto")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(10)
                .lightnessSliderOnly()
                .initialColor(Color.parseColor("#00CA14"))
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Stored first so that desenharImagemCorText and any later redraw use the
                        // new colour.
                        textColor = selectedColor;
                        // Redraws through desenharImagemCorText, which rebuilds the current
                        // background before drawing the text.
                        imagemBitmap = desenharImagemCorText();
                        imageView.setImageBitmap(imagemBitmap);

                        if (!exibidoIntersticial) {
                            displayInterstitial();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .build()
                .show();
    }

    public void borderColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Cor da Borda")
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(6)
                .lightnessSliderOnly()
                .initialColor(Color.parseColor("#0021FF"))
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The shadow colour is used by every draw method's setShadowLayer call, so
                        // storing it keeps it for all later redraws.
                        borderColor = selectedColor;
                        imagemBitmap = desenharImagemCorText();
                        imageView.setImageBitmap(imagemBitmap);

                        if (!exibidoIntersticial) {
                            displayInterstitial();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Plain accessor pair for viewAnterior.
     */
    public void setViewAnterior(View value) {
        viewAnterior = value;
    }

    public View getViewAnterior() {
        return viewAnterior;
    }

    public void shareImage() {
        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("image/*");
            try {
                // Set before the chooser opens so onResume can try the interstitial when the user
                // comes back from the share target.
                exibirIntersticial = true;
                try {
                    // Writes the current image as a quality-100 JPEG to cache/images/imagem.jpg,
                    // overwriting the file that onActivityResult also uses for picked photos.
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs();
                    FileOutputStream stream = new FileOutputStream(cachePath + "/imagem.jpg");
                    imagemBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File imagePath = new File(getCacheDir(), "images");
                File newFile = new File(imagePath, "imagem.jpg");
                // The authority must match a FileProvider declared for this app whose paths
                // include the cache "images" folder; otherwise getUriForFile throws and the inner
                // catch shows the toast.
                Uri contentUri = FileProvider.getUriForFile(this, "com.belvador.statusparawtsp.fileprovider", newFile);
                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Via App Frases Para Status");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Grants the receiving app temporary read access to the content URI, which it
                    // could not otherwise open.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                    // The MIME type comes from the provider, which resolves it from the ".jpg"
                    // name.
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // The chooser lets the user pick the target app each time instead of using a
                    // default.
                    startActivity(Intent.createChooser(shareIntent, "Compartilhar com:"));
                }
            } catch (Exception e) {
                // A null imagemBitmap, such as after a failed load in onCreate, throws inside
                // compress and ends up here.
                Log.e("EditorImagemActivity", e.getMessage());
                Toast.makeText(this, "Falha ao carregar a imagem, tente novamente.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(EditorImagemActivity.this, "Erro ao abrir aplicação.", Toast.LENGTH_SHORT).show();
            Log.e("EditorImagemActivity", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the ad after returning from sharing, but only if no interstitial has been shown
        // yet.
        if (!exibidoIntersticial && exibirIntersticial) {
            displayInterstitial();
        }

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Tracked dialogs are closed and released before pausing, so no dialog window stays
        // attached to a paused activity.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        materialDialog = null;

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        alertDialog = null;

        super.onPause();
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released with the
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void displayInterstitial() {
        // The flags change only when an ad is actually shown, so callers may call this freely; an
        // unloaded ad just means another try later.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            exibirIntersticial = false;
            exibidoIntersticial = true;
        }
    }


    /***************************************************
     * Obtendo imagem do usuario que vem da biblioteca *
     ***************************************************/
    public void userImagePicker() {
        // The picker's result comes back to onActivityResult under the library's own request code,
        // which the else branch handles.
        ImagePicker.pickImage(EditorImagemActivity.this, "Selecione sua imagem:");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Two stages share this callback: a crop result (Crop.REQUEST_CROP with data) is drawn on,
        // and any other result is treated as a picked image that must first be cropped.
        if ((requestCode == Crop.REQUEST_CROP) && (data != null)) {
            try {
                Uri uri = Crop.getOutput(data);
                InputStream image_stream = getContentResolver().openInputStream(uri);
                // The clean cropped photo is kept in imagemUser so later size or position changes
                // can redraw from it.
                imagemUser = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
                // desenharImagemUser also switches backgroundImage to 0, putting the editor in
                // photo mode.
                imagemBitmap = desenharImagemUser(imagemUser);
                if (imagemBitmap != null) {
                    imageView.setImageBitmap(imagemBitmap);
                }

            } catch (Exception e) {
                Log.e("EditorImagemActivity", "Não conseguiu obter imagem bitmap: " + e.getMessage());
                Toast.makeText(EditorImagemActivity.this, "Erro! Talvez seu dispositivo não suporte essa funcionalidade!", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // The library turns the result into a bitmap; only a non-null bitmap starts the
                // crop step.
                Bitmap bitmap = ImagePicker.getImageFromResult(EditorImagemActivity.this, requestCode, resultCode, data);
                if (bitmap != null) {
                    try {
                        // The picked image is saved to the same cache file shareImage uses, then
                        // exposed through the FileProvider so the crop screen can read it.
                        File cachePath = new File(getCacheDir(), "images");
                        cachePath.mkdirs();
                        FileOutputStream stream = new FileOutputStream(cachePath + "/imagem.jpg");
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File imagePath = new File(getCacheDir(), "images");
                    File newFile = new File(imagePath, "imagem.jpg");
                    Uri contentUri = FileProvider.getUriForFile(this, "com.belvador.statusparawtsp.fileprovider", newFile);
                    // The crop activity returns with Crop.REQUEST_CROP, which re-enters this
                    // method through the first branch.
                    ImageCrop.beginCrop(EditorImagemActivity.this, contentUri);
                }

            } catch (Exception e) {
                Log.e("EditorImagemActivity", "Não conseguiu obter imagem bitmap: " + e.getMessage());
                Toast.makeText(EditorImagemActivity.this, "Erro! Talvez seu dispositivo não suporte essa funcionalidade!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The Cancel button has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(EditorImagemActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /*****************************************************
     * Api verifica se precisa de permissões (API >= 23) *
     *****************************************************/
    public boolean checkPermissionGranted() {
        // Below API 23 storage permission is granted at install, so the method returns true
        // without asking.
        boolean addReturn = true;

        if (Build.VERSION.SDK_INT >= 23) {
            int addPermissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (addPermissionWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // When a request is sent the method returns false; the caller must stop, and
            // onRequestPermissionsResult resumes the action named in abrirMetodo.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                addReturn = false;
            }
        }

        return addReturn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Pre-filled as granted and then overwritten with the real results, so only what
                // the system reports decides the outcome.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


                // An empty result array means the request was interrupted; nothing is resumed and
                // the user must tap again.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permission", "Services permission granted");
                        // Re-runs the action that was waiting for permission, as recorded in
                        // abrirMetodo.
                        if (abrirMetodo.compareTo("userImagePicker") == 0) {
                            userImagePicker();
                        } else if (abrirMetodo.compareTo("shareImage") == 0) {
                            shareImage();
                        }
                    } else {
                        Log.d("Permission", "Some permissions are not granted ask again ");
                        // After a denial, a false rationale flag means the system will not show
                        // the dialog again, so the only way left is the app settings screen,
                        // offered only for the photo flow.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(EditorImagemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (abrirMetodo.compareTo("userImagePicker") == 0) {
                                showMessageOKCancel("Nós precisamos de permissões para obter imagens de sua galeria / câmera.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                // Opens this app's details page in system settings,
                                                // using the permission request code.
                                                EditorImagemActivity.this.startActivityForResult(intent, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down outside an expanded menu collapses it, comparing the menu's visible
        // rectangle with the raw touch position.
        if (event.getAction() == MotionEvent.ACTION_DOWN && floatingMenu.isExpanded()) {
            Rect outRect = new Rect();
            floatingMenu.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()))
                floatingMenu.collapse();
        }
        // The event is always passed on, so the same tap still reaches the views underneath.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open menu; only a second press leaves the editor.
        if (floatingMenu.isExpanded()) {
            floatingMenu.collapse();
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
