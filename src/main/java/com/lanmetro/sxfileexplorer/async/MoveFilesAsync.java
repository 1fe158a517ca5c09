/*
 * Moves the items in FileManager.FilesToMove into the FileManager's current folder by renaming
 * them, while a progress dialog with a cancel button is shown. onPreExecute adds the size of every
 * item to the FileManager's pasteFilesTotalLength and builds the dialog. doInBackground renames
 * each item unless it would land inside itself, adds each moved size to pasteFilesDoneLength and
 * posts the new percent and sizes to the dialog. onPostExecute, or the cancel handler, closes the
 * dialog, clears the move list and flag, ends the action mode and reloads the folder. The progress
 * counters live on the FileManager, not on the task.
 */
package com.lanmetro.sxfileexplorer.async;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerActionModeHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.helper.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

// To move files in FileManager screen
public class MoveFilesAsync extends AsyncTask<Void, Void, Void> {

    // Variables
    private Dialog dialog;
    /**
     * Found in onPreExecute and updated only from runnables posted to the UI thread.
     */
    private TextView currentPastingDonePercentage, currentPastingDoneInSize;
    private boolean canPaste = false;
    /**
     * Set when any rename fails; the remaining items are still tried, and the final message then
     * reports failure.
     */
    private boolean moveFailed = false;
    private WeakReference<FileManager> fileManagerWeakReference;
    private SeekBar paste_progress;

    // Constructor to get data from FileManager screen
    public MoveFilesAsync(FileManager fileManager) {
        // Weak, so the task does not keep the FileManager alive; every step reads it back through
        // get().
        this.fileManagerWeakReference = new WeakReference<>(fileManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Calculate total size of files to move
        for (File file : fileManagerWeakReference.get().FilesToMove) {
            // Added to, never reset here, so the counter must be zero before the task starts; a
            // folder adds the sum of its files, e.g. a 2 MB file plus a folder holding 1 MB and 3
            // MB gives 6 MB.
            fileManagerWeakReference.get().pasteFilesTotalLength += getAllFilesSizeOfDir(file);
        }

        // Setting up paste dialog
        dialog = new Dialog(fileManagerWeakReference.get());
        dialog.setContentView(R.layout.dialog_file_move_pasting_view);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        paste_progress = dialog.findViewById(R.id.paste_progress);
        // Disabled and given a touch listener so it only shows progress and cannot be dragged.
        paste_progress.setEnabled(false);
        paste_progress.setOnTouchListener((v, event) -> false);
        currentPastingDonePercentage = dialog.findViewById(R.id.currentPastingDonePercentage);
        currentPastingDoneInSize = dialog.findViewById(R.id.currentPastingDoneInSize);

        // Method to cancel
        dialog.findViewById(R.id.cancelTaskButton).setOnClickListener(v -> {
            // cancel(true) stops the loop at its next check, and AsyncTask then skips
            // onPostExecute, so this handler does the closing steps itself.
            cancel(true);
            Toast.makeText(fileManagerWeakReference.get(), "Operation cancelled", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            fileManagerWeakReference.get().filesToMove = false;
            fileManagerWeakReference.get().FilesToMove.clear();
            FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
            FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A copy of the list is walked, since the cancel button clears it on the UI thread.
        for (File selectedFileToMove : new ArrayList<>(fileManagerWeakReference.get().FilesToMove)) {
            if (isCancelled()) return null;

            // Blocks moving a folder into itself or a descendant: with current folder /a/b/c,
            // moving /a/b matches because the path contains "/a/b/", while moving /a/bc does not.
            if (fileManagerWeakReference.get().currentFolder.toString().equals(selectedFileToMove.toString()) ||
                    fileManagerWeakReference.get().currentFolder.toString().contains(selectedFileToMove.toString() + "/")) {
                canPaste = false;
                // Toasts must be shown on the UI thread, so the message is posted there.
                fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(fileManagerWeakReference.get(), "Unable to paste a folder to itself or its subfolder.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                canPaste = true;

                // If a file with the same name exists in the target folder, append a timestamp to the name
                File destination = new File(fileManagerWeakReference.get().currentFolder, selectedFileToMove.getName());
                // Example: moving note.txt where note.txt already exists gives note.txt_<millis>,
                // with the suffix after any extension.
                if (destination.exists()) destination = new File(fileManagerWeakReference.get().currentFolder, selectedFileToMove.getName() + "_" + System.currentTimeMillis());
                // Measured before the rename, after which the old path no longer exists
                long movedLength = getAllFilesSizeOfDir(selectedFileToMove);
                // A failed rename (e.g. to another storage volume) leaves the file where it was
                if (!selectedFileToMove.renameTo(destination)) {
                    moveFailed = true;
                    // The failed item's size is not added, so the percent can end below 100.
                    continue;
                }

                // Calculating progress
                fileManagerWeakReference.get().pasteFilesDoneLength += movedLength;
                // done / total × 100, truncated: 3 MB of 8 MB gives 37. When every item is empty
                // the division is 0/0, a NaN that casts to 0.
                fileManagerWeakReference.get().pasteFilesDonePercent = (long) ((double) fileManagerWeakReference.get().pasteFilesDoneLength / (double) fileManagerWeakReference.get().pasteFilesTotalLength * 100d);

                // Sending progress to UI
                fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog views are touched only here on the UI thread, never from the
                        // worker.
                        paste_progress.setProgress((int) fileManagerWeakReference.get().pasteFilesDonePercent);
                        currentPastingDonePercentage.setText((int) fileManagerWeakReference.get().pasteFilesDonePercent + " %");
                        currentPastingDoneInSize.setText(AppUtil.convertLonginSize(fileManagerWeakReference.get().pasteFilesDoneLength) + "/" + AppUtil.convertLonginSize(fileManagerWeakReference.get().pasteFilesTotalLength));
                    }
                });
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Operation complete
        dialog.dismiss();
        // A single failed rename makes the message report failure, even when the other items
        // moved.
        Toast.makeText(fileManagerWeakReference.get(), moveFailed ? "Operation failed" : "Operation completed", Toast.LENGTH_SHORT).show();
        // Clears the pending move so the FileManager leaves paste mode.
        fileManagerWeakReference.get().filesToMove = false;
        fileManagerWeakReference.get().FilesToMove.clear();
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
        FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
    }

    // Method to get the size of a plain file, or of all files in the directory
    private long getAllFilesSizeOfDir(File directory) {
        // A plain file returns its own length, and a path that no longer exists gives 0.
        if (!directory.isDirectory()) return directory.length();
        long size = 0;
        final File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                // On cancellation the partial sum is returned at once.
                if (isCancelled()) return size;

                if (file != null) {
                    fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // Recurses into subfolders, so the result covers every file at any depth.
                    size += getAllFilesSizeOfDir(file);
                }
            }
        }
        return size;
    }
}
