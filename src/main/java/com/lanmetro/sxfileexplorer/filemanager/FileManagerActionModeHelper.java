/*
 * Keeps a FileManager's item selection and its contextual action bar in step as items are toggled.
 * toggleFileManagerSelectedFile flips one adapter position, mirrors that in sharableFiles, and
 * updates the allSelected, selected and ismultipleSelected flags. It then starts or finishes the
 * action mode by the selected count, using the other two methods. isCustomActionModeShown records
 * whether an action mode is currently shown.
 */
package com.lanmetro.sxfileexplorer.filemanager;

import java.io.File;

public class FileManagerActionModeHelper {

    public static void toggleFileManagerSelectedFile(FileManager activity, int position, File file) {
        int selectedItemCount = 0;

        if (activity.myFilesManagerAdapter != null) {
            activity.myFilesManagerAdapter.toggleSelection(position);
            selectedItemCount = activity.myFilesManagerAdapter.getSelectedItemCount();
            // True only when every adapter item is selected, which includes an empty adapter with
            // nothing selected.
            activity.allSelected = selectedItemCount == activity.myFilesManagerAdapter.getItemCount();
            if (activity.myFilesManagerAdapter.isSelected(position)) {
                activity.sharableFiles.add(file);
            } else {
                activity.sharableFiles.remove(file);
            }
            if (activity.sharableFiles.size() == 0) {
                activity.selected = false;
            } else if (activity.sharableFiles.size() > 0) {
                activity.selected = true;
            }
        }
        // Without an adapter the count stays 0, so the only effect is to end any action mode that
        // is shown.
        if (selectedItemCount == 0) {
            activity.ismultipleSelected = false;
            if (activity.isCustomActionModeShown) {
                FinishMyCustomActionMode(activity);
            }

        } else if (selectedItemCount == 1) {
            activity.ismultipleSelected = false;
            if (!activity.isCustomActionModeShown) {
                startMyCustomActionMode(activity);
            }
            // The title is set on every toggle, whether the action mode was just started or was
            // already shown.
            activity.contextualActionMode.setTitle(selectedItemCount + " item selected");

        } else {
            activity.ismultipleSelected = true;
            if (!activity.isCustomActionModeShown) {
                startMyCustomActionMode(activity);
            }
            activity.contextualActionMode.setTitle(selectedItemCount + " items selected");
        }
    }

    public static void startMyCustomActionMode(FileManager activity) {
        activity.contextualActionMode = activity.startSupportActionMode(activity.contexualCallback);
        activity.isCustomActionModeShown = true;

    }

    public static void FinishMyCustomActionMode(FileManager activity) {
        if (activity.contextualActionMode != null) {
            activity.contextualActionMode.finish();
            activity.isCustomActionModeShown = false;
        }
        // Cut and copied files are cleared even when no action mode existed.
        activity.clearCutCopiedFiles();
    }



}
