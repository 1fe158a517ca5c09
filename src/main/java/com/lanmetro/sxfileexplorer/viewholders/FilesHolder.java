/*
 * Finds the views of one file row by id once, in the constructor, and keeps them in public fields
 * so an adapter can fill in the name, type, size, extension, preview, install-status and selection
 * views when a row is reused.
 */
package com.lanmetro.sxfileexplorer.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;

public class FilesHolder extends RecyclerView.ViewHolder {
    public TextView fileName, filetype, appInstalledOrNot;
    public TextView fileSize, extension;
    public ImageView preview;
    public LinearLayout linearContainer;
    public ImageButton itemSelectedState;

    public FilesHolder(View itemView) {
        super(itemView);
        // findViewById returns null for any id missing from the inflated row layout, which would
        // leave that field null.
        fileName = itemView.findViewById(R.id.fileName);
        filetype = itemView.findViewById(R.id.filetype);
        fileSize = itemView.findViewById(R.id.fileSize);
        preview = itemView.findViewById(R.id.preview);
        linearContainer = itemView.findViewById(R.id.linearContainer);
        appInstalledOrNot = itemView.findViewById(R.id.appInstalledOrNot);
        extension = itemView.findViewById(R.id.entension);
        itemSelectedState = itemView.findViewById(R.id.itemSelectedState);
    }
}
