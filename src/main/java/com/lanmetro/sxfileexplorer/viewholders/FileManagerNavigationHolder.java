/*
 * Keeps a RecyclerView row and looks up its fileName TextView once, so binding a reused row
 * needn't search again.
 */
package com.lanmetro.sxfileexplorer.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;

public class FileManagerNavigationHolder extends RecyclerView.ViewHolder {
    public TextView fileName;


    public FileManagerNavigationHolder(View itemView) {
        super(itemView);
        fileName = itemView.findViewById(R.id.fileName);
    }
}
