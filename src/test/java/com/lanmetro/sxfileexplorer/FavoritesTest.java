/*
 * Follows favourites across three screens: home opens internal storage, FileManager adds its
 * selection to favourites, home's favourites row shows the count, and FavoritesManagerActivity
 * lists, opens, removes and clears them. The home controller is paused before each activity it
 * starts and resumed on return, and home's row count updates only after a resume. The helpers wait
 * until the RecyclerView has built the requested holder before reading or clicking it.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.ui.FavoritesManagerActivity;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 11: favourites added from the file manager's selection, listed, opened, removed, cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FavoritesTest {

    /** FileProvider keeps the roots it read first; each test has its own storage folder. */

    @Test
    public void addFromSelectionThenOpenRemoveAndClearOnTheFavouritesScreen() throws Exception {
        File storage = TestDevice.prepare(null);
        File docs = new File(storage, "Docs");
        TestDevice.write("Docs/a.txt", "a".getBytes());
        TestDevice.write("notes.txt", "n".getBytes());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        HomeActivity home = homeCtl.get();
        RecyclerView homeRows = home.findViewById(R.id.explorerRV);
        // Position 2 of home's list is the favourites row; its holder must exist before its count
        // is read.
        TestDevice.idleUntil(() -> homeRows.findViewHolderForAdapterPosition(2) != null);
        assertEquals("0 item", favouritesRowText(homeRows));

        // Internal storage from home; select Docs and notes.txt, add them (notes.txt twice: kept once).
        home.findViewById(R.id.storageLayout).performClick();
        // Home is paused as it would be when the started FileManager comes to the front.
        homeCtl.pause();
        FileManager fm = Robolectric.buildActivity(FileManager.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestDevice.row(fm, "notes.txt").performLongClick();
        // notes.txt is added first alone, which also fixes its place in the favourites list.
        addSelectionToFavourites(fm);
        TestDevice.row(fm, "Docs").performLongClick();
        TestDevice.row(fm, "notes.txt").performClick();
        // notes.txt is selected a second time; as it is already stored, the size reaches 2, not 3.
        addSelectionToFavourites(fm);
        assertEquals("Favorites size is 2", ShadowToast.getTextOfLatestToast());
        // Adding to favourites ends the action mode.
        assertEquals(false, fm.isCustomActionModeShown);

        homeCtl.resume();
        // The resumed home counts both entries.
        assertEquals("2 items", favouritesRowText(homeRows));

        // The favourites row opens the favourites screen, which lists both.
        homeRows.findViewHolderForAdapterPosition(2).itemView.performClick();
        homeCtl.pause();
        FavoritesManagerActivity favs = Robolectric.buildActivity(FavoritesManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = favs.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // notes.txt is listed before Docs, so the list keeps the order of adding; name order would
        // put Docs first.
        assertEquals("notes.txt", favText(list, 0, R.id.name));
        assertEquals(docs.getPath(), favText(list, 1, R.id.path));

        // A folder opens in the file manager with its path as data; a file goes to openFile
        // (nothing handles text here, so the toast).
        favRow(list, 1).performClick();
        Intent opened = shadowOf(favs).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), opened.getComponent().getClassName());
        // The folder's path travels as the intent data, as FileManager expects its start folder.
        assertEquals(docs.getPath(), opened.getData().toString());
        favRow(list, 0).performClick();
        // With no app for text files, opening the file shows this toast and starts nothing.
        assertEquals("No app installed to handle context type of file", ShadowToast.getTextOfLatestToast());

        // Remove notes.txt through its row's popup menu.
        favRow(list, 0).findViewById(R.id.options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the remove item, as a tap on the menu would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_remove_from_favorites));
        // Removal refreshes the list asynchronously, so the test waits for one row.
        TestDevice.idleUntil(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Docs", favText(list, 0, R.id.name));

        // Clear all through the menu and its dialog.
        shadowOf(favs).clickMenuItem(R.id.clear_fav);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Confirming the clear dialog empties the list at once.
        assertEquals(0, list.getAdapter().getItemCount());
        homeCtl.resume();
        // Home shows the empty count again after resuming.
        assertEquals("0 item", favouritesRowText(homeRows));
    }

    private static void addSelectionToFavourites(FileManager fm) {
        fm.contexualCallback.onActionItemClicked(fm.contextualActionMode,
                fm.contextualActionMode.getMenu().findItem(R.id.action_file_add_to_fav));
    }

    private static View favRow(RecyclerView list, int position) {
        // Waits until the RecyclerView has built the holder for this position; reading too early
        // would get null.
        TestDevice.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String favText(RecyclerView list, int position, int id) {
        return ((TextView) favRow(list, position).findViewById(id)).getText().toString();
    }

    private static String favouritesRowText(RecyclerView homeRows) {
        TestDevice.idleUntil(() -> homeRows.findViewHolderForAdapterPosition(2) != null);
        // Reads the count text from home's favourites row, for example "0 item" or "2 items".
        return ((TextView) homeRows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.numberOfFiles)).getText().toString();
    }
}
