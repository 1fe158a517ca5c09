/*
 * Checks the storage information screen, reached from the home screen's storage row. It checks the
 * total and free space taken from the registered StatFs figures, the size it counts for each file
 * category, and which screen each category row opens. It also checks that a scan still reaches the
 * screen when a pause and resume come before its background work has run.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;
import com.lanmetro.sxfileexplorer.ui.StorageInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Job 19: storage information shows total, available and the size of each category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StorageInformationTest {

    /**
     * Reads the text the screen has put into the given TextView.
     */
    private static String text(StorageInformation s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStorageAndCategorySizesAndRowsOpenTheirScreens() throws Exception {
        File storage = TestDevice.prepare(null);
        // A small storage of 100 KB, 40 KB of it free, so sizes read in KB.
        ShadowStatFs.registerStats(storage, 25, 10, 10);
        // The category counts must add up to 38 KB: images 20, videos 3, audio 4, documents 5, and
        // archives 1 + 5 = 6.
        TestDevice.write("DCIM/a.png", new byte[20 * 1024]);
        TestDevice.write("Movies/m.mp4", new byte[3 * 1024]);
        TestDevice.write("Music/s.mp3", new byte[4 * 1024]);
        TestDevice.write("Download/r.pdf", new byte[5 * 1024]);
        TestDevice.write("Download/z.zip", new byte[1024]);
        TestDevice.write("Download/k.rar", new byte[5 * 1024]);

        // The information screen is built from the intent that the home screen's click started, so
        // any extras the home screen puts on that intent reach it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.storageInfo).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        StorageInformation info = Robolectric.buildActivity(StorageInformation.class, intent).setup().get();
        // The test waits until the others row has text and takes that as the sign that the whole
        // scan has finished. That row is derived from the total of the others.
        TestDevice.idleUntil(() -> text(info, R.id.othersStatus).length() > 0);

        assertEquals("Total 100 KB", text(info, R.id.totalStorage));
        assertEquals("40 KB", text(info, R.id.currentlyAvailableStorage));
        assertEquals("20 KB", text(info, R.id.imagesStatus));
        assertEquals("3 KB", text(info, R.id.videosStatus));
        assertEquals("4 KB", text(info, R.id.audiosStatus));
        assertEquals("5 KB", text(info, R.id.documentsStatus));
        // The zip (1 KB) and the rar (5 KB) are both counted as archives: 1 + 5 = 6 KB.
        assertEquals("6 KB", text(info, R.id.archieveStatus));
        assertEquals("22 KB", text(info, R.id.othersStatus)); // 60 KB used less 38 KB counted

        info.findViewById(R.id.imagesLayout).performClick();
        Intent images = shadowOf(info).getNextStartedActivity();
        assertEquals(CollectionsManager.class.getName(), images.getComponent().getClassName());
        // The images row opens the collection screen with the category named in the "category"
        // extra.
        assertEquals("images", images.getStringExtra("category"));
        info.findViewById(R.id.archieveLayout).performClick();
        assertEquals("archives", shadowOf(info).getNextStartedActivity().getStringExtra("category"));
        info.findViewById(R.id.othersLayout).performClick();
        Intent others = shadowOf(info).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), others.getComponent().getClassName());
        // The others row opens the file manager with no data uri, so it starts where it starts by
        // default and not at a chosen folder.
        assertNull(others.getData());
    }

    @Test
    public void aScanCancelledByAPauseStartsAgainOnResume() throws Exception {
        // No StatFs figures are registered here beyond those that prepare takes from the real
        // disk, because only the audio size is checked.
        TestDevice.prepare(null);
        TestDevice.write("Music/s.mp3", new byte[4 * 1024]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.storageInfo).performClick();
        // The scan waits until the background runs it: the user leaves the screen before it has.
        PausedExecutorService background = new PausedExecutorService();
        // From here on, AsyncTasks are queued on this executor and run only when runAll is called.
        // The scan started by setup has therefore not run when the pause comes.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<StorageInformation> info = Robolectric.buildActivity(StorageInformation.class,
                shadowOf(home).getNextStartedActivity()).setup();
        info.pause().resume();
        // This runs every queued task, including the one the resume started.
        background.runAll();
        // The condition already holds, so the loop never runs. Only the final idle runs, and it
        // delivers the results the background tasks posted to the main looper.
        TestDevice.idleUntil(() -> true);
        assertEquals("4 KB", text(info.get(), R.id.audiosStatus));
    }
}
