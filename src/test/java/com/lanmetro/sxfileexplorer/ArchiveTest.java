/*
 * Exercises the file manager's archive work on disk under Robolectric: a selection is zipped, zips
 * (plain and password protected) and a rar are extracted, and bad names or unreadable inputs end
 * in a failure toast. Each test gets fresh storage from TestDevice.prepare, writes its fixtures,
 * opens FileManager on a folder with open, builds a selection with select and fires a contextual
 * action with action. The work finishes in the background, so each test waits with
 * TestDevice.idleUntil on the latest toast before checking files. The success toasts differ
 * ("Operation completed" after compressing, "Operation complete" after extracting), and each wait
 * matches its own text exactly.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.lanmetro.sxfileexplorer.filemanager.FileManager;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/** Jobs 13 and 14: compress the selection into a zip, extract zips (plain, encrypted) and rars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArchiveTest {

    /** FileProvider keeps the roots it read first; each test has its own storage folder. */

    @Test
    public void compressedSelectionHoldsItsEntriesAndExtractsToTheSameBytes() throws Exception {
        File storage = TestDevice.prepare(null);
        byte[] binary = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run, so a failed comparison can be
        // reproduced.
        new Random(7).nextBytes(binary);
        TestDevice.write("Work/a.txt", "alpha".getBytes());
        TestDevice.write("Work/sub/b.bin", binary);
        TestDevice.write("Work/sub/deep/c.txt", "gamma".getBytes());
        // Written but never selected, so the exact entry set below also proves that unselected
        // siblings stay out of the archive.
        TestDevice.write("Work/left.txt", "not selected".getBytes());
        File work = new File(storage, "Work");
        FileManager fm = open(work);

        // A file and a folder are selected together; the folder's nested files must be added
        // recursively.
        select(fm, "a.txt", "sub");
        action(fm, R.id.action_file_compress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The proposed archive name comes from the current folder, here "Work" plus ".zip".
        assertEquals("Work.zip", ((EditText) dialog.findViewById(R.id.newZipName)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        TestDevice.idleUntil(() -> "Operation completed".equals(ShadowToast.getTextOfLatestToast()));

        File zip = new File(work, "Work.zip");
        Set<String> entries = new TreeSet<>();
        // The archive is read back with the JDK's own zip reader, so the entry check does not
        // depend on the library that wrote it.
        try (java.util.zip.ZipFile read = new java.util.zip.ZipFile(zip)) {
            Collections.list(read.entries()).forEach(e -> entries.add(e.getName()));
        }
        // Entry names are relative to the current folder, a selected folder's included.
        assertEquals(new TreeSet<>(Arrays.asList("a.txt", "sub/b.bin", "sub/deep/c.txt")), entries);

        // The list shows the new zip; extracting it puts the same bytes into Work/Work.
        select(fm, "Work.zip");
        // The new zip is selected as a list row, which shows that the list was reloaded after
        // compressing.
        action(fm, R.id.action_file_extract);
        TestDevice.idleUntil(() -> "Operation complete".equals(ShadowToast.getTextOfLatestToast()));
        // Extraction goes into a folder named after the archive without ".zip", placed beside it.
        File out = new File(work, "Work");
        assertEquals("alpha", read(new File(out, "a.txt")));
        // Random bytes are compared byte for byte, so any text conversion of binary content during
        // the round trip would fail here.
        assertArrayEquals(binary, Files.readAllBytes(new File(out, "sub/b.bin").toPath()));
        assertEquals("gamma", read(new File(out, "sub/deep/c.txt")));
    }

    @Test
    public void compressRefusesAUsedOrEmptyName() throws Exception {
        File storage = TestDevice.prepare(null);
        TestDevice.write("Work/a.txt", "alpha".getBytes());
        // An existing Work.zip takes the default name, so the dialog must propose the next free
        // one.
        File used = TestDevice.write("Work/Work.zip", "old".getBytes());
        FileManager fm = open(new File(storage, "Work"));

        select(fm, "a.txt");
        action(fm, R.id.action_file_compress);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.newZipName);
        // "Work" plus " 1" shows how a taken name is numbered.
        assertEquals("Work 1.zip", name.getText().toString());
        name.setText("Work.zip");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Operation failed.A file with the same name exists", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the existing archive's content untouched.
        assertEquals("old", read(used));

        // No new selection is made: the selection is still in action mode after the refusal.
        action(fm, R.id.action_file_compress);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.newZipName)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Operation failed.No name entered", ShadowToast.getTextOfLatestToast());
        // A condition that is already true lets pending tasks run once before the folder is
        // counted.
        TestDevice.idleUntil(() -> true);
        // Only a.txt and the old Work.zip remain, so neither refused attempt created a file.
        assertEquals(2, new File(storage, "Work").list().length);
    }

    @Test
    public void compressReportsAnArchiveItCannotWriteOrAFileItCannotRead() throws Exception {
        File storage = TestDevice.prepare(null);
        TestDevice.write("Work/a.txt", "alpha".getBytes());
        File gone = TestDevice.write("Work/b.txt", "beta".getBytes());
        FileManager fm = open(new File(storage, "Work"));

        // The name leads into a folder that does not exist, so the archive cannot be created.
        select(fm, "a.txt");
        action(fm, R.id.action_file_compress);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.newZipName)).setText("missing/Work.zip");
        // Clearing the last toast lets the null check below wait for the toast this click
        // produces.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestDevice.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Write and read failures give the bare "Operation failed", without the reason text that
        // name checks add.
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());

        // A selected file is gone by the time it is read.
        select(fm, "a.txt", "b.txt");
        // The file is deleted after it was selected, so its row still counts but reading it fails
        // during compression.
        gone.delete();
        action(fm, R.id.action_file_compress);
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestDevice.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnArchiveOffersViewExtractAndCancel() throws Exception {
        File storage = TestDevice.prepare(null);
        // The zip's content is never read in this test; only its name and type drive the dialog
        // and the view intent.
        TestDevice.write("Download/pack.zip", new byte[22]);
        try (InputStream rar = getClass().getResourceAsStream("/sample.rar")) {
            TestDevice.write("Download/sample.rar", rar.readAllBytes());
        }
        // Creating "sample" beforehand forces extraction to pick the next free folder name.
        new File(storage, "Download/sample").mkdir();
        FileManager fm = open(new File(storage, "Download"));

        TestDevice.row(fm, "pack.zip").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        // Cancel dismisses the dialog and starts no activity.
        assertNull(shadowOf(fm).getNextStartedActivity());

        // Until a viewer is registered for content URIs of type application/zip, the View button
        // would have nothing to resolve.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ArchiveActivity");
        shadowOf(fm.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/zip");
        shadowOf(fm.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        TestDevice.row(fm, "pack.zip").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ViewButton).performClick();
        Intent view = shadowOf(fm).getNextStartedActivity();
        assertEquals("application/zip", view.getType());
        // The file is handed over as a content URI from the app's file provider under its
        // "external" root, not as a file path.
        assertEquals(Uri.parse("content://com.techmurf.sxfileexplorer.fileprovider/external/Download/pack.zip"), view.getData());

        // A rar goes through the RarArchive stand-in; "sample" is taken, so it goes into "sample 1".
        TestDevice.row(fm, "sample.rar").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.extractButton).performClick();
        TestDevice.idleUntil(() -> "Operation complete".equals(ShadowToast.getTextOfLatestToast()));
        File out = new File(storage, "Download/sample 1");
        assertEquals("hello rar\n", read(new File(out, "hello.txt")));
        assertTrue(new File(out, "sub/inner.txt").isFile());
    }

    @Test
    public void encryptedZipAsksItsPasswordAndReportsAWrongOne() throws Exception {
        File storage = TestDevice.prepare(null);
        File secret = TestDevice.write("Vault/secret.txt", "top secret".getBytes());
        // Standard zip encryption with the password "right" is applied while the archive is built.
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("right");
        new ZipFile(new File(storage, "Vault/locked.zip")).addFile(secret, parameters);
        // The source is deleted, so after extraction the text can only have come from the archive.
        secret.delete();
        FileManager fm = open(new File(storage, "Vault"));
        File out = new File(storage, "Vault/locked");

        select(fm, "locked.zip");
        action(fm, R.id.action_file_extract);
        enterPassword("wrong");
        TestDevice.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Operation Failed. Wrong Password entered!", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves no output folder behind.
        assertFalse(out.exists());

        // The entry is selected again before the second attempt.
        select(fm, "locked.zip");
        action(fm, R.id.action_file_extract);
        enterPassword("right");
        TestDevice.idleUntil(() -> "Operation complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("top secret", read(new File(out, "secret.txt")));
    }

    /**
     * Fills the password field of the latest dialog, clears the last toast so the caller's wait
     * sees only the toast this click causes, then confirms.
     */
    private static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enteredPassword)).setText(password);
        ShadowToast.reset();
        dialog.findViewById(R.id.ok).performClick();
    }

    private static FileManager open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class);
        // The folder goes in as a bare path parsed into a Uri, which is the form FileManager takes
        // as its start folder.
        intent.setData(Uri.parse(folder.getPath()));
        // setup() runs create, start and resume, so the list is shown before the test touches
        // rows.
        return Robolectric.buildActivity(FileManager.class, intent).setup().get();
    }

    /** Long press on the first entry, taps on the others. */
    private static void select(FileManager fm, String... names) {
        // The long press starts the action mode; later taps add rows to it. At least one name is
        // required.
        TestDevice.row(fm, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            TestDevice.row(fm, names[i]).performClick();
        }
    }

    private static void action(FileManager fm, int id) {
        // The callback is called directly with the item found in the action mode's menu, so a
        // selection must be active or the mode is null.
        fm.contexualCallback.onActionItemClicked(fm.contextualActionMode, fm.contextualActionMode.getMenu().findItem(id));
    }

    private static String read(File file) throws Exception {
        // Decodes with the platform default charset, which is enough for the ASCII fixtures.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
