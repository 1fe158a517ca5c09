/*
 * Loads a folder into the FileManager's file list. setFileManagerAdapter first rebuilds the
 * breadcrumb and resets currentFolder. It then splits the folder's children into folders and
 * files, skipping names starting with a dot unless hidden files are shown. Both lists are sorted
 * by the saved sort mode, and the folders are placed ahead of the files in allFiles. That list
 * goes to the adapter, or the empty view is shown. setFileManagerBreadCrumb fills the navigator
 * from the storage root exitFolder down to the opened path.
 */
package com.lanmetro.sxfileexplorer.filemanager;

import com.lanmetro.sxfileexplorer.helper.AdHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class FileManagerCoreMethods {
    public static void setFileManagerAdapter(FileManager activity, String path) {

        AdHelper.updateFolderOpenedCountAndShowAd(activity);
        setFileManagerBreadCrumb(activity, path);
        // Both lists are fields reused on the activity, so they are cleared to drop the previous
        // folder's entries.
        activity.allFiles.clear();
        activity.folderList.clear();
        activity.currentFolder = new File(path);
        // A folder that cannot be listed (unreadable or gone) is shown as empty.
        File[] children = activity.currentFolder.listFiles();
        for (File f : children != null ? children : new File[0]) {
            if (PrefHelper.isFileManagerHiddenFilesShown(activity)) {
                if (f.isDirectory()) {
                    activity.folderList.add(f);
                } else {
                    activity.allFiles.add(f);
                }
            } else {
                if (!f.getName().startsWith(".")) {
                    if (f.isDirectory()) {
                        activity.folderList.add(f);
                    } else {
                        activity.allFiles.add(f);
                    }
                }
            }
        }

        String sortMode = PrefHelper.getFileManagerSortMode(activity);

        switch (sortMode) {
            case "name":
                // Names are compared in lower case, so ordering ignores case, from A to Z.
                Collections.sort(activity.allFiles, (file1, t1) -> file1.getName().toLowerCase().compareTo(t1.getName().toLowerCase()));
                Collections.sort(activity.folderList, (f1, f2) -> f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()));
                break;
            case "date":
                // The arguments are swapped so the most recently modified entries come first.
                Collections.sort(activity.allFiles, (file1, t1) -> ((Long) t1.lastModified()).compareTo(file1.lastModified()));
                Collections.sort(activity.folderList, (f1, f2) -> ((Long) f2.lastModified()).compareTo(f1.lastModified()));
                break;
            case "size":
                // Largest file first.
                Collections.sort(activity.allFiles, (f1, f2) -> ((Long) f2.length()).compareTo(f1.length()));
                Collections.sort(activity.folderList, (f1, f2) -> {
                    // A folder's size is the sum of its direct children's lengths, without
                    // recursion, and it is recomputed on each comparison. A folder that cannot be
                    // listed counts as 0.
                    float directorySizeFolder1 = 0.0f, directorySizeFolder2 = 0.0f;
                    File[] f1Children = f1.listFiles(), f2Children = f2.listFiles();
                    for (File f1Child : f1Children != null ? f1Children : new File[0]) {
                        directorySizeFolder1 += (float) f1Child.length();
                    }

                    for (File f2Child : f2Children != null ? f2Children : new File[0]) {
                        directorySizeFolder2 += (float) f2Child.length();
                    }

                    return ((Float) directorySizeFolder2).compareTo(directorySizeFolder1);
                });
                break;

            case "type":
                // In type mode, folders are still ordered by name; only files are grouped by
                // extension.
                Collections.sort(activity.folderList, (f1, f2) -> f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()));
                Collections.sort(activity.allFiles, (file1, t1) -> {
                    try {
                        // The extension runs from the last dot, so "a.tar.gz" gives ".gz". A name
                        // without a dot makes substring throw, and the pair is compared below.
                        String extension1 = file1.getName().toLowerCase().substring(file1.getName().toLowerCase().lastIndexOf("."));
                        String extension2 = t1.getName().toLowerCase().substring(t1.getName().toLowerCase().lastIndexOf("."));
                        return extension1.compareTo(extension2);
                    } catch (Exception e) {
                        // Names without a dot come first, in name order, so the order stays the
                        // same whichever pair is compared.
                        boolean dot1 = file1.getName().contains("."), dot2 = t1.getName().contains(".");
                        return dot1 != dot2 ? Boolean.compare(dot1, dot2) : file1.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
                    }
                });
                break;
            default:
                // Any unrecognised mode falls back to the same case-insensitive name order as
                // "name".
                Collections.sort(activity.allFiles, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File t1) {
                        return file1.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
                    }
                });
                Collections.sort(activity.folderList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
                    }
                });
                break;
        }

        // Taken before the folders are prepended, so it counts files only.
        activity.filesCountInThisFolder = activity.allFiles.size();
        // Inserting at index 0 from the last folder backwards keeps the folder order: folders [A,
        // B] and files [x] give [A, B, x].
        for (int i = activity.folderList.size() - 1; i >= 0; i--) {
            activity.allFiles.add(0, activity.folderList.get(i));
        }

        // setFileManagerAdapterFiles is only called when the folder has visible entries.
        if (activity.allFiles.size() > 0) {
            activity.setFileManagerAdapterFiles(activity.allFiles);
            activity.toggleEmptyFolderView(false);
        } else {
            activity.toggleEmptyFolderView(true);
        }

    }

    private static void setFileManagerBreadCrumb(FileManager activity, String path) {
        File folder = new File(path);
        // The default label stays when there is no "whichStorage" extra. With no extras, getExtras
        // returns null, and the resulting exception is caught below.
        String storageLabel = "Internal memory";
        activity.fileManagerNavigatorAdapter.clearAll();
        try {
            if (activity.getIntent().getExtras().getString("whichStorage") != null) {
                // Any other value leaves the default label.
                switch (Objects.requireNonNull(activity.getIntent().getExtras().getString("whichStorage"))) {
                    case "internal":
                        storageLabel = "Internal memory";
                        break;
                    case "external":
                        storageLabel = "External memory";
                        break;
                    case "otg":
                        storageLabel = "OTG";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (folder.equals(activity.exitFolder)) {
            // The root crumb shows the storage label rather than the folder's own name.
            activity.fileManagerNavigatorAdapter.addNewItem(new FileNavigatorObj(storageLabel, folder));
        } else {
            activity.fileManagerNavigatorAdapter.addNewItem(new FileNavigatorObj(storageLabel, activity.exitFolder));
            List<FileNavigatorObj> filepathList = new ArrayList<>();
            // Precondition: the path is exitFolder or lies below it in the same path form, since
            // the walk stops only on a File equal to exitFolder.
            while (!folder.equals(activity.exitFolder)) {
                filepathList.add(new FileNavigatorObj(folder.getName(), folder));
                folder = folder.getParentFile();
            }

            // Added in reverse so the crumbs run from the root downwards: exitFolder /sdcard with
            // path /sdcard/a/b gives [label, a, b].
            for (int i = filepathList.size() - 1; i >= 0; i--) {
                activity.fileManagerNavigatorAdapter.addNewItem(filepathList.get(i));
            }
        }
    }

}
