/*
 * Robolectric tests that drive the FileManager activity against a small storage tree under the
 * root that TestDevice.prepare returns, which setUp refreshes before each test. Each test opens
 * the screen either the way Home's storage row does (openFromHome) or on a folder path (openAt).
 * It then acts through real row clicks, menu clicks and the contextual action callback, and checks
 * the listing, dialogs, toasts and files on disk. Helpers idle the looper and force a layout pass
 * before reading rows, because view holders exist only after the RecyclerView is measured and laid
 * out. Copy, move and delete are awaited with TestDevice.idleUntil until the activity's pending
 * lists empty or its action mode closes.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The file manager screen: browse, sort, new folder, select, copy, move, delete, rename, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FileManagerTest {
    /**
     * Storage root for the current test; read and the new File(root, ...) checks resolve against
     * it.
     */
    private File root;

    @Before
    public void setUp() throws IOException {
        root = TestDevice.prepare(null);
    }

    @Test
    public void browseTapsFoldersAndBreadcrumbAndBackGoesUpToStorageRootThenCloses() throws IOException {
        TestDevice.write("Docs/Work/plan.txt", "plan".getBytes());
        TestDevice.write("Docs/notes.txt", "notes".getBytes());
        // Empty is created with no entries, so opening it must show the empty-folder view.
        new File(root, "Docs/Empty").mkdirs();
        FileManager fm = openFromHome();
        // The root listing expects DCIM and Download beside Docs without this test creating them,
        // with folders in name order.
        assertEquals(List.of("DCIM", "Docs", "Download"), shown(fm));
        assertEquals(List.of("Internal memory"), crumbs(fm));

        // Each tap on a folder row descends into it and appends a breadcrumb, so two levels down
        // the trail reads Internal memory, Docs, Work.
        row(fm, "Docs").performClick();
        assertEquals(List.of("Empty", "Work", "notes.txt"), shown(fm));
        row(fm, "Work").performClick();
        assertEquals(List.of("plan.txt"), shown(fm));
        assertEquals(List.of("Internal memory", "Docs", "Work"), crumbs(fm));

        // Crumb position 1 is Docs, since position 0 is the storage root; the tap jumps there
        // directly.
        crumbRow(fm, 1).performClick();
        assertEquals(new File(root, "Docs"), fm.currentFolder);
        assertEquals(List.of("Empty", "Work", "notes.txt"), shown(fm));
        row(fm, "Empty").performClick();
        // An empty folder hides the list and shows the empty view, so shown returns no names.
        assertEquals(View.VISIBLE, fm.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());
        assertEquals(List.of(), shown(fm));

        // Back climbs one folder at a time, from Empty to Docs and from Docs to the root; only at
        // the storage root does one more back finish the activity.
        fm.onBackPressed();
        assertEquals(List.of("Empty", "Work", "notes.txt"), shown(fm));
        assertEquals(View.GONE, fm.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());
        fm.onBackPressed();
        assertEquals(List.of("DCIM", "Docs", "Download"), shown(fm));
        assertFalse(fm.isFinishing());
        fm.onBackPressed();
        assertTrue(fm.isFinishing());
    }

    @Test
    public void downloadsRowOpensItsFolderAndHiddenFilesFollowTheSetting() throws IOException {
        // The dot-prefixed file is hidden only by the preference, which is read when the screen
        // opens, so the later check opens a fresh activity after changing it.
        TestDevice.write("Download/.secret", "s".getBytes());
        TestDevice.write("Download/report.pdf", "r".getBytes());
        PrefHelper.setFileManagerShowHiddenFiles(RuntimeEnvironment.getApplication(), false);
        FileManager fm = openAt(new File(root, "Download"));
        assertEquals(List.of("report.pdf"), shown(fm));
        assertEquals(List.of("Internal memory", "Download"), crumbs(fm));
        // Crumb 0 is the storage root, labelled Internal memory, and tapping it returns there.
        crumbRow(fm, 0).performClick();
        assertEquals(root, fm.currentFolder);

        PrefHelper.setFileManagerShowHiddenFiles(RuntimeEnvironment.getApplication(), true);
        assertEquals(List.of(".secret", "report.pdf"), shown(openAt(new File(root, "Download"))));

        // A folder that is gone, as locating a file the media index still lists gives: empty.
        FileManager gone = openAt(new File(root, "Gone"));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());
        // Even in a missing folder, the new-folder dialog opens and suggests the first numbered
        // name.
        shadowOf(gone).clickMenuItem(R.id.action_new_folder);
        assertEquals("New folder 1", this.<EditText>view(ShadowDialog.getLatestDialog(), R.id.newFolderName).getText().toString());
    }

    @Test
    public void sortDialogOrdersByNameDateSizeAndTypeWithFoldersFirst() throws IOException {
        long now = System.currentTimeMillis();
        // Each file gets a distinct size and time so every sort yields one order: by age c.doc is
        // newest, then a.txt, then b.png; by size b.png (30) leads c.doc (20) and a.txt (10).
        TestDevice.write("S/a.txt", new byte[10]).setLastModified(now - 2_000_000);
        TestDevice.write("S/b.png", new byte[30]).setLastModified(now - 3_000_000);
        TestDevice.write("S/c.doc", new byte[20]).setLastModified(now - 1_000_000);
        TestDevice.write("S/zdir/in.txt", new byte[5]);
        // zdir's time is set after in.txt is written, because adding the file would change the
        // folder's modification time.
        new File(root, "S/zdir").setLastModified(now - 500_000);
        new File(root, "S/adir").mkdirs();
        new File(root, "S/adir").setLastModified(now - 4_000_000);
        FileManager fm = openAt(new File(root, "S"));
        // The default order is by name, with folders ahead of files.
        assertEquals(List.of("adir", "zdir", "a.txt", "b.png", "c.doc"), shown(fm));

        // By date, newest first within each group: zdir (now minus 500000 ms) comes before adir
        // (now minus 4000000 ms), then c.doc, a.txt, b.png.
        sortBy(fm, R.id.sortDate);
        assertEquals(List.of("zdir", "adir", "c.doc", "a.txt", "b.png"), shown(fm));
        // By size, largest first: b.png 30 bytes, c.doc 20, a.txt 10; zdir, which holds a 5-byte
        // file, precedes the empty adir.
        sortBy(fm, R.id.sortSize);
        assertEquals(List.of("zdir", "adir", "b.png", "c.doc", "a.txt"), shown(fm));
        // By type, extensions order alphabetically (doc, png, txt) while folders go back to name
        // order.
        sortBy(fm, R.id.sortType);
        assertEquals(List.of("adir", "zdir", "c.doc", "b.png", "a.txt"), shown(fm));
        sortBy(fm, R.id.sortName);
        assertEquals(List.of("adir", "zdir", "a.txt", "b.png", "c.doc"), shown(fm));

        // By type, names without a dot come first, in name order.
        for (String name : new String[]{"T/zz", "T/b.txt", "T/c.doc", "T/a.png", "T/mm"}) {
            TestDevice.write(name, new byte[1]);
        }
        FileManager types = openAt(new File(root, "T"));
        sortBy(types, R.id.sortType);
        // mm and zz have no extension and lead in name order; the rest follow extension order doc,
        // png, txt whatever their names.
        assertEquals(List.of("mm", "zz", "c.doc", "a.png", "b.txt"), shown(types));
    }

    @Test
    public void newFolderTakesTheSuggestedNameEvenInAnEmptyFolderAndRefusesAUsedName() {
        // Downloads starts empty, as on a new device.
        FileManager fm = openAt(new File(root, "Download"));
        assertEquals(View.VISIBLE, fm.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());
        // The name is suggested even when the folder has no entries to count from.
        shadowOf(fm).clickMenuItem(R.id.action_new_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New folder 1", this.<EditText>view(dialog, R.id.newFolderName).getText().toString());
        // OK creates the folder, dismisses the dialog and refreshes the list.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(new File(root, "Download/New folder 1").isDirectory());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("New folder 1"), shown(fm));

        shadowOf(fm).clickMenuItem(R.id.action_new_folder);
        dialog = ShadowDialog.getLatestDialog();
        EditText name = view(dialog, R.id.newFolderName);
        // With New folder 1 present, the suggestion advances to New folder 2.
        assertEquals("New folder 2", name.getText().toString());
        name.setText("New folder 1");
        // A clash shows a toast, keeps the dialog open and clears the field, and nothing is
        // created, so Download still holds one entry.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("The name already has been used", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", name.getText().toString());
        assertEquals(1, new File(root, "Download").list().length);
    }

    @Test
    public void selectionCountsInTheTitleAndSelectAllTogglesTwoLevelsDown() throws IOException {
        for (String n : new String[]{"a.txt", "b.txt", "c.txt"}) {
            TestDevice.write("One/Two/" + n, n.getBytes());
        }
        FileManager fm = openAt(new File(root, "One/Two"));
        // A long press starts the contextual action mode with one item; each later tap toggles a
        // row, and the title tracks the count.
        row(fm, "a.txt").performLongClick();
        assertEquals("1 item selected", fm.contextualActionMode.getTitle().toString());
        row(fm, "b.txt").performClick();
        assertEquals("2 items selected", fm.contextualActionMode.getTitle().toString());
        row(fm, "b.txt").performClick();
        assertEquals("1 item selected", fm.contextualActionMode.getTitle().toString());
        // A third tap on b.txt leaves a.txt and b.txt selected, two of three, for the select-all
        // check.
        row(fm, "b.txt").performClick();

        // Two of three are selected: "select all" must select the third, not end the selection.
        action(fm, R.id.action_file_select_all);
        // With two of three selected, select all fills the selection, and sharableFiles then holds
        // all three.
        assertTrue(fm.isCustomActionModeShown);
        assertEquals("3 items selected", fm.contextualActionMode.getTitle().toString());
        assertEquals(3, fm.sharableFiles.size());
        // Pressed again with everything selected, it clears the selection, ends the action mode
        // and empties sharableFiles.
        action(fm, R.id.action_file_select_all);
        assertFalse(fm.isCustomActionModeShown);
        assertEquals(0, fm.myFilesManagerAdapter.getSelectedItemCount());
        assertTrue(fm.sharableFiles.isEmpty());

        // All three tapped, one let go again: "select all" selects all once more.
        row(fm, "a.txt").performLongClick();
        row(fm, "b.txt").performClick();
        row(fm, "c.txt").performClick();
        // Releasing c.txt leaves two of three selected, the same state that select all filled
        // before.
        row(fm, "c.txt").performClick();
        action(fm, R.id.action_file_select_all);
        assertTrue(fm.isCustomActionModeShown);
        assertEquals("3 items selected", fm.contextualActionMode.getTitle().toString());
    }

    @Test
    public void copyThenPasteInAnotherFolderAddsCopySuffixOnClash() throws IOException {
        // Dst already holds a photo.png with different content, so the paste must not overwrite
        // it.
        TestDevice.write("Src/photo.png", "new".getBytes());
        TestDevice.write("Src/Album/x.txt", "x".getBytes());
        TestDevice.write("Dst/photo.png", "old".getBytes());
        FileManager fm = openFromHome();
        row(fm, "Src").performClick();
        select(fm, "photo.png", "Album");
        // Copy closes the action mode and shows the paste bar, which stays visible across folder
        // changes until the paste.
        action(fm, R.id.action_file_copy);
        assertFalse(fm.isCustomActionModeShown);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.pasteLayout).getVisibility());

        // Back goes from Src up to the root, where Dst is then opened.
        fm.onBackPressed();
        row(fm, "Dst").performClick();
        paste(fm);
        assertEquals("old", read("Dst/photo.png"));
        // The suffix goes after the whole name, extension included: photo.png becomes
        // photo.png_Copy.
        assertEquals("new", read("Dst/photo.png_Copy"));
        assertEquals("x", read("Dst/Album/x.txt"));
        // Copying leaves the sources in place, including the folder's contents.
        assertTrue(new File(root, "Src/photo.png").exists() && new File(root, "Src/Album/x.txt").exists());
        assertEquals(List.of("Album", "photo.png", "photo.png_Copy"), shown(fm));
        assertEquals(View.GONE, fm.findViewById(R.id.pasteLayout).getVisibility());
        // The total counts the bytes of copied files: "new" (3) plus "x" (1) gives 4.
        assertProgress(R.id.currentPastingDonePercentage, R.id.currentPastingDoneInSize, "100 %", "4.0 BYTES/4.0 BYTES");
    }

    @Test
    public void copyOfAFolderIntoItselfOrItsSubfolderIsRefused() throws IOException {
        TestDevice.write("Src/Album/x.txt", "x".getBytes());
        FileManager fm = openFromHome();
        // Src is copied from the root and pasted first into Src itself, then into Src/Album.
        select(fm, "Src");
        action(fm, R.id.action_file_copy);
        row(fm, "Src").performClick();
        paste(fm);
        assertTrue(ShadowToast.showedToast("Unable to paste a folder to itself or its subfolder."));

        fm.onBackPressed();
        select(fm, "Src");
        action(fm, R.id.action_file_copy);
        row(fm, "Src").performClick();
        row(fm, "Album").performClick();
        // Clearing the toast history stops the second check from passing on the first toast.
        ShadowToast.reset();
        paste(fm);
        assertTrue(ShadowToast.showedToast("Unable to paste a folder to itself or its subfolder."));
        // Both refusals leave the tree unchanged, with no copy of Src inside itself or inside
        // Album.
        assertEquals(List.of("x.txt"), List.of(new File(root, "Src/Album").list()));
        assertEquals(List.of("Album"), List.of(new File(root, "Src").list()));
    }

    @Test
    public void moveThenPasteTakesEntriesAway() throws IOException {
        TestDevice.write("Src/a.txt", "a".getBytes());
        TestDevice.write("Src/Album/x.txt", "x".getBytes());
        new File(root, "Dst").mkdirs();
        FileManager fm = openFromHome();
        row(fm, "Src").performClick();
        select(fm, "a.txt", "Album");
        action(fm, R.id.action_file_move);
        fm.onBackPressed();
        row(fm, "Dst").performClick();
        // Move pastes through the same button but drains FilesToMove, not FilesToCopy, so the
        // paste helper's wait does not apply here.
        fm.findViewById(R.id.pasteButton).performClick();
        TestDevice.idleUntil(() -> fm.FilesToMove.isEmpty());

        assertEquals("a", read("Dst/a.txt"));
        assertEquals("x", read("Dst/Album/x.txt"));
        // Moving empties the source, the folder included.
        assertEquals(0, new File(root, "Src").list().length);
        assertEquals(List.of("Album", "a.txt"), shown(fm));
        // a.txt and x.txt hold one byte each, so the total is 2.
        assertProgress(R.id.currentPastingDonePercentage, R.id.currentPastingDoneInSize, "100 %", "2.0 BYTES/2.0 BYTES");
    }

    @Test
    public void moveOfAnEntryThatCannotBeRenamedIsReportedAsFailed() throws IOException {
        File gone = TestDevice.write("Src/a.txt", "a".getBytes());
        new File(root, "Dst").mkdirs();
        FileManager fm = openFromHome();
        row(fm, "Src").performClick();
        select(fm, "a.txt");
        action(fm, R.id.action_file_move);
        gone.delete(); // another app takes it away before the paste
        fm.onBackPressed();
        row(fm, "Dst").performClick();
        fm.findViewById(R.id.pasteButton).performClick();
        TestDevice.idleUntil(() -> fm.FilesToMove.isEmpty());

        // The missing source makes the move fail with a toast, and nothing appears in Dst.
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(root, "Dst").list().length);
    }

    @Test
    public void deleteAfterConfirmingRemovesFilesAndTheirMediaIndexRows() throws IOException {
        File png = TestDevice.write("Pics/a.png", new byte[]{1, 2, 3});
        File inSub = TestDevice.write("Pics/Sub/b.jpg", new byte[]{4});
        File kept = TestDevice.write("Pics/notes.txt", "n".getBytes());
        // All three written files are expected in the media index beforehand, so the later counts
        // show rows being removed.
        assertEquals(3, indexRows(png, inSub, kept));
        FileManager fm = openAt(new File(root, "Pics"));
        select(fm, "a.png", "Sub");
        action(fm, R.id.action_file_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation counts selected entries, and the folder counts as one item.
        assertEquals("Are you sure you want to delete 2 items?", this.<TextView>view(confirm, R.id.confirmDeleteTitle).getText().toString());
        // Cancel deletes nothing and keeps the selection, so the delete action can be invoked
        // again without selecting anew.
        confirm.findViewById(R.id.cancelButton).performClick();
        assertTrue(png.exists() && inSub.exists());

        action(fm, R.id.action_file_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // The wait ends when the finished delete closes the action mode.
        TestDevice.idleUntil(() -> !fm.isCustomActionModeShown);
        // Sub goes with its file and that file's index row, while the unselected notes.txt keeps
        // its row.
        assertFalse(png.exists() || new File(root, "Pics/Sub").exists());
        assertEquals(0, indexRows(png, inSub));
        assertEquals(1, indexRows(kept));
        assertEquals(List.of("notes.txt"), shown(fm));
        // Delete progress is reported through the zipping progress views: a.png 3 bytes plus b.jpg
        // 1 byte gives 4.
        assertProgress(R.id.currentZippingDonePercentage, R.id.currentZippingDoneInSize, "100 %", "4.0 BYTES/4.0 BYTES");
    }

    @Test
    public void renameRefusesEmptyAndUsedNamesAndAsksAgainWhenTheExtensionChanges() throws IOException {
        TestDevice.write("R/photo.jpg", "p".getBytes());
        TestDevice.write("R/other.jpg", "o".getBytes());
        FileManager fm = openAt(new File(root, "R"));
        select(fm, "photo.jpg");
        action(fm, R.id.action_file_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = view(dialog, R.id.newFolderName);
        // The rename dialog reuses the new-folder layout, prefilled with the current name.
        assertEquals("photo.jpg", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.ok).performClick();
        // An empty name sets a field error and keeps the dialog open.
        assertEquals("Enter name!", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());

        name.setText("other.jpg");
        dialog.findViewById(R.id.ok).performClick();
        // A used name is refused with a toast, and the file keeps its name and content.
        assertEquals("Rename failed.A file with the same name exists", ShadowToast.getTextOfLatestToast());
        assertEquals("p", read("R/photo.jpg"));

        // The selection is still active after the refusal, so the action runs again without
        // selecting anew.
        action(fm, R.id.action_file_rename);
        rename(fm, "holiday.jpg");
        assertEquals("p", read("R/holiday.jpg"));
        assertEquals(List.of("holiday.jpg", "other.jpg"), shown(fm));

        select(fm, "holiday.jpg");
        action(fm, R.id.action_file_rename);
        // A changed extension does not rename at once: a second dialog asks, and the file keeps
        // its old name until OK.
        rename(fm, "holiday.png");
        Dialog askAgain = ShadowDialog.getLatestDialog();
        assertTrue(new File(root, "R/holiday.jpg").exists());
        askAgain.findViewById(R.id.okButton).performClick();
        assertEquals("p", read("R/holiday.png"));
        assertFalse(askAgain.isShowing());
        assertEquals(List.of("holiday.png", "other.jpg"), shown(fm));
    }

    @Test
    public void shareSendsContentUrisOfTheAppsFileProvider() throws IOException {
        TestDevice.write("Sh/a.txt", "a".getBytes());
        TestDevice.write("Sh/b.pdf", "b".getBytes());
        FileManager fm = openAt(new File(root, "Sh"));
        select(fm, "a.txt", "b.pdf");
        action(fm, R.id.action_file_share);
        // Sharing starts an ACTION_SEND_MULTIPLE intent whose EXTRA_STREAM lists one content URI
        // per selected file.
        Intent sent = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals("com.techmurf.sxfileexplorer.fileprovider", uri.getAuthority());
        }
        // A receiving app reads the files through the provider.
        Robolectric.buildContentProvider(FileProvider.class).create(fm.getPackageManager()
                .resolveContentProvider(uris.get(0).getAuthority(), PackageManager.GET_META_DATA));
        // Under Robolectric the provider has to be built from its manifest entry before the
        // resolver can open its URIs; each URI then yields its file's bytes, in selection order.
        assertEquals("a", readUri(uris.get(0)));
        assertEquals("b", readUri(uris.get(1)));
        // Sharing also ends the action mode.
        assertFalse(fm.isCustomActionModeShown);
    }

    @Test
    public void shareOfFiveHundredFilesIsRefused() throws IOException {
        // Exactly 500 one-byte files, the count at which sharing is expected to be refused.
        for (int i = 0; i < 500; i++) {
            TestDevice.write("Many/f" + i + ".txt", new byte[]{1});
        }
        FileManager fm = openAt(new File(root, "Many"));
        select(fm, "f0.txt");
        // Select all from a single selection reaches all 500 rows, including ones not laid out.
        action(fm, R.id.action_file_select_all);
        assertEquals("500 items selected", fm.contextualActionMode.getTitle().toString());
        action(fm, R.id.action_file_share);
        // At 500 the share is refused with a toast, and no activity is started.
        assertEquals("Cannot share more than 500 files at a time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fm).getNextStartedActivity());
    }

    // --- helpers ---

    private FileManager openFromHome() {
        // A whichStorage extra of internal is what Home's storage row sends, and it opens the file
        // manager at the storage root.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class);
        intent.putExtra("whichStorage", "internal");
        return Robolectric.buildActivity(FileManager.class, intent).setup().get();
    }

    /** As the Downloads and Camera rows start it: a plain folder path as the data. */
    private FileManager openAt(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class);
        // The data is the bare folder path, not a file URI.
        intent.setData(Uri.parse(folder.toString()));
        return Robolectric.buildActivity(FileManager.class, intent).setup().get();
    }

    /**
     * Runs pending looper work first, then forces a measure and layout at 1080 by 2400 pixels so
     * the RecyclerView binds view holders; without this, children and holders would be missing.
     */
    private static RecyclerView laidOut(FileManager fm, int id) {
        TestDevice.idleUntil(() -> true);
        RecyclerView rv = fm.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv;
    }

    /** The names the file list shows, top to bottom; none while the empty view shows. */
    private static List<String> shown(FileManager fm) {
        RecyclerView rv = laidOut(fm, R.id.filesManagerRV);
        List<String> names = new ArrayList<>();
        if (rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null) {
            // Every position needs a bound holder here, so the whole list must fit the laid-out
            // height; a longer list would give a null holder.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fileName)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Only rows currently laid out are searched, and the test fails with an AssertionError if none
     * shows that name.
     */
    private static View row(FileManager fm, String name) {
        RecyclerView rv = laidOut(fm, R.id.filesManagerRV);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.fileName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> crumbs(FileManager fm) {
        RecyclerView rv = laidOut(fm, R.id.filesManagerNavigationRV);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) crumbRow(fm, i).findViewById(R.id.fileName)).getText().toString());
        }
        return names;
    }

    private static View crumbRow(FileManager fm, int position) {
        // Positions come from the adapter, 0 being the storage root.
        return laidOut(fm, R.id.filesManagerNavigationRV).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long press on the first name, taps on the others. */
    private static void select(FileManager fm, String first, String... others) {
        // The long press starts selection mode, so the following taps toggle rows instead of
        // opening them.
        row(fm, first).performLongClick();
        for (String other : others) {
            row(fm, other).performClick();
        }
    }

    private static void action(FileManager fm, int id) {
        // Calls the contextual callback directly with the menu item rather than clicking it, then
        // idles so posted work runs; a long press must already have started the action mode.
        fm.contexualCallback.onActionItemClicked(fm.contextualActionMode, fm.contextualActionMode.getMenu().findItem(id));
        TestDevice.idleUntil(() -> true);
    }

    private static void sortBy(FileManager fm, int option) {
        shadowOf(fm).clickMenuItem(R.id.action_sorting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // Picking an option is expected to close the sort dialog at once.
        assertFalse(dialog.isShowing());
    }

    private static void paste(FileManager fm) {
        fm.findViewById(R.id.pasteButton).performClick();
        // Waits until the copy queue is drained.
        TestDevice.idleUntil(() -> fm.FilesToCopy.isEmpty());
    }

    /** The last progress dialog's percentage and its done/total sizes. */
    private static void assertProgress(int percentageId, int sizesId, String percentage, String sizes) {
        // Reads the most recent dialog, so it must follow the operation with no other dialog
        // opened in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(percentage, ((TextView) dialog.findViewById(percentageId)).getText().toString());
        assertEquals(sizes, ((TextView) dialog.findViewById(sizesId)).getText().toString());
    }

    private static void rename(FileManager fm, String newName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newFolderName)).setText(newName);
        dialog.findViewById(R.id.ok).performClick();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Dialog dialog, int id) {
        // The unchecked cast lets each caller choose the view type through its assignment or an
        // explicit type argument.
        return (V) dialog.findViewById(id);
    }

    private String read(String path) throws IOException {
        // Decodes with the platform default charset; the tests write only ASCII text.
        return new String(Files.readAllBytes(new File(root, path).toPath()));
    }

    private static String readUri(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes());
        }
    }

    /** Rows of the media index holding any of the files. */
    private static int indexRows(File... files) {
        // One placeholder per file, so two files build a DATA IN (?,?) clause with the paths bound
        // as arguments.
        String[] paths = new String[files.length];
        String[] marks = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
            marks[i] = "?";
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + " IN (" + String.join(",", marks) + ")", paths, null)) {
            // Counts rows matching any of the paths; a path missing from the index adds nothing.
            return c.getCount();
        }
    }
}
