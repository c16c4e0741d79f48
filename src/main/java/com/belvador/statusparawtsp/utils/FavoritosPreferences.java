package com.belvador.statusparawtsp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps lists of strings, such as the favourite phrases under "favoritos", in SharedPreferences as
 * a JSON array, so they outlive the screen and the app, in the order they were saved.
 */
public class FavoritosPreferences {

    private final SharedPreferences preferences;

    public FavoritosPreferences(Context context) {
        preferences = context.getSharedPreferences("favoritos_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved list, or an empty list (never null) when nothing was saved under the key.
     */
    public ArrayList<String> getStringArrayPref(String key) {
        ArrayList<String> values = new ArrayList<>();
        String json = preferences.getString(key, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    public void setStringArrayPref(String key, ArrayList<String> values) {
        preferences.edit().putString(key, new JSONArray(values).toString()).apply();
    }
}
