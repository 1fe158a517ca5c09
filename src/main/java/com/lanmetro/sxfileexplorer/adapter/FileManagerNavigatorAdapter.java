/*
 * Shows the breadcrumb trail of folders in the file manager as a horizontal RecyclerView, one row
 * per FileNavigatorObj in the list passed in, which the adapter keeps and changes in place. The
 * last row marks the current folder, and tapping any row reloads the file list for that row's path
 * through FileManagerCoreMethods.
 */
package com.lanmetro.sxfileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.filemanager.FileNavigatorObj;
import com.lanmetro.sxfileexplorer.viewholders.FileManagerNavigationHolder;

import java.util.ArrayList;

public class FileManagerNavigatorAdapter extends RecyclerView.Adapter<FileManagerNavigationHolder> {
    private Context context;
    private ArrayList<FileNavigatorObj> stackedFolders;

    public FileManagerNavigatorAdapter(Context context, ArrayList<FileNavigatorObj> stackedFolders) {
        this.context = context;
        this.stackedFolders = stackedFolders;
    }

    @NonNull
    @Override
    public FileManagerNavigationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileManagerNavigationHolder(LayoutInflater.from(context).inflate(R.layout.file_manager_single_navigation_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileManagerNavigationHolder holder, int position) {
        bindViewHolderFunction(holder, position);
        bindViewHolderOnClickFunctions(holder, position);
    }

    @Override
    public int getItemCount() {
        return stackedFolders.size();
    }

    private void bindViewHolderFunction(FileManagerNavigationHolder holder, int position) {
        holder.fileName.setText(stackedFolders.get(position).name);
        // Only the last row is white and all earlier rows are grey; with three crumbs, position 2
        // is white and positions 0 and 1 are grey.
        if (position == getItemCount() - 1) {
            holder.fileName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.fileName.setTextColor(context.getResources().getColor(R.color.material_grey_700));
        }
    }

    private void bindViewHolderOnClickFunctions(FileManagerNavigationHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be the FileManager activity, or this cast throws when a crumb
                // is tapped.
                FileManagerCoreMethods.setFileManagerAdapter((FileManager) context, stackedFolders.get(position).file.getPath());
            }
        });
    }

    public void addNewItem(FileNavigatorObj fileNavigatorObj) {
        this.stackedFolders.add(fileNavigatorObj);
        // Rebinds every row, not only the new one, so the crumb that was last before turns grey.
        notifyDataSetChanged();
    }

    public void clearAll() {
        this.stackedFolders.clear();
        notifyDataSetChanged();
    }
}
