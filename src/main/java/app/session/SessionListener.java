/*
 * Callback set for session tracking. Every timing report carries the session id and the session's
 * begin time, so a listener can tie each duration to one session without keeping that state
 * itself.
 */
package app.session;

import android.app.Activity;

/** What SessionTracker reports: sessions, activity time, heartbeats and the activity lifecycle. */
public interface SessionListener {
    void onSessionStarted();

    void onSessionEnded(String sessionId, long sessionBeginTime, long duration);

    void onActivityTime(String sessionId, long sessionBeginTime, String activityName, long activityBeginTime, long duration);

    void onHeartbeat(String sessionId, long sessionBeginTime, long lastReportTime, long duration);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void afterActivityPaused();
}
