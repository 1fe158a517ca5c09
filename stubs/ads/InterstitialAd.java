/*
 * Stand-in for an ad network's interstitial ad, written for this project: there is no ad
 * service here, so "showing" an ad only logs it and counts it.
 */
package ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
    private static int shownCount = 0;

    public static void show(Activity activity) {
        shownCount++;
        Log.i("InterstitialAd", "ad shown over " + activity.getClass().getSimpleName());
    }

    public static int getShownCount() {
        return shownCount;
    }
}
