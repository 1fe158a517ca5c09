/*
 * Callback that receives the color chosen in the picker, as a string.
 */
package com.lanmetro.sxfileexplorer.colorSelector;

public interface ColorPickerDialogListener {

    void onColorSelected(String color);
}
