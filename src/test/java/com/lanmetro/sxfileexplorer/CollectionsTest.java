/*
 * Drives CollectionsManager, the category screen, under Robolectric. Images and videos show folder
 * albums in a grid that open to their files, while other categories show a flat, sortable list
 * with contextual actions on the selection. setUp gives each test fresh storage, write fixes each
 * file's size and modification time so that orderings are predictable, and open waits until the
 * background scan has set collectionsAdapter. names reads the adapter's full list, row lays the
 * RecyclerView out at a fixed size so that view holders exist, and act fires an action-mode item
 * directly.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.preference.ComplexPrefHelper;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 17 (categories): albums, lists, sorting and the contextual actions of CollectionsManager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CollectionsTest {

    @Before
    public void setUp() throws Exception {
        // Fresh storage per test, so scans see only the files that test writes.
        TestDevice.prepare(null);
    }

    private File write(String path, int size, long modified) throws Exception {
        File f = TestDevice.write(path, new byte[size]);
        // Modification times are set after writing, because writing would otherwise stamp the
        // current time and make newest-first orders unpredictable.
        f.setLastModified(modified);
        return f;
    }

    private static CollectionsManager open(Intent intent) {
        CollectionsManager m = Robolectric.buildActivity(CollectionsManager.class, intent).setup().get();
        // The adapter is assigned only once loading has finished, so tests read names only after
        // this wait.
        TestDevice.idleUntil(() -> m.collectionsAdapter != null);
        return m;
    }

    private static CollectionsManager open(String category) {
        // The "category" extra picks the screen's content, for example "audios" or "documents".
        return open(new Intent(RuntimeEnvironment.getApplication(), CollectionsManager.class).putExtra("category", category));
    }

    private static List<String> names(CollectionsManager m) {
        List<String> names = new ArrayList<>();
        // Only file names are compared, so the tests do not depend on absolute storage paths.
        for (File f : m.collectionsAdapter.getFullList()) names.add(f.getName());
        return names;
    }

    private static View row(CollectionsManager m, int position) {
        RecyclerView rv = m.recyclerView;
        // Without an exact measure and layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition returns null; 1080 by 2400 pixels holds every row these
        // tests use.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void act(CollectionsManager m, int itemId) {
        m.contexualCallback.onActionItemClicked(m.contextualActionMode, m.contextualActionMode.getMenu().findItem(itemId));
    }

    private static boolean sortVisible(CollectionsManager m) {
        Toolbar toolbar = m.findViewById(R.id.toolbar);
        // Reads visibility from the toolbar menu, where album screens hide the sort item.
        return toolbar.getMenu().findItem(R.id.action_sorting).isVisible();
    }

    @Test
    public void imagesAndVideosShowFolderAlbumsAndBackLeavesTheAlbumFirst() throws Exception {
        // Camera holds images and a video, Pictures holds images and a text file, and Movies holds
        // only a video, so each category keeps a different set of albums.
        write("DCIM/Camera/a.png", 10, 1_000_000L);
        write("DCIM/Camera/b.jpg", 10, 2_000_000L);
        write("Pictures/c.png", 10, 3_000_000L);
        write("Pictures/d.png", 10, 4_000_000L);
        write("Pictures/notes.txt", 10, 5_000_000L);
        write("Movies/m.mp4", 10, 1_000_000L);
        write("DCIM/Camera/v.mp4", 10, 2_000_000L);

        // Home's Images row starts the screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.explorerRV);
        TestDevice.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        // Position 3 of the home list is the Images row; the activity it starts is captured and
        // built below.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        CollectionsManager images = open(shadowOf(home).getNextStartedActivity());

        assertTrue(images.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Folders become albums only when they hold images; Movies has none, and notes.txt alone
        // would not qualify.
        assertEquals(Arrays.asList("Camera", "Pictures"), names(images));
        assertFalse(sortVisible(images));
        // A long press on an album returns false, so no action mode starts.
        assertFalse(row(images, 0).performLongClick()); // albums cannot be selected

        row(images, 1).performClick();
        // d.png (modified at 4,000,000) comes before c.png (3,000,000), and notes.txt is left out.
        assertEquals(Arrays.asList("d.png", "c.png"), names(images)); // the album's images, newest first

        images.onBackPressed();
        assertEquals(Arrays.asList("Camera", "Pictures"), names(images));
        // The first back press returns from the album to the album list instead of closing the
        // screen.
        assertFalse(images.isFinishing());
        images.onBackPressed();
        assertTrue(images.isFinishing());

        CollectionsManager videos = open("videos");
        assertEquals(Arrays.asList("Camera", "Movies"), names(videos));
        assertFalse(sortVisible(videos));
        row(videos, 1).performClick();
        assertEquals(Arrays.asList("m.mp4"), names(videos));

        videos.onBackPressed();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        new File(movies, "m.mp4").delete();
        movies.delete();
        // The album row still exists from the earlier scan; opening it after its folder is deleted
        // gives an empty list rather than an error.
        row(videos, 1).performClick(); // the album's folder is gone since the scan
        assertEquals(Arrays.asList(), names(videos));
    }

    @Test
    public void listCategoriesShowOnlyTheirFilesAndSort() throws Exception {
        write("Music/song.mp3", 10, 1_000_000L);
        // Sizes 900, 500 and 100 differ so that size order is distinct from name order.
        write("Download/report.pdf", 900, 1_000_000L);
        write("Documents/letter.docx", 500, 2_000_000L);
        write("Documents/table.XLSX", 100, 3_000_000L);
        write("Download/notes.txt", 10, 1_000_000L);
        write("Download/pack.zip", 10, 1_000_000L);
        write("Download/old.rar", 10, 1_000_000L);
        write("Download/app.apk", 10, 1_000_000L);
        // The apk in a subfolder must still appear, so the scan goes below the top of Download.
        write("Download/sub/other.apk", 10, 1_000_000L);
        write("Download/image.png", 10, 1_000_000L);

        CollectionsManager audio = open("audios");
        assertTrue(audio.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(Arrays.asList("song.mp3"), names(audio));
        assertTrue(sortVisible(audio));
        assertEquals(Arrays.asList("old.rar", "pack.zip"), names(open("archives")));
        // Both apks come from different folders, which shows the list is by file type, not by
        // folder.
        assertEquals(Arrays.asList("app.apk", "other.apk"), names(open("apks")));

        CollectionsManager documents = open("documents");
        // The default order is by name, and the uppercase extension of table.XLSX still counts as
        // a document.
        assertEquals(Arrays.asList("letter.docx", "report.pdf", "table.XLSX"), names(documents));
        shadowOf(documents).clickMenuItem(R.id.action_sorting);
        ShadowDialog.getLatestDialog().findViewById(R.id.sortSize).performClick();
        // Size order is largest first: 900, then 500, then 100.
        assertEquals(Arrays.asList("report.pdf", "letter.docx", "table.XLSX"), names(documents));

        // The device's index knows an audio file by its content, even with no extension.
        ContentValues untyped = new ContentValues();
        // The media index row records the path of a file that has no extension.
        untyped.put(MediaStore.MediaColumns.DATA, write("Music/b", 10, 2_000_000L).getPath());
        audio.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, untyped);
        write("Music/a.wav", 10, 3_000_000L);
        // The screen is reopened so the scan includes the new index row and a.wav.
        audio = open("audios");
        shadowOf(audio).clickMenuItem(R.id.action_sorting);
        ShadowDialog.getLatestDialog().findViewById(R.id.sortType).performClick();
        // Type order puts the file with no extension first, then mp3 before wav.
        assertEquals(Arrays.asList("b", "song.mp3", "a.wav"), names(audio)); // no extension first
    }

    @Test
    public void selectedEntryIsSharedDetailedFavouritedLocatedAndRenamed() throws Exception {
        File report = write("Download/report.pdf", 900, 1_000_000L);
        write("Download/letter.docx", 500, 2_000_000L);
        CollectionsManager m = open("documents");
        // Position 1 is report.pdf in name order, and the long presses below select it.
        assertEquals(Arrays.asList("letter.docx", "report.pdf"), names(m));

        row(m, 1).performLongClick();
        assertEquals("1 item selected", m.contextualActionMode.getTitle().toString());
        act(m, R.id.action_file_share);
        Intent share = shadowOf(m).getNextStartedActivity();
        // Sharing uses the multiple-send action even for one file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("com.techmurf.sxfileexplorer.fileprovider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/Download/report.pdf"));
        // Sharing ends the action mode.
        assertFalse(m.isCustomActionModeShown);

        row(m, 1).performLongClick();
        act(m, R.id.action_file_details);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", ((TextView) details.findViewById(R.id.fileName)).getText().toString());
        assertEquals(report.getPath(), ((TextView) details.findViewById(R.id.filePath)).getText().toString());

        row(m, 1).performLongClick();
        act(m, R.id.action_file_add_to_fav);
        // The favourites store holds the selected file's full path.
        assertEquals(Arrays.asList(report.getPath()), ComplexPrefHelper.loadSharedPreferencesFavoriteList(m));
        assertFalse(m.isCustomActionModeShown);

        row(m, 1).performLongClick();
        act(m, R.id.action_file_locate);
        Intent locate = shadowOf(m).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), locate.getComponent().getClassName());
        // Locate opens FileManager on the file's parent, passed as a plain path in the intent
        // data.
        assertEquals(report.getParent(), locate.getData().toString());

        // No new long press is made: the action mode and selection outlive locate.
        act(m, R.id.action_file_rename); // the selection stays after locate
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newFolderName)).setText("letter.docx"); // a used name is refused
        rename.findViewById(R.id.ok).performClick();
        // Renaming onto a sibling's name is refused with a toast, and the file keeps its old name.
        assertEquals("Rename failed.A file with the same name exists", ShadowToast.getTextOfLatestToast());
        assertTrue(report.exists());
        act(m, R.id.action_file_rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newFolderName)).setText("summary.pdf");
        rename.findViewById(R.id.ok).performClick();
        // The list is reloaded in the background after a rename, so the test waits until the new
        // name appears.
        TestDevice.idleUntil(() -> names(m).contains("summary.pdf"));
        assertFalse(report.exists());
        assertTrue(new File(report.getParent(), "summary.pdf").exists());
        // The renamed file keeps its place in name order, after letter.docx.
        assertEquals(Arrays.asList("letter.docx", "summary.pdf"), names(m));

        row(m, 1).performLongClick();
        act(m, R.id.action_file_rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newFolderName)).setText("summary.txt");
        rename.findViewById(R.id.ok).performClick();
        // Changing the extension from pdf to txt asks for confirmation in a second dialog before
        // renaming.
        Dialog confirmExtension = ShadowDialog.getLatestDialog();
        confirmExtension.findViewById(R.id.okButton).performClick();
        assertTrue(new File(report.getParent(), "summary.txt").exists());
        assertFalse(confirmExtension.isShowing());
        // Confirming closes both the confirmation and the rename dialog.
        assertFalse(rename.isShowing());
    }

    @Test
    public void selectAllThenDeleteRemovesTheSelectedFilesAndReloadsTheList() throws Exception {
        File a = write("Music/a.mp3", 10, 1_000_000L);
        File b = write("Music/b.mp3", 10, 2_000_000L);
        File c = write("Music/c.mp3", 10, 3_000_000L);
        CollectionsManager m = open("audios");
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3"), names(m));

        row(m, 0).performLongClick();
        row(m, 2).performClick();
        // A long press and one tap make two selected rows.
        assertEquals("2 items selected", m.contextualActionMode.getTitle().toString());
        // With some rows selected, select all adds the rest rather than clearing them.
        act(m, R.id.action_file_select_all); // two of three selected: select all selects the third
        assertTrue(m.isCustomActionModeShown);
        assertEquals("3 items selected", m.contextualActionMode.getTitle().toString());
        act(m, R.id.action_file_details); // ends this selection

        row(m, 0).performLongClick();
        // After the details action ended the previous mode, select all counts from the new single
        // selection up to all three.
        act(m, R.id.action_file_select_all); // a new selection starts afresh
        assertTrue(m.isCustomActionModeShown);
        assertEquals("3 items selected", m.contextualActionMode.getTitle().toString());
        // When every row is already selected, select all ends the action mode.
        act(m, R.id.action_file_select_all); // the second tap ends the selection
        assertFalse(m.isCustomActionModeShown);

        row(m, 0).performLongClick();
        row(m, 2).performClick();
        act(m, R.id.action_file_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation title counts the selected entries: a and c make 2.
        assertEquals("Are you sure you want to delete 2 items?", ((TextView) confirm.findViewById(R.id.confirmDeleteTitle)).getText().toString());
        confirm.findViewById(R.id.okButton).performClick();
        // Deletion and reload run in the background; the list reaching one entry marks completion.
        TestDevice.idleUntil(() -> names(m).size() == 1);

        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList("b.mp3"), names(m));
    }
}
