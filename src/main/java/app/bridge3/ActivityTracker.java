/*
 * One shared instance holds both values; each is volatile, so a write on one thread is seen by
 * reads on other threads.
 */
package app.bridge3;

import android.app.Activity;

/** The game's current activity, and whether the game's script side has started (SdkBridge.init). */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public volatile boolean active;
    public volatile Activity activity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }
}
