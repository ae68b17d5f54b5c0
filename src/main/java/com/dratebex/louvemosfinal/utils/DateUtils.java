package com.dratebex.louvemosfinal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() { }

    /**
     * Today as yyyy-MM-dd, the format the tips' day is stored in, or with the time
     * (yyyy-MM-dd HH:mm:ss) for the last update stamp sent back to the server.
     */
    public static String currentDateAndTime(boolean com_hora) {
        // A new formatter is built on every call, so no SimpleDateFormat is shared between
        // threads. The default locale applies.
        return new SimpleDateFormat(com_hora ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
