/*
 * Static handlers that the file browser screen calls from its options menu and contextual action
 * mode, each reading or changing state held on the FileManager activity: the current folder, the
 * list adapter, and the selection list sharableFiles. The dialog handlers build a title-less
 * Dialog, wire its buttons, show it, and then make the window background transparent; handlers
 * that change the folder contents mostly rebuild the listing through
 * FileManagerCoreMethods.setFileManagerAdapter. Copy and move only record the selection and set
 * two flags, and PasteFiles later reads those flags to start the matching background task, so one
 * of them must run before PasteFiles. Most entry points first call
 * AdHelper.updateMenuItemUsedCountAndShowAd. The image-viewer variants at the end take a plain
 * Activity and a single File instead of the FileManager selection.
 */
package com.lanmetro.sxfileexplorer.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.CopyFilesAsync;
import com.lanmetro.sxfileexplorer.async.DeleteFilesAsync;
import com.lanmetro.sxfileexplorer.async.MoveFilesAsync;
import com.lanmetro.sxfileexplorer.helper.AdHelper;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Methods called when option item clicked
 */
public class FileManagerBasicMenuOptions {
    /**
     * Shows a dialog prefilled with a default folder name and, on OK with a non-empty name,
     * creates that folder inside fileManager.currentFolder. The dialog stays open until a folder
     * is actually created or the user cancels.
     */
    public static void showCreateNewFolderDialog(final FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        final Dialog createFolderDialog = new Dialog(fileManager);
        createFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        createFolderDialog.setContentView(R.layout.create_new_folder_view);

        final EditText newFolderEditText = createFolderDialog.findViewById(R.id.newFolderName);
        // Only subdirectories are counted for the default name; plain files are ignored. With 3
        // subfolders and 10 files the field shows "New folder 4". The name is not checked for
        // clashes here; a clash surfaces only when OK is pressed.
        int number_of_directories = 0;
        File files[] = fileManager.currentFolder.listFiles();
        // listFiles returns null for an unreadable or missing folder, so an empty array stands in
        // and the count stays 0, giving "New folder 1".
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) {
                number_of_directories++;
            }
        }
        String newName = "New folder " + (number_of_directories + 1);
        newFolderEditText.setText(newName);
        // Places the cursor after the prefilled name so typing appends to it.
        newFolderEditText.setSelection(newFolderEditText.length());

        Button okButton = createFolderDialog.findViewById(R.id.ok);
        Button cancelButton = createFolderDialog.findViewById(R.id.cancel);
        okButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));

        // setBackgroundTintList exists only from API 21, so older devices keep the default
        // underline colour of the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newFolderEditText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fileManager, R.color.colorAccent)));
        }

        okButton.setOnClickListener(view -> {
            String folderName = newFolderEditText.getText().toString();
            // An empty field makes OK do nothing at all; no message is shown and the dialog stays
            // open.
            if (folderName.length() > 0) {
                // A false result covers both an existing entry with that name and a failed mkdir;
                // either way the field shakes, the toast shows and the field is cleared for a new
                // attempt.
                if (createNewFolder(folderName, fileManager.currentFolder.toString(), fileManager)) {
                    createFolderDialog.dismiss();
                    // createNewFolder has already appended the folder to the adapter; this then
                    // reloads the whole listing for the current folder so the entries are built
                    // again from disk.
                    if (fileManager.myFilesManagerAdapter != null) {
                        FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.toString());
                    }

                } else {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(fileManager, R.anim.shake_animation);
                    newFolderEditText.startAnimation(shakeAnimation);
                    Toast.makeText(fileManager, "The name already has been used", Toast.LENGTH_SHORT).show();
                    newFolderEditText.setText("");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFolderDialog.dismiss();
            }
        });
        createFolderDialog.show();
        // Window settings are applied after show(); the transparent background lets the layout's
        // own shape show through, and MATCH_PARENT stretches the dialog across the screen width.
        Window window = createFolderDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    //The fullPath here is the path in which the folder will be made
    private static boolean createNewFolder(String folderName, String fullPath, FileManager fileManager) {
        // Returns true only when nothing exists at the target path and mkdir succeeds. mkdir
        // creates a single level, so a name such as "a/b" works only if folder "a" already exists.
        // On success the new File is appended to the adapter at once, before any reload by the
        // caller.
        boolean success = false;
        // The path is built by joining the parent path and the name with "/", so the name is used
        // exactly as typed, including any leading or trailing spaces.
        File file = new File(fullPath + "/" + folderName);
        if (!file.exists()) {
            success = file.mkdir();
            if (success) {
                Toast.makeText(fileManager, "Creating Folder", Toast.LENGTH_SHORT).show();
                if (fileManager.myFilesManagerAdapter != null) {
                    fileManager.myFilesManagerAdapter.add(file);
                    fileManager.myFilesManagerAdapter.notifyDataSetChanged();
                }
            }
        }
        return success;
    }

    /**
     * Shows the four sort choices with a check mark on the stored one; picking a row saves its key
     * in preferences and rebuilds the listing so the new order takes effect.
     */
    public static void showSortingOptionDialog(FileManager fileManager) {

        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);

        final Dialog showSortingOptions = new Dialog(fileManager);
        showSortingOptions.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showSortingOptions.setContentView(R.layout.sorting_options_view);
        // The stored mode is one of the four keys written by the row listeners below: "name",
        // "date", "size" or "type".
        String mode = PrefHelper.getFileManagerSortMode(fileManager);
        final TextView sortName = showSortingOptions.findViewById(R.id.sortName);
        final TextView sortType = showSortingOptions.findViewById(R.id.sortType);
        final TextView sortDate = showSortingOptions.findViewById(R.id.sortDate);
        final TextView sortSize = showSortingOptions.findViewById(R.id.sortSize);
        // Each case puts the check drawable at the end of one row and clears the other three; a
        // stored value outside the four keys matches no case and leaves the layout's own icons.
        switch (mode) {
            case "name":
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case "date":
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case "size":
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case "type":
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }

        // Every row listener follows the same order: save the key, move the check mark, dismiss,
        // then rebuild the listing from the current folder so the adapter reads the new sort mode.
        sortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefHelper.setFileManagerSortMode(fileManager, "name");
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.toString());
            }
        });

        sortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefHelper.setFileManagerSortMode(fileManager, "date");
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.toString());
            }
        });

        sortSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefHelper.setFileManagerSortMode(fileManager, "size");
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.toString());
            }
        });

        sortType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefHelper.setFileManagerSortMode(fileManager, "type");
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, fileManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.toString());
            }
        });
        // Window settings follow show() for the same reason as in the create-folder dialog.
        showSortingOptions.show();
        Window window = showSortingOptions.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Toggles between selecting every listed item and clearing the selection. When everything is
     * already selected it clears the flag, ends the custom action mode and restores the icon;
     * otherwise it selects all adapter items, mirrors them into sharableFiles and updates the
     * action mode title. contextualActionMode is used without a null check, so this expects the
     * contextual mode to be active.
     */
    public static void SelectAllContexualAction(FileManager fileManager, MenuItem selectAll) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        if (fileManager.allSelected) {
            fileManager.allSelected = false;
            FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
            selectAll.setIcon(fileManager.getResources().getDrawable(R.drawable.ic_select_all_white_24dp));
        } else {
            // When the adapter is null only the icon changes and allSelected stays false, so the
            // next press takes this branch again.
            selectAll.setIcon(R.drawable.selecte_drawable);
            if (fileManager.myFilesManagerAdapter != null) {
                // Clearing first keeps items that were selected one by one from appearing twice
                // once the full list is added.
                fileManager.sharableFiles.clear();
                fileManager.myFilesManagerAdapter.selectAllitems(fileManager.myFilesManagerAdapter.getItemCount());
                fileManager.sharableFiles.addAll(fileManager.myFilesManagerAdapter.getFullList());
                String count = String.valueOf(fileManager.myFilesManagerAdapter.getItemCount());
                // The title is singular only for exactly one item: 1 gives "1 item selected", 5
                // gives "5 items selected", and 0 gives "0 items selected".
                if (fileManager.myFilesManagerAdapter.getItemCount() == 1) {
                    fileManager.contextualActionMode.setTitle(count + " item selected");
                } else {
                    fileManager.contextualActionMode.setTitle(count + " items selected");
                }
                fileManager.allSelected = true;

            }
        }
    }

    /**
     * An empty selection only shows a toast; otherwise the confirmation dialog decides whether
     * anything is deleted.
     */
    public static void DeleteFileContexualAction(FileManager fileManager) {
        if (fileManager.sharableFiles.size() == 0) {
            Toast.makeText(fileManager, "No files to delete", Toast.LENGTH_SHORT).show();
        } else {
            confirmBeforeDelete(fileManager);
        }

    }

    /**
     * Asks for confirmation and, on OK, starts DeleteFilesAsync with the current selection; Cancel
     * only closes the dialog.
     */
    private static void confirmBeforeDelete(final FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        final Dialog confirmDeleteDialog = new Dialog(fileManager);
        confirmDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDeleteDialog.setContentView(R.layout.dialog_delete_view);

        final TextView confirmDeleteTextView = confirmDeleteDialog.findViewById(R.id.confirmDeleteTitle);
        final TextView confirmDeleteOk = confirmDeleteDialog.findViewById(R.id.okButton);
        final TextView confirmDeleteCancel = confirmDeleteDialog.findViewById(R.id.cancelButton);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close the
        // dialog.
        confirmDeleteDialog.setCancelable(false);

        confirmDeleteOk.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
        confirmDeleteCancel.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));

        // The count in the message is singular for one item and plural above one; a size of 0
        // cannot reach this point through DeleteFileContexualAction, and the layout's own title
        // text would stay.
        if (fileManager.sharableFiles.size() == 1) {
            confirmDeleteTextView.setText("Are you sure you want to delete " + fileManager.sharableFiles.size() + " item?");
        } else if (fileManager.sharableFiles.size() > 1) {
            confirmDeleteTextView.setText("Are you sure you want to delete " + fileManager.sharableFiles.size() + " items?");
        }
        confirmDeleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteDialog.dismiss();
                // deleteItems is the same list object as sharableFiles; no copy is made before it
                // is handed to the task.
                ArrayList<File> deleteItems = fileManager.sharableFiles;
                new DeleteFilesAsync(fileManager, deleteItems, fileManager).execute();
            }
        });
        confirmDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteDialog.dismiss();
            }
        });
        confirmDeleteDialog.show();
        confirmDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Records the selection as files waiting to be copied and switches the screen to paste mode.
     * Both flags and both lists are reset so that only one pending operation exists at a time,
     * which is what PasteFiles relies on.
     */
    public static void CopyFiles(FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        fileManager.filesToCopy = true;
        fileManager.filesToMove = false;
        fileManager.FilesToCopy.clear();
        fileManager.FilesToMove.clear();
        // The selection is copied into FilesToCopy before the action mode is finished, so the
        // pending list is a separate list that keeps its entries whatever happens to sharableFiles
        // afterwards.
        fileManager.FilesToCopy.addAll(fileManager.sharableFiles);
        if (fileManager.contextualActionMode != null) {
            fileManager.contextualActionMode.finish();
        }
        fileManager.startPasteFileUI();
    }

    /**
     * Same as CopyFiles but marks the selection as files to move; FilesToCopy is emptied so a
     * later paste cannot run both operations.
     */
    public static void MoveFiles(FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        fileManager.filesToCopy = false;
        fileManager.filesToMove = true;
        fileManager.FilesToCopy.clear();
        fileManager.FilesToMove.clear();
        fileManager.FilesToMove.addAll(fileManager.sharableFiles);
        if (fileManager.contextualActionMode != null) {
            fileManager.contextualActionMode.finish();
        }
        fileManager.startPasteFileUI();

    }

    /**
     * Starts the pending paste as a background task chosen by the flags set in CopyFiles or
     * MoveFiles. The three progress fields are zeroed first so every paste starts from empty
     * progress. If neither flag is set, nothing happens.
     */
    public static void PasteFiles(FileManager fileManager){
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        fileManager.pasteFilesTotalLength=0;
        fileManager.pasteFilesDoneLength=0;
        fileManager.pasteFilesDonePercent=0;
        // Move is checked first; CopyFiles and MoveFiles never leave both flags true, so the order
        // only matters if the flags are set elsewhere.
        if(fileManager.filesToMove){
            new MoveFilesAsync(fileManager).execute();
        }
        else if(fileManager.filesToCopy){
            new CopyFilesAsync(fileManager).execute();
        }
    }
    /**
     * Adds the selected entries to the stored favorites, ends the custom action mode, and shows
     * the favorites count read back from preferences after the update.
     */
    public static void AddToFavorite(FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        ComplexPrefHelper.addSelectedToFavorites(fileManager.sharableFiles, fileManager);
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
        Toast.makeText(fileManager, "Favorites size is " + ComplexPrefHelper.loadSharedPreferencesFavoriteList(fileManager).size(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the selection through one ACTION_SEND_MULTIPLE intent of content URIs. The limit is
     * strict: 499 files are sent, while 500 or more only produce a toast.
     */
    public static void ShareFiles(FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        if (fileManager.sharableFiles.size() < 500) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < fileManager.sharableFiles.size(); i++) {
                // Each File becomes a content URI through FileProvider; the authority string must
                // match a provider declared in the manifest, and getUriForFile throws
                // IllegalArgumentException for a file outside that provider's configured paths.
                Uri contentUri = FileProvider.getUriForFile(fileManager, "com.techmurf.sxfileexplorer.fileprovider", fileManager.sharableFiles.get(i));
                uris.add(contentUri);
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The wildcard type lets the selection mix images, documents and other kinds in one
            // share.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, "Select a sharing method");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris); // uris is the ArrayList<Uri> of all the files
            fileManager.startActivity(intent);
        } else {
            Toast.makeText(fileManager, "Cannot share more than 500 files at a time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the rename dialog only for exactly one selected item; an empty selection shows a
     * toast, and two or more selected items make this do nothing.
     */
    public static void RenameFile(FileManager fileManager) {
        if (fileManager.sharableFiles.size() == 0) {
            Toast.makeText(fileManager, "Sharable files empty", Toast.LENGTH_SHORT).show();
        } else if (fileManager.sharableFiles.size() == 1) {
            askFileNamebeforeRename(fileManager.sharableFiles.get(0), fileManager);
        }
    }

    /**
     * Asks for a new name for one file or folder and renames it in the same parent folder. Exact
     * duplicates are rejected, a changed extension needs a second confirmation, and the rename
     * itself happens in renameFileorDir, which also closes this dialog on completion.
     */
    public static void askFileNamebeforeRename(final File file, final FileManager fileManager) {

        final Dialog mDialog = new Dialog(fileManager);

        // Not cancelable, so the dialog closes only through its buttons or a finished rename.
        mDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(fileManager);
        // The view is inflated here rather than through setContentView so its fields can be set up
        // before it is attached below.
        View mView = layoutInflater.inflate(R.layout.file_rename_dialog, null);
        final EditText newNameEditText = mView.findViewById(R.id.newFolderName);
        Button okButton = mView.findViewById(R.id.ok);
        Button cancelButton = mView.findViewById(R.id.cancel);

        okButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newNameEditText.setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(fileManager, R.color.colorAccent)));
        }
        String editTextFileName = file.getName();

        newNameEditText.setText(editTextFileName);
        // Only the part before the last dot is selected so typing replaces the base name and keeps
        // the extension: "photo.jpg" selects "photo", "archive.tar.gz" selects "archive.tar", and
        // ".nomedia" selects nothing, leaving the cursor at the start.
        int endPositionFileName = editTextFileName.lastIndexOf(".");
        if (endPositionFileName != -1) {
            newNameEditText.setSelection(0, endPositionFileName);
        } else {
            // A name with no dot is selected in full.
            newNameEditText.setSelection(0, newNameEditText.length());
        }

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
        // Cancel also ends the custom action mode when it is shown, so the selection does not stay
        // active after the rename is abandoned.
        cancelButton.setOnClickListener(view -> {

            mDialog.dismiss();
            if(fileManager.isCustomActionModeShown) {
                FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
            }
        });

        okButton.setOnClickListener(view -> {
            // An empty name puts an error on the field and keeps the dialog open.
            if (newNameEditText.getText().length() == 0) {
                newNameEditText.setError("Enter name!");
            } else if (newNameEditText.getText() != null && newNameEditText.getText().length() > 0) {
                String newName = newNameEditText.getText().toString();

                File currentDirectory = new File(file.getParent());
                boolean exists = false;
                // The check compares exact, case-sensitive names of every entry in the parent
                // folder, the file itself included, so pressing OK with the name unchanged counts
                // as a duplicate and closes the dialog with the toast.
                for (File f : currentDirectory.listFiles()) {
                    if (f.getName().equals(newName)) {
                        exists = true;
                        Toast.makeText(fileManager, "Rename failed.A file with the same name exists", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        break;
                    }
                }
                if (!exists) {
                    String oldFileExtension = "";
                    String newFileExtension = "";

                    // substring throws when the name has no dot, since lastIndexOf returns -1; the
                    // exception is swallowed and the extension stays empty. "notes.txt" gives
                    // ".txt", "notes" gives "".
                    try {
                        oldFileExtension = file.getName().substring(file
                                .getName().lastIndexOf("."));
                    } catch (Exception e) {

                    }
                    try {
                        newFileExtension = newName.substring(newName
                                .lastIndexOf("."));
                    } catch (Exception e) {

                    }

                    // A changed extension needs an extra confirmation
                    if (!oldFileExtension.equals(newFileExtension)) {
                        // Renaming "photo.jpg" to "photo.png" or to "photo" lands here;
                        // "photo.jpg" to "holiday.jpg" keeps ".jpg" and renames directly below.
                        final Dialog renameDialog = new Dialog(fileManager);
                        renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        renameDialog.setContentView(R.layout.dialog_confirm_rename);

                        final TextView confirmRenameOk = renameDialog.findViewById(R.id.okButton);
                        final TextView confirmRenameCancel = renameDialog.findViewById(R.id.cancelButton);
                        renameDialog.setCancelable(false);

                        confirmRenameOk.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
                        confirmRenameCancel.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
                        confirmRenameOk.setOnClickListener(view1 -> {
                            renameDialog.dismiss();
                            // The name dialog is passed on so a successful or failed rename closes
                            // it; cancelling this confirmation leaves the name dialog open for
                            // another try.
                            renameFileorDir(fileManager, file, newName, mDialog);

                        });
                        confirmRenameCancel.setOnClickListener(view12 -> {
                            renameDialog.dismiss();
                        });
                        renameDialog.show();
                        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        renameFileorDir(fileManager, file, newName, mDialog);
                    }
                }
            }
        });

        mDialog.show();
        // The layout is set after show() so the MATCH_PARENT width applies to the shown window.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Renames file to name inside its current parent folder through File.renameTo and reports the
     * result by toast. Success closes the dialog and reloads the current folder; failure closes
     * the dialog without reloading; a source that no longer exists only shows a toast and leaves
     * the dialog open.
     */
    public static void renameFileorDir(FileManager fileManager, File file, final String name, final Dialog dialog) {

        // The new path keeps the parent, so this never moves an entry to another folder unless
        // name itself contains a path separator.
        File to = new File(file.getParent(), name);

        if (file.exists()) {

            Boolean isRenamed = file.renameTo(to);

            if (isRenamed) {
                Toast.makeText(fileManager, "Opeartion completed", Toast.LENGTH_SHORT).show();
                if(fileManager.isCustomActionModeShown) {
                    FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
                }
                dialog.dismiss();
                FileManagerCoreMethods.setFileManagerAdapter(fileManager, fileManager.currentFolder.getPath());

            } else {
                Toast.makeText(fileManager, "File cannot be Renamed.Please try again later", Toast.LENGTH_SHORT).show();
                if(fileManager.isCustomActionModeShown) {
                    FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
                }
                dialog.dismiss();

            }

        } else {

            Toast.makeText(fileManager, "Source file does not exist", Toast.LENGTH_SHORT).show();

        }
        // This call runs after every branch, including a missing source file, and does not check
        // isCustomActionModeShown.
        FileManagerActionModeHelper.FinishMyCustomActionMode(fileManager);
    }


    /**
     * Shows a properties dialog for the selection: full details for a single file or folder, or a
     * count and total size for several. The dialog and all its views are looked up before the
     * selection is checked.
     */
    public static void showProperties(FileManager fileManager) {
        AdHelper.updateMenuItemUsedCountAndShowAd(fileManager);
        Dialog dialog = new Dialog(fileManager);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_properties_view);
        LinearLayout singleFilesLL = dialog.findViewById(R.id.singleFilesLayout);
        LinearLayout multipleFilesLL = dialog.findViewById(R.id.multipleFilesLayout);
        TextView okButton = dialog.findViewById(R.id.okButton);
        TextView cancelButton = dialog.findViewById(R.id.cancelButton);

        okButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(fileManager.getResources().getColor(R.color.colorAccent));

        TextView multipleFilesNumberOfFiles = dialog.findViewById(R.id.multipleFilesNumberOfFiles);
        TextView multipleFilesTotalSize = dialog.findViewById(R.id.multipleFilesTotalSize);

        LinearLayout fileDurationLL = dialog.findViewById(R.id.fileDurationLL);
        LinearLayout fileCountLL = dialog.findViewById(R.id.fileCountLL);
        LinearLayout fileDimensionLL = dialog.findViewById(R.id.fileDimensionLL);
        TextView fileName = dialog.findViewById(R.id.fileName);
        TextView fileSize = dialog.findViewById(R.id.fileSize);
        TextView fileContents = dialog.findViewById(R.id.fileContents);
        TextView fileLastModified = dialog.findViewById(R.id.fileLastModified);
        TextView filePath = dialog.findViewById(R.id.filePath);
        TextView fileDimension = dialog.findViewById(R.id.fileDimension);
        TextView fileDuration = dialog.findViewById(R.id.fileDuration);

        // With no selection the dialog was never shown, so isShowing is false and the method just
        // returns after the toast.
        if (fileManager.sharableFiles.size() == 0) {
            Toast.makeText(fileManager, "Operation failed", Toast.LENGTH_SHORT).show();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        if (fileManager.sharableFiles.size() == 1) {
            File selectedFile = fileManager.sharableFiles.get(0);
            singleFilesLL.setVisibility(View.VISIBLE);
            multipleFilesLL.setVisibility(View.GONE);
            fileName.setText(selectedFile.getName());
            fileSize.setText(AppUtil.getFileOrDirectorySize(selectedFile));
            // Modification time comes from File.lastModified in epoch milliseconds and is
            // formatted with the device's default locale and time zone.
            fileLastModified.setText(new SimpleDateFormat("yyyy-dd-MMM hh:mm aa").format(new Date(selectedFile.lastModified())));
            filePath.setText(selectedFile.getPath());

            if (fileManager.sharableFiles.get(0).isDirectory()) {
                fileDurationLL.setVisibility(View.GONE);
                fileDimensionLL.setVisibility(View.GONE);
                fileCountLL.setVisibility(View.VISIBLE);
                int numOfFiles = 0;
                int numOfFolder = 0;
                // Counts direct children only; nested folders are not entered. A folder that
                // cannot be listed counts as empty.
                File[] children = selectedFile.listFiles();
                for (File f : children != null ? children : new File[0]) {
                    if (f.isDirectory()) {
                        numOfFolder++;
                    } else {
                        numOfFiles++;
                    }
                }
                // Each word is singular when its count is 0 or 1 and plural otherwise, so 1
                // subfolder and 3 files give "1 folder,3 files" and an empty folder gives "0
                // folder,0 file".
                if ((numOfFolder == 0 || numOfFolder == 1) && (numOfFiles == 0 || numOfFiles == 1)) {
                    fileContents.setText(numOfFolder + " folder," + numOfFiles + " file");
                } else if ((numOfFolder == 0 || numOfFolder == 1)) {
                    fileContents.setText(numOfFolder + " folder," + numOfFiles + " files");
                } else if ((numOfFiles == 0 || numOfFiles == 1)) {
                    fileContents.setText(numOfFolder + " folders," + numOfFiles + " file");
                } else {
                    fileContents.setText(numOfFolder + " folders," + numOfFiles + " files");
                }
            } else {
                fileCountLL.setVisibility(View.GONE);
                // The type checks run in order image, video, music, and the first match decides
                // which rows are shown; a file matching none shows only the common rows.
                if (AppUtil.isFileAnImageFile(fileManager.sharableFiles.get(0).getPath())) {
                    fileDimensionLL.setVisibility(View.VISIBLE);
                    fileDurationLL.setVisibility(View.GONE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds only the image header is read and no pixels are
                    // allocated; if the file cannot be decoded, outWidth and outHeight are -1,
                    // giving "-1 x -1".
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedFile.getPath(), options);
                    fileDimension.setText(options.outWidth + " x " + options.outHeight);
                } else if (AppUtil.isFileAnVideoFile(fileManager.sharableFiles.get(0).getPath())) {
                    fileDimensionLL.setVisibility(View.VISIBLE);
                    fileDurationLL.setVisibility(View.VISIBLE);
                    // Videos show both duration and resolution, taken from the absolute path
                    // through AppUtil.
                    fileDuration.setText(AppUtil.getDurationInMin(selectedFile.getAbsolutePath()));
                    fileDimension.setText(AppUtil.getResolutionOfVideo(selectedFile.getAbsolutePath()));
                } else if (AppUtil.isFileAnMusicFile(fileManager.sharableFiles.get(0).getPath())) {
                    fileDimensionLL.setVisibility(View.GONE);
                    fileDurationLL.setVisibility(View.VISIBLE);
                    fileDuration.setText(AppUtil.getDurationInMin(selectedFile.getAbsolutePath()));
                } else {
                    fileDimensionLL.setVisibility(View.GONE);
                    fileDurationLL.setVisibility(View.GONE);
                }

            }
        } else {
            // For several items the single-file rows are hidden and only the item count and the
            // combined size from AppUtil are shown.
            singleFilesLL.setVisibility(View.GONE);
            multipleFilesLL.setVisibility(View.VISIBLE);
            multipleFilesNumberOfFiles.setText(String.valueOf(fileManager.sharableFiles.size()));
            multipleFilesTotalSize.setText(AppUtil.getMultipleFileOrDirectorySize(fileManager.sharableFiles));
        }

        // OK and Cancel do the same thing here, since the dialog only displays information.
        okButton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


    /**
     * Shows the single-file properties layout for one image viewer file, with the same type checks
     * as showProperties but no directory branch; the contents row is always hidden, so a folder
     * passed here shows only name, size, date and path.
     */
    public static void showImageProperties(Activity activity, File selectedFile) {
        AdHelper.updateMenuItemUsedCountAndShowAd(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_properties_view);
        LinearLayout singleFilesLL = dialog.findViewById(R.id.singleFilesLayout);
        LinearLayout multipleFilesLL = dialog.findViewById(R.id.multipleFilesLayout);
        TextView okButton = dialog.findViewById(R.id.okButton);
        TextView cancelButton = dialog.findViewById(R.id.cancelButton);

        okButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        LinearLayout fileDurationLL = dialog.findViewById(R.id.fileDurationLL);
        LinearLayout fileCountLL = dialog.findViewById(R.id.fileCountLL);
        LinearLayout fileDimensionLL = dialog.findViewById(R.id.fileDimensionLL);
        TextView fileName = dialog.findViewById(R.id.fileName);
        TextView fileSize = dialog.findViewById(R.id.fileSize);
        TextView fileLastModified = dialog.findViewById(R.id.fileLastModified);
        TextView filePath = dialog.findViewById(R.id.filePath);
        TextView fileDimension = dialog.findViewById(R.id.fileDimension);
        TextView fileDuration = dialog.findViewById(R.id.fileDuration);


        singleFilesLL.setVisibility(View.VISIBLE);
        multipleFilesLL.setVisibility(View.GONE);
        fileName.setText(selectedFile.getName());
        fileSize.setText(AppUtil.getFileOrDirectorySize(selectedFile));
        fileLastModified.setText(new SimpleDateFormat("yyyy-dd-MMM hh:mm aa").format(new Date(selectedFile.lastModified())));
        filePath.setText(selectedFile.getPath());

        fileCountLL.setVisibility(View.GONE);

        if (AppUtil.isFileAnImageFile(selectedFile.getPath())) {
            fileDimensionLL.setVisibility(View.VISIBLE);
            fileDurationLL.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedFile.getPath(), options);
            fileDimension.setText(options.outWidth + " x " + options.outHeight);
        } else if (AppUtil.isFileAnVideoFile(selectedFile.getPath())) {
            fileDimensionLL.setVisibility(View.VISIBLE);
            fileDurationLL.setVisibility(View.VISIBLE);
            fileDuration.setText(AppUtil.getDurationInMin(selectedFile.getAbsolutePath()));
            fileDimension.setText(AppUtil.getResolutionOfVideo(selectedFile.getAbsolutePath()));
        } else if (AppUtil.isFileAnMusicFile(selectedFile.getPath())) {
            fileDimensionLL.setVisibility(View.GONE);
            fileDurationLL.setVisibility(View.VISIBLE);
            fileDuration.setText(AppUtil.getDurationInMin(selectedFile.getAbsolutePath()));
        } else {
            fileDimensionLL.setVisibility(View.GONE);
            fileDurationLL.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Builds, but does not show, a confirmation dialog for deleting one file; the caller must call
     * show() on the returned dialog and sets any window styling itself.
     */
    public static Dialog confirmBeforeDeleteImage(Activity activity, final File selectedFile) {
        AdHelper.updateMenuItemUsedCountAndShowAd(activity);
        final Dialog confirmDeleteDialog = new Dialog(activity);
        confirmDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDeleteDialog.setContentView(R.layout.dialog_delete_view);

        final TextView confirmDeleteTextView = confirmDeleteDialog.findViewById(R.id.confirmDeleteTitle);
        final TextView confirmDeleteOk = confirmDeleteDialog.findViewById(R.id.okButton);
        final TextView confirmDeleteCancel = confirmDeleteDialog.findViewById(R.id.cancelButton);
        confirmDeleteDialog.setCancelable(false);

        confirmDeleteOk.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        confirmDeleteCancel.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        confirmDeleteTextView.setText("Are you sure you want to delete 1 item?");

        confirmDeleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MediaStore entry is removed before the file itself is deleted; the result of
                // delete() is not checked and the dialog closes either way.
                AppUtil.removeFilesOnlyFromMediastore(activity, selectedFile);
                if (selectedFile.exists()) {
                    selectedFile.delete();
                }
                confirmDeleteDialog.dismiss();
            }
        });
        confirmDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteDialog.dismiss();
            }
        });

        return confirmDeleteDialog;
    }

    /**
     * Shares one file through the same multiple-item intent and FileProvider authority as
     * ShareFiles, using a one-element URI list so receivers handle it the same way.
     */
    public static void ShareImageFile(Activity activity, File sharableFile) {
        AdHelper.updateMenuItemUsedCountAndShowAd(activity);
        ArrayList<Uri> uris = new ArrayList<>();
        Uri contentUri = FileProvider.getUriForFile(activity, "com.techmurf.sxfileexplorer.fileprovider", sharableFile);
        uris.add(contentUri);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, "Select a sharing method");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris); // uris is the ArrayList<Uri> of all the files
        activity.startActivity(intent);

    }
}
