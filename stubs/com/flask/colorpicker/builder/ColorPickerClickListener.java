// Stand-in for the colour picker library's ColorPickerClickListener: the dialog's OK with the colour shown.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
