/*
 * Keeps a CollectionsManager's selection in step with taps and long clicks on rows. It toggles the
 * adapter row, mirrors the change into sharableFiles and updates the selected and
 * ismultipleSelected flags. Then, by selected count, it opens, retitles or closes the contextual
 * action mode.
 */
package com.lanmetro.sxfileexplorer.collections;

import java.io.File;

public class CollectionsActionModeHelper {
    /**
     * With 0 selected the mode closes; with 1 it opens with a singular title; with more it opens
     * with a plural title and sets allSelected when every row is picked. Example: 3 of 3 rows
     * gives "3 items selected" and allSelected true. allSelected is not cleared here;
     * onDestroyActionMode does that. With no adapter the count stays 0, so only closing can
     * happen.
     */
    public static void toggleFileManagerSelectedFile(CollectionsManager collectionsManager, int position, File file) {

        int selectedItemCount = 0;
        if (collectionsManager.collectionsAdapter != null) {
            collectionsManager.collectionsAdapter.toggleSelection(position);
            selectedItemCount = collectionsManager.collectionsAdapter.getSelectedItemCount();

            if (collectionsManager.collectionsAdapter.isSelected(position)){

                collectionsManager.sharableFiles.add(file);

            } else {

                collectionsManager.sharableFiles.remove(file);

            }
            if (collectionsManager.sharableFiles.size() == 0) {

                collectionsManager.selected = false;


            } else {
                collectionsManager.selected = true;

            }
        }

        if (selectedItemCount == 0) {

            collectionsManager.ismultipleSelected = false;
            if (collectionsManager.isCustomActionModeShown) {
                FinishMyCustomActionMode(collectionsManager);
            }

        } else if (selectedItemCount == 1) {

            collectionsManager.ismultipleSelected = false;
            if (!collectionsManager.isCustomActionModeShown) {
                startMyCustomActionMode(collectionsManager);
            }
            collectionsManager.contextualActionMode.setTitle(selectedItemCount + " item selected");
        } else {

            if (selectedItemCount == collectionsManager.collectionsAdapter.getItemCount()) {

                collectionsManager.allSelected = true;
            }
            collectionsManager.ismultipleSelected = true;
            if (!collectionsManager.isCustomActionModeShown) {
                startMyCustomActionMode(collectionsManager);
            }
            collectionsManager.contextualActionMode.setTitle(selectedItemCount + " items selected");
        }
    }

    public static void startMyCustomActionMode(CollectionsManager fileManager) {
        // The returned mode must be stored before callers set its title.
        fileManager.contextualActionMode = fileManager.startSupportActionMode(fileManager.contexualCallback);
        fileManager.isCustomActionModeShown = true;
    }

    public static void FinishMyCustomActionMode(CollectionsManager myFilesManager) {
        // finish() leads to the callback's onDestroyActionMode, which clears the selection state
        // too.
        if (myFilesManager.contextualActionMode != null) {
            myFilesManager.contextualActionMode.finish();
            myFilesManager.isCustomActionModeShown = false;
        }
    }
}
