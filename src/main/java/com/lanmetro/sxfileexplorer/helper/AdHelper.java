package com.lanmetro.sxfileexplorer.helper;

import android.app.Activity;

import com.lanmetro.sxfileexplorer.conversion.LicencePrefHelper;
import com.lanmetro.sxfileexplorer.filemanager.FileManager;
import com.lanmetro.sxfileexplorer.preference.SharedPreferencesHelper;

import ads.InterstitialAd;

/**
 * Counts each kind of use and shows an ad to users without the licence once a count reaches its
 * threshold; the count then starts again.
 */
public class AdHelper {
    private static final int EXPLORER_ITEM_THRESHOLD = 3;
    private static final int FOLDER_THRESHOLD = 10;
    private static final int MENU_ITEM_THRESHOLD = 5;

    public static void updateExplorerItemOpenedCountAndShowAd(Activity activity) {
        updateCountAndShowAd(activity, "explorer_item_opened_count", EXPLORER_ITEM_THRESHOLD);
    }

    public static void updateFolderOpenedCountAndShowAd(FileManager fileManager) {
        updateCountAndShowAd(fileManager, "folder_opened_count", FOLDER_THRESHOLD);
    }

    public static void updateMenuItemUsedCountAndShowAd(Activity activity) {
        updateCountAndShowAd(activity, "menu_item_used_count", MENU_ITEM_THRESHOLD);
    }

    private static void updateCountAndShowAd(Activity activity, String countKey, int threshold) {
        int count = SharedPreferencesHelper.getSharedPreferenceInt(activity, countKey, 0) + 1;
        if (count >= threshold && !LicencePrefHelper.isLicenseAvailable(activity)) {
            InterstitialAd.show(activity);
            count = 0;
        }
        SharedPreferencesHelper.setSharedPreferenceInt(activity, countKey, count);
    }
}
