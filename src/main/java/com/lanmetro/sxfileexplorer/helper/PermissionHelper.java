package com.lanmetro.sxfileexplorer.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helper class which contains methods with
 * context to check whether required
 * permissions are granted or not
 */

public class PermissionHelper {
    // This helper method checks whether permission to write
    // in external storage
    public static boolean isStoragePermissionGranted(Context ctx){

        // Runtime permission checks exist only from API 23 (M). On older versions, manifest
        // permissions are granted at install, so true is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

        }else {
            return true;
        }

    }
}
