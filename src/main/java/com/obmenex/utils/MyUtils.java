package com.obmenex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /** A message's time: only the hour on the day it was sent, else the date too. */
    public static String convertTime(long timeStamp) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        boolean today = day.format(new Date(timeStamp)).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "hh:mm a" : "dd MMM, hh:mm a", Locale.getDefault()).format(new Date(timeStamp));
    }
}
