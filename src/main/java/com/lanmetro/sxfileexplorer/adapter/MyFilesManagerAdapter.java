/*
 * Lists a folder's files in the file manager and handles taps and long presses for opening,
 * navigation and multi-select. Selection state comes from SelectableAdapt through
 * getSelectedItems, and row contents come from MyFilesManagerBinder.setListViewItem. Click
 * handling reads and writes FileManager fields: the pending copy and move flags and lists,
 * currentFolder, the saved scroll position and the breadcrumb adapter. The RecyclerView is
 * captured when a holder is created and is used later when a folder is opened.
 */
package com.lanmetro.sxfileexplorer.adapter;

import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerActionModeHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.helper.BasicTasks;
import com.lanmetro.sxfileexplorer.viewholders.FilesHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MyFilesManagerAdapter extends SelectableAdapt<FilesHolder> {
    private FileManager activity;
    /**
     * Backing list of shown files, shared with the caller; getFullList returns this same object,
     * not a copy.
     */
    private ArrayList<File> adapterItem;
    private RecyclerView recyclerView;
    private int dpAsPixels, dpAsPixelsGrid;

    public MyFilesManagerAdapter(FileManager activity, ArrayList<File> adapterItem) {
        this.activity = activity;
        this.adapterItem = adapterItem;

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        float scale = activity.getResources().getDisplayMetrics().density;
        dpAsPixels = (int) (10 * scale + 0.5f);
        // 10 dp and 16 dp rounded to pixels: at density 2.75 these are 27.5 + 0.5 = 28 and 44 +
        // 0.5 = 44.5, truncated to 44.
        dpAsPixelsGrid = (int) (16 * scale + 0.5f);
    }

    @NonNull
    @Override
    public FilesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for performOnClickFunction, which reads the list's layout manager and clears its
        // adapter.
        recyclerView = (RecyclerView) parent;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_single_view_list, parent, false);
        return new FilesHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilesHolder holder, int position) {
        bindViewHolderFunction(holder, position);
        bindViewHolderOnClickFunction(holder, adapterItem.get(position), position);
    }

    @Override
    public int getItemCount() {
        return adapterItem.size();
    }

    public void add(File file) {
        // New entries go to the top, so every existing row shifts down by one position.
        adapterItem.add(0, file);
        notifyItemInserted(0);
    }

    public ArrayList<File> getFullList() {
        return adapterItem;
    }


    private void bindViewHolderFunction(FilesHolder holder, int position) {
        holder.fileName.setText(adapterItem.get(position).getName());
        // Selected positions get a dark grey background and all others black; both cases are set
        // so a recycled row loses an old highlight.
        if (getSelectedItems().contains(position)) {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#000000"));
        }
        MyFilesManagerBinder.setListViewItem(activity, holder, adapterItem.get(position), dpAsPixels);
    }

    private void bindViewHolderOnClickFunction(FilesHolder holder, File clickedFile, int position) {
        holder.itemView.setOnClickListener(v -> {
            // While a selection exists, a tap toggles that row's selection; when a copy or move
            // flag is set, only folder taps act, opening the folder, and file taps are ignored.
            if (getSelectedItems().size() > 0) {
                if (activity.filesToCopy == false && activity.filesToMove == false) {
                    FileManagerActionModeHelper.toggleFileManagerSelectedFile(activity, position, clickedFile);
                } else {
                    if (clickedFile.isDirectory()) {
                        performOnClickFunction(clickedFile);
                    }
                }
            } else {
                performOnClickFunction(clickedFile);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Starting a selection is refused while either the pending copy list or the pending
            // move list has entries.
            if ((activity.FilesToCopy.size() > 0) || (activity.FilesToMove.size() > 0)) {
                Toast.makeText(activity, "Please complete the pending operation first", Toast.LENGTH_SHORT).show();
            } else {
                FileManagerActionModeHelper.toggleFileManagerSelectedFile(activity, position, clickedFile);
            }
            return true;
        });
    }

    private void performOnClickFunction(File clickedFile) {
        // Record the first visible position and its offset
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        activity.SpecificChildClickedPosition =layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.getChildAt(0);
        // The offset is stored only when the first visible position is above 0; at position 0, or
        // -1 for an empty list, the previous offset stays.
        if (activity.SpecificChildClickedPosition > 0 && view != null) {
            activity.SpecificChildClickedPositionOffset = view.getTop();
        }

        if (clickedFile.isDirectory()) {
            // Detaches the old adapter before the new folder's list is built; currentFolder is
            // what later file opens pass to BasicTasks.openFile.
            recyclerView.setAdapter(null);
            activity.currentFolder = clickedFile;
            FileManagerCoreMethods.setFileManagerAdapter(activity, clickedFile.toString());
            // Scrolls the breadcrumb bar to its last crumb.
            Objects.requireNonNull(activity.filesManagerNavigationRV.getLayoutManager()).scrollToPosition(activity.fileManagerNavigatorAdapter.getItemCount() - 1);
        } else {
            BasicTasks.openFile(clickedFile.toString(), activity, activity.currentFolder);
        }
    }
}
