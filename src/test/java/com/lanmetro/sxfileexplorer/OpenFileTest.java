/*
 * Robolectric tests that tap rows in the file list and check what each tap starts, then drive the
 * image viewer built from the captured intent. Each test lays files out under a fresh storage root
 * with TestDevice, opens a FileManager on one folder through `open`, and reads the started intent
 * from the activity's shadow. Other apps are faked by registering intent filters on the shadow
 * PackageManager, so non-image types resolve to an activity. Preferences such as the default
 * viewer and the sort mode change what a tap starts or how the viewer orders its pages, so a test
 * sets them before the tap they should affect.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.viewers.MyImageViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: opening a file by its type from the file list; job 16: the image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class OpenFileTest {
    /**
     * Every content URI handed to other apps is expected to be this prefix followed by the path
     * under storage, e.g. Media/clip.mp4; assertOpened and the share check build their expected
     * Uri from it.
     */
    private static final String PROVIDER = "content://com.techmurf.sxfileexplorer.fileprovider/external/";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps the roots it read first, but each test has its own storage folder; and
     * the night mode the viewer sets would recreate the activities earlier tests left behind.
     */

    @Test
    public void aTappedFileOpensByItsType() throws Exception {
        // The returned root is the folder that TestDevice.write paths are relative to, as the
        // later File(storage, "Media/...") checks show.
        File storage = TestDevice.prepare(null);
        // Ten zero bytes each: the expected type comes from the extension alone, so the content
        // does not matter here.
        for (String name : new String[]{"photo.png", "clip.mp4", "song.mp3", "report.pdf", "letter.docx", "notes.txt", "app.apk"}) {
            TestDevice.write("Media/" + name, new byte[10]);
        }
        // One fake app views content URIs of the five type families and another installs packages,
        // so every row except the png resolves to some activity.
        installApp(Intent.ACTION_VIEW, "image/*", "video/*", "audio/*", "application/*", "text/*");
        installApp(Intent.ACTION_INSTALL_PACKAGE);
        FileManager fm = open(new File(storage, "Media"));

        // With the default viewer in use, the png goes to the in-app viewer, which gets a file
        // path extra instead of a content Uri.
        TestDevice.row(fm, "photo.png").performClick();
        Intent viewer = shadowOf(fm).getNextStartedActivity();
        assertEquals(MyImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(storage, "Media/photo.png").getPath(), viewer.getStringExtra("filePath"));

        assertOpened(fm, "clip.mp4", Intent.ACTION_VIEW, "video/mp4");
        assertOpened(fm, "song.mp3", Intent.ACTION_VIEW, "audio/mp3");
        assertOpened(fm, "report.pdf", Intent.ACTION_VIEW, "application/pdf");
        // A docx is expected to go out typed application/msword.
        assertOpened(fm, "letter.docx", Intent.ACTION_VIEW, "application/msword");
        assertOpened(fm, "notes.txt", Intent.ACTION_VIEW, "text/plain");
        // The apk is expected to go out with ACTION_INSTALL_PACKAGE and no type at all.
        assertOpened(fm, "app.apk", Intent.ACTION_INSTALL_PACKAGE, null);
        // With the in-app viewer turned off, the same png now goes to an outside app as
        // ACTION_VIEW with its image type.
        PrefHelper.setDefaultViewerUsed(context, false);
        assertOpened(fm, "photo.png", Intent.ACTION_VIEW, "image/png");
    }

    @Test
    public void aToastWhenNoAppHandlesTheFile() throws Exception {
        File storage = TestDevice.prepare(null);
        TestDevice.write("Media/clip.mp4", new byte[10]);
        // From here startActivity fails when no activity matches, and no fake app is installed in
        // this test, so each tap has to fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FileManager fm = open(new File(storage, "Media"));

        TestDevice.row(fm, "clip.mp4").performClick();
        assertEquals("No app installed to handle context type of file", ShadowToast.getTextOfLatestToast());
        // The failed start leaves nothing recorded as started.
        assertNull(shadowOf(fm).getNextStartedActivity());

        TestDevice.write("Media/photo.png", new byte[10]);
        PrefHelper.setDefaultViewerUsed(context, false);
        // A new FileManager is opened so the list picks up the png written after the first one was
        // built; with the in-app viewer off, the image meets the same missing handler.
        fm = open(new File(storage, "Media"));
        // Clears the earlier toast so the next check reads the one this tap shows.
        ShadowToast.reset();
        TestDevice.row(fm, "photo.png").performClick();
        assertEquals("No app installed to handle context type of file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fm).getNextStartedActivity());
    }

    @Test
    public void viewerPagesThroughTheFolderImagesInTheSortOrder() throws Exception {
        File storage = TestDevice.prepare(null);
        // Sizes 100, 300 and 200 make size order differ from name order; the text file is the
        // largest but must not appear, since the viewer pages only images.
        TestDevice.write("Pics/a.png", new byte[100]);
        TestDevice.write("Pics/b.png", new byte[300]);
        TestDevice.write("Pics/c.jpg", new byte[200]);
        TestDevice.write("Pics/notes.txt", new byte[50000]);
        MyImageViewer viewer = viewerFrom(open(new File(storage, "Pics")), "b.png");
        // b.png is second of a, b, c in name order, so the viewer opens at index 1.
        assertEquals(1, pager(viewer).getCurrentItem());
        assertEquals(Arrays.asList("a.png", "b.png", "c.jpg"), pages(viewer));

        // Size order here is largest first: b (300), c (200), a (100); the viewer follows the
        // list's sort preference.
        PrefHelper.setFileManagerSortMode(context, "size");
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.png"), pages(viewerFrom(open(new File(storage, "Pics")), "c.jpg")));
    }

    @Test
    public void viewerStartedFromAnAlbumPagesThroughThatAlbum() throws Exception {
        File storage = TestDevice.prepare(null);
        // Modified 30 s, 10 s and 20 s ago, so newest first gives b, c, a, which differs from name
        // order.
        long now = System.currentTimeMillis();
        TestDevice.write("Pics/a.png", new byte[10]).setLastModified(now - 30000);
        TestDevice.write("Pics/b.png", new byte[10]).setLastModified(now - 10000);
        TestDevice.write("Pics/c.png", new byte[10]).setLastModified(now - 20000);

        Intent images = new Intent(context, CollectionsManager.class).putExtra("category", "images");
        CollectionsManager cm = Robolectric.buildActivity(CollectionsManager.class, images).setup().get();
        // The adapter is set after the collection is loaded, so the test waits for it before
        // tapping.
        TestDevice.idleUntil(() -> cm.collectionsAdapter != null);
        // Position 0 is the album holding the three images; the next tap is read from the same
        // recycler view.
        item(cm.recyclerView, 0).performClick();
        // The album lists its images newest first: b, c, a.
        item(cm.recyclerView, 1).performClick();
        Intent intent = shadowOf(cm).getNextStartedActivityForResult().intent;
        // The intent from an album carries singletonSet set to true.
        assertTrue(intent.getBooleanExtra("singletonSet", false));

        MyImageViewer viewer = Robolectric.buildActivity(MyImageViewer.class, intent).setup().get();
        // c.png is index 1 of b, c, a, so the viewer opens there and titles itself with that name.
        assertEquals(1, pager(viewer).getCurrentItem());
        assertEquals("c.png", viewer.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("b.png", "c.png", "a.png"), pages(viewer));
    }

    @Test
    public void viewerSharesSetsWallpaperShowsDetailsAndDeletes() throws Exception {
        File storage = TestDevice.prepare(null);
        // A real 40 x 30 PNG, so the wallpaper and details steps can decode its size.
        File photo = TestDevice.write("Pics/photo.png", png(40, 30));
        FileManager fm = open(new File(storage, "Pics"));
        MyImageViewer viewer = viewerFrom(fm, "photo.png");

        shadowOf(viewer).clickMenuItem(R.id.action_ishare);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Share sends a one-element list of content URIs under the provider prefix, not a file
        // path.
        assertEquals(Arrays.asList(Uri.parse(PROVIDER + "Pics/photo.png")), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        shadowOf(viewer).clickMenuItem(R.id.action_iset_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.wallpaper).performClick();
        // A width of 40 shows the system wallpaper was set from this photo's bitmap.
        assertEquals(40, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // After setting the wallpaper the viewer starts the home screen.
        assertTrue(shadowOf(viewer).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        shadowOf(viewer).clickMenuItem(R.id.action_iset_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.lockScreen).performClick();
        // The lock screen row sets the lock wallpaper, checked here by the photo's height of 30.
        assertEquals(30, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getHeight());

        shadowOf(viewer).clickMenuItem(R.id.action_idetails);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("photo.png", ((TextView) details.findViewById(R.id.fileName)).getText().toString());
        // Dimensions are shown as width x height.
        assertEquals("40 x 30", ((TextView) details.findViewById(R.id.fileDimension)).getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.action_idelete);
        // Cancel must leave both the file and the viewer as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(photo.exists());
        assertFalse(viewer.isFinishing());
        shadowOf(viewer).clickMenuItem(R.id.action_idelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Deletion finishes asynchronously, so the test waits for the viewer to close.
        TestDevice.idleUntil(viewer::isFinishing);
        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
        // RESULT_OK is what tells the opening list that something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The list the viewer was opened from no longer holds the image.
        shadowOf(fm).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Once the list receives that result, its full list no longer holds the only file.
        assertTrue(fm.myFilesManagerAdapter.getFullList().isEmpty());
    }

    /** An app on the device that handles action for content URIs of the given mime types (any if none). */
    private void installApp(String action, String... types) throws Exception {
        // The class name is built from the action, so each call registers a distinct activity.
        ComponentName app = new ComponentName("com.example.other", "com.example.other." + action);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter only matches the content scheme, so a tap has to send a FileProvider URI to
        // resolve.
        filter.addDataScheme("content");
        // With no types added, the filter matches only intents that carry no type, as the apk
        // intent does.
        for (String type : types) {
            filter.addDataType(type);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static void assertOpened(FileManager fm, String name, String action, String type) {
        TestDevice.row(fm, name).performClick();
        Intent intent = shadowOf(fm).getNextStartedActivity();
        // The file name is the message of each assertion, so a failure names the row.
        assertEquals(name, action, intent.getAction());
        assertEquals(name, type, intent.getType());
        assertEquals(Uri.parse(PROVIDER + "Media/" + name), intent.getData());
        // The read grant lets the receiving app open the content URI.
        assertTrue(name, (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Taps the image in the file list and starts the viewer with the intent that tap starts. */
    private static MyImageViewer viewerFrom(FileManager fm, String name) {
        TestDevice.row(fm, name).performClick();
        // The viewer is started for a result, which is how a delete reports back to the list.
        Intent intent = shadowOf(fm).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MyImageViewer.class, intent).setup().get();
    }

    private static ViewPager pager(MyImageViewer viewer) {
        return viewer.findViewById(R.id.Imagepager);
    }

    /** The title of each page, swiping from the first to the last. */
    private static List<String> pages(MyImageViewer viewer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager(viewer).getAdapter().getCount(); i++) {
            // No smooth scroll, so the page and the action bar title change at once.
            pager(viewer).setCurrentItem(i, false);
            titles.add(viewer.getSupportActionBar().getTitle().toString());
        }
        return titles;
    }

    private static FileManager open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManager.class);
        // The folder goes in as a plain path, without a file scheme.
        intent.setData(Uri.parse(folder.getPath()));
        return Robolectric.buildActivity(FileManager.class, intent).setup().get();
    }

    private static View item(RecyclerView rv, int position) {
        // A holder exists only once the recycler view has laid out that position, so the test
        // waits for it.
        TestDevice.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the bytes.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
