/*
 * Follows the home toolbar's pro item to the pro screen and checks what happens when in-app
 * billing cannot reach a store. The Answers event count is taken before the screen is built, so
 * the event it logs is found at that index. The test then checks the one-page features pager and
 * its dot row, waits for the billing callback to close the screen, and confirms that no licence
 * was stored and that the pro item stays visible.
 */
package com.lanmetro.sxfileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.lanmetro.sxfileexplorer.conversion.AutoScrollViewPager;
import com.lanmetro.sxfileexplorer.conversion.GetSXFileManagerPro;
import com.lanmetro.sxfileexplorer.conversion.LicencePrefHelper;
import com.lanmetro.sxfileexplorer.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 22: the pro version screen, with no Play Store on this device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProVersionTest {

    @Test
    public void withoutAStoreTheScreenShowsItsFeaturesSaysSoAndCloses() throws Exception {
        TestDevice.prepare(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_pro).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_pro);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Events logged from here on belong to the pro screen.
        int events = Answers.getInstance().getLoggedEvents().size();

        GetSXFileManagerPro pro = Robolectric.buildActivity(GetSXFileManagerPro.class, intent).setup().get();

        // The features pager: one page per feature, its view tagged with its position, one dot each.
        AutoScrollViewPager pager = pro.findViewById(R.id.featuresVP);
        // A single feature gives one page and, below, one dot.
        assertEquals(1, pager.getAdapter().getCount());
        // The tag must be the Integer 0 for this equality to hold.
        assertEquals(0, pager.getChildAt(0).getTag());
        assertEquals("No ads", ((TextView) pager.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals(1, ((LinearLayout) pro.findViewById(R.id.SliderDots)).getChildCount());

        List<Object> logged = Answers.getInstance().getLoggedEvents();
        assertEquals(events + 1, logged.size());
        // The pro screen's first logged event is expected to be an add-to-cart event.
        AddToCartEvent cart = (AddToCartEvent) logged.get(events);
        assertEquals("premium_version", cart.getAttributes().get("itemId"));

        // The billing library finds no Play Store: the screen says so and closes, unpaid.
        TestDevice.idleUntil(pro::isFinishing); // the library reports from a background task
        // The message comes from the string resource, not from a literal in the test.
        assertEquals(pro.getString(R.string.device_does_not_support_inapp), ShadowToast.getTextOfLatestToast());
        assertTrue(pro.isFinishing());
        // Closing without a purchase leaves no licence recorded.
        assertFalse(LicencePrefHelper.isLicenseAvailable(RuntimeEnvironment.getApplication()));
        // The menu is rebuilt from the licence state, which should still show the pro item.
        home.invalidateOptionsMenu();
        TestDevice.idleUntil(() -> true);
        assertTrue(menu.findItem(R.id.action_pro).isVisible());
    }
}
