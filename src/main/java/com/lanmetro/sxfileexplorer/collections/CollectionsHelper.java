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

    public static void showVideoAlbums(CollectionsManager collectionsManager, File videoCat){
        ArrayList<FileWrapper> videos = new ArrayList<>();
        File[] files = videoCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnVideoFile(file.getAbsolutePath()))
                videos.add(new FileWrapper(file, file.length(), videoCat.getAbsolutePath(), false, "video"));
        }
        Collections.sort(videos, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, videos);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showDocumentsAlbums(CollectionsManager collectionsManager, File documentCat){
        ArrayList<FileWrapper> documents = new ArrayList<>();
        File[] files = documentCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileADocumentFile(file.getAbsolutePath()))
                documents.add(new FileWrapper(file, file.length(), documentCat.getAbsolutePath(), false, "document"));
        }
        Collections.sort(documents, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, documents);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showAudioAlbums(CollectionsManager collectionsManager, File audioCat){
        ArrayList<FileWrapper> audios = new ArrayList<>();
        File[] files = audioCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnMusicFile(file.getAbsolutePath()))
                audios.add(new FileWrapper(file, file.length(), audioCat.getAbsolutePath(), false, "audio"));
        }
        Collections.sort(audios, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, audios);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showArchiveAlbums(CollectionsManager collectionsManager, File archiveCat){
        ArrayList<FileWrapper> archives = new ArrayList<>();
        File[] files = archiveCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnArchieveFile(file.getAbsolutePath()))
                archives.add(new FileWrapper(file, file.length(), archiveCat.getAbsolutePath(), false, "archive"));
        }
        Collections.sort(archives, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, archives);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

    public static void showAPKAlbums(CollectionsManager collectionsManager, File apkCat){
        ArrayList<FileWrapper> apks = new ArrayList<>();
        File[] files = apkCat.listFiles();
        for (File file : files == null ? new File[0] : files){
            if (AppUtil.isFileAnAPKFile(file.getAbsolutePath()))
                apks.add(new FileWrapper(file, file.length(), apkCat.getAbsolutePath(), false, "apk"));
        }
        Collections.sort(apks, (o1, o2) -> Long.compare(o2.file.lastModified(), o1.file.lastModified()));
        collectionsManager.collectionsAdapter = new CollectionsAdapter(collectionsManager, apks);
        collectionsManager.recyclerView.setAdapter(collectionsManager.collectionsAdapter);
        collectionsManager.showingCollections = true;

    }

}
