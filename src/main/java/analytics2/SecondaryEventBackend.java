/*
 * Puts every event into a queue that is created and initialised along with the backend. Pausing,
 * stopping, destroying or becoming visible schedules a flush with argument 1; create, resume and
 * becoming hidden do nothing.
 */
package analytics2;

/** The backend EventTracker picks for the hidden flag: events go to an EventReportQueue. */
public class SecondaryEventBackend implements LifecycleListener {
    private final EventReportQueue queue = new EventReportQueue();

    SecondaryEventBackend() {
        queue.init();
    }

    @Override
    public void onLoad(String key, TrackMessage message, boolean isFlush) {
        // isFlush is ignored here, so flushes happen only through the lifecycle callbacks below.
        queue.enqueueEvent(key, message);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        queue.scheduleFlush(1);
    }

    @Override
    public void onStop() {
        queue.scheduleFlush(1);
    }

    @Override
    public void onDestroy() {
        queue.scheduleFlush(1);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            queue.scheduleFlush(1);
        }
    }
}
