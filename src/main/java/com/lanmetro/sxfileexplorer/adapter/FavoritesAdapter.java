/*
 * Shows the user's favorite paths in a RecyclerView, each row with the file name, full path, an
 * icon chosen by file kind and an options button. Binding reads the path string at the row's
 * position from the list passed in, which the adapter keeps and edits in place. The options popup
 * removes a favorite from both the list stored through ComplexPrefHelper and that in-memory list,
 * and a tap opens a folder in FileManager or hands a file to BasicTasks.openFile. The static
 * setListViewItem fills a FilesHolder row for a File with icon, size text, age text and install
 * badge, and reads PrefHelper settings for folder rows.
 */
package com.lanmetro.sxfileexplorer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.BasicTasks;
import com.lanmetro.sxfileexplorer.helper.ImageLoaderHelper;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.viewholders.FilesHolder;

import java.io.File;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.VH> {
    Activity activity;
    /**
     * Favorite paths as plain strings; this is the same list object the caller passed in, so
     * removals made here also change the caller's list.
     */
    List<String> arrayList;
    /**
     * The 10 dp padding in pixels, set around folder, APK and generic-file icons and passed to the
     * image, video and music thumbnail loaders.
     */
    private final int dpAsPixels;

    public FavoritesAdapter(Activity activity, List<String> arraylist) {
        this.activity = activity;
        this.arrayList = arraylist;

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds 10 dp to whole pixels: at density 2.625 this is 26.25 + 0.5 = 26.75, truncated to
        // 26; at density 1 it is 10.
        dpAsPixels = (int) (10 * scale + 0.5f);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.favorite_single_view, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        // The name is the last path segment, so "/sdcard/Music/a.mp3" shows "a.mp3" while the path
        // line below shows the whole string.
        holder.name.setText(new File(arrayList.get(position)).getName());
        holder.path.setText(arrayList.get(position));
        setIcon(holder.preview, holder.extension, arrayList.get(position));

        holder.options.setOnClickListener((View v) -> {
            PopupMenu popup = new PopupMenu(activity, holder.options);
            popup.inflate(R.menu.favorites_contextual_menu);
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_remove_from_favorites:
                        // The stored list is edited by value and saved before the in-memory list
                        // is edited by index, because the path has to be read from arrayList while
                        // position still points at it. List.remove(Object) drops only the first
                        // match, so a path stored twice keeps one copy.
                        List<String> sharedPreferencesArrayList = ComplexPrefHelper.loadSharedPreferencesFavoriteList(activity);
                        sharedPreferencesArrayList.remove(arrayList.get(position));
                        ComplexPrefHelper.saveSharedPreferencesFavoriteList(activity, sharedPreferencesArrayList);
                        arrayList.remove(position);
                        // Rebinds every row, so rows after the removed one get new click listeners
                        // that capture their shifted positions.
                        notifyDataSetChanged();
                        Toast.makeText(activity, "Removed from favorites", Toast.LENGTH_SHORT).show();
                        break;
                }
                return true;
            });
            popup.show();
        });

        holder.itemView.setOnClickListener(view -> {
            // Directories open a new FileManager screen with the raw path as the intent data;
            // anything else, including a path that no longer exists, goes to BasicTasks.openFile
            // with the external storage root as the folder argument.
            if (new File(arrayList.get(position)).isDirectory()) {
                Intent fileManagerIntent = new Intent(activity, FileManager.class);
                fileManagerIntent.setData(Uri.parse(arrayList.get(position)));
                activity.startActivity(fileManagerIntent);
            } else {
                BasicTasks.openFile(arrayList.get(position), activity, new File(Environment.getExternalStorageDirectory().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout and reused each time RecyclerView
     * recycles the row.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView name, path;
        ImageButton options;
        TextView extension;
        ImageView preview;

        public VH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            path = itemView.findViewById(R.id.path);
            options = itemView.findViewById(R.id.options);
            preview = itemView.findViewById(R.id.preview);
            extension = itemView.findViewById(R.id.entension);
        }

    }

    /**
     * Picks the icon by testing in order: directory, image, video, music, then a ".apk" suffix in
     * any letter case, and anything else gets an extension badge. Each branch sets badge
     * visibility, background and padding itself, because the views come from recycled rows that
     * may still hold another kind's settings.
     */
    private void setIcon(ImageView imagePreview, TextView extension, String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            extension.setVisibility(View.GONE);
            imagePreview.setBackground(null);
            imagePreview.setPadding(0, 0, 0, 0);

            imagePreview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            Glide.with(activity).load(R.drawable.ic_action_folder_open).into(imagePreview);

        } else if (AppUtil.isFileAnImageFile(file.getAbsolutePath())) {
            extension.setVisibility(View.GONE);
            imagePreview.setBackground(activity.getResources().getDrawable(R.drawable.square_filled_background));
            ImageLoaderHelper.displayImageThumbnail(activity, file, imagePreview, dpAsPixels);

        } else if (AppUtil.isFileAnVideoFile(file.getAbsolutePath())) {
            extension.setVisibility(View.GONE);
            imagePreview.setBackground(activity.getResources().getDrawable(R.drawable.square_filled_background));
            ImageLoaderHelper.displayVideoThumbnail(activity, file, imagePreview, dpAsPixels);

        } else if (AppUtil.isFileAnMusicFile(file.getAbsolutePath())) {
            extension.setVisibility(View.GONE);
            imagePreview.setBackground(activity.getResources().getDrawable(R.drawable.square_filled_background));
            ImageLoaderHelper.displayMP3Thumbnail(activity, file, imagePreview, dpAsPixels);

        } else if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
            extension.setVisibility(View.GONE);
            imagePreview.setBackground(activity.getResources().getDrawable(R.drawable.square_filled_background));

            imagePreview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            // The 10 dp inset is set on the view just above, and this loader receives 0 in place
            // of dpAsPixels.
            ImageLoaderHelper.displayAPKThumbnail(activity, file, imagePreview, 0);

        } else {
            imagePreview.setBackground(activity.getResources().getDrawable(R.drawable.square_filled_background));
            imagePreview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            // Clears any image left by a recycled row before the badge or fallback icon is loaded.
            imagePreview.setImageDrawable(null);
            try {
                // The extension keeps its dot: "photo.tar.gz" gives ".gz". A name with no dot,
                // such as "README", makes lastIndexOf return -1, substring throws, and the catch
                // block shows "???".
                String extensionText = file.getName().substring(file.getName().lastIndexOf("."));
                if (extensionText.length() > 0) {
                    extension.setVisibility(View.VISIBLE);
                    BasicTasks.loadImageAsExtension(file, activity, imagePreview, extension);
                } else {
                    GradientDrawable stroke = (GradientDrawable) imagePreview.getBackground();
                    stroke.setColor(activity.getResources().getColor(R.color.otherfilebg));
                    extension.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(R.drawable.other_files).into(imagePreview);
                }
            } catch (Exception e) {
                extension.setVisibility(View.VISIBLE);
                extension.setText("???");
                // mutate() gives this view its own copy of the drawable's state, so recoloring it
                // does not change other views built from the same background resource.
                GradientDrawable stroke = (GradientDrawable) imagePreview.getBackground().mutate();
                stroke.setColor(activity.getResources().getColor(R.color.otherfilebg));
            }
        }

    }

    /**
     * Fills a file-list row for any File. Unlike setIcon it also sets the two text lines and the
     * install badge, and each branch sets the badge's visibility because the holder may be
     * recycled from a row of another kind.
     */
    public static void setListViewItem(Context context, FilesHolder holder, File listItem, int dpAsPixels) {
            // A recycled folder row may have hidden the date, which every file row shows.
            holder.fileSize.setVisibility(View.VISIBLE);
            if (listItem.isDirectory()) {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(null);
                holder.preview.setPadding(0, 0, 0, 0);
                holder.appInstalledOrNot.setVisibility(View.GONE);

                holder.preview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                Glide.with(context).load(R.drawable.ic_action_folder_open).into(holder.preview);

                holder.filetype.setText("folder");

                // The size and date preferences change only folder rows. File rows always show
                // both size and date. A folder the app cannot list counts as empty.
                File[] children = listItem.listFiles();
                // Subfolders and hidden entries count too, since listFiles applies no filter: a
                // folder with three entries reads "3 files", or "3 files, " followed by the
                // computed total size when the size setting is on.
                int count = children == null ? 0 : children.length;
                if (PrefHelper.isFileManagerSizeShown(context)) {
                    holder.filetype.setText(count + " files, " +
                            AppUtil.getFileOrDirectorySize(listItem));
                } else {
                    holder.filetype.setText(count + " files");
                }

                if (PrefHelper.isFileManagerDateShown(context)) {
                    holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));
                    holder.fileSize.setVisibility(View.VISIBLE);
                } else {
                    holder.fileSize.setVisibility(View.GONE);
                }

            } else if (AppUtil.isFileAnImageFile(listItem.getAbsolutePath())) {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.appInstalledOrNot.setVisibility(View.GONE);

                // For files the first line shows the byte length formatted by AppUtil.getFileSize,
                // which receives it as a decimal string, and the second line shows the time since
                // the last modification.
                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(listItem.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));
                ImageLoaderHelper.displayImageThumbnail(context, listItem, holder.preview, dpAsPixels);

            } else if (AppUtil.isFileAnVideoFile(listItem.getAbsolutePath())) {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.appInstalledOrNot.setVisibility(View.GONE);

                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(listItem.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));
                ImageLoaderHelper.displayVideoThumbnail(context, listItem, holder.preview, dpAsPixels);

            } else if (AppUtil.isFileAnMusicFile(listItem.getAbsolutePath())) {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.appInstalledOrNot.setVisibility(View.GONE);

                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(listItem.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));
                ImageLoaderHelper.displayMP3Thumbnail(context, listItem, holder.preview, dpAsPixels);

            } else if (listItem.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.preview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                // The badge shows only when AppUtil.isAppPresent returns false for this APK path.
                if (AppUtil.isAppPresent(listItem.toString(), context)) {
                    holder.appInstalledOrNot.setVisibility(View.GONE);
                } else {
                    holder.appInstalledOrNot.setVisibility(View.VISIBLE);
                }

                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(listItem.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));
                ImageLoaderHelper.displayAPKThumbnail(context, listItem, holder.preview, 0);

            } else {
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.appInstalledOrNot.setVisibility(View.GONE);

                holder.preview.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(listItem.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(listItem.lastModified()));

                holder.preview.setImageDrawable(null);
                try {
                    // Same extension rule as setIcon: the result includes the dot, and a name
                    // without one ends in the catch block showing "???".
                    String extension = listItem.getName().substring(listItem.getName().lastIndexOf("."));
                    if (extension.length() > 0) {
                        holder.extension.setVisibility(View.VISIBLE);
                        BasicTasks.loadImageAsExtension(listItem, context, holder.preview, holder.extension);
                    } else {
                        GradientDrawable stroke = (GradientDrawable) holder.preview.getBackground();
                        stroke.setColor(context.getResources().getColor(R.color.otherfilebg));
                        holder.extension.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(R.drawable.other_files).into(holder.preview);
                    }
                } catch (Exception e) {
                    holder.extension.setVisibility(View.VISIBLE);
                    holder.extension.setText("???");
                    GradientDrawable stroke = (GradientDrawable) holder.preview.getBackground().mutate();
                    stroke.setColor(context.getResources().getColor(R.color.otherfilebg));
                }
            }


    }
}
