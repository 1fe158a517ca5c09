/*
 * Lists documents known to the media store (PDF, HTML, spreadsheet, presentation, word-processor
 * and CSV types) by querying MediaStore's Files table once per extension. Each query matches the
 * MIME type MimeTypeMap gives for that extension. Results are grouped in the order of the
 * extension list, with the newest first within each group, and are handed to the
 * CollectionsManager in a linear layout in onPostExecute.
 */
package com.lanmetro.sxfileexplorer.async;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.collections.FileWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class getAllDocumentsDir extends AsyncTask<Void, Void, Void> {

    public ArrayList<FileWrapper> AllCollections = new ArrayList<>();


    long startTime;
    private WeakReference<CollectionsManager> collectionsManagerWeakReference;

    public getAllDocumentsDir(CollectionsManager collectionsManager) {
        this.collectionsManagerWeakReference = new WeakReference<>(collectionsManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();

    }

    @Override
    protected Void doInBackground(Void... params) {


        // The ContentResolver comes from the activity on the worker thread, so the activity must
        // still be alive when the task starts.
        ContentResolver contentResolver = collectionsManagerWeakReference.get().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        // This order sets the order of the groups in the result: all PDF matches first, then HTML,
        // and so on.
        String[] extensions = {"pdf","html","htm","xlsx","xls","ppt","pptx","doc","docx","csv"};

        for (String extension : extensions) {
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            // Matching is by stored MIME type, so a file whose extension fits but whose type was
            // recorded differently is missed.
            String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)};

            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED;


            Cursor c = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            // The query sorts by date added, oldest first; walking from the last row back to row 0
            // puts the newest first within this extension.
            for (int i = c.getCount() - 1; i >= 0; --i) {

                if (c.moveToPosition(i)) {
                    String filePath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));

                    File file = new File(filePath);
                    // File.length gives 0 when the recorded path no longer exists on disk.
                    FileWrapper fileWrapper = new FileWrapper(file, file.length(), String.valueOf(file), false, "document");
                    AllCollections.add(fileWrapper);
                }
            }
            c.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Results are dropped if the activity has been collected; a finishing activity is skipped
        // as well.
        if (collectionsManagerWeakReference.get() == null) return;


        if (!collectionsManagerWeakReference.get().isFinishing()) {

            collectionsManagerWeakReference.get().setAdapter(AllCollections, new LinearLayoutManager(collectionsManagerWeakReference.get()));
        }
    }

}
