/*
 * Gathers per-category file counts for HomeActivity on a background thread, then asks it to
 * refresh its category list. doInBackground writes each count straight into a field of the
 * activity. Images, videos and audio are MediaStore row counts; documents and archives come from
 * one Files-table query per MIME type. Apks come from a recursive walk of external storage,
 * downloads and camera from listing two public folders, and favorites from saved preferences,
 * followed by files with no media type. Cancellation is checked between several steps, and
 * onPostExecute calls updateMediaTypeRV only while the activity exists and is not finishing.
 */
package com.lanmetro.sxfileexplorer.async;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import java.io.File;
import java.lang.ref.WeakReference;

// Getting background data and adding to RecyclerView
public class GetAllFilesMasterAsync extends AsyncTask<Void, Void, String> {

    // Variables
    private int apksCount = 0;
    /**
     * Weak, so the task does not keep HomeActivity alive; doInBackground reads it back through
     * get() at each step.
     */
    private WeakReference<HomeActivity> homeActivityWeakReference;

    // Constructor to get data from HomeActivity
    public GetAllFilesMasterAsync(HomeActivity homeActivity) {
        homeActivityWeakReference = new WeakReference<>(homeActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // An early return leaves counts already written to the activity as they are, and AsyncTask
        // does not run onPostExecute for a cancelled task.
        if (isCancelled()) return "";

        // Get images count
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // managedQuery hands the cursor to the activity to manage, so these cursors are not closed
        // here, unlike the ContentResolver ones below.
        Cursor cursor = homeActivityWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN);
        // Only the row count is used; projection and sort order do not change it.
        homeActivityWeakReference.get().imagesCount = cursor.getCount();

        // Get videos count
        projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA};
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        cursor = homeActivityWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN);
        homeActivityWeakReference.get().videosCount = cursor.getCount();

        if (isCancelled()) return "";

        // Get audios count
        projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA};
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        cursor = homeActivityWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.Audio.AudioColumns.DATE_MODIFIED);
        homeActivityWeakReference.get().audiosCount = cursor.getCount();

        if (isCancelled()) return "";

        // Get document files count
        ContentResolver cr = homeActivityWeakReference.get().getContentResolver();
        Uri uriFiles = MediaStore.Files.getContentUri("external");
        String[] columns = {MediaStore.Files.FileColumns.DATA};
        // Each extension becomes a MIME type with its own query, and the counts add up: 3 pdf rows
        // plus 2 docx rows give 5.
        String[] mimeTypesArray = {"pdf", "html", "htm", "xlsx", "xls", "ppt", "pptx", "doc", "docx", "csv"};
        Cursor mimeCursor;
        int countOfDocuments = 0;
        for (String value : mimeTypesArray) {
            if (isCancelled()) return "";
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(value);
            mimeCursor = cr.query(uriFiles, columns, MediaStore.Files.FileColumns.MIME_TYPE + "=?", new String[]{type}, MediaStore.Files.FileColumns.DATE_ADDED);

            countOfDocuments += mimeCursor.getCount();
            // Closed right away, since only the count is needed.
            mimeCursor.close();
        }
        homeActivityWeakReference.get().documentsCount = countOfDocuments;

        // Get archive files count
        int countOfArchives = 0;
        // Same per-type counting as for documents, limited to rar and zip.
        for (String value : new String[]{"rar", "zip"}) {
            if (isCancelled()) return "";
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(value);
            mimeCursor = cr.query(uriFiles, columns, MediaStore.Files.FileColumns.MIME_TYPE + "=?", new String[]{type}, MediaStore.Files.FileColumns.DATE_ADDED);
            countOfArchives += mimeCursor.getCount();
            mimeCursor.close();
        }
        homeActivityWeakReference.get().archivesCount = countOfArchives;

        // Get apk files count
        getApkFiles(Environment.getExternalStorageDirectory());
        homeActivityWeakReference.get().apksCount = apksCount;

        // Get downloaded files count
        // A missing or unreadable folder lists as null and counts none
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Counts only the direct entries, folders included, without descending into them.
        homeActivityWeakReference.get().downloadsCount = downloads == null ? 0 : downloads.length;

        // Get files in camera directory count
        File[] cameraFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // Direct children of DCIM only, so a camera subfolder counts as one entry whatever it
        // holds.
        homeActivityWeakReference.get().cameraFilesCount = cameraFiles == null ? 0 : cameraFiles.length;

        // Get favorite files count
        homeActivityWeakReference.get().favoritesCount = ComplexPrefHelper.loadSharedPreferencesFavoriteList(homeActivityWeakReference.get()).size();

        if (isCancelled()) return "";

        // Get non-media files count
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        // The selection keeps rows whose media type is none, the files MediaStore does not class
        // as media.
        cursor = cr.query(uriFiles, null, selection, null, null);
        homeActivityWeakReference.get().allNonMediaFilesCount = cursor.getCount() ;
        cursor.close();

        if (isCancelled()) return "";

        // null marks a finished run, while cancelled runs return ""; onPostExecute ignores the
        // value either way.
        return null;
    }

    // Get all apk files
    public void getApkFiles(File dir) {
        // Adds to the apksCount field instead of returning a value, counting paths that end in
        // ".apk" exactly (so "app.APK" is not counted) at any depth.
        final File[] files = dir.listFiles();
        // unreadable directories yield null
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                getApkFiles(file);
            } else {
                if (file.getPath().endsWith(".apk"))
                    apksCount++;
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Leaves quietly when the activity has already been collected.
        if (homeActivityWeakReference.get() == null) return;

        // If activity is not closed send all information back to it
        if (!homeActivityWeakReference.get().isFinishing())
            homeActivityWeakReference.get().updateMediaTypeRV();
    }
}
