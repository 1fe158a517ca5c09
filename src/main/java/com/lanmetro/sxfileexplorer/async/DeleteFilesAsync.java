/*
 * Deletes a list of files and folders on a background thread behind a full-screen dialog. It then
 * tells an OnAsyncTaskCompletedListener true when the run ends normally, or false from the cancel
 * button. onPreExecute sizes the work into totalSizeToDeleteInLong. doInBackground removes each
 * entry, dropping its MediaStore row by kind first, and sends folders through deleteRecursive.
 * After each top-level entry it posts deletedSizeInLong as a share of the total to the dialog.
 */
package com.lanmetro.sxfileexplorer.async;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.interfaces.OnAsyncTaskCompletedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeleteFilesAsync extends AsyncTask<Void, Void, Void> {
    private SeekBar zip_progress;
    private Dialog dialog;
    private TextView currentZippingDonePercentage, currentZippingDoneInSize;
    /**
     * These are written from the worker thread and read in the UI-thread progress update.
     */
    private long deletedSizeInLong = 0;
    private long totalSizeToDeleteInLong = 0;
    private WeakReference<Activity> activityWeakReference;
    private ArrayList<File> files;
    private OnAsyncTaskCompletedListener onAsyncTaskCompletedListener;
    private long deleteDonePercent = 0;

    /**
     * The list is kept as given, not copied, so changes made by the caller show up in
     * onPreExecute.
     */
    public DeleteFilesAsync(Activity mActivity, ArrayList<File> deleteFiles, OnAsyncTaskCompletedListener onAsyncTaskCompletedListener) {
        this.activityWeakReference = new WeakReference<>(mActivity);
        this.files = deleteFiles;
        this.onAsyncTaskCompletedListener = onAsyncTaskCompletedListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new Dialog(activityWeakReference.get());
        dialog.setContentView(R.layout.dialog_file_deleting_view);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        zip_progress = dialog.findViewById(R.id.zip_progress);
        currentZippingDoneInSize = dialog.findViewById(R.id.currentZippingDoneInSize);
        currentZippingDonePercentage = dialog.findViewById(R.id.currentZippingDonePercentage);
        // A cancelled AsyncTask skips onPostExecute, so the listener hears false from here
        // instead.
        dialog.findViewById(R.id.cancelTaskButton).setOnClickListener(view -> {
            DeleteFilesAsync.this.cancel(true);
            dialog.dismiss();
            onAsyncTaskCompletedListener.OnAsyncTaskCompleted(false);
        });

        // The total is computed on the UI thread before doInBackground starts, and counts each
        // plain entry and the regular files found under each folder.
        for (File f : files) {
            if (f.isDirectory())
                getAllFilesSizeOfDir(f);
            else
                totalSizeToDeleteInLong += f.length();
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A copy of the list is walked, since a cancel ends the selection it belongs to on the UI
        // thread, which clears it.
        for (File file : new ArrayList<>(files)) {
            if (isCancelled())
                break;
            // A plain file's size is counted before it is removed, while length still returns its
            // size. Files inside folders are counted by deleteRecursive instead.
            if (!file.isDirectory())
                deletedSizeInLong += file.length();
            if (file.isDirectory()) {
                deleteRecursive(file);
            } else if (AppUtil.isFileAnImageFile(file.getAbsolutePath())) {
                // The MediaStore row is removed first, then the file itself is deleted if it still
                // exists.
                AppUtil.removeOnlyFromMediastore(activityWeakReference.get(), file);
                if (file.exists()) {
                    file.delete();
                }
            } else if (AppUtil.isFileAnVideoFile(file.getAbsolutePath())) {
                AppUtil.removeVideoOnlyFromMediastore(activityWeakReference.get(), file);
                if (file.exists()) {
                    file.delete();
                }
            } else if (AppUtil.isFileAnMusicFile(file.getAbsolutePath())) {
                AppUtil.removeAudioOnlyFromMediastore(activityWeakReference.get(), file);
                if (file.exists()) {
                    file.delete();
                }
            } else if (file.isDirectory()) {
                deleteRecursive(file);
            } else {
                AppUtil.removeFilesOnlyFromMediastore(activityWeakReference.get(), file);
                if (file.exists()) {
                    file.delete();
                }
            }


            // The ratio is computed on the UI thread after each top-level entry. For example, 30
            // MB freed of 120 MB gives 25 %.
            activityWeakReference.get().runOnUiThread(() -> {
                deleteDonePercent = (long) (((double) deletedSizeInLong / (double) totalSizeToDeleteInLong) * 100.0);
                zip_progress.setProgress((int) deleteDonePercent);
                currentZippingDonePercentage.setText(((int) deleteDonePercent) + " %");
                currentZippingDoneInSize.setText(AppUtil.convertLonginSize(deletedSizeInLong) + "/" + AppUtil.convertLonginSize(totalSizeToDeleteInLong));
            });

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
        super.onPostExecute(s);
        dialog.dismiss();
        onAsyncTaskCompletedListener.OnAsyncTaskCompleted(true);
    }

    /**
     * Children are removed before their parent, because File.delete fails on a directory that is
     * not empty. It returns whether this entry itself was deleted.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (isCancelled())
            return false;

        if (fileOrDirectory.isDirectory()) {
            // An unreadable directory lists as null, and its contents are skipped
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        } else
            deletedSizeInLong += fileOrDirectory.length();
        return fileOrDirectory.delete();
    }


    private void getAllFilesSizeOfDir(File dir) {
        File[] files = dir.listFiles();

        // The folder is listed before the cancel check, so a cancel skips only the sizing of its
        // contents.
        if (isCancelled())
            return;

        if (files == null)
            return;

        for (File file : files) {
            if (file == null)
                continue;
            if (file.isDirectory())
                getAllFilesSizeOfDir(file);
            else
                totalSizeToDeleteInLong += file.length();
        }
    }


}
