/*
 * Builds a full-width dialog that shows a fixed palette of twenty opaque colors in a grid, with
 * ColorShape.CIRCLE passed to the grid's adapter. Tapping a swatch hands that color, as a "#" hex
 * string, to the listener given at construction and then closes the dialog. The cancel button only
 * closes it. All views are inflated and wired inside the constructor, so nothing needs to be
 * called after construction.
 */
package com.lanmetro.sxfileexplorer.colorSelector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmetro.sxfileexplorer.R;

public class MyColorSelectorDialog extends Dialog {

    public static final int[] MATERIAL_COLORS;

    static {
        // The grid shows colors in this array's order, and getSelectedItemPosition returns an
        // index into it.
        MATERIAL_COLORS = new int[]{
                0xFFF44336,
                0xFFE91E63,
                0xFFFF2C93,
                0xFF9C27B0,
                0xFF673AB7,
                0xFF3F51B5,
                0xFF2196F3,
                0xFF03A9F4,
                0xFF00BCD4,
                0xFF009688,
                0xFF4CAF50,
                0xFF8BC34A,
                0xFFCDDC39,
                0xFFFFEB3B,
                0xFFFFC107,
                0xFFFF9800,
                0xFF795548,
                0xFF607D8B,
                0xFF9E9E9E,
                Color.BLACK
        };
    }

    public static final int ALPHA_THRESHOLD = 135;

    ColorPickerDialogListener colorPickerDialogListener;
    int color;

    public MyColorSelectorDialog(@NonNull final Context context, ColorPickerDialogListener colorPickerDialogListener) {
        super(context);
        this.colorPickerDialogListener = colorPickerDialogListener;
        // Makes the window as wide as the screen, while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = View.inflate(getContext(), R.layout.color_selector_dialog, null);
        setContentView(contentView);

        TextView cancelButton = contentView.findViewById(R.id.cancelButton);
        TextView selectTxt = contentView.findViewById(R.id.select);
        cancelButton.setOnClickListener(v -> dismiss());

        selectTxt.setTextColor(context.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(context.getResources().getColor(R.color.colorAccent));

        GridView gridView = contentView.findViewById(R.id.gridView);
        // The listener is called before dismiss, so it gets the color while the dialog is still
        // showing.
        gridView.setAdapter(new ColorPaletteAdapter(color -> {
            // Every palette entry has full alpha, so Integer.toHexString gives eight lowercase
            // digits; for example, 0xFFF44336 becomes "#fff44336".
            colorPickerDialogListener.onColorSelected("#" + Integer.toHexString(color));
            dismiss();
        }, MATERIAL_COLORS, getSelectedItemPosition(), ColorShape.CIRCLE));
    }

    /**
     * Searches the palette in order for the color field and returns -1 when no entry matches. When
     * called from the constructor, color still holds its default 0, which matches no opaque entry,
     * so the adapter gets -1.
     */
    private int getSelectedItemPosition() {
        for (int i = 0; i < MATERIAL_COLORS.length; ++i) {
            if (MATERIAL_COLORS[i] == color) {
                return i;
            }
        }

        return -1;
    }

}
