package com.lanmetro.sxfileexplorer.search;

/**
 * One file found by the search scan.
 */
public class FileObj {
    public String filePath;
    public String name;
    public long length;
    public long lastModified;

    public FileObj(String filePath, String name, long length, long lastModified) {
        this.filePath = filePath;
        this.name = name;
        this.length = length;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }
}
