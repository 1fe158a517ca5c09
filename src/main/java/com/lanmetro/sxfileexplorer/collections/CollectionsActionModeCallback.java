/*
 * Drives the contextual action bar for a collections screen. It inflates the menu and sets each
 * item's visibility and enablement from the CollectionsManager's state. It sends taps on items to
 * the static actions in CollectionsBasicMenuOptions, and on teardown it restores the toolbar title
 * and clears all selection state. Everything it reads or writes lives on the manager passed to the
 * constructor. The menu enablement is only right while sharableFiles matches the adapter's
 * selection, which CollectionsActionModeHelper maintains.
 */
package com.lanmetro.sxfileexplorer.collections;

import android.content.Context;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.lanmetro.sxfileexplorer.R;

import java.io.File;
import java.util.Objects;

public class CollectionsActionModeCallback implements ActionMode.Callback {

    private CollectionsManager collectionsManager;

    CollectionsActionModeCallback(CollectionsManager collectionsManager){
        this.collectionsManager = collectionsManager;
    }

    /**
     * Set in onPrepareActionMode when any selected entry is a directory. It is reset at the start
     * of every prepare, so a directory from an earlier selection cannot carry over.
     */
    private boolean found = false;
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.collections_contexual_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        found = false;
        // While a copy or move is pending, items 0 to 6 are all hidden; otherwise all are shown.
        // The code assumes the inflated menu holds at least seven items.
        if (collectionsManager.filesToMove || collectionsManager.filesToCopy) {

            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(false);

        } else {

            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(true);
            menu.getItem(3).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(5).setVisible(true);
            menu.getItem(6).setVisible(true);

        }

        // Items 2 and 5 are enabled only when exactly one entry is selected. Item 4 is enabled
        // only when no selected entry is a directory: for one entry that is a direct check, and
        // for several the loop stops at the first directory. Example: one file plus one folder
        // disables 2, 4 and 5. An empty list finds no directory and leaves 4 enabled.
        if (collectionsManager.sharableFiles.size() == 1){

            menu.getItem(5).setEnabled(true);
            menu.getItem(2).setEnabled(true);

            if (collectionsManager.sharableFiles.get(0).isDirectory()){
                menu.getItem(4).setEnabled(false);

            } else {

                menu.getItem(4).setEnabled(true);

            }
        } else {

            menu.getItem(5).setEnabled(false);
            menu.getItem(2).setEnabled(false);
            for (File fi: collectionsManager.sharableFiles){
                if (fi.isDirectory()){
                    found = true;
                    break;
                }
            }
            menu.getItem(4).setEnabled(!found);
        }

        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        //short vibration as feedback to the user when an action is clicked
        Vibrator vibe = (Vibrator) collectionsManager.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            vibe.vibrate(20);
        }

        // Share and details finish the action mode after running. The other actions leave it open,
        // so the selection is still there afterwards.
        switch (item.getItemId()) {

            case R.id.action_file_share:
                CollectionsBasicMenuOptions.ShareFiles(collectionsManager);
                mode.finish();
                break;
            case  R.id.action_file_rename:
                CollectionsBasicMenuOptions.RenameFile(collectionsManager);
                break;
            case R.id.action_file_delete:
                CollectionsBasicMenuOptions.DeleteFileContexualAction(collectionsManager);
                break;
            case R.id.action_file_select_all:
                CollectionsBasicMenuOptions.SelectAllContexualAction(collectionsManager, item);
                break;
            case  R.id.action_file_add_to_fav:
                CollectionsBasicMenuOptions.AddToFavorite(collectionsManager);
                break;
            case  R.id.action_file_locate:
                CollectionsBasicMenuOptions.LocateFile(collectionsManager);
                break;
            case  R.id.action_file_details:
                CollectionsBasicMenuOptions.showProperties(collectionsManager);
                mode.finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Puts back a title chosen by the category extra the screen was started with. An
        // unrecognised category leaves the title unchanged. If extras exist but lack a category,
        // requireNonNull throws.
        if (collectionsManager.getIntent().getExtras() != null){
            String category = Objects.requireNonNull(collectionsManager.getIntent().getExtras().getString("category"));
            switch (category){
                case "videos":
                    collectionsManager.getSupportActionBar().setTitle("Videos");
                    break;
                case "archives":
                    collectionsManager.getSupportActionBar().setTitle("Archives");
                    break;
                case "images":
                    collectionsManager.getSupportActionBar().setTitle("Images");
                    break;
                case "apks":
                    collectionsManager.getSupportActionBar().setTitle("Installation packages");
                    break;
                case "documents":
                    collectionsManager.getSupportActionBar().setTitle("Documents");
                    break;
                case "audios":
                    collectionsManager.getSupportActionBar().setTitle("Audio");
                    break;

            }
        }
        // Clears the manager's flags and the adapter's selection so the next long click starts
        // from an empty selection. sharableFiles is cleared even when there is no adapter.
        collectionsManager.isCustomActionModeShown = false;
        collectionsManager.allSelected = false;
        if (collectionsManager.collectionsAdapter != null) {
            collectionsManager.collectionsAdapter.unselectAllitems(collectionsManager.collectionsAdapter.getItemCount());
            collectionsManager.collectionsAdapter.clearSelection();
            collectionsManager.selected = false;
        }
        collectionsManager.sharableFiles.clear();
    }
}
