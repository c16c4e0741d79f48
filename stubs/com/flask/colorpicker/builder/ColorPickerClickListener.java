/*
 * Small replacement for the colour picker library's OK listener (com.flask.colorpicker), which no
 * reachable registry serves: it receives the picked colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
