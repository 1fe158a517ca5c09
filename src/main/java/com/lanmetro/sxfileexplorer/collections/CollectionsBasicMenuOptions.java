/*
 * Static handlers for the collections screen's menu and contextual actions: sorting, select all,
 * delete, favorite, share, rename, properties and locate. Each handler takes the
 * CollectionsManager activity and works on that activity's shared state. The main piece of that
 * state is sharableFiles, the current selection that delete, favorite, share, rename, properties
 * and locate all read; the handlers also use the adapter, the allSelected and
 * isCustomActionModeShown flags and the contextual action mode. Most entry points first call
 * AdHelper.updateMenuItemUsedCountAndShowAd, then either act at once or build a title-less Dialog
 * from a layout resource whose buttons finish the work. Rename runs as a chain: RenameFile picks
 * the single selected file, askFileNamebeforeRename validates the new name and may ask for
 * confirmation, and renameFileorDir performs the rename and refreshes the screen.
 */
package com.lanmetro.sxfileexplorer.collections;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.DeleteFilesAsync;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.AdHelper;
import com.lanmetro.sxfileexplorer.helper.AppUtil;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no state of its own; everything is read from and written to the CollectionsManager passed
 * in. Calls must come on that activity's UI thread, because they create dialogs and touch views.
 */
public class CollectionsBasicMenuOptions {

    /**
     * Opens a dialog listing the four sort modes, with a check mark on the mode stored in
     * preferences. Picking a row stores that mode, moves the mark, closes the dialog and reloads
     * the list.
     */
    public static void showSortingOptionDialog(CollectionsManager collectionsManager) {

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);

        String sortmode;
        final Dialog showSortingOptions = new Dialog(collectionsManager);
        showSortingOptions.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showSortingOptions.setContentView(R.layout.sorting_options_view);
        // The stored mode is compared below by exact string, so only name, date, size or type earn
        // a check mark.
        sortmode= PrefHelper.getFileManagerSortMode(collectionsManager);
        final TextView sortName=showSortingOptions.findViewById(R.id.sortName);
        final TextView sortType=showSortingOptions.findViewById(R.id.sortType);
        final TextView sortDate=showSortingOptions.findViewById(R.id.sortDate);
        final TextView sortSize=showSortingOptions.findViewById(R.id.sortSize);

        // Maps the stored string to a case number: name 0, date 1, size 2, type 3, anything else
        // -1. For example, a stored date gives 1, while -1 matches no case, so every row keeps the
        // layout's default drawables.
        int sort = sortmode.equals("name") ? 0 : sortmode.equals("date")? 1:
                sortmode.equals("size")?2:sortmode.equals("type")?3:-1;

        // Each case puts the grey check in the right-hand slot of the chosen row and clears the
        // drawables on the other three, so for the four known modes exactly one row is marked.
        switch (sort) {

            case 0:
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1:
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 2:
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 3:
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null,  collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;

        }
        // All four click handlers follow one order: write the new mode, move the check, dismiss,
        // then call setAdapter with the stored list and layout-manager copies. Because the
        // preference is written first, anything setAdapter reads from it already sees the new
        // mode.
        sortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                PrefHelper.setFileManagerSortMode(collectionsManager,"name");
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                collectionsManager.setAdapter(collectionsManager.allCollectionsCopy,collectionsManager.layoutManagerCopy);

            }
        });

        sortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrefHelper.setFileManagerSortMode(collectionsManager,"date");
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                collectionsManager.setAdapter(collectionsManager.allCollectionsCopy,collectionsManager.layoutManagerCopy);

            }
        });

        sortSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrefHelper.setFileManagerSortMode(collectionsManager,"size");
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null,collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                collectionsManager.setAdapter(collectionsManager.allCollectionsCopy,collectionsManager.layoutManagerCopy);

            }
        });

        sortType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrefHelper.setFileManagerSortMode(collectionsManager,"type");
                sortType.setCompoundDrawablesWithIntrinsicBounds(null, null,  collectionsManager.getResources().getDrawable(R.drawable.ic_check_grey_500_24dp), null);
                sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showSortingOptions.dismiss();
                collectionsManager.setAdapter(collectionsManager.allCollectionsCopy,collectionsManager.layoutManagerCopy);

            }
        });

        // The window is sized after show(): MATCH_PARENT spans the screen width and WRAP_CONTENT
        // fits the height to the rows. The transparent background removes the default dialog
        // frame, so only the layout's own drawing is visible.
        showSortingOptions.show();
        Window window = showSortingOptions.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width,height);


    }

    /**
     * Toggles selection of every list item, driven by the allSelected flag. A second call undoes
     * the first by ending the action mode and restoring the select-all icon on the given menu
     * item.
     */
    public static void SelectAllContexualAction(CollectionsManager collectionsManager,MenuItem item){

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);
        if (collectionsManager.allSelected){
            collectionsManager.allSelected=false;
            CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);
            item.setIcon(collectionsManager.getResources().getDrawable(R.drawable.ic_select_all_white_24dp));



        }else {
            // The icon switches even when no adapter exists, but allSelected is set true only
            // inside the adapter branch. Without an adapter, the next call therefore takes this
            // branch again.
            item.setIcon(R.drawable.selecte_drawable);

            if (collectionsManager.collectionsAdapter!=null) {
                // sharableFiles is cleared before addAll so that items picked one by one earlier
                // are not added a second time with the full list.
                collectionsManager.sharableFiles.clear();
                int count = collectionsManager.collectionsAdapter.getItemCount();
                // selectAllitems receives the current item count, and the contents of getFullList
                // then become the selection. With 12 items the title reads "12 items selected";
                // with exactly one item the singular form is used.
                collectionsManager.collectionsAdapter.selectAllitems(count);
                collectionsManager.sharableFiles.addAll(collectionsManager.collectionsAdapter.getFullList());
                String text = String.valueOf(collectionsManager.collectionsAdapter.getItemCount());

                // The title is written straight onto contextualActionMode, so that mode must
                // already exist when this branch runs.
                if (collectionsManager.collectionsAdapter.getItemCount() == 1) {

                    collectionsManager.contextualActionMode.setTitle(text + " item selected");
                } else {

                    collectionsManager.contextualActionMode.setTitle(text + " items selected");
                }

               collectionsManager.allSelected=true;
            }
        }


    }

    /**
     * Entry point for the delete action: with nothing selected it only shows a toast, otherwise it
     * hands over to the confirmation dialog. Both methods call the ad counter, so a delete that
     * reaches the dialog is counted twice.
     */
    public static void DeleteFileContexualAction(CollectionsManager collectionsManager) {

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);
        if (collectionsManager.sharableFiles.size()==0) {
            Toast.makeText(collectionsManager, "No files to delete", Toast.LENGTH_SHORT).show();


        } else {

            confirmBeforeDelete(collectionsManager);
        }


    }

    /**
     * Builds a non-cancelable confirmation dialog, so the back key and outside taps cannot close
     * it and the user must press OK or Cancel. Only OK starts the deletion.
     */
    private static void confirmBeforeDelete(CollectionsManager collectionsManager) {

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);
        final Dialog confirmDeleteDialog = new Dialog(collectionsManager);
        confirmDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDeleteDialog.setContentView(R.layout.dialog_delete_view);
        TextView confirmDeleteTitle = (TextView) confirmDeleteDialog.findViewById(R.id.confirmDeleteTitle);
        final TextView okButton = (TextView) confirmDeleteDialog.findViewById(R.id.okButton);
        TextView cancelButton = (TextView) confirmDeleteDialog.findViewById(R.id.cancelButton);
        confirmDeleteDialog.setCancelable(false);


        okButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));

        // Title wording depends on the count: 1 gives the singular "item", 2 or more gives
        // "items". An empty selection never reaches here, because DeleteFileContexualAction
        // filters it out first.
        if (collectionsManager.sharableFiles.size() == 1) {
            confirmDeleteTitle.setText("Are you sure you want to delete " + collectionsManager.sharableFiles.size() + " item?");

        } else if (collectionsManager.sharableFiles.size() > 1) {

            confirmDeleteTitle.setText("Are you sure you want to delete " + collectionsManager.sharableFiles.size() + " items?");

        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the task starts. The sharableFiles list itself is
                // handed over, not copied here, and collectionsManager fills two of the task's
                // argument positions.
                confirmDeleteDialog.dismiss();
                ArrayList<File>files=collectionsManager.sharableFiles;
                new DeleteFilesAsync(collectionsManager,files,collectionsManager).execute();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteDialog.dismiss();
            }
        });

        confirmDeleteDialog.show();
        confirmDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }



    /**
     * Adds the current selection to the stored favorites, closes the action mode, then reloads the
     * favorites list from preferences only to read its size. The toast therefore reports the whole
     * stored list's size, not the number just selected.
     */
    public static void AddToFavorite(CollectionsManager collectionsManager) {



        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);

        ComplexPrefHelper.addSelectedToFavorites(collectionsManager.sharableFiles,collectionsManager);
        CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);
        int size= ComplexPrefHelper.loadSharedPreferencesFavoriteList(collectionsManager).size();
        Toast.makeText(collectionsManager,"Favorites size is "+size,Toast.LENGTH_SHORT).show();

    }

    /**
     * Shares the selection through one ACTION_SEND_MULTIPLE intent. The limit is strict: 499 files
     * are shared, while 500 or more produce only a toast.
     */
    public static void ShareFiles(CollectionsManager collectionsManager){


        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);

        if(collectionsManager.sharableFiles.size()<500) {
            ArrayList<Uri> mUris = new ArrayList<>();
            int list_size = collectionsManager.sharableFiles.size();
            // Each File becomes a content URI through FileProvider under the given authority.
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, which aborts the whole share.
            for(int i = 0;i< list_size;i++) {
                mUris.add(FileProvider.getUriForFile(collectionsManager, "com.techmurf.sxfileexplorer.fileprovider", collectionsManager.sharableFiles.get(i)));
            }

            Intent multiple_intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The wildcard MIME type covers a selection of mixed file kinds; the URIs travel in
            // EXTRA_STREAM as a parcelable list.
            multiple_intent.setType("*/*");
            multiple_intent.putExtra(Intent.EXTRA_TITLE, "Select a sharing method");
            multiple_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);
            collectionsManager.startActivity(multiple_intent);
        }else {
            Toast.makeText(collectionsManager, "Cannot share more than 500 files at a time", Toast.LENGTH_SHORT).show();

        }



    }
    /**
     * Rename works on exactly one file: an empty selection shows a toast, a single file opens the
     * name dialog, and two or more selected files fall through with no visible response.
     */
    public static void RenameFile(CollectionsManager collectionsManager){

        if (collectionsManager.sharableFiles.size()==0){
            Toast.makeText(collectionsManager,"Sharable files empty",Toast.LENGTH_SHORT).show();

        }else if (collectionsManager.sharableFiles.size()==1){
            askFileNamebeforeRename(collectionsManager.sharableFiles.get(0),collectionsManager);
        }

    }

    /**
     * Shows the rename dialog for SourceFile, checks the typed name against its siblings and the
     * extension, and hands the actual rename to renameFileorDir. The dialog is non-cancelable, so
     * it closes only through its buttons or the rename path.
     */
    public static  void askFileNamebeforeRename(final File SourceFile, final CollectionsManager collectionsManager){

        final Dialog renameDialog = new Dialog(collectionsManager);
        renameDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(collectionsManager);
        // Inflated with a null parent, so the views are looked up on v before v becomes the dialog
        // content further down.
        View v = inflater.inflate(R.layout.file_rename_dialog, null);
        final EditText newFolderName = (EditText) v.findViewById(R.id.newFolderName);
        Button positiveButton = (Button) v.findViewById(R.id.ok);
        Button cancel = (Button) v.findViewById(R.id.cancel);
        positiveButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));
        cancel.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));

        // setBackgroundTintList exists only from API 21, so older devices keep the default
        // underline color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newFolderName.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(collectionsManager, R.color.colorAccent)));
        }

        String fileName=SourceFile.getName();
        newFolderName.setText(fileName);
        // Pre-selects the base name so that typing replaces it and keeps the extension. For
        // report.pdf the last dot is at 6, so characters 0 to 6 ("report") are selected. A name
        // with no dot is selected whole, and .hidden has its dot at 0, which gives an empty
        // selection.
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            newFolderName.setSelection(0, lastDotIndex);
        } else {
            newFolderName.setSelection(0, newFolderName.length());
        }
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameDialog.setContentView(v);
        // Cancel closes the dialog and ends the action mode only if it is shown.
        cancel.setOnClickListener(v1 -> {

            renameDialog.dismiss();
            if (collectionsManager.isCustomActionModeShown) {
                CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);
            }

        });
        positiveButton.setOnClickListener(v1 -> {


            // Both extensions start empty, so a name without a dot compares as an empty extension.
            String originalExtension ="";
            String newExtension ="";

            // An empty name only marks the field with an error, leaving the dialog open for
            // another try.
            if (newFolderName.getText().length()==0){

                newFolderName.setError("Enter name!");

            }else if (newFolderName.getText()!=null&&newFolderName.getText().length()>0){

                boolean isFileWithSameNameexists=false;
                String outputname=newFolderName.getText().toString();
                File root=new File(SourceFile.getParent());
                // listFiles returns null when the parent cannot be listed; the null case is
                // swapped for an empty array, so the loop simply finds no clash.
                File[] siblings=root.listFiles();

                for (File file :siblings==null?new File[0]:siblings){
                    // The match is exact and case-sensitive, and the source itself is among the
                    // siblings. Confirming an unchanged name such as a.txt therefore reports a
                    // clash and closes the dialog without renaming.
                    if (file.getName().equals(outputname)){

                        isFileWithSameNameexists=true;
                        Toast.makeText(collectionsManager,"Rename failed.A file with the same name exists",Toast.LENGTH_SHORT).show();
                        renameDialog.dismiss();
                        break;
                    }
                }
                if (!isFileWithSameNameexists){

                    try {
                        // The extension is taken from the last dot onward, so archive.tar.gz gives
                        // .gz. With no dot, lastIndexOf is -1 and substring(-1) throws; the empty
                        // catch then leaves the empty string in place.
                        originalExtension=SourceFile.getName().substring(SourceFile.getName().lastIndexOf("."));
                    }catch (Exception e){

                    }

                    try {
                         newExtension=outputname.substring(outputname.lastIndexOf("."));
                    }catch (Exception e){

                    }


                   // Only a changed extension asks for confirmation. photo.jpg to photo.png
                   // compares .jpg with .png and opens the confirm dialog, while notes to notes2
                   // compares two empty strings and renames at once. The comparison is
                   // case-sensitive, so .JPG to .jpg also asks.
                   if (!originalExtension.equals(newExtension)){


                        final Dialog confirmRenameDialog = new Dialog(collectionsManager);
                        confirmRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confirmRenameDialog.setContentView(R.layout.dialog_confirm_rename);

                        TextView okButton = (TextView) confirmRenameDialog.findViewById(R.id.okButton);
                        TextView cancelButton = (TextView) confirmRenameDialog.findViewById(R.id.cancelButton);

                        // Like the delete dialog, this one can be closed only by its two buttons.
                        confirmRenameDialog.setCancelable(false);

                        okButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));
                        cancelButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));

                        // OK closes this dialog, then performs the rename and passes renameDialog
                        // along, so the outer dialog is closed by renameFileorDir.
                        okButton.setOnClickListener(view2 -> {
                            confirmRenameDialog.dismiss();
                            renameFileorDir(collectionsManager,SourceFile,outputname,renameDialog);
                        });

                        // Cancel closes only the confirmation, leaving the rename dialog open with
                        // the typed name for further editing.
                        cancelButton.setOnClickListener(view2 -> {
                            confirmRenameDialog.dismiss();

                        });

                        confirmRenameDialog.show();
                        confirmRenameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    }else {

                        renameFileorDir(collectionsManager,SourceFile,outputname,renameDialog);
                    }
                }
            }

        });

        // Sized after show(), like the sort dialog, with full width and height fitted to the
        // content.
        renameDialog.show();
        Window window = renameDialog.getWindow();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width,height);





    }

    /**
     * Renames source to outputname inside the same parent folder using File.renameTo, which
     * reports failure only through its false return value. renameDialog is closed on success and
     * on failure, but stays open when the source no longer exists.
     */
    public static void renameFileorDir(CollectionsManager collectionsManager,File source, String outputname, Dialog renameDialog) {

        String path = source.getParent();
        File dest = new File(path,  outputname);
        if (source.exists()) {
            // On success the screen is rebuilt through setUI after the dialog closes, so the list
            // reflects the new name; the failure branch skips setUI.
            if (source.renameTo(dest)) {
                Toast.makeText(collectionsManager, "Opeartion completed", Toast.LENGTH_SHORT).show();
                if (collectionsManager.isCustomActionModeShown) {

                    CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);
                }
                renameDialog.dismiss();
                collectionsManager.setUI();
            } else {
                Toast.makeText(collectionsManager, "File cannot be Renamed.Please try again later", Toast.LENGTH_SHORT).show();
                if (collectionsManager.isCustomActionModeShown)
                    CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);


                renameDialog.dismiss();
            }

        } else {

            Toast.makeText(collectionsManager, "Source file does not exist", Toast.LENGTH_SHORT).show();
        }
        // This final call ends the action mode on every path, including the missing-source case,
        // so it also runs after the conditional calls above.
        CollectionsActionModeHelper.FinishMyCustomActionMode(collectionsManager);

    }

    /**
     * Shows a properties dialog whose content depends on the selection size. One file gets the
     * detailed layout, several get a count and total size, and none gives a toast with no dialog.
     */
    public static void showProperties(CollectionsManager collectionsManager) {

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);

        final Dialog dialog_properties = new Dialog(collectionsManager);
        dialog_properties.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_properties.setContentView(R.layout.dialog_properties_view);
        LinearLayout singleFilesLayout = (LinearLayout) dialog_properties.findViewById(R.id.singleFilesLayout);

        LinearLayout multipleFilesLayout = (LinearLayout) dialog_properties.findViewById(R.id.multipleFilesLayout);

        TextView okButton = dialog_properties.findViewById(R.id.okButton);
        TextView cancelButton = dialog_properties.findViewById(R.id.cancelButton);



        okButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(collectionsManager.getResources().getColor(R.color.colorAccent));



        TextView multipleFilesNumberOfFiles = (TextView) dialog_properties.findViewById(R.id.multipleFilesNumberOfFiles);
        TextView multipleFilesTotalSize = (TextView) dialog_properties.findViewById(R.id.multipleFilesTotalSize);


        LinearLayout fileDurationLL = (LinearLayout) dialog_properties.findViewById(R.id.fileDurationLL);
        LinearLayout fileCountLL = (LinearLayout) dialog_properties.findViewById(R.id.fileCountLL);

        LinearLayout fileDimensionLL = (LinearLayout) dialog_properties.findViewById(R.id.fileDimensionLL);

        TextView fileName = (TextView) dialog_properties.findViewById(R.id.fileName);
        TextView fileSize = (TextView) dialog_properties.findViewById(R.id.fileSize);
        TextView fileContents = (TextView) dialog_properties.findViewById(R.id.fileContents);
        TextView fileLastModified = (TextView) dialog_properties.findViewById(R.id.fileLastModified);
        TextView filePath = (TextView) dialog_properties.findViewById(R.id.filePath);
        TextView fileDimension = (TextView) dialog_properties.findViewById(R.id.fileDimension);
        TextView fileDuration = (TextView) dialog_properties.findViewById(R.id.fileDuration);


        // The return here happens before show(), so nothing is displayed for an empty selection.
        if (collectionsManager.sharableFiles.size()==0) {

            Toast.makeText(collectionsManager, "Operation failed", Toast.LENGTH_SHORT).show();

            if (dialog_properties.isShowing()) {

                dialog_properties.dismiss();
            }
            return;


        } else if (collectionsManager.sharableFiles.size()==1) {

            File fileManagerFileObject=collectionsManager.sharableFiles.get(0);

            singleFilesLayout.setVisibility(View.VISIBLE);
            multipleFilesLayout.setVisibility(View.GONE);
            fileName.setText(fileManagerFileObject.getName());
            // Size text comes from AppUtil.getFileOrDirectorySize, and the modification time is
            // formatted from lastModified(), which returns 0 for a file that no longer exists.
            fileSize.setText(AppUtil.getFileOrDirectorySize(fileManagerFileObject));
            fileLastModified.setText(new SimpleDateFormat("yyyy-dd-MMM hh:mm aa").format(new Date(fileManagerFileObject.lastModified())));
            filePath.setText(fileManagerFileObject.getPath());


            if (collectionsManager.sharableFiles.get(0).isDirectory()) {

                fileDurationLL.setVisibility(View.GONE);
                fileDimensionLL.setVisibility(View.GONE);

                fileCountLL.setVisibility(View.VISIBLE);
                File mFile = new File(fileManagerFileObject.getPath());
                // Counts only direct children, not nested contents. listFiles may return null for
                // an unreadable folder, in which case both counts stay 0.
                File[] listF = mFile.listFiles();
                int folderCount = 0;
                int fileCount = 0;
                for (File f : listF == null ? new File[0] : listF) {
                    if (f.isDirectory()) {
                        folderCount++;
                    } else {
                        fileCount++;
                    }
                }

                // Counts of 0 and 1 use the singular word. For example, 0 subfolders and 3 files
                // read "0 folder,3 files", while 2 folders and 1 file read "2 folders,1 file".
                if (folderCount == 0 || folderCount == 1) {


                    if (fileCount == 0 || fileCount == 1) {

                        fileContents.setText(folderCount + " folder" + "," + fileCount + " file");
                    } else {

                        fileContents.setText(folderCount + " folder" + "," + fileCount + " files");
                    }


                } else {

                    if (fileCount == 0 || fileCount == 1) {

                        fileContents.setText(folderCount + " folders" + "," + fileCount + " file");
                    } else {

                        fileContents.setText(folderCount + " folders" + "," + fileCount + " files");
                    }

                }
            } else {


                fileCountLL.setVisibility(View.GONE);
                // Type checks run in the order image, video, music, and the first match decides
                // which rows show; a file matching none hides both the dimension and duration
                // rows.
                if (AppUtil.isFileAnImageFile(collectionsManager.sharableFiles.get(0).getPath())) {

                    fileDimensionLL.setVisibility(View.VISIBLE);
                    fileDurationLL.setVisibility(View.GONE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image header, filling outWidth and
                    // outHeight without allocating the bitmap, so large images cost no pixel
                    // memory here.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileManagerFileObject.getPath(), options);
                    fileDimension.setText(options.outWidth + " x " + options.outHeight);


                } else if (AppUtil.isFileAnVideoFile(collectionsManager.sharableFiles.get(0).getPath())) {

                    fileDimensionLL.setVisibility(View.VISIBLE);
                    fileDurationLL.setVisibility(View.VISIBLE);
                    // Video shows both rows, with duration and resolution read by AppUtil from the
                    // absolute path; music below shows duration only.
                    fileDuration.setText(AppUtil.getDurationInMin(fileManagerFileObject.getAbsolutePath()));
                    fileDimension.setText(AppUtil.getResolutionOfVideo(fileManagerFileObject.getAbsolutePath()));


                } else if (AppUtil.isFileAnMusicFile(collectionsManager.sharableFiles.get(0).getPath())) {

                    fileDimensionLL.setVisibility(View.GONE);
                    fileDurationLL.setVisibility(View.VISIBLE);
                    fileDuration.setText(AppUtil.getDurationInMin(fileManagerFileObject.getAbsolutePath()));

                } else {

                    fileDimensionLL.setVisibility(View.GONE);
                    fileDurationLL.setVisibility(View.GONE);
                }

            }
        } else {

            // Several files switch to the summary layout: the number of selected entries and the
            // combined size from getMultipleFileOrDirectorySize.
            singleFilesLayout.setVisibility(View.GONE);
            multipleFilesLayout.setVisibility(View.VISIBLE);
            multipleFilesNumberOfFiles.setText(String.valueOf(collectionsManager.sharableFiles.size()));
            multipleFilesTotalSize.setText(AppUtil.getMultipleFileOrDirectorySize(collectionsManager.sharableFiles));
        }

        // OK and Cancel do the same thing: each closes the dialog if it is showing.
        okButton.setOnClickListener(view -> {

            if (dialog_properties.isShowing()) {
                dialog_properties.dismiss();
            }
        });

        cancelButton.setOnClickListener(view -> {

            if (dialog_properties.isShowing()) {

                dialog_properties.dismiss();
            }
        });

        dialog_properties.show();
        Window window = dialog_properties.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * Opens FileManager with the first selected file's parent folder as the intent data, so at
     * least one file must be selected. Uri.parse on a plain path yields a URI with no scheme whose
     * path is that folder.
     */
    public static void LocateFile(CollectionsManager collectionsManager){

        AdHelper.updateMenuItemUsedCountAndShowAd(collectionsManager);

        Intent intent = new Intent(collectionsManager, FileManager.class);
        intent.setData(Uri.parse(collectionsManager.sharableFiles.get(0).getParentFile().toString()));
        collectionsManager.startActivity(intent);

    }



}
