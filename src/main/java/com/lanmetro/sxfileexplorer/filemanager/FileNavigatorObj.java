/*
 * Holds one breadcrumb entry: the label that is shown and the folder it refers to.
 */
package com.lanmetro.sxfileexplorer.filemanager;

import java.io.File;

public class FileNavigatorObj {
    public String name;
    public File file;

    public FileNavigatorObj(String name, File file) {
        this.name = name;
        this.file = file;
    }


}
