package com.lanmetro.sxfileexplorer.filemanager;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.lanmetro.sxfileexplorer.R;

/**
 * Contextual action bar of the file manager, the counterpart of CollectionsActionModeCallback.
 */
public class FileManagerActionModeCallback implements ActionMode.Callback {

    private FileManager fileManager;

    FileManagerActionModeCallback(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.file_manager_contextual_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Extraction works on the first selected entry, so it is offered when that is an archive.
        String name = fileManager.sharableFiles.isEmpty() ? "" : fileManager.sharableFiles.get(0).getName().toLowerCase();
        menu.findItem(R.id.action_file_extract).setVisible(name.endsWith(".zip") || name.endsWith(".rar"));
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_file_copy:
                FileManagerBasicMenuOptions.CopyFiles(fileManager);
                break;
            case R.id.action_file_move:
                FileManagerBasicMenuOptions.MoveFiles(fileManager);
                break;
            case R.id.action_file_delete:
                FileManagerBasicMenuOptions.DeleteFileContexualAction(fileManager);
                break;
            case R.id.action_file_rename:
                FileManagerBasicMenuOptions.RenameFile(fileManager);
                break;
            case R.id.action_file_share:
                FileManagerBasicMenuOptions.ShareFiles(fileManager);
                mode.finish();
                break;
            case R.id.action_file_add_to_fav:
                FileManagerBasicMenuOptions.AddToFavorite(fileManager);
                break;
            case R.id.action_file_compress:
                FileManagerAdvancedMenuOptions.CompressFiles(fileManager);
                break;
            case R.id.action_file_extract:
                FileManagerAdvancedMenuOptions.ExtractSelectedFile(fileManager);
                break;
            case R.id.action_file_details:
                FileManagerBasicMenuOptions.showProperties(fileManager);
                mode.finish();
                break;
            case R.id.action_file_select_all:
                FileManagerBasicMenuOptions.SelectAllContexualAction(fileManager, item);
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fileManager.isCustomActionModeShown = false;
        fileManager.allSelected = false;
        if (fileManager.myFilesManagerAdapter != null) {
            fileManager.myFilesManagerAdapter.unselectAllitems(fileManager.myFilesManagerAdapter.getItemCount());
            fileManager.myFilesManagerAdapter.clearSelection();
            fileManager.selected = false;
        }
        fileManager.sharableFiles.clear();
    }
}
