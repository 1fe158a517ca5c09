/*
 * Lists the tracks from MediaStore's audio table, one FileWrapper per row with no filtering,
 * newest modified first. The result goes to the CollectionsManager in a linear layout once the
 * query ends, provided the activity is still referenced and not finishing.
 */
package com.lanmetro.sxfileexplorer.async;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.collections.FileWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class getAllMusicsDir extends AsyncTask<Void, Void, Void> {

    public ArrayList<FileWrapper> AllCollections = new ArrayList<>();
    public ArrayList<String> AllCollectionsTemp = new ArrayList<>();
    private WeakReference<CollectionsManager> collectionsManagerWeakReference;

    public getAllMusicsDir(CollectionsManager collectionsManager) {
        this.collectionsManagerWeakReference = new WeakReference<>(collectionsManager);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        int column_index_data;

        // Only DATA is read; DATE_MODIFIED is also the sort key.
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DATA};

        String audiopath=null;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String orderBy = MediaStore.Audio.Media.DATE_MODIFIED;

        // managedQuery hands the cursor's lifecycle to the activity, so it isn't closed here.
        Cursor cursor = collectionsManagerWeakReference.get().managedQuery(uri,
                projection,
                null,
                null,
                orderBy);

        Log.i("ListingMusic", " query count=" + cursor.getCount());

        // The sort is by modification date, oldest first; iterating from the last row makes the
        // newest track the first entry.
        for (int i = cursor.getCount() - 1; i >= 0; --i) {
            if (cursor.moveToPosition(i)) {
                column_index_data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                audiopath = cursor.getString(column_index_data);
                // The path isn't checked; File.length returns 0 for a recorded track that no
                // longer exists.
                File file = new File(audiopath);
                FileWrapper fileWrapper = new FileWrapper(file, file.length(), String.valueOf(file), true, "audio");
                AllCollections.add(fileWrapper);

            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // If the weak reference has been cleared, the results are dropped.
        if (collectionsManagerWeakReference.get() == null) return;


        if (!collectionsManagerWeakReference.get().isFinishing()) {

            collectionsManagerWeakReference.get().setAdapter(AllCollections, new LinearLayoutManager(collectionsManagerWeakReference.get()));

        }
    }
}
