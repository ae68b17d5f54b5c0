/*
 * Reports whether an active network is connected or connecting; when validation is true, it also
 * requires the stored key from LouvemosApplication to be something other than "0".
 */
package com.dratebex.louvemosfinal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private NetworkUtils() { }

    public static boolean hasConnection(Context context, boolean validation) {
        boolean valido = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (validation) {
            // Because || short-circuits, Chave() is called only when a network is present.
            if (info == null || !info.isConnectedOrConnecting() || ((LouvemosApplication) context.getApplicationContext()).Chave().matches("0")) {
                valido = false;
            }
        } else {
            if (info == null || !info.isConnectedOrConnecting()) {
                valido = false;
            }
        }
        return valido;
    }
}
