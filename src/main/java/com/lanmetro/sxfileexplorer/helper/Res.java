/*
 * Serves app colors from user preferences by wrapping an existing Resources object. Lookups for
 * the entries named colorPrimary or colorAccent return the color string saved in PrefHelper, while
 * every other id falls through to the wrapped resources.
 */
package com.lanmetro.sxfileexplorer.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.lanmetro.sxfileexplorer.preference.PrefHelper;

public class Res extends Resources {

	private Activity activity;

	public Res(Resources res, Activity act) {
		super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        activity = act;
	}

	public int getColor(int id) throws NotFoundException {
		return getColor(id, null);
	}

	public int getColor(int id, Theme theme) throws NotFoundException {

        String entryName = getResourceEntryName(id);

        // The switch goes by the resource's entry name, not its numeric id. Any exception while
        // reading or parsing the preference, such as a malformed string, returns the fixed
        // fallback color instead.
        switch (entryName){
            case "colorPrimary":
            try{
            return Color.parseColor(PrefHelper.getPrimaryColorSelected(activity));
            }catch (Exception e){
                return Color.parseColor("#000000");
            }
            case "colorAccent":
            try{
            return Color.parseColor(PrefHelper.getAccentColorSelected(activity));
            }catch (Exception e){
                return Color.parseColor("#0277bd");
            }
        }


        // The theme argument is passed on only from API 23, where the two-argument getColor
        // exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? super.getColor(id, theme): super.getColor(id);
    }


}
