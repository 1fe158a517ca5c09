/*
 * Checks the details dialog that FileManager shows for its selection: a plain file, a folder with
 * its content count and total size, a PNG with its pixel size, and two entries shown as a count
 * with a combined size. Native graphics mode lets Bitmap.compress write a real PNG whose size can
 * be read back. The details helper selects rows, fires the details action, checks that the dialog
 * shows and closes it with its OK button, then returns the dialog so its texts can still be read.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import com.lanmetro.sxfileexplorer.filemanager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Job 12: the details dialog of the file manager's selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class DetailsTest {

    @Test
    public void detailsOfAFileAFolderAnImageAndSeveralEntries() throws Exception {
        File storage = TestDevice.prepare(null);
        // 2048 bytes appear as "2 KB".
        TestDevice.write("Stuff/notes.txt", new byte[2048]);
        for (String name : new String[]{"a.bin", "b.bin", "c.bin"}) {
            // Three 1024-byte files give the folder "3 KB" and "0 folder,3 files".
            TestDevice.write("Stuff/Pics/" + name, new byte[1024]);
        }
        // The 40 by 30 bitmap is what the dialog must report as "40 x 30".
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        TestDevice.write("Stuff/photo.png", png.toByteArray());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class);
        intent.setData(Uri.parse(new File(storage, "Stuff").getPath()));
        FileManager fm = Robolectric.buildActivity(FileManager.class, intent).setup().get();

        Dialog file = details(fm, "notes.txt");
        assertEquals("notes.txt", text(file, R.id.fileName));
        assertEquals("2 KB", text(file, R.id.fileSize));
        assertEquals(new File(storage, "Stuff/notes.txt").getPath(), text(file, R.id.filePath));
        assertEquals(View.GONE, file.findViewById(R.id.fileCountLL).getVisibility());
        // The count and dimension rows are hidden for a file that is neither a folder nor an
        // image.
        assertEquals(View.GONE, file.findViewById(R.id.fileDimensionLL).getVisibility());

        Dialog folder = details(fm, "Pics");
        assertEquals("0 folder,3 files", text(folder, R.id.fileContents));
        assertEquals("3 KB", text(folder, R.id.fileSize));
        assertEquals(View.VISIBLE, folder.findViewById(R.id.fileCountLL).getVisibility());

        Dialog image = details(fm, "photo.png");
        assertEquals(View.VISIBLE, image.findViewById(R.id.fileDimensionLL).getVisibility());
        assertEquals("40 x 30", text(image, R.id.fileDimension));

        Dialog several = details(fm, "notes.txt", "Pics");
        assertEquals(View.GONE, several.findViewById(R.id.singleFilesLayout).getVisibility());
        assertEquals("2", text(several, R.id.multipleFilesNumberOfFiles));
        // Two entries total 2048 plus 3072 bytes, shown as "5 KB".
        assertEquals("5 KB", text(several, R.id.multipleFilesTotalSize));
    }

    /** Selects the entries (long press, then taps) and picks details in the action bar. */
    private static Dialog details(FileManager fm, String... names) {
        // The long press starts the selection and each tap adds a row; at least one name is
        // required.
        TestDevice.row(fm, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            TestDevice.row(fm, names[i]).performClick();
        }
        fm.contexualCallback.onActionItemClicked(fm.contextualActionMode,
                fm.contextualActionMode.getMenu().findItem(R.id.action_file_details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        // The dialog is closed before returning, and its views still hold their texts for the
        // checks.
        dialog.findViewById(R.id.okButton).performClick();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
