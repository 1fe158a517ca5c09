/*
 * Totals the bytes used by videos, archives, images, documents and audio for the
 * StorageInformation screen and pushes each total to it as soon as it is known. doInBackground
 * takes the categories in that order. For each one it sums the size column over every cursor row,
 * stores the sum in the matching field of the activity, then posts the matching setXxxUI call to
 * the UI thread, so the screen fills in step by step. Videos, images and audio use
 * activity-managed MediaStore queries. Archives and documents use one ContentResolver query per
 * MIME type, closed after use. The last step only posts setOthersUI.
 */
package com.lanmetro.sxfileexplorer.async;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lanmetro.sxfileexplorer.ui.StorageInformation;

import java.io.File;
import java.lang.ref.WeakReference;

// To get size of different files and call method to add it to UI
public class GetAllFilesSystemInfoMasterAsync extends AsyncTask<Void, Void, String> {

    // Variables
    long imagesSize = 0;
    /**
     * Byte totals per category, filled only by adding; nothing resets them, so each task instance
     * covers a single run.
     */
    long videosSize = 0;
    long archivesSize = 0;
    long apksSize = 0;
    long documentSize = 0;
    long audiosSize = 0;
    long othersSize = 0;
    /**
     * Weak reference; every step reads the activity again through get().
     */
    private WeakReference<StorageInformation> storageInformationWeakReference;

    public GetAllFilesSystemInfoMasterAsync(StorageInformation storageInformation) {
        storageInformationWeakReference = new WeakReference<>(storageInformation);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // On cancellation the screen keeps whatever categories were already posted.
        if (isCancelled()) return "";

        // Get videos size from device
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Rows are visited from last to first, which does not change a sum; a row whose
        // moveToPosition fails is skipped.
        Cursor videoCursor = storageInformationWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN);
        for(int i = videoCursor.getCount() - 1; i >= 0; i--) {

            if (videoCursor.moveToPosition(i)) {
                // Images.Media.SIZE names the size column that all MediaStore media tables share,
                // so it also serves for videos and audio.
                int sizeColumn = videoCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                videosSize += videoCursor.getLong(sizeColumn);
            }
        }
        storageInformationWeakReference.get().videosSize = videosSize;
        // The total is stored before the call is posted, so setVideosUI on the UI thread reads the
        // finished value.
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setVideosUI());
        if (isCancelled()) return "";

        // Get archive files size from device
        ContentResolver cr = storageInformationWeakReference.get().getContentResolver();
        Uri uriFiles = MediaStore.Files.getContentUri("external");
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        // Each extension maps to a MIME type with its own query, and the sums add up: 10 MB of rar
        // plus 4 MB of zip gives 14 MB.
        String[] mimeTypesArray = {"rar", "zip"};
        for (String s : mimeTypesArray) {
            if (isCancelled()) return "";
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(s);
            Cursor mimeCursor = cr.query(uriFiles, columns, MediaStore.Files.FileColumns.MIME_TYPE + "=?", new String[]{type}, MediaStore.Files.FileColumns.DATE_ADDED);
            for (int i = mimeCursor.getCount() - 1; i >= 0; i--) {
                if (mimeCursor.moveToPosition(i)) {
                    int sizeColumn = mimeCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    archivesSize += mimeCursor.getLong(sizeColumn);
                }
            }
            // Resolver cursors are not managed by the activity, so each one is closed here.
            mimeCursor.close();
        }
        // Same store-then-post order as for videos, so setArchivesUI sees the full total.
        storageInformationWeakReference.get().archivesSize = archivesSize;
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setArchivesUI());

        if (isCancelled()) return "";

        // Get images size from device
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE};
        Cursor imageCursor = storageInformationWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN);
        for(int i = imageCursor.getCount() - 1; i >= 0; i--) {

            if (imageCursor.moveToPosition(i)) {
                int sizeColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                imagesSize += imageCursor.getLong(sizeColumn);
            }
        }
        storageInformationWeakReference.get().imagesSize = imagesSize;
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setImagesUI());

        if (isCancelled()) return "";

        // Get document files size from device
        cr = storageInformationWeakReference.get().getContentResolver();
        uriFiles = MediaStore.Files.getContentUri("external");
        columns = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        mimeTypesArray = new String[]{"pdf", "html", "htm", "xlsx", "xls", "ppt", "pptx", "doc", "docx", "csv"};
        for (String value : mimeTypesArray) {
            if (isCancelled()) return "";
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(value);
            // One query per document type; a type's rows add to documentSize just as archive rows
            // add to archivesSize.
            Cursor mimeCursor = cr.query(uriFiles, columns, MediaStore.Files.FileColumns.MIME_TYPE + "=?", new String[]{type}, MediaStore.Files.FileColumns.DATE_ADDED);

            for (int i = mimeCursor.getCount() - 1; i >= 0; i--) {
                if (mimeCursor.moveToPosition(i)) {
                    int sizeColumn = mimeCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    documentSize += mimeCursor.getLong(sizeColumn);
                }
            }
            mimeCursor.close();
        }
        // Stored before posting setDocumentsUI, as with the other categories.
        storageInformationWeakReference.get().documentsSize = documentSize;
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setDocumentsUI());

        if (isCancelled()) return "";

        // Get audio files size from device
        projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE};
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Audio is sorted by modification date, which has no effect on the total.
        Cursor musicCursor = storageInformationWeakReference.get().managedQuery(uri, projection, null, null, MediaStore.Audio.AudioColumns.DATE_MODIFIED);
        for(int i = musicCursor.getCount() - 1; i >= 0; i--) {

            if (musicCursor.moveToPosition(i)) {
                // The size column is read through Images.Media.SIZE here too, the name shared
                // across the media tables.
                int sizeColumn = musicCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                audiosSize += musicCursor.getLong(sizeColumn);
            }
        }
        // Stored before posting setAudiosUI, so the UI reads the complete audio total.
        storageInformationWeakReference.get().audiosSize = audiosSize;
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setAudiosUI());

        if (isCancelled()) return "";

        // Get other files size from device
        storageInformationWeakReference.get().runOnUiThread(() -> storageInformationWeakReference.get().setOthersUI());

        // Returns null after the last step; onPostExecute does nothing with the value.
        if (isCancelled()) return "";
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    // Get apk files size
    public void getApkFiles(File dir) {

        // Adds into the apksSize field instead of returning a value, summing the length of each
        // file at any depth whose path ends in ".apk".
        final File[] files = dir.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                getApkFiles(file);
            } else {

                // Case-sensitive suffix match: "a.apk" counts, "a.APK" does not.
                if (file.getPath().endsWith(".apk")) {
                    apksSize += file.length();
                }
            }
        }
    }
}
