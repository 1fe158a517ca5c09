/*
 * Process-wide store of storage statistics: per-category file counts plus total and available
 * storage. getInstance lazily creates the single instance, and the values are then written and
 * read through setters, getters or the public fields directly. Nothing here computes the values;
 * they stay at zero until some caller sets them, and they persist for as long as the instance is
 * kept.
 */
package com.lanmetro.sxfileexplorer.helper;

public class StorageInfoSingleton {
    /**
     * Counts start at zero and are public, so they can also be changed without going through the
     * setters below.
     */
    public long allNonMediaFilesCount = 0,apksCount = 0,archivesCount = 0,
            favoritesCount = 0,downloadsCount = 0,documentsCount = 0,audiosCount = 0,videosCount = 0,imagesCount = 0;

    /**
     * Kept as floats, unlike the counts. Their unit is whatever the caller stores.
     */
    public float totalAvailableStorage = 0,totalStorage = 0;

    /**
     * Throws if an instance already exists, so a reflective call cannot create a second one while
     * getInstance's instance is live.
     */
    private StorageInfoSingleton() {
        //Prevent form the reflection api.
        if (sSoleInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    private static StorageInfoSingleton sSoleInstance;

    public static StorageInfoSingleton getsSoleInstance() {
        return sSoleInstance;
    }

    /**
     * Replaces the shared instance. Setting null lets the next getInstance call start again with
     * all counts at zero.
     */
    public static void setsSoleInstance(StorageInfoSingleton sSoleInstance) {
        StorageInfoSingleton.sSoleInstance = sSoleInstance;
    }
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized StorageInfoSingleton getInstance() {
        if (sSoleInstance == null) {
            sSoleInstance = new StorageInfoSingleton();
        }
        return sSoleInstance;
    }

    public long getAllNonMediaFilesCount() {
        return allNonMediaFilesCount;
    }

    public void setAllNonMediaFilesCount(long allNonMediaFilesCount) {
        this.allNonMediaFilesCount = allNonMediaFilesCount;
    }

    public long getApksCount() {
        return apksCount;
    }

    public void setApksCount(long apksCount) {
        this.apksCount = apksCount;
    }

    public long getArchivesCount() {
        return archivesCount;
    }

    public void setArchivesCount(long archivesCount) {
        this.archivesCount = archivesCount;
    }

    public long getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(long favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public long getDownloadsCount() {
        return downloadsCount;
    }

    public void setDownloadsCount(long downloadsCount) {
        this.downloadsCount = downloadsCount;
    }

    public long getDocumentsCount() {
        return documentsCount;
    }

    public void setDocumentsCount(long documentsCount) {
        this.documentsCount = documentsCount;
    }

    public long getAudiosCount() {
        return audiosCount;
    }

    public void setAudiosCount(long audiosCount) {
        this.audiosCount = audiosCount;
    }

    public long getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(long videosCount) {
        this.videosCount = videosCount;
    }

    public long getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(long imagesCount) {
        this.imagesCount = imagesCount;
    }

    public float getTotalAvailableStorage() {
        return totalAvailableStorage;
    }

    public void setTotalAvailableStorage(float totalAvailableStorage) {
        this.totalAvailableStorage = totalAvailableStorage;
    }

    public float getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(float totalStorage) {
        this.totalStorage = totalStorage;
    }
}
