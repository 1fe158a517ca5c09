/*
 * Reads and writes single typed values in one private preferences file named "PREF", opened from
 * the given Context on every call. Setters use apply(), which updates memory at once and writes to
 * disk in the background. A getter called right after a setter therefore sees the new value, but
 * no success result is returned. Getters return the caller's default when the key is absent.
 */
package com.lanmetro.sxfileexplorer.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * Every method here shares this file name, so changing it would leave all stored settings
     * unread.
     */
    private final static String PREF_FILE = "PREF";

    /**
     * Each setter opens an editor, puts one key and applies it, so storing several values means
     * several separate apply calls.
     */
    public static void setSharedPreferenceString(final Context context, final String preferenceName, final String preferenceValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(preferenceName, preferenceValue);
        editor.apply();
    }

    public static void setSharedPreferenceInt(final Context context, final String preferenceName, final int preferenceValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(preferenceName, preferenceValue);
        editor.apply();
    }

    public static void setSharedPreferenceLong(final Context context, final String preferenceName, final long preferenceValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(preferenceName, preferenceValue);
        editor.apply();
    }

    public static void setSharedPreferenceBoolean(final Context context, final String preferenceName, final boolean preferenceValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(preferenceName, preferenceValue);
        editor.apply();
    }

    //region Getters
    public static String getSharedPreferenceString(Context context, String preferenceName, String defaultValue) {
        // SharedPreferences getters throw ClassCastException when a key holds a different type.
        // Each key must therefore be written and read with one type; for example "sort_mode" is
        // always String, and an int stored under a key must not be read with
        // getSharedPreferenceLong.
        final SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString(preferenceName, defaultValue);
    }

    public static long getSharedPreferenceLong(Context context, String preferenceName, long defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getLong(preferenceName, defaultValue);
    }

    public static int getSharedPreferenceInt(Context context, String preferenceName, int defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getInt(preferenceName, defaultValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String preferenceName, boolean defaultValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean(preferenceName, defaultValue);
    }

}
