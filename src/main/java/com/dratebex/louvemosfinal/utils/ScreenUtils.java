/*
 * Static helpers for showing a long toast, writing a log line at a level chosen by a status code,
 * and showing a dialog whose single "Fechar" button dismisses it.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class ScreenUtils {

    private ScreenUtils() { }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLog(String tag, String msg, int status) {
        // Status 0 logs a warning, 1 logs an error, and any other value logs at verbose level.
        switch (status) {
            case 0:
                Log.w(tag, msg);
                break;
            case 1:
                Log.e(tag, msg);
                break;
            default:
                Log.v(tag, msg);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void showAlertMessage(Context context, String titulo, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(msg);
        // The listener can refer to alertDialog because the local is never reassigned, which makes
        // it effectively final.
        alertDialog.setButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    
}
