/*
 * Static helpers that read facts through a Context: the app's own version name, and whether read
 * access to external storage has been granted.
 */
package com.dratebex.louvemosfinal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppUtils {

    private AppUtils() { }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should find it; if it does not, callers get an
            // empty string instead of an exception.
            return "";
        }
    }

    /**
     * Whether the app may read the device folder that holds the user's song files.
     */
    public static boolean readFolderPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
