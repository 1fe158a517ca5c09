package com.lanmetro.sxfileexplorer.ui;

/**
 * One row of the home screen: its title, icon (a drawable id) and item count.
 */
public class ExplorerModel {
    public String title;
    public int icon;
    public long count;

    public ExplorerModel(String title, int icon, long count) {
        this.title = title;
        this.icon = icon;
        this.count = count;
    }
}
