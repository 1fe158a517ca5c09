/*
 * Copies the files and folders selected in a FileManager into its current folder on a background
 * thread, while a modal dialog shows progress. onPreExecute adds the bytes to copy into
 * FileManager.pasteFilesTotalLength and builds the dialog. doInBackground picks a free destination
 * name per item and hands it to the recursive copyDirectory, which streams each file, adds to
 * pasteFilesDoneLength and posts the percentage to the dialog. Both the cancel button and
 * onPostExecute clear the selection, end the action mode and reload the folder listing. The static
 * addTo*MediaStore methods register a file with MediaStore by kind.
 */
package com.lanmetro.sxfileexplorer.async;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerActionModeHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.helper.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CopyFilesAsync extends AsyncTask<Void, Void, Void> {
    private SeekBar paste_progress;
    private Dialog dialog;

    /**
     * Every use calls get() again instead of holding a strong reference to the activity. The copy
     * counters and the selection list live on that FileManager, not in this task.
     */
    private WeakReference<FileManager> fileManagerWeakReference;
    private TextView currentPastingDonePercentage, currentPastingDoneInSize;

    public CopyFilesAsync(FileManager fileManager) {
        this.fileManagerWeakReference = new WeakReference<>(fileManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the dialog appears. It adds the size of each selected
        // plain file, and of every regular file under each selected folder, to
        // pasteFilesTotalLength, the denominator of the percentage.
        for (File f : fileManagerWeakReference.get().FilesToCopy) {
            if (f.isDirectory())
                getAllFilesSizeOfDir(f);
            else
                fileManagerWeakReference.get().pasteFilesTotalLength += f.length();
        }


        dialog = new Dialog(fileManagerWeakReference.get());
        dialog.setContentView(R.layout.dialog_file_copy_pasting_view);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paste_progress = dialog.findViewById(R.id.paste_progress);
        // Disabled, the seek bar only displays progress and cannot be dragged.
        paste_progress.setEnabled(false);
        paste_progress.setOnTouchListener((view, motionEvent) -> false);

        currentPastingDonePercentage = dialog.findViewById(R.id.currentPastingDonePercentage);
        currentPastingDoneInSize = dialog.findViewById(R.id.currentPastingDoneInSize);

        // A cancelled AsyncTask skips onPostExecute, so this handler repeats that cleanup itself.
        // cancel(true) also interrupts the worker, and copyDirectory stops at its next isCancelled
        // check.
        dialog.findViewById(R.id.cancelTaskButton).setOnClickListener(view -> {
            CopyFilesAsync.this.cancel(true);
            Toast.makeText(fileManagerWeakReference.get(), "Operation cancelled", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            fileManagerWeakReference.get().filesToCopy = false;
            fileManagerWeakReference.get().FilesToCopy.clear();

            FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());

            FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A copy of the list is walked, since the cancel button clears it on the UI thread.
        for (File file : new ArrayList<>(fileManagerWeakReference.get().FilesToCopy)) {
            if (isCancelled()) {
                break;
            }

            // A folder pasted onto itself or into its own subfolder is skipped. The toast goes
            // through runOnUiThread because this code runs on the background thread.
            if (fileManagerWeakReference.get().currentFolder.toString().equals(file.toString())
                    || fileManagerWeakReference.get().currentFolder.toString().startsWith(file.toString() + "/")) {

                fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(fileManagerWeakReference.get(),
                                "Unable to paste a folder to itself or its subfolder.", Toast.LENGTH_SHORT).show();

                    }
                });

                // The test above adds "/" to the item path. With current folder /sdcard/A/B, the
                // item /sdcard/A matches and is skipped, while /sdcard/AB would not match
                // /sdcard/A.
                continue;
            }


            // Names are tried in order: name, then name + "_Copy", then name + "_" + current
            // millis. For "photo.jpg" the second try is "photo.jpg_Copy", so the suffix lands
            // after the extension.
            File destination = new File(fileManagerWeakReference.get().currentFolder, file.getName());

            if (destination.exists()) {
                destination = new File(fileManagerWeakReference.get().currentFolder, file.getName() + "_Copy");
            }

            if (destination.exists()) {
                destination = new File(fileManagerWeakReference.get().currentFolder, file.getName() + "_" + System.currentTimeMillis());
            }

            try {
                // copyDirectory takes both folders and plain files. An IOException shows one
                // toast, and the loop goes on with the next selected item.
                copyDirectory(file, destination, dialog);
            } catch (final IOException e) {
                fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(fileManagerWeakReference.get(), "Error pasting file", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
        super.onPostExecute(s);
        // This runs only when the task was not cancelled, and it does the same cleanup as the
        // cancel button.
        Toast.makeText(fileManagerWeakReference.get(), "Operation completed", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        fileManagerWeakReference.get().filesToCopy = false;
        fileManagerWeakReference.get().FilesToCopy.clear();
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());

        FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
    }

    /**
     * Kinds are tested in the order image, video, document, music. A file matching none of them
     * gets no MediaStore entry.
     */
    public static void addToMediaStore(Context context, File file) {
        if (AppUtil.isFileAnImageFile(file.getPath())) {
            addImageToMediaStore(context, file);
        } else if (AppUtil.isFileAnVideoFile(file.getPath())) {
            addVideoToMediaStore(context, file);
        } else if (AppUtil.isFileADocumentFile(file.getPath())) {
            addDocumentToMediaStore(context, file);
        } else if (AppUtil.isFileAnMusicFile(file.getPath())) {
            addAudioToMediaStore(context, file);
        }
    }

    public static void addImageToMediaStore(Context context, File file) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, file.getName());
        image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        image.put(MediaStore.Images.Media.MIME_TYPE, "*/*");
        // The row carries the file's absolute path in the DATA column, with the title set to the
        // file name.
        context.getContentResolver().insert(MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, image);
    }

    public static void addVideoToMediaStore(Context context, File file) {
        ContentValues vdo = new ContentValues();
        vdo.put(MediaStore.MediaColumns.TITLE, file.getName());
        vdo.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        vdo.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vdo);
    }

    public static void addAudioToMediaStore(Context context, File file) {
        ContentValues aud = new ContentValues();
        aud.put(MediaStore.MediaColumns.TITLE, file.getName());
        aud.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
        aud.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, aud);
    }

    public static void addDocumentToMediaStore(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "*/*");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // Documents go into the general "external" files collection, not into a media-specific
        // table.
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * Cancellation is checked once per entry, so a file that is already being streamed is written
     * to its end before the copy stops.
     */
    public void copyDirectory(File sourceLocation, File targetLocation, Dialog dialog) throws IOException {
        if (isCancelled())
            return;

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // The mkdir result is not checked. If it fails, copying a child fails with an
                // IOException, which doInBackground reports.
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            // An unreadable folder lists as null and is copied empty
            if (children == null)
                return;
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]), dialog);
            }
        } else {

            // The MediaStore row is inserted for the target path before any bytes are written to
            // it.
            addToMediaStore(fileManagerWeakReference.get(), targetLocation);


            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Bytes are moved 1 KB at a time, and each chunk's length is added to the shared
                // done counter as it is written.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    fileManagerWeakReference.get().pasteFilesDoneLength += len;
                }
            }

            // The percentage is updated once per finished file. For example, 512 KB done of 2048
            // KB gives 0.25 × 100 = 25.
            fileManagerWeakReference.get().pasteFilesDonePercent = (long) (((double) fileManagerWeakReference.get().pasteFilesDoneLength / (double) fileManagerWeakReference.get().pasteFilesTotalLength) * 100.0);


            // The dialog views are looked up again on the UI thread, and the same counters are
            // read there to show the percentage and the done/total sizes.
            fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ProgressBar) dialog.findViewById(R.id.paste_progress)).setProgress((int) fileManagerWeakReference.get().pasteFilesDonePercent);

                    ((TextView) dialog.findViewById(R.id.currentPastingDonePercentage)).setText(((int) fileManagerWeakReference.get().pasteFilesDonePercent) + " %");
                    ((TextView) dialog.findViewById(R.id.currentPastingDoneInSize)).setText(AppUtil.convertLonginSize(fileManagerWeakReference.get().pasteFilesDoneLength) + "/" + AppUtil.convertLonginSize(fileManagerWeakReference.get().pasteFilesTotalLength));

                }
            });
        }
    }


    /**
     * This is called from onPreExecute on the UI thread and adds the length of every regular file
     * below dir to the shared total. A folder that cannot be listed adds nothing.
     */
    private void getAllFilesSizeOfDir(File dir) {
        File[] files = dir.listFiles();

        if (files == null)
            return;

        for (File file : files) {
            if (file == null)
                continue;
            fileManagerWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            if (file.isDirectory())
                getAllFilesSizeOfDir(file);
            else
                fileManagerWeakReference.get().pasteFilesTotalLength += file.length();
        }
    }
}
