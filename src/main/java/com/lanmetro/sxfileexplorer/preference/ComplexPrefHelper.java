/*
 * Keeps favorite file paths as one JSON string under the "myFavorites" key of the default shared
 * preferences, a store separate from the "PREF" file used by SharedPreferencesHelper. Every change
 * is a full cycle: load the whole list, modify it in memory, then serialize and write the whole
 * list back.
 */
package com.lanmetro.sxfileexplorer.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ComplexPrefHelper {

    /**
     * Paths are compared as File.toString() strings, so a path already saved is skipped. A path
     * repeated within the selection is also added only once, because after its first add it is
     * already in favList. The toast shows even when nothing new was added.
     */
    public static void addSelectedToFavorites(ArrayList<File> selectedFilesArray, Activity activity) {
        List<String> favList = loadSharedPreferencesFavoriteList(activity);
        for (File selectedFilesItem : selectedFilesArray) {
            String path = selectedFilesItem.toString();
            if (!favList.contains(path)) {
                favList.add(path);
            }
        }
        saveSharedPreferencesFavoriteList(activity, favList);
        Toast.makeText(activity, "Added to favorites", Toast.LENGTH_SHORT).show();
    }

    public static List<String> loadSharedPreferencesFavoriteList(Activity activity) {
        List<String> favList = new ArrayList<>();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = sharedPref.getString("myFavorites", "");
        // A missing key returns the "" default, which yields a fresh empty list.
        if (json.isEmpty()) {
            favList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Gson needs the TypeToken to recover the generic List<String> type, which erasure
            // hides from a plain class literal.
            favList = gson.fromJson(json, type);
        }
        return favList;
    }

    public static void saveSharedPreferencesFavoriteList(Activity activity, List<String> favlist) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favlist);
        editor.putString("myFavorites", json);
        editor.apply();
    }
}
