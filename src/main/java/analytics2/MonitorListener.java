/*
 * Adapts SessionListener's callbacks onto five abstract report methods that subclasses implement.
 * Session start and activity pause pass straight through with no arguments. The other three
 * callbacks forward their arguments by position, so the parameter names on each side do not match.
 */
package analytics2;

import app.session.SessionListener;

/** EventTracker's view of SessionTracker's reports, mapped onto SessionTracker's listener. */
public abstract class MonitorListener implements SessionListener {
    public abstract void reportActivity(String packageName, long duration, String className, long timeStart, long timeFg);

    public abstract void onAppStart();

    public abstract void onAppPause();

    public abstract void reportActivityCreate(String packageName, long duration, long activityCreateMs);

    public abstract void reportUsageTime(String className, long duration, long timeStart, long timeFg);

    @Override
    public void onSessionStarted() {
        onAppStart();
    }

    @Override
    public void onSessionEnded(String sessionId, long sessionBeginTime, long duration) {
        // The arguments go through by position: the session id lands in packageName, the begin
        // time in duration, and the duration in activityCreateMs.
        reportActivityCreate(sessionId, sessionBeginTime, duration);
    }

    @Override
    public void onActivityTime(String sessionId, long sessionBeginTime, String activityName, long activityBeginTime, long duration) {
        reportActivity(sessionId, sessionBeginTime, activityName, activityBeginTime, duration);
    }

    @Override
    public void onHeartbeat(String sessionId, long sessionBeginTime, long lastReportTime, long duration) {
        reportUsageTime(sessionId, sessionBeginTime, lastReportTime, duration);
    }

    @Override
    public void afterActivityPaused() {
        onAppPause();
    }
}
