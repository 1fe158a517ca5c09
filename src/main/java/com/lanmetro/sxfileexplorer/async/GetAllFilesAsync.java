/*
 * Walks a folder tree on a background thread, collecting the files whose extension is in a fixed
 * list of audio, document, apk, archive, video and image types, and hands the list to
 * SearchActivity. doInBackground starts the recursive walk at the first path argument.
 * getAllFilesOfDir fills the task's own list as it goes. onPostExecute passes that list on unless
 * the task was cancelled or the activity is finishing.
 */
package com.lanmetro.sxfileexplorer.async;

import android.os.AsyncTask;

import com.lanmetro.sxfileexplorer.search.FileObj;
import com.lanmetro.sxfileexplorer.search.SearchActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

// Get all files for the search screen
public class GetAllFilesAsync extends AsyncTask <String, Void, String> {

    // Variables
    private ArrayList<FileObj> allFiles = new ArrayList<>();
    /**
     * Weak, so a pending search does not keep a closed SearchActivity in memory.
     */
    private WeakReference<SearchActivity> searchActivityWeakReference;

    // Constructor to get data from SearchActivity
    public GetAllFilesAsync(SearchActivity searchActivity) {
        this.searchActivityWeakReference = new WeakReference<>(searchActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... paths) {

        // Iterating through storage and get all files
        File root = new File(paths[0]);
        // At least one path must be passed; only paths[0] is read.
        getAllFilesOfDir(root);

        // The return value carries no data; results travel through the allFiles field.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // Drops the collected list when the task was cancelled.
        if (isCancelled()) return; // Cancel task

        if (!searchActivityWeakReference.get().isFinishing()) { // If activity is not closed send files data back to it
            searchActivityWeakReference.get().setAllFiles(allFiles);
        }
    }

    // Method to get files in the folder
    private void getAllFilesOfDir(File directory) {

        // Cancel task
        if (isCancelled()) return;

        // Iterating
        final File[] files = directory.listFiles();
        // listFiles gives null for an unreadable folder or a path that is not a folder, and such
        // an entry is then skipped.
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    // Names starting with a dot and any entry named exactly "Android" are skipped,
                    // so their subtrees are never walked.
                    if (!file.getName().startsWith(".") && !file.getName().equals("Android")) {
                        if (file.isDirectory()) {
                            // Recursion depth follows folder nesting; the cancel check at the top
                            // of each call ends a deep walk early.
                            getAllFilesOfDir(file);
                        } else {
                            // The extension is the text after the last dot, lower-cased:
                            // "Song.MP3" gives "mp3". A name with no dot yields the whole name, so
                            // a file called "zip" also matches.
                            switch (file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase()) {
                                // Every group falls through to the single add below; an extension
                                // that is not listed is skipped without notice.
                                case "mid":
                                case "mp3":
                                case "m4a":
                                case "ogg":
                                case "wav":
                                case "wma":
                                case "aac":

                                case "doc":
                                case "docx":
                                case "odt":
                                case "pdf":
                                case "rtf":
                                case "txt":
                                case "ods":
                                case "xlr":
                                case "xlsx":
                                case "xls":
                                case "csv":
                                case "pptx":
                                case "ppt":
                                case "pps":
                                case "odp":
                                case "key":

                                case "apk":

                                case "rar":
                                case "zip":
                                case "iso":
                                case "tar":
                                case "gz":
                                case "7z":
                                case "zipx":

                                case "3gp":
                                case "3gpp":
                                case "avi":
                                case "flv":
                                case "mp4":
                                case "mpeg":
                                case "mov":
                                case "mpg":
                                case "wmv":
                                case "vob":
                                case "mkv":

                                case "gif":
                                case "jpeg":
                                case "png":
                                case "jpg":
                                    // Size and modification time are read when the file is found
                                    // and stored with its path and name.
                                    allFiles.add(new FileObj(file.getPath(), file.getName(), file.length(), file.lastModified()));
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
