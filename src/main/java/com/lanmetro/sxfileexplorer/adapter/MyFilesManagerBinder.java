/*
 * Fills one recycled file-list row from a File. A directory gets a folder icon, a child count, and
 * an optional total size and age controlled by two PrefHelper switches. Any other file gets its
 * byte size, its age and a preview picked by kind: an image, video or audio thumbnail from
 * ImageLoaderHelper, an APK icon with an install badge, or an extension label. The single static
 * method keeps no state; everything arrives as arguments.
 */
package com.lanmetro.sxfileexplorer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.helper.BasicTasks;
import com.lanmetro.sxfileexplorer.helper.ImageLoaderHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.viewholders.FilesHolder;

import java.io.File;

public class MyFilesManagerBinder
{
    /**
     * paddingSize goes to View.setPadding, so it is in pixels. It is also passed on to the
     * thumbnail loaders, except for APKs, which get 0.
     */
    public static void setListViewItem(final Context context, final FilesHolder holder, final File storageFile, int paddingSize)
    {
        // Holders are recycled, so every branch sets the visibility, background and padding of
        // each view it uses instead of relying on earlier values. Checks run in order: directory,
        // image, video, music, ".apk" (case-insensitive), then everything else. Only a folder
        // row can hide the date, so it is shown again here first.
        holder.fileSize.setVisibility(View.VISIBLE);
        if (storageFile.isDirectory())
        {
            holder.extension.setVisibility(View.GONE);
            // A folder icon sits on no background, which clears the filled square that a file row
            // may have left on this recycled view.
            holder.preview.setBackground(null);
            holder.preview.setPadding(0,0,0,0);
            holder.appInstalledOrNot.setVisibility(View.GONE);
            // This overwrites the zero padding set just above, so the folder icon always ends up
            // inset by paddingSize.
            holder.preview.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            Glide.with(context).load(R.drawable.ic_action_folder_open).into(holder.preview);
            holder.filetype.setText("folder");
            // A folder the app cannot list counts as empty.
            File[] children = storageFile.listFiles();
            int count = children == null ? 0 : children.length;

            if (PrefHelper.isFileManagerSizeShown(context))
            {
                // The count is of direct children only. With 3 children and the size switch on,
                // the text reads "3 files, " followed by AppUtil's size string for the whole tree.
                holder.filetype.setText(count + " files" + ", " + AppUtil.getFileOrDirectorySize(storageFile));
            } else
                holder.filetype.setText(count + " files" + "");

            if (PrefHelper.isFileManagerDateShown(context))
            {
                // When shown for a folder, fileSize holds the elapsed-time text, the same way it
                // does for every file row.
                holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                holder.fileSize.setVisibility(View.VISIBLE);
            } else
                holder.fileSize.setVisibility(View.GONE);
        } else
        {
            // The kind tests take the absolute path string, not the File, and image is tested
            // before video and music.
            if (AppUtil.isFileAnImageFile(storageFile.getAbsolutePath()))
            {
                holder.extension.setVisibility(View.GONE);
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                holder.appInstalledOrNot.setVisibility(View.GONE);
                // In file rows, filetype holds the formatted byte size and fileSize holds the age.
                // The length is handed to AppUtil as a decimal string.
                holder.filetype.setText(AppUtil.getFileSize(String.valueOf(storageFile.length())));
                holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                // The loader receives paddingSize, so it decides the inset for image thumbnails
                // itself.
                ImageLoaderHelper.displayImageThumbnail(context, storageFile, holder.preview, paddingSize);
            } else
            {
                if (AppUtil.isFileAnVideoFile(storageFile.getAbsolutePath()))
                {
                    holder.extension.setVisibility(View.GONE);
                    holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                    holder.appInstalledOrNot.setVisibility(View.GONE);
                    holder.filetype.setText(AppUtil.getFileSize(String.valueOf(storageFile.length())));
                    holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                    ImageLoaderHelper.displayVideoThumbnail(context, storageFile, holder.preview, paddingSize);
                } else if (AppUtil.isFileAnMusicFile(storageFile.getAbsolutePath()))
                {
                    holder.extension.setVisibility(View.GONE);
                    holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                    holder.appInstalledOrNot.setVisibility(View.GONE);
                    holder.filetype.setText(AppUtil.getFileSize(String.valueOf(storageFile.length())));
                    holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                    ImageLoaderHelper.displayMP3Thumbnail(context, storageFile, holder.preview, paddingSize);
                } else if (storageFile.getAbsolutePath().toLowerCase().endsWith(".apk"))
                {

                    holder.extension.setVisibility(View.GONE);
                    holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                    holder.preview.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    // The badge appears only when AppUtil reports the package in this APK as not
                    // present on the device.
                    if (AppUtil.isAppPresent(storageFile.toString(), context))
                    {
                        holder.appInstalledOrNot.setVisibility(View.GONE);
                    } else
                    {
                        holder.appInstalledOrNot.setVisibility(View.VISIBLE);

                    }
                    holder.filetype.setText(AppUtil.getFileSize(String.valueOf(storageFile.length())));
                    holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                    // Padding 0 goes to the loader because the preview padding was already set a
                    // few lines above.
                    ImageLoaderHelper.displayAPKThumbnail(context, storageFile, holder.preview, 0);
                } else
                {
                    holder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
                    holder.appInstalledOrNot.setVisibility(View.GONE);
                    holder.preview.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    holder.filetype.setText(AppUtil.getFileSize(String.valueOf(storageFile.length())));
                    holder.fileSize.setText(AppUtil.getDayElapsed(storageFile.lastModified()));
                    // Clearing the image stops a thumbnail from the row's previous file from
                    // showing under the extension label.
                    holder.preview.setImageDrawable(null);
                    try
                    {
                        // The substring starts at the last dot. For "report.pdf" it is ".pdf"; a
                        // name with no dot makes lastIndexOf return -1, and substring then throws.
                        if (storageFile.getName().substring(storageFile.getName().lastIndexOf(".")).length() > 0)
                        {
                            holder.extension.setVisibility(View.VISIBLE);
                            // BasicTasks fills both the preview and the extension label for the
                            // file, so the label is made visible first.
                            BasicTasks.loadImageAsExtension(storageFile, context, holder.preview, holder.extension);
                        } else
                        {
                            // The cast holds because square_filled_background was set as the
                            // background at the top of this branch.
                            GradientDrawable drawable = (GradientDrawable) holder.preview.getBackground();
                            drawable.setColor(context.getResources().getColor(R.color.otherfilebg));
                            holder.extension.setVisibility(View.GONE);
                            Glide.with(context).load(R.drawable.other_files).into(holder.preview);
                        }
                    } catch (Exception e)
                    {
                        // names without a dot end up here
                        holder.extension.setVisibility(View.VISIBLE);
                        // "???" marks a file whose extension could not be cut from its name.
                        holder.extension.setText("???");
                        // This cast relies on the same background, set at the top of this branch.
                        // mutate() keeps the tint off the other rows that share its state.
                        GradientDrawable drawable = (GradientDrawable) holder.preview.getBackground().mutate();
                        drawable.setColor(context.getResources().getColor(R.color.otherfilebg));
                    }

                }
            }
        }
    }


}
