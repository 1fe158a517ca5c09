/*
 * Fills the explorer home list from ExplorerModel entries, each showing a title, an icon and an
 * item count. The adapter position alone decides both the icon tint and what a tap opens. Taps
 * lead to the document, image, video, audio, apk and archive categories in CollectionsManager, the
 * Downloads and DCIM folders in FileManager, or FavoritesManagerActivity, so the models must be
 * supplied in that order, positions 0 to 8. Every tap goes through AdHelper first, before the new
 * screen starts. setFavoritesItem rewrites the count text of the favorites tile at position 2
 * without rebinding.
 */
package com.lanmetro.sxfileexplorer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.AdHelper;

import java.util.ArrayList;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.EVH> {
    /**
     * An Activity is needed because the tap handlers start activities from it and AdHelper
     * receives it.
     */
    Activity context;
    ArrayList<ExplorerModel> models;
    /**
     * Set in onCreateViewHolder and used by setFavoritesItem; it stays null until the first row is
     * created.
     */
    RecyclerView recyclerView;

    public ExplorerAdapter(Activity context, ArrayList<ExplorerModel> models) {
        this.context = context;
        this.models = models;
    }

    @NonNull
    @Override
    public EVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.recyclerView = (RecyclerView) parent;
        return new EVH(LayoutInflater.from(context).inflate(R.layout.explorer_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EVH evh, int position) {

        evh.title.setText(models.get(position).title);
        evh.icon.setImageResource(models.get(position).icon);
        // A count of 0 reads "0 item". Every other count, 1 included, reads "N items"; for
        // example, 12 gives "12 items".
        if (models.get(position).count == 0) {
            evh.numberOfFiles.setVisibility(View.VISIBLE);
            evh.numberOfFiles.setText("0 item");
        } else {
            evh.numberOfFiles.setVisibility(View.VISIBLE);
            evh.numberOfFiles.setText(models.get(position).count + " items");
        }
        // Each position from 0 to 8 gets its own tint colour; any later position gets no tint from
        // this switch.
        switch (position) {
            case 0:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_deep_orange_accent_200)));
                break;
            case 1:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_cyan_300)));
                break;
            case 2:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_red_400)));
                break;
            case 3:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_teal_300)));
                break;
            case 4:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_blue_accent_200)));
                break;
            case 5:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_pink_accent_200)));
                break;
            case 6:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_blue_500)));
                break;
            case 7:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_purple_500)));
                break;
            case 8:
                ImageViewCompat.setImageTintList(evh.icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_red_500)));
                break;
        }
        // The lambda captures the position given at bind time, and the switch below maps that
        // position to a destination.
        evh.itemView.setOnClickListener(view -> {
            AdHelper.updateExplorerItemOpenedCountAndShowAd(context);
            switch (position) {
                case 0:
                    // CollectionsManager is told which collection to show by the "category" extra.
                    Intent docsIntent = new Intent(context, CollectionsManager.class);
                    docsIntent.putExtra("category", "documents");
                    context.startActivity(docsIntent);
                    break;
                case 1:
                    Intent downloadIntent = new Intent(context, FileManager.class);
                    // FileManager receives the folder as intent data: a Uri parsed from the plain
                    // path string of the public Downloads directory.
                    downloadIntent.setData(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()));
                    context.startActivity(downloadIntent);
                    break;
                case 2:
                    // Position 2 is the favorites tile, which setFavoritesItem also addresses by
                    // that index.
                    Intent favIntent = new Intent(context, FavoritesManagerActivity.class);
                    context.startActivity(favIntent);
                    break;
                case 3:
                    Intent imagesIntent = new Intent(context, CollectionsManager.class);
                    imagesIntent.putExtra("category", "images");
                    context.startActivity(imagesIntent);
                    break;
                case 4:
                    Intent videosIntent = new Intent(context, CollectionsManager.class);
                    videosIntent.putExtra("category", "videos");
                    context.startActivity(videosIntent);
                    break;
                case 5:
                    Intent audioIntent = new Intent(context, CollectionsManager.class);
                    audioIntent.putExtra("category", "audios");
                    context.startActivity(audioIntent);
                    break;
                case 6:
                    Intent apkIntent = new Intent(context, CollectionsManager.class);
                    apkIntent.putExtra("category", "apks");
                    context.startActivity(apkIntent);
                    break;
                case 7:
                    Intent archiveIntent = new Intent(context, CollectionsManager.class);
                    archiveIntent.putExtra("category", "archives");
                    context.startActivity(archiveIntent);
                    break;
                case 8:
                    Intent cameraIntent = new Intent(context, FileManager.class);
                    // Uses the same path-as-data form as the Downloads entry, here for the public
                    // DCIM directory.
                    cameraIntent.setData(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()));
                    context.startActivity(cameraIntent);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Holds the title, count text and icon views of one tile, looked up once per inflated row.
     */
    class EVH extends RecyclerView.ViewHolder {
        TextView title, numberOfFiles;
        ImageView icon;

        public EVH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            numberOfFiles = (TextView) itemView.findViewById(R.id.numberOfFiles);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Changes only what is on screen: findViewHolderForAdapterPosition returns null when position
     * 2 has no laid-out row, and then nothing changes. The model's own count is not touched, so a
     * later rebind shows the model value again. Any exception, such as recyclerView still being
     * null before a row exists, is swallowed. A count of 0 reads "0 item" and any other count
     * reads "N items".
     */
    public void setFavoritesItem(int count) {
        try {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(2);
            if (count == 0) {
                if (viewHolder != null) {
                    ((EVH) viewHolder).numberOfFiles.setText(count + " item");
                }
            } else {
                if (viewHolder != null) {
                    ((EVH) viewHolder).numberOfFiles.setText(count + " items");
                }
            }

        } catch (Exception ignored) {
        }
    }
}
