/*
 * Lists rar and zip files known to the media store by querying MediaStore's Files table once per
 * extension, matching rows whose MIME type equals the one MimeTypeMap gives for it. Results are
 * grouped by extension, rar before zip, with the newest first within each group. onPostExecute
 * passes them to the CollectionsManager with a linear layout if the activity is still around and
 * not finishing.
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

public class getAllArchivesDir extends AsyncTask<Void, Void, Void> {

    public ArrayList<FileWrapper> AllCollections = new ArrayList<>();


    long startTime;
    private WeakReference<CollectionsManager> collectionsManagerWeakReference;

    public getAllArchivesDir(CollectionsManager collectionsManager) {
        this.collectionsManagerWeakReference = new WeakReference<>(collectionsManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();

    }

    @Override
    protected Void doInBackground(Void... params) {


        // This runs on the worker thread and needs the activity for its ContentResolver, so the
        // activity must still be referenced when the task starts.
        ContentResolver contentResolver = collectionsManagerWeakReference.get().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        String[] extensions = {"rar", "zip"};

        for (String extension : extensions) {
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

            // Rows are matched by stored MIME type, not by file name, so an archive stored with a
            // different type is not returned.
            String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)};

            // The rows are sorted by date added, oldest first, and the loop below walks from the
            // last row to the first, so rows added at t1<t2<t3 come out as t3, t2, t1.
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED;


            Cursor c = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            for (int i = c.getCount() - 1; i >= 0; --i) {

                if (c.moveToPosition(i)) {
                    // Video.Media.DATA and FileColumns.DATA both name the same "_data" column, so
                    // this finds the projected path.
                    String filePath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));

                    File file = new File(filePath);
                    // The size is read from disk; File.length returns 0 if the path no longer
                    // exists.
                    FileWrapper fileWrapper = new FileWrapper(file, file.length(), String.valueOf(file), false, "archive");
                    AllCollections.add(fileWrapper);
                }
            }
            c.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (collectionsManagerWeakReference.get() == null) return;


        if (!collectionsManagerWeakReference.get().isFinishing()) {

            collectionsManagerWeakReference.get().setAdapter(AllCollections, new LinearLayoutManager(collectionsManagerWeakReference.get()));
        }
    }

}
