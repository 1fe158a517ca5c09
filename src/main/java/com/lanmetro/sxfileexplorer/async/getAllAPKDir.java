/*
 * Finds files whose path ends in ".apk" by walking external storage recursively on the worker
 * thread, adding one FileWrapper per match to AllCollections. onPostExecute hands that list to the
 * CollectionsManager with a vertical linear layout, unless the activity has been collected or is
 * finishing.
 */
package com.lanmetro.sxfileexplorer.async;

import android.os.AsyncTask;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.collections.FileWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class getAllAPKDir extends AsyncTask<Void, Void, Void> {

    /**
     * Filled only on the worker thread and read in onPostExecute after the walk ends. Its order
     * follows listFiles, which is not sorted.
     */
    public ArrayList<FileWrapper> AllCollections = new ArrayList<>();


    long startTime;
    private WeakReference<CollectionsManager> collectionsManagerWeakReference;

    public getAllAPKDir(CollectionsManager collectionsManager) {
        this.collectionsManagerWeakReference = new WeakReference<>(collectionsManager);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();

    }

    @Override
    protected Void doInBackground(Void... params) {

        getApkFiles(Environment.getExternalStorageDirectory());

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The weak reference gives null once the activity is collected, and the results are then
        // dropped.
        if (collectionsManagerWeakReference.get() == null) return;


        if (!collectionsManagerWeakReference.get().isFinishing()) {

            collectionsManagerWeakReference.get().setAdapter(AllCollections, new LinearLayoutManager(collectionsManagerWeakReference.get()));

        }
    }

    public void getApkFiles(File root) {

        File[] list = root.listFiles();

        // unreadable directories yield null
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                getApkFiles(f);
            } else {
                // The match is case-sensitive, so "App.APK" is not listed.
                if (f.getPath().endsWith(".apk")) {

                    FileWrapper fileWrapper = new FileWrapper(f, f.length(), String.valueOf(f), true, "apk");
                    AllCollections.add(fileWrapper);

                }

            }
        }
    }

}
