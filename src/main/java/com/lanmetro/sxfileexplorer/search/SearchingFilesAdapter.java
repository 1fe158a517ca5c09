/*
 * Binds search results, a list of FileObj, to single file rows. The constructor reads the screen
 * width and converts 10dp and 16dp to pixels. onCreateViewHolder inflates each row into a
 * FilesHolder. onBindViewHolder sets the name and the selection background, then hands the row to
 * MyFilesManagerBinder with the 10dp padding. The list is held by reference, so any changes the
 * caller makes to it show up on the next bind.
 */
package com.lanmetro.sxfileexplorer.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.adapter.MyFilesManagerBinder;
import com.lanmetro.sxfileexplorer.adapter.SelectableAdapt;
import com.lanmetro.sxfileexplorer.helper.BasicTasks;
import com.lanmetro.sxfileexplorer.viewholders.FilesHolder;

import java.io.File;
import java.util.ArrayList;

public class SearchingFilesAdapter extends SelectableAdapt<FilesHolder> {
    RecyclerView recyclerView;
    long screenWidth;
    private Context context;
    Activity activity;
    private ArrayList<FileObj> adapterItem;
    private final int dpAsPixels;
    private final int dpAsPixelsGrid;
    private float scale;

    /**
     * The context is cast to Activity, so it must be one; the display width in pixels is kept in
     * screenWidth.
     */
    public SearchingFilesAdapter(Context context, ArrayList<FileObj> allFiles) {
        this.context = context;
        this.adapterItem = allFiles;
        activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        // setting dp for padding
        scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10dp gives
        // 27.5 + 0.5 = 28, and 16dp gives 44 + 0.5 = 44.5, which is cast to 44.
        dpAsPixels = (int) (10 * scale + 0.5f);
        dpAsPixelsGrid = (int) (16 * scale + 0.5f);

    }


    @Override
    public FilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent a RecyclerView passes to its adapter is the RecyclerView itself, and it is
        // kept in this field.
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(context).inflate(R.layout.file_manager_single_view_list
                , parent, false);

        return new FilesHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FilesHolder holder, int position) {

        holder.fileName.setText(adapterItem.get(position).getName());

        // Positions marked through SelectableAdapt get a dark grey background and all others get
        // black, which also resets rows reused from a selected position.
        if (getSelectedItems().contains(position)) {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#000000"));
        }



            /*SET IMAGES*/
        MyFilesManagerBinder.setListViewItem(activity, holder, new File(adapterItem.get(position).filePath), dpAsPixels);

        // A tap opens the result as a file manager row does, with the result's own folder.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it matches
            // the row's current place in the list.
            File file = new File(adapterItem.get(holder.getAdapterPosition()).filePath);
            BasicTasks.openFile(file.getPath(), activity, file.getParentFile());
        });

    }


    @Override
    public int getItemCount() {
        return adapterItem.size();
    }

    /**
     * Holds the preview, name, type, size and extension views of a row, each looked up by id.
     */
    class FolderHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView fileName, filetype, fileSize, extension;

        FolderHolder(View view) {
            super(view);
            preview = (ImageView) view.findViewById(R.id.preview);
            fileName = (TextView) view.findViewById(R.id.fileName);
            filetype = (TextView) view.findViewById(R.id.filetype);
            fileSize = (TextView) view.findViewById(R.id.fileSize);
            extension = (TextView) view.findViewById(R.id.entension);
        }
    }

}
