/*
 * Stores and reads the premium-license flag as a boolean shared preference under the key
 * "hasPremium". isLicenseAvailable returns false until setUserHasLicense has written the key.
 */
package com.lanmetro.sxfileexplorer.conversion;

import android.content.Context;

import com.lanmetro.sxfileexplorer.preference.SharedPreferencesHelper;

public class LicencePrefHelper {

    public static void setUserHasLicense(Context context, boolean userHasLicense){
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "hasPremium", userHasLicense);
    }

    public static boolean isLicenseAvailable(Context context){
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "hasPremium", false);
    }

}
