/*
 * Shows one phrase picked at random from a bundled JSON resource, with buttons to share it or open
 * the category screen. An ad banner loads only when a network is connected. onCreateView reads the
 * raw resource into a string, parses it into a category-to-phrases map plus an ordered list of
 * names, then picks a phrase from the first category and keeps it for the share button. onAttach
 * must run first, because the connection check and the categories button use the stored host
 * activity.
 */
package com.belvador.statusparawtsp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvador.statusparawtsp.R;
import com.belvador.statusparawtsp.activities.EnvioFraseActivity;
import com.belvador.statusparawtsp.activities.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FraseDiaFragment extends Fragment {

    View view;
    /**
     * Maps each category name to its phrases. A repeated name replaces the earlier list.
     */
    Map<String, ArrayList<String>> mapaDados = new HashMap<String, ArrayList<String>>();
    private FragmentActivity contexto;
    private String frase;
    private Button btn_share;
    private Button btn_categorias;
    private AdView adView;

    /**
     * Returns true only when an active network exists and is both available and connected. No
     * active network gives false.
     */
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity. contexto is later used by
        // verificaConexao and the categories button.
        contexto = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frase_dia_fragment, container, false);

        /* Ads */
        adView = (AdView) view.findViewById(R.id.adView);

        // Without a connection the banner gets no request at all.
        if (verificaConexao()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("F454BFE54D18A3F05A55589D728EE6E9")
                    .addTestDevice("60C4669897BEA0D59B5EC9669A1D94EB")
                    .addTestDevice("B2B2004928A263D221D592B64839935B")
                    .addTestDevice("2ED7F9C3A65943A60EB1184669A954AF")
                    .addTestDevice("F435F9B65B667A6EACFD8F76A5138411")
                    .build();
            adView.loadAd(adRequest);
        }


        // Expected shape: an object with a "categorias" array, whose entries hold "categoria",
        // "status" and a "frases" array of strings.
        InputStream json = getResources().openRawResource(R.raw.frasedia);
        String jsonStr = readTextFile(json);
        List<String> categoriaList = new ArrayList<String>();
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Getting JSON Array node

                JSONArray categorias = jsonObj.getJSONArray("categorias");

                // looping through all categories
                for (int i = 0; i < categorias.length(); i++) {
                    JSONObject c = categorias.getJSONObject(i);

                    String categoria = c.getString("categoria");
                    Integer status = c.getInt("status");

                    categoriaList.add(categoria);

                    // Inside the loop this local JSONArray shadows the frase field.
                    JSONArray frase = c.getJSONArray("frases");

                    ArrayList<String> mList = new ArrayList<>();

                    for (int j = 0; j < frase.length(); j++) {
                        mList.add((String) frase.get(j));
                    }
                    mapaDados.put(categoria, mList);
                }


            } catch (JSONException e) {
                // A JSON error stops parsing, but categories read before it remain in mapaDados
                // and categoriaList.
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Não foi possível obter dados.");
        }

        int posCat = 0;
        int posFrase = 0;

        // posCat stays 0, so the phrase always comes from the first category in the file. If no
        // category was parsed, get(0) throws.
        ArrayList<String> lista = mapaDados.get(categoriaList.get(posCat));


        Random r = new Random();
        int min = 0;
        int max = lista.size()-1;
        // With min 0 the bound equals the list size, so every phrase can be chosen: for 5 phrases
        // max is 4 and nextInt(5) gives 0 to 4. An empty list makes nextInt(0) throw.
        posFrase = r.nextInt(max - min + 1) + min;

        TextView tvFrase = (TextView) view.findViewById(R.id.tvFrase);
        String frase = lista.get(posFrase);
        tvFrase.setText(frase);
        // The local frase shadows the field, so setFrase is what makes the chosen phrase available
        // to the share click.
        setFrase(frase);

        // The share button opens EnvioFraseActivity with the phrase shown.
        btn_share = (Button) view.findViewById(R.id.btn_share);
        btn_share.setBackgroundColor(Color.parseColor("#2196F3"));
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The darker blue marks the pressed button until onStop restores the normal color.
                btn_share.setBackgroundColor(Color.parseColor("#1976D2"));
                Intent i = new Intent(getActivity().getBaseContext(), EnvioFraseActivity.class);
                i.putExtra("frase", getFrase());
                startActivity(i);
            }
        });

        btn_categorias = (Button) view.findViewById(R.id.btn_categorias);
        btn_categorias.setBackgroundColor(Color.parseColor("#2196F3"));
        btn_categorias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_categorias.setBackgroundColor(Color.parseColor("#1976D2"));
                Intent i = new Intent(contexto, MainActivity.class);
                startActivity(i);
            }
        });

        return view;
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset. On an IOException it returns whatever was read before the failure.
     */
    public String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }


    public String getFrase() {
        return frase;
    }

    public void setFrase(String frase) {
        this.frase = frase;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("FraseDia", "onStop");
        // Both buttons exist only after onCreateView has run, so both are checked before their
        // pressed color is reset.
        if (btn_share != null && btn_categorias != null){
            btn_share.setBackgroundColor(Color.parseColor("#2196F3"));
            btn_categorias.setBackgroundColor(Color.parseColor("#2196F3"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment's own pause and destroyed before its destroy,
        // and it resumes after super.onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
