// Stand-in for the ad SDK wrapper called by this obfuscated name: the mediation debugger
// (wc35sY1_btczp) and the activity lifecycle. It records the activities it is handed.
package com.appsflyer;

import android.app.Activity;

public class l1uf5n8_btczp_2 {
    public static volatile Activity debuggerActivity;
    public static volatile Activity resumedActivity;

    public static void wc35sY1_btczp(Activity activity) {
        debuggerActivity = activity;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }
}
