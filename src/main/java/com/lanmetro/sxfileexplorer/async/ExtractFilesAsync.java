/*
 * Extracts a zip or rar archive into a destination folder on a background thread while a
 * full-screen dialog with a cancel button covers the FileManager screen. onPreExecute builds the
 * dialog. doInBackground chooses the extractor from the end of the file name and, for zip, checks
 * every entry path before extracting. onPostExecute reads two flags set by the worker to pick the
 * message and to delete the destination after a failure. The cancel button and onPostExecute both
 * close the dialog, end the action mode and reload the current folder.
 */
package com.lanmetro.sxfileexplorer.async;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerActionModeHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManagerCoreMethods;
import com.lanmetro.sxfileexplorer.helper.AppUtil;

import ir.mahdi.mzip.rar.RarArchive;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

// Extracting .zip files and .rar files asynchronously
public class ExtractFilesAsync extends AsyncTask<Void, Void, Void>{

    // Variables
    private String targetFile, destination, password;
    /**
     * Created in onPreExecute and dismissed either by the cancel button or by onPostExecute.
     */
    private Dialog dialog;
    private WeakReference<FileManager> fileManagerWeakReference;
    /**
     * Written only by doInBackground and read by onPostExecute; each branch of the catch sets one
     * flag and clears the other, so at most one ends up true.
     */
    private boolean wrongPassEntered = false;
    private boolean somethingWentWrong = false;

    // Constructor to get data from FileManager
    public ExtractFilesAsync(String targetFile, String destination, String password, FileManager fileManager) {
        this.targetFile = targetFile;
        this.password = password;
        this.destination = destination;
        // Only a weak reference is kept, so a running task does not hold the screen in memory;
        // each callback reads it back through get().
        this.fileManagerWeakReference = new WeakReference<>(fileManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Setting up dialog box
        dialog = new Dialog(fileManagerWeakReference.get());
        dialog.setContentView(R.layout.dialog_file_extracting_view);
        dialog.show();
        // A null background with MATCH_PARENT in both directions makes the extracting view fill
        // the whole screen.
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Cancel task
        dialog.findViewById(R.id.cancelTaskButton).setOnClickListener(v -> {
            // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so this
            // handler repeats the closing steps itself.
            cancel(true);
            Toast.makeText(fileManagerWeakReference.get(), "Operation cancelled", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
            FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Extracting
        if (targetFile.endsWith("zip")) { // Zip
            try {
                ZipFile zipFile = new ZipFile(targetFile);
                // The password is applied only to encrypted archives; for a plain zip it is
                // ignored.
                if (zipFile.isEncrypted()) zipFile.setPassword(password);
                // Runs before extractAll, so a single bad entry name stops the extraction before
                // any file is written.
                checkEntriesStayInDestination(zipFile);
                zipFile.extractAll(destination);
            } catch (Exception e) {
                e.printStackTrace();

                // Checking where does error come from
                if (e.getMessage().toLowerCase().contains("wrong password")) {
                    wrongPassEntered = true;
                    somethingWentWrong = false;
                } else {
                    somethingWentWrong = true;
                    wrongPassEntered = false;
                }
            }
        } else { // Rar
            // This branch sets neither flag, so onPostExecute reports it as complete.
            RarArchive.extractArchive(targetFile, destination);
        }

        return null;
    }

    // Makes sure every entry of the archive is extracted inside the destination folder
    private void checkEntriesStayInDestination(ZipFile zipFile) throws Exception {
        // Canonical paths resolve "." and ".." segments and symbolic links, so the comparison is
        // made on real locations.
        String destinationPath = new File(destination).getCanonicalPath();
        // The trailing separator keeps a sibling from matching: with destination /sdcard/out,
        // /sdcard/outside/x does not start with "/sdcard/out/".
        String destinationPrefix = destinationPath.endsWith(File.separator) ? destinationPath : destinationPath + File.separator;
        for (Object header : zipFile.getFileHeaders()) {
            String entryName = ((FileHeader) header).getFileName();
            // Example: entry "../evil.txt" under /sdcard/out resolves to /sdcard/evil.txt, which
            // neither equals nor starts with "/sdcard/out/", so extraction stops.
            String entryPath = new File(destination, entryName).getCanonicalPath();
            if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPrefix))
                throw new IOException("Invalid entry name: " + entryName);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Extracting finished
        if (somethingWentWrong) {
            Toast.makeText(fileManagerWeakReference.get(), "Operation Failed. Something went wrong with your device!", Toast.LENGTH_SHORT).show();
            // The whole destination folder is handed to AppUtil.deleteRecursive, not only the
            // extracted entries.
            if (new File(destination).exists())
                AppUtil.deleteRecursive(new File(destination));
        } else {
            if (wrongPassEntered) {
                Toast.makeText(fileManagerWeakReference.get(), "Operation Failed. Wrong Password entered!", Toast.LENGTH_SHORT).show();
                if (new File(destination).exists())
                    AppUtil.deleteRecursive(new File(destination));
            } else {
                Toast.makeText(fileManagerWeakReference.get(), "Operation complete", Toast.LENGTH_SHORT).show();
            }
        }
        // Rebuilding the list for the current folder makes the extracted files show up.
        dialog.dismiss();
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManagerWeakReference.get());
        FileManagerCoreMethods.setFileManagerAdapter(fileManagerWeakReference.get(), fileManagerWeakReference.get().currentFolder.getPath());
    }
}
