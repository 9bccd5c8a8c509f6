/*
 * Tracks app sessions and per-activity time from Application activity lifecycle callbacks and a
 * broadcast receiver, and reports them to a SessionListener. init must run once to register the
 * receiver and callbacks, start the first session and post the heartbeat task on AppContext's
 * handler. On resume a session is started or renewed and the activity's start time is recorded; on
 * pause that activity's time and a heartbeat are reported; on the last stop the session ends.
 * Session and activity times come from getElapsedTime. The shared isActive flag gates heartbeats,
 * activity reports and session ends.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import Lookup.StringDecoder;
import analytics2.AppContext;
import analytics2.AppHelper;
import analytics2.EventTracker;

public class SessionTracker {
    /**
     * Static, so once any instance finishes init, every later init on this or another instance
     * only logs and returns.
     */
    private static boolean isInit = false;

    private Activity currentActivity;
    private final String TAG = StringDecoder.decode(new byte[] {}, "");

    private boolean         DEBUG = false;

    /**
     * Set by beginSession and cleared by endSession and by the receiver's second action; the
     * periodic task, reportActivity and endSession all check it.
     */
    private boolean         isActive = true;
    /**
     * Tells beginSession whether to make a fresh sessionId; onActivityResumed sets it just before
     * a possible onSessionStart, and checkSessionTimeout forces it true.
     */
    private boolean         isNewSession = true;
    private boolean         isReportingEnabled = false;
    private boolean         isDisabled = false;

    /**
     * Start of the current run of the session; endSession measures from here, while
     * sessionBeginTime keeps the start of the current sessionId.
     */
    private long            sessionStartTime = 0;

    private long            baseElapsedTime = SystemClock.elapsedRealtime();
    private long            baseWallTime = System.currentTimeMillis();

    private List<Activity>  activityStack = null;

    /**
     * Starts minus stops counted since the callbacks were registered; reaching zero ends the
     * session.
     */
    private int             startedActivityCount = 0;

    private String          sessionId = StringDecoder.decode(new byte[] {}, "");
    private long            sessionBeginTime = 0;

    private final Random    random = new Random();
    /**
     * Time of the last heartbeat or session begin; heartbeat durations run from here and
     * checkSessionTimeout compares against it.
     */
    private long            lastReportTime = 0;
    /**
     * With 30, the task is posted 30,000 ms ahead, and the timeout check fires after (30 + 10) *
     * 1000 = 40,000 ms without a heartbeat.
     */
    private long            reportIntervalSec = 30;

    private ScreenReceiver  screenReceiver;

    /**
     * Keyed by activity class name, so two live instances of one class share an entry and the
     * later resume overwrites it.
     */
    private final Map<String, Long> activityStartTimes =
            new LinkedHashMap<String, Long>();

    private SessionListener listener;

    /**
     * Each run reports and reposts through reportPeriodic; once isActive is false it returns
     * without reposting, so the loop stops until beginSession schedules it again.
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!isActive) return;
            reportPeriodic();
        }
    };

    /**
     * Handles the three actions registered in init; only the second changes session state.
     */
    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[] {}, "").equals(action))
            {
                Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));



            }
            else if (StringDecoder.decode(new byte[] {}, "").equals(action))
            {
                Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));

                //send session period
                if (isActive) reportPeriodic();

                // Cleared without onSessionEnded, so the next resume calls onSessionStart, and an
                // endSession from the last stop returns early.
                isActive = false;
            }
            else if (StringDecoder.decode(new byte[] {}, "").equals(action))
            {
            }
        }
    }

    public SessionTracker() {
    }

    /**
     * The application context is cast to Application, so it must be one. The session starts before
     * the lifecycle callbacks are registered, so activities already started are not in
     * startedActivityCount.
     */
    public void init(Context context, SessionListener listener) {
        if (isInit) {
            Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
            return;
        }

        // Anchors getElapsedTime to the current wall clock before any session time is taken.
        resetBaseTimes();

        screenReceiver = new ScreenReceiver();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[] {}, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[] {}, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[] {}, ""));
        // Registered on the application context so the receiver is not tied to one activity.
        context.getApplicationContext().registerReceiver(screenReceiver, intentFilter);

        final Application app = (Application)context.getApplicationContext();

        DEBUG = isDebug(context);

        if (activityStack != null)
            activityStack.clear();

        activityStack = new LinkedList<Activity>();

        this.listener = listener;

        onSessionStart();

        registerLifecycleCallbacks(app);

        AppContext.getHandler().postDelayed(periodicTask, reportIntervalSec * 1000);

        // Set only at the end, so an exception in the steps above leaves init callable again.
        isInit = true;


    }

    private void registerLifecycleCallbacks(final Application app) {
        app.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {
                        logDebug(StringDecoder.decode(new byte[] {}, "")
                                + activity.getComponentName().getClassName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        logDebug(StringDecoder.decode(new byte[] {}, "")
                                + activity.getComponentName().getClassName());
                        startedActivityCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try{
                            if(listener != null){
                                listener.onActivityResumed(activity);
                            }

                            Log.v(StringDecoder.decode(new byte[] {}, ""),
                                    StringDecoder.decode(new byte[] {}, ""));

                            // Reads a stored wall-clock time with default 0; with nothing stored,
                            // durTime equals the current epoch milliseconds and the branch below
                            // is taken.
                            long time = AppHelper.getByKey(AppContext.getContext(), StringDecoder.decode(new byte[] {}, ""), 0l);

                            // Example: stored 100,000 and now 125,000 gives 25,000, which keeps
                            // the old sessionId; 145,000 gives 45,000, over 30,000, which marks a
                            // new one.
                            long durTime = System.currentTimeMillis() - time;

                            Log.v(StringDecoder.decode(new byte[] {}, ""),
                                    StringDecoder.decode(new byte[] {}, "") + durTime);

                            // Cleared first so a quick return reuses sessionId; only the branch
                            // below sets it true before onSessionStart or checkSessionTimeout may
                            // call beginSession.
                            isNewSession = false;

                            if (durTime > 30 * 1000) {
                                EventTracker.trackMapFiltered(StringDecoder.decode(new byte[] {}, ""), null, true, false);

                                AppHelper.putAndCommitKey(AppContext.getContext(),
                                        StringDecoder.decode(new byte[] {}, ""),
                                        System.currentTimeMillis());

                                try{
                                    MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[] {}, ""));

                                    Log.v(StringDecoder.decode(new byte[] {}, ""),
                                            StringDecoder.decode(new byte[] {}, ""));
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                                isNewSession = true;

                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }


                        final String className = activity.getComponentName().getClassName();
                        logDebug(StringDecoder.decode(new byte[] {}, "") + className);

                        // Start mark that endActivity uses on pause to compute this activity's
                        // time.
                        activityStartTimes.put(className, getElapsedTime());

                        // Restarts after endSession or the receiver cleared isActive; isNewSession
                        // from above decides whether the id is kept.
                        if (!isActive) {
                            onSessionStart();
                        }

                        // Even while active, a gap over 40,000 ms since the last heartbeat forces
                        // a new sessionId.
                        checkSessionTimeout();

                        // Clamps the counter, for example after a stop arrives without a counted
                        // start, so the next start brings it back to 1.
                        if (startedActivityCount < 0)
                            startedActivityCount = 0;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try{
                            if(listener != null){
                                listener.onActivityPaused(activity);
                            }

                            Log.v(StringDecoder.decode(new byte[] {}, ""),
                                    StringDecoder.decode(new byte[] {}, ""));
                            // Failures here are swallowed so the activity bookkeeping below still
                            // runs.
                            AppHelper.putAndCommitKey(AppContext.getContext(), StringDecoder.decode(new byte[] {}, ""), System.currentTimeMillis());
                        }
                        catch(Exception e){

                        }


                        final String className = activity.getComponentName().getClassName();

                        logDebug(StringDecoder.decode(new byte[] {}, "") + className);

                        endActivity(className);
                        if(listener != null)
                            listener.afterActivityPaused();
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        logDebug(StringDecoder.decode(new byte[] {}, "")
                                + activity.getComponentName().getClassName());

                        startedActivityCount--;

                        // Only the step to exactly zero ends the session; a count already below
                        // zero does not.
                        if (startedActivityCount == 0) {
                            endSession(StringDecoder.decode(new byte[] {}, ""));
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        logDebug(StringDecoder.decode(new byte[] {}, "")
                                + activity.getComponentName().getClassName());
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }
                }
        );
    }

    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void logDebug(final String text) {
        if (!DEBUG) return;

        Log.v(TAG, text);
    }

    private void cleanup() {
    }

    private void setupHooks(final Application theApp) {

    }


    /**
     * Treats the list's last element as the top; returns null for a null or empty list.
     */
    private Activity getTopActivity() {
        if ((activityStack != null) && (activityStack.size() > 0)) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    private boolean removeActivity(Activity activity) {
        if ((activityStack != null) && (activityStack.size() > 0)) {
            return activityStack.remove(activity);
        }
        return false;
    }

    private void resetBaseTimes() {
        baseElapsedTime = SystemClock.elapsedRealtime();
        baseWallTime = System.currentTimeMillis();
    }

    // Wall-clock time advanced by the monotonic clock since the last reset
    private long getElapsedTime() {
        // Example: reset at wall time 1,000,000, then 5,000 ms of monotonic time later, returns
        // 1,005,000 regardless of later system clock changes.
        return baseWallTime + (SystemClock.elapsedRealtime() - baseElapsedTime);
    }

    /**
     * The listener is notified before beginSession, so a new sessionId does not yet exist during
     * onSessionStarted.
     */
    private void onSessionStart() {
        logDebug(StringDecoder.decode(new byte[] {}, "") + sessionStartTime);

        if(listener != null){
            listener.onSessionStarted();
        }

        beginSession();
    }

    private void beginSession() {
        sessionStartTime = getElapsedTime();

        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (isNewSession) {
            // Digits are joined without padding: start 1,005,000 with random 42 gives "100500042",
            // with 7 gives "10050007".
            sessionId = sessionStartTime + "" + random.nextInt(1000);
            sessionBeginTime = sessionStartTime;
        }

        // Resets the heartbeat baseline so the first heartbeat measures from the session begin.
        lastReportTime = sessionStartTime;

        isActive = true;

        scheduleNextReport();
    }

    private void checkSessionTimeout() {
        final long now = getElapsedTime();
        if (now - lastReportTime > (reportIntervalSec + 10) * 1000) {
            isNewSession = true;
            beginSession();
        }
    }

    private void endSession(final String stopReason) {
        // Makes repeated ends report once.
        if (!isActive) {
            return;
        }

        long currentTime = getElapsedTime();

        if (listener != null) {
            // Measured from sessionStartTime, so a session resumed under the same id reports only
            // the time since that resume, while sessionBeginTime still gives the id's first start.
            long duration = currentTime - sessionStartTime;
            logDebug(StringDecoder.decode(new byte[] {}, "") + stopReason + StringDecoder.decode(new byte[] {}, "") + duration);
            listener.onSessionEnded(sessionId, sessionBeginTime, duration);
        }

        // The pending task stays posted; its next run sees isActive false and stops the loop.
        isActive = false;
    }

    private void endActivity(String activityName) {
        try {
            if (!TextUtils.isEmpty(activityName)) {
                // With no recorded start for this name, unboxing the null result throws and the
                // catch skips the activity report.
                long startTime = activityStartTimes.remove(activityName);
                long now = getElapsedTime();
                long duration = now - startTime;
                if (listener != null) {
                    reportActivity(sessionId, sessionBeginTime, activityName, startTime, duration);
                }
            }
        }

        catch(Exception e){

        }

        // Runs whether or not the activity report succeeded, sending a heartbeat and rescheduling
        // the task.
        reportPeriodic();
    }

    private void reportActivity(final String sessionId, final long sessionBeginTime,
                                final String activityName, final long activityBeginTime, final long duration) {
        // Callers check listener for null first; activity time is dropped while the session is
        // inactive.
        if (!isActive) return;
        listener.onActivityTime(sessionId, sessionBeginTime, activityName, activityBeginTime, duration);
    }

    /**
     * Does not check isActive itself; the periodic task and the receiver do, but endActivity calls
     * it directly.
     */
    private void reportPeriodic() {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

        try{
            long time = getElapsedTime();
            if (listener != null) {
                long duration = time - lastReportTime;
                listener.onHeartbeat(sessionId, sessionBeginTime, lastReportTime, duration);

                // Each heartbeat spans from the previous one to now, so consecutive durations add
                // up without overlap; it only advances when a listener is set.
                lastReportTime = time;

                Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + duration);
            }
        }
        catch(Exception e){
            Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
            e.printStackTrace();
        }

        // Reached even after an exception above, so the loop keeps going.
        scheduleNextReport();
    }

    private void scheduleNextReport() {
        try {
            // Removing first keeps repeated calls to this method from leaving more than one
            // pending post of the task.
            AppContext.getHandler().removeCallbacks(periodicTask);
        }
        catch(Exception e){

        }

        try {
            AppContext.getHandler().postDelayed(periodicTask, reportIntervalSec * 1000);
        }
        catch(Exception e){

        }

    }
}
