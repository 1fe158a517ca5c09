/*
 * Robolectric tests of HomeActivity, the launcher screen, which scans storage and shows nine
 * category rows with item counts plus a storage summary. launch resolves the package's launch
 * intent, checks that it targets HomeActivity and idles until the category adapter is set and all
 * nine rows are laid out; row then reads one row's title and count. The tests cover counts after
 * writing files, the intents that rows and storage views start, the permission request that gates
 * the scan, favourites re-read on restart, the menu and the interstitial ad counter.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.collections.CollectionsManager;
import com.lanmetro.sxfileexplorer.conversion.GetSXFileManagerPro;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.helper.StorageInfoSingleton;
import com.lanmetro.sxfileexplorer.preference.SettingsActivity;
import com.lanmetro.sxfileexplorer.search.SearchActivity;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;
import com.lanmetro.sxfileexplorer.ui.StorageInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {
    /**
     * Row titles in adapter order, positions 0 to 8.
     */
    private static final String[] TITLES = {"Documents", "Downloads", "Favorites", "Images", "Videos",
            "Audio", "Installation packages", "Archives", "Camera"};

    @Before
    public void setUp() throws Exception {
        // Each test starts from freshly prepared storage.
        TestDevice.prepare(null);
    }

    private ActivityController<HomeActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        RecyclerView rows = controller.get().findViewById(R.id.explorerRV);
        // The rows appear only after idling, so launch waits until the adapter exists and nine
        // children are laid out.
        TestDevice.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 9);
        return controller;
    }

    private static String row(HomeActivity home, int position) {
        RecyclerView rows = home.findViewById(R.id.explorerRV);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Joins title and count text as "Title: count" so that one comparison checks both.
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText() + ": "
                + ((TextView) holder.itemView.findViewById(R.id.numberOfFiles)).getText();
    }

    @Test
    public void homeShowsStorageAndTheCountOfEachCategory() throws Exception {
        TestDevice.write("Pictures/a.png", new byte[10]);
        TestDevice.write("DCIM/Camera/b.jpg", new byte[10]);
        TestDevice.write("Movies/c.mp4", new byte[10]);
        TestDevice.write("Music/d.mp3", new byte[10]);
        TestDevice.write("Documents/e.pdf", new byte[10]);
        TestDevice.write("Documents/f.docx", new byte[10]);
        TestDevice.write("Download/g.zip", new byte[10]);
        TestDevice.write("Download/h.rar", new byte[10]);
        TestDevice.write("Download/i.apk", new byte[10]);
        // Favourites are stored as a JSON array of paths under myFavorites; the single Music entry
        // should count as one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("myFavorites", "[\"" + Environment.getExternalStorageDirectory() + "/Music\"]").commit();

        HomeActivity home = launch().get();

        // Expected counts in TITLES order: Documents e.pdf and f.docx; Downloads the three files
        // in Download; Favorites the Music entry; Images a.png and the camera photo; one each for
        // Videos, Audio and Installation packages; Archives the zip and rar; Camera b.jpg.
        int[] counts = {2, 3, 1, 2, 1, 1, 1, 2, 1};
        for (int i = 0; i < 9; i++) {
            // The expected label uses " item" only for zero, so a count of one reads as "1 items".
            assertEquals(TITLES[i] + ": " + counts[i] + (counts[i] == 0 ? " item" : " items"), row(home, i));
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Storage totals are compared as floats, within one byte, against StatFs for the same
        // directory.
        assertEquals((float) statFs.getTotalBytes(), StorageInfoSingleton.getInstance().getTotalStorage(), 1f);
        assertEquals((float) statFs.getAvailableBytes(), StorageInfoSingleton.getInstance().getTotalAvailableStorage(), 1f);
        // The zip and the rar make the archives count 2.
        assertEquals(2, StorageInfoSingleton.getInstance().getArchivesCount());
        assertTrue(((TextView) home.findViewById(R.id.storageText)).getText().toString().contains(" used of "));
    }

    @Test
    public void rowsAndStorageOpenTheirScreens() {
        HomeActivity home = launch().get();
        RecyclerView rows = home.findViewById(R.id.explorerRV);

        // Position 0, Documents, opens CollectionsManager with category documents.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent documents = shadowOf(home).getNextStartedActivity();
        assertEquals(CollectionsManager.class.getName(), documents.getComponent().getClassName());
        assertEquals("documents", documents.getStringExtra("category"));

        // Position 8, Camera, opens FileManager with the DCIM path as bare data, the same form
        // that FileManagerTest's openAt uses.
        rows.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), camera.getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM").getPath(), camera.getData().toString());

        home.findViewById(R.id.storageLayout).performClick();
        Intent storage = shadowOf(home).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), storage.getComponent().getClassName());
        assertEquals("internal", storage.getStringExtra("whichStorage"));

        home.findViewById(R.id.storageInfo).performClick();
        assertEquals(StorageInformation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionIsAskedForBeforeAnyScan() {
        // The permission is denied before the activity is built, so its first check fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.explorerRV);
        TestDevice.idleUntil(() -> true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // With no adapter set, no scan has run.
        assertNull(rows.getAdapter());

        // Refused: nothing is scanned.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        TestDevice.idleUntil(() -> true);
        assertNull(rows.getAdapter());
        assertEquals("Storage permission is needed to show your files", ShadowToast.getTextOfLatestToast());

        // Granted: the scan runs, and on empty storage every row counts zero.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits as launch does, since granting starts the scan.
        TestDevice.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 9);
        for (int i = 0; i < 9; i++) {
            assertEquals(TITLES[i] + ": 0 item", row(home, i));
        }
    }

    @Test
    public void favouritesRowFollowsAFavouriteAddedElsewhere() {
        ActivityController<HomeActivity> controller = launch();
        assertEquals("Favorites: 0 item", row(controller.get(), 2));

        // The favourites change is written while the activity is stopped, so only the restart path
        // can pick it up.
        controller.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("myFavorites", "[\"/a\",\"/b\"]").commit();
        controller.restart().start().resume();

        // The two paths in the array count as two, without relaunching the activity.
        assertEquals("Favorites: 2 items", row(controller.get(), 2));
    }

    @Test
    public void menuOpensSearchSettingsWhatsNewAndTheProVersion() {
        HomeActivity home = launch().get();

        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_whats_new);
        // What's new shows an alert whose message is the whats_new string.
        assertEquals(home.getString(R.string.whats_new), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // No licence here, so the pro version is offered.
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pro).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_pro);
        assertEquals(GetSXFileManagerPro.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdIsShownToAnUnlicensedUserOnceTheUseCountReachesItsThreshold() {
        HomeActivity home = launch().get();
        RecyclerView rows = home.findViewById(R.id.explorerRV);
        // The ad count is static and lasts across tests, so a baseline is read instead of assuming
        // zero.
        int shown = InterstitialAd.getShownCount();

        // Taps on positions 3 and 4 (Images, Videos) show no ad; the third tap, on Audio, shows
        // one.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(shown, InterstitialAd.getShownCount());
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(shown + 1, InterstitialAd.getShownCount());

        // Counting starts again after an ad.
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        // After an ad the count restarts, so one more tap shows none, and the home screen stays
        // open.
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        assertFalse(home.isFinishing());
    }
}
