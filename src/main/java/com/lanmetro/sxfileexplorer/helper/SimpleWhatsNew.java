/*
 * Shows a one-off "What's new" dialog whose text comes from the whats_new string resource of the
 * given activity.
 */
package com.lanmetro.sxfileexplorer.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanmetro.sxfileexplorer.R;

public class SimpleWhatsNew {

    private Activity mActivity;

    public SimpleWhatsNew(Activity activity) {
        mActivity = activity;
    }

    public void show() {

        // Both buttons only dismiss the dialog, so the choice has no other effect.
        new AlertDialog.Builder(mActivity)
                .setTitle("What's new")
                .setMessage(mActivity.getString(R.string.whats_new))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

}
