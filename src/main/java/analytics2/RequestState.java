/*
 * Holds a queued event along with two fields the queue changes: a sequence id and a retry count,
 * both starting at 0.
 */
package analytics2;

/** A queued event: its key and message, when it was made, its sequence id and send attempts. */
public class RequestState {
    private final String key;
    private final TrackMessage message;
    /**
     * Stamped once when the object is built, in whole seconds from AppHelper, so it marks when the
     * event was made, not when it is sent.
     */
    private final int startTime = AppHelper.currentTimeSeconds();
    private long sequenceId = 0;
    private int retryCount = 0;

    public RequestState(String key, TrackMessage message) {
        this.key = key;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public TrackMessage getMessage() {
        return message;
    }

    public int getStartTime() {
        return startTime;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
