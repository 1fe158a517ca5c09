package com.lanmetro.sxfileexplorer.colorSelector;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanmetro.sxfileexplorer.R;

/**
 * One swatch per colour in the given shape; the selected one carries a check mark and a tap hands
 * its colour to the listener.
 */
public class ColorPaletteAdapter extends BaseAdapter {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener listener;
    private final int[] colors;
    private final int selectedPosition;
    private final int shape;

    public ColorPaletteAdapter(OnColorSelectedListener listener, int[] colors, int selectedPosition, @ColorShape int shape) {
        this.listener = listener;
        this.colors = colors;
        this.selectedPosition = selectedPosition;
        this.shape = shape;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.color_palette_item, parent, false);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(shape == ColorShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        swatch.setColor(colors[position]);
        view.findViewById(R.id.colorView).setBackground(swatch);
        view.findViewById(R.id.selectedMark).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> listener.onColorSelected(colors[position]));
        return view;
    }
}
