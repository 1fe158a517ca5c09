/*
 * Builds one entry per folder that holds videos from MediaStore's video table. Rows are walked
 * from the most recently taken backwards, so each folder keeps its newest video as the
 * representative path. AllCollectionsTemp records the folder paths already added so repeats are
 * skipped. onPostExecute clears that list and shows the folders in a two-column grid if the
 * activity is still around.
 */
package com.lanmetro.sxfileexplorer.async;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.collections.FileWrapper;
import com.lanmetro.sxfileexplorer.helper.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class getAllVideosDir extends AsyncTask<Void, Void, Void> {

    public ArrayList<FileWrapper> AllCollections = new ArrayList<>();
    public ArrayList<String> AllCollectionsTemp = new ArrayList<>();


    private WeakReference<CollectionsManager> collectionsManagerWeakReference;

    public getAllVideosDir(CollectionsManager collectionsManager) {
        this.collectionsManagerWeakReference = new WeakReference<>(collectionsManager);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        int column_index_data;

        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA
        };
        String videoPath = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The cursor is ordered by date taken, oldest first, and is managed by the activity
        // through managedQuery, so it isn't closed here.
        Cursor cursor = collectionsManagerWeakReference.get().managedQuery(uri,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN);

        // Walking from the last row means the first video seen in each folder is its most recently
        // taken one.
        for (int i = cursor.getCount() - 1; i >= 0; --i) {
            if (cursor.moveToPosition(i)) {
                column_index_data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                videoPath = cursor.getString(column_index_data);

                // Paths that fail AppUtil.isFileAnVideoFile are skipped and can't create a folder
                // entry.
                if (AppUtil.isFileAnVideoFile(videoPath)) {
                    File file = new File(videoPath);
                    // The wrapped file is the folder, while the size and path string belong to the
                    // representative video.
                    FileWrapper fileWrapper = new FileWrapper(file.getParentFile(), file.length(), String.valueOf(file), true, "videosAlbum");

                    // The dedupe key is the parent folder's path string, so two folders with the
                    // same name in different places stay separate.
                    if (!AllCollectionsTemp.contains(file.getParentFile().toString())) {
                        AllCollections.add(fileWrapper);
                        AllCollectionsTemp.add(file.getParentFile().toString());
                    }
                }

            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (collectionsManagerWeakReference.get() == null) return;

        // The seen-folder list is only used during the walk and is cleared before the results are
        // shown.
        AllCollectionsTemp.clear();
        if (!collectionsManagerWeakReference.get().isFinishing()) {
            collectionsManagerWeakReference.get().setAdapter(AllCollections, new GridLayoutManager(collectionsManagerWeakReference.get(), 2));

        }
    }
}
