/*
 * Gives activity switches a fixed pair of platform animations: entering slides in from the left
 * while the old screen fades, and exiting fades in while the old screen slides out to the right.
 */
package com.obmenex.utils;

import android.app.Activity;

public class ViewAnimUtils {

    public static void activityEnterTransitions(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void activityExitTransitions(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
