/*
 * attach stores the activity straight into ActivityTracker's public field, replacing any earlier
 * one; nothing here ever clears it.
 */
package com.appsflyer;

import android.app.Activity;

import app.bridge3.ActivityTracker;

/** Hands the activity the ads are shown on to the bridge's ActivityTracker. */
public class ActivityHelper {
    public static void attach(Activity activity) {
        ActivityTracker.getInstance().activity = activity;
    }
}
