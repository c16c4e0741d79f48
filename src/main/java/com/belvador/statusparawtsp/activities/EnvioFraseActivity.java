/*
 * Shows a phrase passed in the intent extra "frase" in an editable field, and lets the user share
 * it as plain text, copy it to the clipboard, or draw it onto a background image and send that
 * image as JPEG bytes to EditorImagemActivity. A banner ad follows the activity's pause, resume
 * and destroy calls. Two flags manage one interstitial ad. Sharing arms exibirIntersticial so
 * onResume shows the ad when the user comes back from the chooser, while copying tries to show it
 * at once. Both paths check exibidoIntersticial first, so the ad appears at most once per activity
 * instance.
 */
package com.belvador.statusparawtsp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.utils.DrawCanvas;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;

public class EnvioFraseActivity extends ActionBarActivity {

	private String frase;
	private EditText etFrase;

	private InterstitialAd interstitial;

	private AdView adView;
	private boolean exibirIntersticial;
	private boolean exibidoIntersticial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_envio_frase);

		// Both flags start false on each creation, so a recreated activity can show the
		// interstitial again.
		exibirIntersticial = false;
		exibidoIntersticial = false;

		adView = (AdView) findViewById(R.id.adView);
		// Request for the banner; devices listed with addTestDevice receive test ads rather than
		// live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("F454BFE54D18A3F05A55589D728EE6E9")
				.addTestDevice("60C4669897BEA0D59B5EC9669A1D94EB").addTestDevice("B2B2004928A263D221D592B64839935B")
				.addTestDevice("2ED7F9C3A65943A60EB1184669A954AF").addTestDevice("F435F9B65B667A6EACFD8F76A5138411")
				.build();
		adView.loadAd(adRequest);

		// The interstitial gets its own request and starts loading here, so it may be ready by the
		// time the user shares or copies; displayInterstitial checks isLoaded before showing.
		AdRequest adFullScreenRequest = new AdRequest.Builder().addTestDevice("F454BFE54D18A3F05A55589D728EE6E9")
				.addTestDevice("60C4669897BEA0D59B5EC9669A1D94EB").addTestDevice("B2B2004928A263D221D592B64839935B")
				.addTestDevice("2ED7F9C3A65943A60EB1184669A954AF").addTestDevice("F435F9B65B667A6EACFD8F76A5138411")
				.build();
		interstitial = new InterstitialAd(EnvioFraseActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_intersticial));
		interstitial.loadAd(adFullScreenRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});

		setFrase(getIntent().getStringExtra("frase"));

		final Toolbar mToolbar = (Toolbar) findViewById(R.id.tbFrase);
		mToolbar.setTitle("Frase");
		mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		setSupportActionBar(mToolbar);
		// If the support action bar cannot be set up, the error is only logged and the screen
		// opens without the up arrow.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
			Log.i("Erro", "" + e.getMessage());
		}
		etFrase = (EditText) findViewById(R.id.etFrase);

		// A trailing space is added and the cursor moved to the end so the user can keep typing;
		// frase then holds the text with that space.
		etFrase.setText(getFrase() + " ");
		etFrase.setSelection(etFrase.getText().length());
		setFrase(etFrase.getText().toString());
	}

	/**
	 * Decodes the fundo_1 drawable, scales it to 800x760 and copies it into a mutable ARGB_8888
	 * bitmap. It then paints the EditText's current text in white, bold, shadowed size-49 type
	 * starting at (70, 80) and returns the bitmap.
	 */
	@SuppressLint("NewApi")
	public Bitmap desenharImagemDrawable() {

		BitmapFactory.Options myOptions = new BitmapFactory.Options();
		myOptions.inDither = false;
		myOptions.inScaled = false;
		myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // important
		myOptions.inPurgeable = true;

		Bitmap workingBitmap = Bitmap
				.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fundo_1), 800, 760, true);
		// Canvas needs a mutable bitmap, and the scaled bitmap is not guaranteed to be one, so an
		// ARGB_8888 copy is drawn on.
		Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(mutableBitmap);

		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);

		// The text size of 49 is set whether or not the font asset loads.
		paint.setTextSize(49);
		// If the font asset fails to load, the error is logged and the paint keeps its default
		// typeface.
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arimo-Regular.ttf");
			paint.setTypeface(tf);
		} catch (Exception e) {
			Log.e("Typeface", e.getMessage());
		}

		int x1 = 70;
		int y1 = 80;

		// The text is read from the EditText at call time, so unsaved edits appear in the image.
		DrawCanvas.drawMultilineText(etFrase.getText().toString(), x1, y1, paint, canvas, 50);

		return mutableBitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_envio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not handled below.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_share:
			try {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_TEXT, etFrase.getText().toString());
				// Set before the chooser opens so that onResume shows the interstitial when the
				// user returns from sharing.
				exibirIntersticial = true;
				startActivity(Intent.createChooser(it, "Compartilhar com:"));
			} catch (Exception e) {
				Toast.makeText(EnvioFraseActivity.this, "Erro.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.actionbar_editor:

			try {
				Bitmap imagemBitmap = desenharImagemDrawable();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The image travels in the extra "imagem" as quality-100 JPEG bytes, together with
				// the text and the tag "from", which identifies this screen.
				imagemBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				Intent intent = new Intent(EnvioFraseActivity.this, EditorImagemActivity.class);
				intent.putExtra("imagem", byteArray);
				intent.putExtra("frase", etFrase.getText().toString());
				intent.putExtra("from", "EnvioFraseActivity");
				// Opening the editor clears any pending share request, so coming back from the
				// editor does not trigger the ad.
				exibirIntersticial = false;
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(EnvioFraseActivity.this, "Erro ao abrir tela.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.actionbar_copiar:

			try {
				// setText replaces the clipboard contents with the plain text of the field.
				android.text.ClipboardManager Copiar = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				Copiar.setText(etFrase.getText().toString());
				Toast toast = Toast.makeText(this, "Copiado com sucesso.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// Copying tries to show the ad right away. If it has not loaded yet, nothing is
				// shown and the flags stay unchanged, so a later copy or resume can try again.
				if (!exibidoIntersticial) {
					displayInterstitial();
				}
			} catch (Exception e) {
				Toast.makeText(EnvioFraseActivity.this, "Erro: texto não copiado.", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getFrase() {
		return frase;
	}

	public void setFrase(String frase) {
		this.frase = frase;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs when the user comes back from the share chooser; the ad shows only if it was armed
		// and has not been shown yet.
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
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The flags change only when the ad actually shows. If it is not loaded, a pending request
	 * stays armed for the next onResume.
	 */
	public void displayInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			exibirIntersticial = false;
			exibidoIntersticial = true;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
}
