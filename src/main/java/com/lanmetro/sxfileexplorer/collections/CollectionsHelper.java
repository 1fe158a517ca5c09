package com.lanmetro.sxfileexplorer.collections;

import android.widget.Toast;

import com.lanmetro.sxfileexplorer.helper.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Each show method lists the direct children of one directory, keeps one kind of file, sorts them
 * newest first and replaces the manager's adapter with that list. A directory that is gone or
 * cannot be listed gives an empty list.
 */
public class CollectionsHelper {

    /**
     * isDirectory is also false for a path that does not exist. The current list then stays on
     * screen.
     */
    public static void showPhotoAlbums(CollectionsManager collectionsManager, File photoCat){
        if (!photoCat.isDirectory()){
            Toast.makeText(collectionsManager, "Mediastore Error! Please restart your device", Toast.LENGTH_LONG).show();
            return;
        }

        // The parent directory path is passed as the thumbnail argument, and isFolder is always
        // false.
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnImageFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "image"));
        }
        // o2 is compared before o1, so the order is descending: a file modified at 2000 ms comes
        // before one at 1000 ms.
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        // Set after the adapter swap so that onBackPressed returns to the collections list instead
        // of closing the activity.
        collectionsManager.showingCollections = true;

    }

    public static void showVideoAlbums(CollectionsManager collectionsManager, File photoCat){
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnVideoFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "video"));
        }
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showDocumentsAlbums(CollectionsManager collectionsManager, File photoCat){
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileADocumentFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "document"));
        }
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showAudioAlbums(CollectionsManager collectionsManager, File photoCat){
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnMusicFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "audio"));
        }
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showArchiveAlbums(CollectionsManager collectionsManager, File photoCat){
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnArchieveFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "archive"));
        }
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showAPKAlbums(CollectionsManager collectionsManager, File photoCat){
        ArrayList<FileWrapper> images = new ArrayList<>();
        File[] files = photoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnAPKFile(file.getAbsolutePath()))
                images.add(new FileWrapper(file, file.length(), photoCat.getAbsolutePath(), false, "apk"));
        }
        Collections.sort(images, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, images);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

}
