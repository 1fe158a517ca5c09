/*
 * Tests for the settings screen and the licence list, reached from a HomeActivity built in setUp.
 * The colour test picks swatches in MyColorSelectorDialog and checks the stored preference string,
 * the preview drawable, the colour resource as read by settings and by a freshly built activity,
 * and home's toolbar after home resumes. The rows test flips four switches, clears the cache,
 * checks the store links and follows the licence list to a library's link. The home controller is
 * kept so the same home can be paused and resumed.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.sxfileexplorer.colorSelector.MyColorSelectorDialog;
import com.lanmetro.sxfileexplorer.oslicenses.LicenseActivity;
import com.lanmetro.sxfileexplorer.preference.PrefHelper;
import com.lanmetro.sxfileexplorer.preference.SettingsActivity;
import com.lanmetro.sxfileexplorer.search.SearchActivity;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 20 (settings) and 21 (open-source licences). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the colour test can pause and resume this same home.
     */
    private ActivityController<HomeActivity> homeCtl;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare(null);
        homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeCtl.get();
    }

    private SettingsActivity openSettings() {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // Settings is built from the intent home's menu item started.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the colour dialog from the given row and taps the swatch at position. */
    private static Dialog pickColour(SettingsActivity settings, int row, int position) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyColorSelectorDialog);
        // The grid fills its children during layout, so the test waits until the swatch at this
        // position exists.
        TestDevice.idleUntil(() -> ((GridView) dialog.findViewById(R.id.gridView)).getChildCount() > position);
        ((GridView) dialog.findViewById(R.id.gridView)).getChildAt(position).performClick();
        return dialog;
    }

    @Test
    public void paletteColoursAreStoredShownAndAppliedThroughRes() {
        SettingsActivity settings = openSettings();

        Dialog dialog = pickColour(settings, R.id.accentColorLayout, 6); // 0xFF2196F3
        // Picking a swatch closes the dialog.
        assertFalse(dialog.isShowing());
        // The colour is stored as a lower-case hex string with alpha first.
        assertEquals("#ff2196f3", PrefHelper.getAccentColorSelected(app));
        assertEquals(0xFF2196F3, ((GradientDrawable) settings.findViewById(R.id.accentColorImageView).getBackground()).getColor().getDefaultColor());
        // The colorAccent resource itself returns the picked colour, not only the preference.
        assertEquals(0xFF2196F3, settings.getResources().getColor(R.color.colorAccent));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An activity built after the pick reads the same colour.
        assertEquals(0xFF2196F3, search.getResources().getColor(R.color.colorAccent));

        pickColour(settings, R.id.primaryColorLayout, 0); // 0xFFF44336
        assertEquals("#fff44336", PrefHelper.getPrimaryColorSelected(app));
        // Back on home, its toolbar takes the new primary colour.
        homeCtl.pause().resume();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(0xFFF44336, ((ColorDrawable) toolbar.getBackground()).getColor());

        // Cancel closes the palette and keeps the colour.
        settings.findViewById(R.id.accentColorLayout).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Cancel is tapped without picking a swatch first.
        cancelled.findViewById(R.id.cancelButton).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals("#ff2196f3", PrefHelper.getAccentColorSelected(app));
    }

    @Test
    public void rowsFlipTheirSettingsAndOpenTheirTargets() throws Exception {
        SettingsActivity settings = openSettings();
        // The version label is shown with a leading V.
        assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.buildVersionText)).getText().toString());

        // Each row tap flips its switch; the checks below imply thumbnails, hidden files and the
        // default viewer start on and the colourful bar starts off.
        settings.findViewById(R.id.thumbnailsLayout).performClick();
        settings.findViewById(R.id.hiddenFilesLayout).performClick();
        settings.findViewById(R.id.navigationColorLayout).performClick();
        settings.findViewById(R.id.defaultPlayersLayout).performClick();
        assertFalse(PrefHelper.isFileManagerThumbnailShown(app));
        assertFalse(PrefHelper.isFileManagerHiddenFilesShown(app));
        assertTrue(PrefHelper.isNavigationColorfulSelected(app));
        assertFalse(PrefHelper.isDefaultViewerUsed(app));
        assertFalse(((SwitchCompat) settings.findViewById(R.id.showThumbnailsSW)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.showhiddenFilesSW)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.colorfulnavigationBarSW)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.defaultViewerUsedSW)).isChecked());
        // A second tap flips hidden files back on, so rows toggle instead of setting a fixed
        // value.
        settings.findViewById(R.id.hiddenFilesLayout).performClick();
        assertTrue(PrefHelper.isFileManagerHiddenFilesShown(app));
        assertTrue(((SwitchCompat) settings.findViewById(R.id.showhiddenFilesSW)).isChecked());

        File cached = new File(settings.getCacheDir(), "thumb.png");
        // createNewFile returning true shows the file was not already there.
        assertTrue(cached.createNewFile());
        // Clearing the cache deletes files in the app's cache folder.
        settings.findViewById(R.id.clearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rateUsLayout).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link points at the app's own package on the market scheme.
        assertEquals("market://details?id=com.lanmetro.sxfileexplorer", rate.getDataString());
        settings.findViewById(R.id.moreApps).performClick();
        // Only the scheme of the more-apps link is checked.
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        settings.findViewById(R.id.osLicenses).performClick();
        Intent licences = shadowOf(settings).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), licences.getComponent().getClassName());
        LicenseActivity list = Robolectric.buildActivity(LicenseActivity.class, licences).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // More than one child means the list has bound rows beyond the first.
        TestDevice.idleUntil(() -> rv.getChildCount() > 1);
        // Tapping the first library's licence type opens that library's project page.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.libLicenseType).performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://github.com/hdodenhof/CircleImageView", link.getDataString());
    }
}
