/*
 * Builds a zip archive at a given path from the file manager's current selection while a
 * full-screen progress dialog is shown. onPreExecute builds the dialog and its cancel button.
 * doInBackground first sums the byte size of the selected items, recursing into folders, then
 * writes each file as a zip entry, using zipSubFolder for folders. After each file it posts the
 * running byte count and percentage to the dialog on the UI thread. The counters, percentage and
 * failure flag are fields shared by the worker and those posted updates. onPostExecute, or the
 * cancel handler, dismisses the dialog, finishes the custom action mode and rebuilds the adapter
 * for the activity's current folder.
 */
package com.lanmetro.sxfileexplorer.async;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerActionModeHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.helper.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFilesAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Chunk size in bytes, used both for the copy buffer and for the BufferedInputStream wrapping
     * each source file.
     */
    private final int BUFFER = 2048;
    private WeakReference<FileManager> fileManagerWeakReference;
    private Dialog dialog;
    private TextView currentZippingDoneInSize, currentZippingDonePercentage;
    private SeekBar zip_progress;
    /**
     * Bytes written so far and the total from the size pass; their ratio gives the percentage,
     * e.g. 3,000 of 12,000 bytes shows 25.
     */
    private long currentZippingDoneInLong = 0, toalSizeToZipInLong = 0;
    private String toLocation;
    private long zipDonePercent = 0;
    /**
     * Set by a failed destination open, a failed item or a failed close, and read in onPostExecute
     * to pick the toast text; it is never reset, so one failed item marks the whole run failed
     * even if the other items were written.
     */
    private boolean zipFailed = false;

    public ZipFilesAsync(FileManager fileManager, String toLocation) {
        this.toLocation = toLocation;
        fileManagerWeakReference = new WeakReference<>(fileManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is built on the activity held by the weak reference, so the task has to be
        // started while that activity is alive.
        dialog = new Dialog(fileManagerWeakReference.get());
        dialog.setContentView(R.layout.dialog_file_zipping_view);
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog fills the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        zip_progress = dialog.findViewById(R.id.zip_progress);
        currentZippingDoneInSize = dialog.findViewById(R.id.currentZippingDoneInSize);
        currentZippingDonePercentage = dialog.findViewById(R.id.currentZippingDonePercentage);
        // cancel(true) only asks the worker to stop, since it checks isCancelled before each
        // top-level item and each folder child. A cancelled AsyncTask calls onCancelled instead of
        // onPostExecute, so this handler repeats the cleanup itself.
        dialog.findViewById(R.id.cancelTaskButton).setOnClickListener(v -> {

            cancel(true);
            Toast.makeText(fileManagerWeakReference.get(), "Operation cancelled", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
            FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
        });
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // A copy of the selection is walked, since a cancel ends the selection on the UI thread,
        // which clears it.
        ArrayList<File> selectedFiles = new ArrayList<>(fileManagerWeakReference.get().sharableFiles);

        //calculating memory sizes of the files
        for (File sharableFile : selectedFiles) {
            // Runs off the UI thread before anything is written, so the total is fixed before any
            // percentage is computed.
            getAllFilesSizeOfDir(sharableFile);
        }

        // If the destination can't be opened, nothing is written and the task ends with zipFailed
        // set, so onPostExecute reports failure.
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(toLocation);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            zipFailed = true;
            return null;
        }

        // Closing this stream writes the zip's central directory, so the archive is complete only
        // after the close at the end of this method.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

        // A cancel stops the loop before the next item, but the partial archive is still closed
        // below.
        for (File selectedFile : selectedFiles) {
            if (isCancelled()) {
                break;
            }
            // An exception from one item marks the run failed, but the loop goes on with the next
            // item, so the archive can still hold the other entries.
            try {

                if (selectedFile.isDirectory()) {
                    // The base length is the parent's path length plus its separator, so entry
                    // names keep the selected folder's own name. For example, parent "/sdcard"
                    // (7 chars + 1) and file "/sdcard/Pics/a.jpg" give the entry "Pics/a.jpg".
                    zipSubFolder(out, selectedFile, selectedFile.getParent().length() + 1);
                } else {

                    byte[] buffer = new byte[BUFFER];

                    FileInputStream fi = new FileInputStream(selectedFile.toString());
                    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                    ZipEntry entry;

                    // A top-level file is named by its last path segment only, e.g.
                    // "/sdcard/Docs/a.txt" becomes "a.txt" at the archive root.
                    entry = new ZipEntry(getLastPathComponent(selectedFile.toString()));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(buffer, 0, BUFFER)) != -1) {
                        out.write(buffer, 0, count);
                        currentZippingDoneInLong = currentZippingDoneInLong + count;
                    }
                    origin.close();

                    // The cast truncates to a whole percent, e.g. 1,999 of 4,000 bytes gives
                    // 49.975 and then 49. If every file is empty, the result is 0/0, which is NaN,
                    // and the cast turns it into 0.
                    zipDonePercent = (long) (((double) currentZippingDoneInLong / (double) toalSizeToZipInLong) * 100);

                    try {
                        // Views can only be touched on the UI thread, so the update is posted. The
                        // lambda reads the shared fields when it runs, so it may show a later
                        // count than the one at posting time.
                        fileManagerWeakReference.get().runOnUiThread(() -> {
                            zip_progress.setProgress((int) zipDonePercent);
                            currentZippingDonePercentage.setText((int) zipDonePercent + " %");
                            currentZippingDoneInSize.setText(AppUtil.convertLonginSize(currentZippingDoneInLong) + "/" + AppUtil.convertLonginSize(toalSizeToZipInLong));
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                zipFailed = true;
            }
        }
        // The archive is closed even after a cancel or per-item errors; a failed close also marks
        // the run failed.
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            zipFailed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Reached only when the task was not cancelled; the text depends on whether any step set
        // zipFailed.
        Toast.makeText(fileManagerWeakReference.get(), zipFailed ? "Operation failed" : "Operation completed", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
        FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
    }

    /**
     * Recursively adds each non-directory child it can list, naming each entry by its path minus
     * the first basePathLength characters. Empty subfolders produce no entry, because only files
     * are written.
     */
    private void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {

        if (isCancelled()) {
            return;
        }
        File[] fileList = folder.listFiles();
        // An unreadable folder lists as null and adds nothing
        if (fileList == null) {
            return;
        }

        for (File file : fileList) {
            if (isCancelled()) {
                return;
            }
            // Subfolders recurse with the same base length, so nested entries keep their full
            // relative prefix, e.g. "Pics/trip/b.jpg".
            if (!file.isDirectory()) {

                byte[] buffer = new byte[BUFFER];

                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath.substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(relativePath);
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(buffer, 0, BUFFER)) != -1) {
                    out.write(buffer, 0, count);
                    currentZippingDoneInLong = currentZippingDoneInLong + count;
                }

                zipDonePercent = (long) (((double) currentZippingDoneInLong / (double) toalSizeToZipInLong) * 100);

                // An exception from this post or from the copy above leaves zipSubFolder and
                // reaches the per-item catch in doInBackground, which marks the run failed.
                fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        zip_progress.setProgress((int) zipDonePercent);
                        currentZippingDonePercentage.setText((int) zipDonePercent + " %");
                        currentZippingDoneInSize.setText(AppUtil.convertLonginSize(currentZippingDoneInLong) + "/" + AppUtil.convertLonginSize(toalSizeToZipInLong));
                    }
                });
                origin.close();
            } else {
                zipSubFolder(out, file, basePathLength);
            }
        }
    }

    /**
     * Returns the text after the last "/", e.g. "/a/b.txt" gives "b.txt". split drops trailing
     * empty strings, so "/a/dir/" gives "dir", and a string made only of slashes gives an empty
     * array and returns "".
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    /**
     * Adds to the shared total the lengths of the files under dir, or dir's own length when dir is
     * a file, since listFiles returns null for a file. An unreadable folder also lists as null and
     * isn't a file, so it adds 0. A cancel stops the walk early.
     */
    private void getAllFilesSizeOfDir(File dir) {
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (isCancelled()) {
                    return;
                }
                if (child == null) {
                    continue;
                }
                if (child.isDirectory()) {
                    getAllFilesSizeOfDir(child);
                } else {
                    toalSizeToZipInLong = toalSizeToZipInLong + child.length();
                }
            }
        } else {
            if (dir.isFile())
                toalSizeToZipInLong = toalSizeToZipInLong + dir.length();
        }
    }
}
