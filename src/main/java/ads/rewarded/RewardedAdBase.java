/*
 * Keeps the listener, the custom data and the reward counters for each rewarded ad source, and
 * subclasses supply readiness and showing. Callers record each reward with recordReward, which
 * raises both counts; resetSessionCount clears only the session count, and resetCounts clears
 * both. canShowVideo checks the limits first and asks the subclass's isVideoReady only when no
 * limit is hit.
 */
package ads.rewarded;

import android.content.Context;

// A source of rewarded videos, with its limits per session and in total (-1: none) and the
// counts of videos shown.
public abstract class RewardedAdBase {
    protected final Context context;
    protected final String pid;
    private RewardedAdListener listener;
    private String customData;
    private int totalLimit = -1;
    private int sessionLimit = -1;
    private int totalCount = 0;
    private int sessionCount = 0;

    public RewardedAdBase(Context context, String pid) {
        this.context = context;
        this.pid = pid;
    }

    public abstract boolean isVideoReady();

    public abstract void showVideoAd(String placement);

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public RewardedAdListener getListener() {
        return listener;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public void recordReward() {
        totalCount++;
        sessionCount++;
    }

    public void resetCounts() {
        totalCount = 0;
        sessionCount = 0;
    }

    public void resetSessionCount() {
        sessionCount = 0;
    }

    public boolean isLimited() {
        return reached(totalCount, totalLimit) || reached(sessionCount, sessionLimit);
    }

    // The next video shown reaches a limit
    public boolean isNearLimit() {
        // Adds one to each count before checking: with sessionLimit 2 and sessionCount 1, the
        // session test reads 2 >= 2 and gives true.
        return reached(totalCount + 1, totalLimit) || reached(sessionCount + 1, sessionLimit);
    }

    public boolean canShowVideo() {
        return !isLimited() && isVideoReady();
    }

    /**
     * A limit of -1 means no limit. Any other value, even 0 or a negative one, counts as reached
     * once count is at or above it; for example, limit 3 with count 3 gives true.
     */
    private static boolean reached(int count, int limit) {
        return limit != -1 && count >= limit;
    }
}
