// Stand-in for the crash/analytics SDK wrapper: error reports and the activity lifecycle. It
// records what it is handed.
package com.appsflyer;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReporter {
    public static final List<String> errors = new CopyOnWriteArrayList<>();
    public static volatile Activity resumedActivity;

    public static void reportError(String msg) {
        errors.add(msg);
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }
}
