package com.lanmetro.sxfileexplorer.collections;

import java.io.File;

/**
 * Holder for one list entry. fileSize is captured at construction and does not follow later file
 * changes.
 */
public class FileWrapper{
    public File file;
    public String thumbnail, filetype;
    public long fileSize;
    public  boolean isFolder;

    public FileWrapper(File file, long fileSize, String thumbnail, boolean isFolder, String fileType){
        this.file = file;
        this.fileSize = fileSize;
        this.thumbnail = thumbnail;
        this.isFolder = isFolder;
        filetype = fileType;
    }
}
