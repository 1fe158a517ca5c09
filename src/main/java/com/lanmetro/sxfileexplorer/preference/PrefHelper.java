/*
 * Gives named getters and setters for file manager and theme settings, each a one-line call into
 * SharedPreferencesHelper with a fixed key. Getters also pass a fallback that is used while the
 * key has never been written. Every value lives in the same "PREF" file, so a setter's write is
 * seen by the matching getter on the next read. Each pair must use the same key string, or saved
 * choices would never be read back.
 */
package com.lanmetro.sxfileexplorer.preference;

import android.content.Context;

public class PrefHelper {

    /**
     * true means list view, and the getter falls back to true, so the list view is used until
     * something stores false.
     */
    public static void setFileManagerListViewType(Context context, boolean isListViewSelected) {
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "file_manager_view_type", isListViewSelected);
    }

    public static boolean isFileManagerViewTypeSelectedAsList(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "file_manager_view_type", true);
    }

    public static void setFileManagerShowSize(Context context, boolean isSizeShown) {
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "size_shown", isSizeShown);
    }

    public static boolean isFileManagerSizeShown(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "size_shown", false);
    }

    public static void setFileManagerShowDate(Context context, boolean isDateShown) {
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "date_shown", isDateShown);
    }

    public static boolean isFileManagerDateShown(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "date_shown", true);
    }
    public static void setFileManagerShowThumbnails(Context context, boolean isThumbnailsShown) {
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "pref_show_thumbnails", isThumbnailsShown);
    }

    public static boolean isFileManagerThumbnailShown(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "pref_show_thumbnails", true);
    }
    /**
     * Stored as a free string with "name" as the fallback; nothing here checks which values are
     * valid.
     */
    public static void setFileManagerSortMode(Context context, String value){
        SharedPreferencesHelper.setSharedPreferenceString(context,"sort_mode",value);
    }
    public static String getFileManagerSortMode(Context context){
        return SharedPreferencesHelper.getSharedPreferenceString(context, "sort_mode", "name");
    }
    public static void setFileManagerShowHiddenFiles(Context context,boolean isHiddenFilesShown){
        SharedPreferencesHelper.setSharedPreferenceBoolean(context,"pref_show_hidden_files",isHiddenFilesShown);
    }
    public static boolean isFileManagerHiddenFilesShown(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "pref_show_hidden_files", true);
    }
    /**
     * Colors are stored as strings that SettingsActivity passes to Color.parseColor, so they must
     * stay in a form it accepts, such as "#000000". The fallbacks are "#000000" for primary and
     * "#FF8F00" for accent.
     */
    public static void setPrimaryColorSelected(Context context,String rgbColor){
        SharedPreferencesHelper.setSharedPreferenceString(context, "colorSelectedPrimary", rgbColor);
    }
    public static String getPrimaryColorSelected(Context context){
        return SharedPreferencesHelper.getSharedPreferenceString(context, "colorSelectedPrimary","#000000");
    }
    public static void setAccentColorSelected(Context context,String rgbColor){
        SharedPreferencesHelper.setSharedPreferenceString(context, "colorSelectedAccent", rgbColor);
    }
    public static String getAccentColorSelected(Context context){
        return SharedPreferencesHelper.getSharedPreferenceString(context, "colorSelectedAccent","#FF8F00");
    }
    public static void setNavigationColorfulSelected(Context context,boolean isColorful){
        SharedPreferencesHelper.setSharedPreferenceBoolean(context, "pref_colorful_nav_bar", isColorful);
    }
    public static boolean isNavigationColorfulSelected(Context context){
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context, "pref_colorful_nav_bar",false);
    }
    /**
     * Falls back to true, as do view type, date, thumbnails and hidden files; size shown and the
     * colorful navigation bar fall back to false.
     */
    public static boolean isDefaultViewerUsed(Context context) {
        return SharedPreferencesHelper.getSharedPreferenceBoolean(context,"use_def_players",true);
    }
    public static void setDefaultViewerUsed(Context context,boolean isDef){
        SharedPreferencesHelper.setSharedPreferenceBoolean(context,"use_def_players",isDef);
    }
}
