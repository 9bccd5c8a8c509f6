// Stand-in for the ad SDK wrapper: the mediation debugger and the activity lifecycle. It records
// the activities it is handed.
package com.appsflyer;

import android.app.Activity;

public class AdSdk {
    public static volatile Activity debuggerActivity;
    public static volatile Activity resumedActivity;

    public static void showMediationDebugger(Activity activity) {
        debuggerActivity = activity;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }
}
