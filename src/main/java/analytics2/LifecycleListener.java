/*
 * Each event reaches an implementation through onLoad, with a flag that marks flush calls; each
 * step of the app's lifecycle arrives as its own callback.
 */
package analytics2;

/** An event backend as EventTracker drives it: events in, and the app's lifecycle. */
public interface LifecycleListener {
    void onLoad(String key, TrackMessage message, boolean isFlush);

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onVisibilityChanged(boolean visible);
}
