package analytics2;

/** A queued event: its key and message, when it was made, its sequence id and send attempts. */
public class RequestState {
    private final String key;
    private final TrackMessage listener;
    private final int startTime = AppHelper.currentTimeSeconds();
    private long lastUpdateTime = 0;
    private int retryCount = 0;

    public RequestState(String key, TrackMessage listener) {
        this.key = key;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public TrackMessage getListener() {
        return listener;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEventInfo() {
        return startTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
