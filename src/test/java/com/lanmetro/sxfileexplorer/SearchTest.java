/*
 * Tests for the search screen against a storage tree of seven files, of which only the PDF, JPG
 * and MP3 may ever appear; the unknown extension, the hidden file, the file in a hidden folder and
 * the file under Android must stay out. searchFor builds SearchActivity from the intent its caller
 * started, types a query into the toolbar SearchView and waits for the adapter. results lays the
 * list out at a fixed size and collects the shown names, sorted. Started from home, the intent has
 * no data and the whole storage is searched; started from a FileManager, it carries that folder
 * and only files under it are found.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.search.SearchActivity;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 18: search scans storage (or the folder given) and filters by the typed name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchTest {

    /**
     * The root, kept so expected paths can be built from it.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = TestDevice.prepare(null);
        // Report.pdf and report_photo.jpg differ in case, so a query can only match both if
        // matching ignores case.
        TestDevice.write("Download/Report.pdf", new byte[1]);
        TestDevice.write("DCIM/report_photo.jpg", new byte[1]);
        TestDevice.write("Music/song.mp3", new byte[1]);
        TestDevice.write("Download/report.xyz", new byte[1]);           // not a listed type
        TestDevice.write("Download/.report.txt", new byte[1]);          // hidden file
        TestDevice.write("Download/.private/report.txt", new byte[1]);  // inside a hidden folder
        TestDevice.write("Android/data/report.txt", new byte[1]);       // the Android folder is skipped
    }

    /** Types the text into the screen's SearchView, as its query listener receives it. */
    private static void type(SearchActivity search, String text) {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    private static List<String> results(SearchActivity search) {
        RecyclerView rv = search.findViewById(R.id.filesManagerRV);
        // A fixed 1080 x 2400 layout binds a holder for every result; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fileName)).getText().toString());
        }
        // Sorted so the checks do not depend on the order of the scan.
        names.sort(String::compareTo);
        return names;
    }

    private static SearchActivity searchFor(Intent intent, String text) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        type(search, text);
        RecyclerView rv = search.findViewById(R.id.filesManagerRV);
        // The adapter is attached only once the query has been handled, so the test waits for it.
        TestDevice.idleUntil(() -> rv.getAdapter() != null);
        return search;
    }

    @Test
    public void homeSearchScansStorageAndFiltersByTheTypedName() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // No data on the intent means the whole storage is searched.
        assertNull(intent.getData());

        // A leading space and capitals still match both report files, so the query is trimmed and
        // case is ignored.
        SearchActivity search = searchFor(intent, " REPORT");
        assertEquals(Arrays.asList("Report.pdf", "report_photo.jpg"), results(search));
        assertEquals(View.GONE, search.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());

        type(search, "nothing like it");
        // With no match the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.filesManagerEmptyFolderView).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.filesManagerRV).getVisibility());

        type(search, "song");
        assertEquals(Arrays.asList("song.mp3"), results(search));
        // The list is shown again once a query matches.
        assertEquals(View.VISIBLE, search.findViewById(R.id.filesManagerRV).getVisibility());

        // A tapped result opens as a file manager row does: an image in the viewer.
        type(search, "photo");
        assertEquals(Arrays.asList("report_photo.jpg"), results(search));
        ((RecyclerView) search.findViewById(R.id.filesManagerRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(search).getNextStartedActivityForResult().intent;
        // The result opens the viewer with the file's full path, as a file manager row does.
        assertEquals(new File(storage, "DCIM/report_photo.jpg").getPath(), viewer.getStringExtra("filePath"));
    }

    @Test
    public void fileManagerSearchScansOnlyItsFolder() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileManager.class)
                .setData(Uri.parse(new File(storage, "Download").getPath()));
        FileManager fileManager = Robolectric.buildActivity(FileManager.class, open).setup().get();
        shadowOf(fileManager).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(fileManager).getNextStartedActivity();

        SearchActivity search = searchFor(intent, "report");
        // report_photo.jpg is under DCIM, outside this folder, and the other report files here are
        // excluded by type or by being hidden.
        assertEquals(Arrays.asList("Report.pdf"), results(search));
    }
}
