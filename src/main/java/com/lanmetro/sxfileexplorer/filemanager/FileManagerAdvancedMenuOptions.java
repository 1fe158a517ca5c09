/*
 * Implements two menu actions on the FileManager: compressing into a zip in the current folder,
 * and extracting the first selected file. Each action first counts the menu use for ads.
 * CompressFiles proposes a name that avoids existing files, lets the user edit it in a dialog, and
 * starts ZipFilesAsync with the full target path. ExtractSelectedFile picks a free destination
 * folder and creates it. It asks for a password only when a ".zip" archive reports encryption,
 * then starts ExtractFilesAsync.
 */
package com.lanmetro.sxfileexplorer.filemanager;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanmetro.sxfileexplorer.R;
import com.lanmetro.sxfileexplorer.async.ExtractFilesAsync;
import com.lanmetro.sxfileexplorer.async.ZipFilesAsync;
import com.lanmetro.sxfileexplorer.helper.AdHelper;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class FileManagerAdvancedMenuOptions {
    public static void CompressFiles(FileManager activity) {

        AdHelper.updateMenuItemUsedCountAndShowAd(activity);

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_compress_file_view);
        dialog.show();
        final EditText fileName = dialog.findViewById(R.id.newZipName);

        final Button okButton = dialog.findViewById(R.id.ok);
        final Button cancelButton = dialog.findViewById(R.id.cancel);
        okButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        cancelButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fileName.setBackgroundTintList(ColorStateList.valueOf((ContextCompat.getColor(activity, R.color.colorAccent))));
        }

        // Suggested name is the folder name plus ".zip": for folder "Music" it gives "Music.zip",
        // then "Music 1.zip" if that exists, then "Music 2.zip" without checking whether that one
        // exists too.
        String zipName = activity.currentFolder.getName() + ".zip";

        final File temp = new File(activity.currentFolder.toString() + "/" + zipName);
        if (!temp.exists()) {
            fileName.setText(zipName);
        } else {
            zipName = activity.currentFolder.getName() + " 1" + ".zip";
            final File temp1 = new File(activity.currentFolder.toString() + "/" + zipName);
            if (!temp1.exists()) {
                fileName.setText(zipName);
            } else {
                zipName = activity.currentFolder.getName() + " 2" + ".zip";
                fileName.setText(zipName);
            }
        }
        okButton.setOnClickListener(v -> {
            String name = fileName.getText().toString();

            if (!TextUtils.isEmpty(name)) {
                // The entered name is used exactly as typed, so no ".zip" is added if the user
                // removes it.
                final File file = new File(activity.currentFolder.toString() + "/" + name);
                // An existing file is never overwritten; the dialog closes and the user has to
                // start again.
                if (file.exists()) {
                    Toast.makeText(activity, "Operation failed.A file with the same name exists", Toast.LENGTH_SHORT).show();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    new ZipFilesAsync(activity, activity.currentFolder + "/" + name).execute();
                }
            } else {
                Toast.makeText(activity, "Operation failed.No name entered", Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // Removing the window's default background leaves only the layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public static void ExtractSelectedFile(FileManager activity) {
        AdHelper.updateMenuItemUsedCountAndShowAd(activity);
        // Precondition: sharableFiles holds at least one file; only the first one is extracted.
        final File file1 = activity.sharableFiles.get(0);
        final String name = file1.getName();
        // The base name runs up to the last dot, so "photos.zip" gives "photos". The name must
        // contain a dot, because lastIndexOf returns -1 otherwise and substring throws.
        String stringZipName = name.substring(0, name.lastIndexOf("."));
        File extractedFolder = new File(activity.currentFolder.toString() + "/" + stringZipName);
        // Tries "photos", then "photos 1", "photos 2" and "photos 3"; the last one is used even if
        // it already exists.
        if (extractedFolder.exists()) {
            extractedFolder = new File(activity.currentFolder.toString() + "/" + stringZipName + " 1");
            if (extractedFolder.exists())
                extractedFolder = new File(activity.currentFolder.toString() + "/" + stringZipName + " 2");
            if (extractedFolder.exists())
                extractedFolder = new File(activity.currentFolder.toString() + "/" + stringZipName + " 3");
        }

        // An effectively final copy is needed so the password dialog's lambda can capture the
        // chosen folder.
        final File finalExtractedFolder = extractedFolder;

        // The folder is created before the archive is opened, so it stays if the password dialog is
        // cancelled.
        extractedFolder.mkdir();
        // Only names ending in ".zip" are opened with zip4j to check for encryption. Any other
        // file goes straight to the task with an empty password.
        if (file1.toString().endsWith(".zip")) {
            try {
                final ZipFile zipFile = new ZipFile(file1.toString());
                if (zipFile.isEncrypted()) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_ask_zip_password_view);

                    final Button okButton = dialog.findViewById(R.id.ok);
                    final Button cancelButton = dialog.findViewById(R.id.cancel);
                    okButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    cancelButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                    final EditText enteredPassword = dialog.findViewById(R.id.enteredPassword);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        enteredPassword.setBackgroundTintList(ColorStateList.valueOf((ContextCompat.getColor(activity, R.color.colorAccent))));
                    }
                    okButton.setOnClickListener(v -> {
                        // The password is passed as typed, so an empty entry still starts the
                        // extraction.
                        dialog.dismiss();
                        final String password = enteredPassword.getText().toString();
                        new ExtractFilesAsync(file1.getPath(), finalExtractedFolder.toString(), password, activity).execute();
                    });
                    cancelButton.setOnClickListener(v -> dialog.dismiss());

                    dialog.show();
                } else {
                    // An unencrypted zip is extracted with an empty password.
                    new ExtractFilesAsync(file1.getPath(), finalExtractedFolder.toString(), "", activity).execute();
                }
            } catch (ZipException e) {
                e.printStackTrace();
                // An unreadable archive fails again in the task, which reports it and removes the
                // folder made above.
                new ExtractFilesAsync(file1.getPath(), finalExtractedFolder.toString(), "", activity).execute();
            }
        } else {
            new ExtractFilesAsync(file1.getPath(), finalExtractedFolder.toString(), "", activity).execute();
        }
    }



}
