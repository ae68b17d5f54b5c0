/*
 * Static lookups of device facts: the default display's size in pixels and the ANDROID_ID string
 * from Settings.Secure.
 */
package com.dratebex.louvemosfinal.utils;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.WindowManager;

public class DeviceUtils {

    private DeviceUtils() { }

    /**
     * The screen size in pixels; callers read x, the width.
     */
    public static Point screenWidth(Context context) {
        Point tamanho = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(tamanho);
        return tamanho;
    }

    public static String deviceID(Context context) {
        // Settings.Secure.getString returns null when the setting is not present.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
