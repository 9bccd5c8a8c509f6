/*
 * Routes app analytics events to a single backend held in a static field, which stays null until
 * init runs. init sets up the app context and registers a SessionTracker whose callbacks forward
 * app start and pause to the backend and report timings to Umeng. It then picks one of two backend
 * implementations by the cloud flag and sends a few startup events. The track methods wrap their
 * data in a TrackMessage subtype, sometimes screen it through WordFilter first, and reach
 * backend.onLoad through dispatchWithFlag. Before init, calls are logged and dropped. The login
 * and session methods trim a server URL, store it with user data on the app handler, and then call
 * backend.onDestroy.
 */
package analytics2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.session.SessionTracker;
import app.text.WordFilter;
import codec.StringCodec;
import com.appsflyer.DebugLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Event tracker.
 */
public class EventTracker {

    /**
     * Log tag used by every Log and DebugLogger call in this class; it is decoded once when the
     * class loads.
     */
    private static String TAG = StringCodec.decode(new byte[]{}, "");
    /**
     * Shared backend that receives every event and lifecycle call. Only init assigns it, so every
     * method must handle null before init has run or when backend construction failed.
     */
    private static LifecycleListener backend;

    /**
     * Mirrors an event name to AttributionTracker. Exceptions are printed and swallowed so an
     * attribution failure never stops the main dispatch that runs before it.
     */
    private static void trackEvent(String eventName) {
        try {
            com.appsflyer.AttributionTracker.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init.
     */
    public static void init() {
    }

    /**
     * Delegates with a decoded default flag, which then decides the backend type in the
     * two-argument init.
     */
    public static void init(Application application) {
        init(application, StringCodec.decode(new byte[]{}, ""));
    }

    /**
     * AppContext.init must come first because the timestamp write, the session callbacks and the
     * Umeng calls below all read AppContext.getContext().
     */
    public static void init(Application application, String cloudFlag) {

        // init app context
        AppContext.init(application);

        // Repeat calls do nothing once a backend exists. If backend construction throws, the
        // exception is swallowed and backend stays null, so a later call runs this whole block
        // again, including another SessionTracker registration.
        if (backend == null) {
            Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
            // Saves the current epoch millis under a decoded key each time this block runs.
            AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), System.currentTimeMillis());
            try {
                // The listener is registered before the backend is created below. Its callbacks
                // may therefore see a null backend, and the exception handler keeps a registration
                // failure from blocking backend creation.
                new SessionTracker().init(application, new MonitorListener() {
                    @Override
                    public void reportActivity(String packageName, long duration, String className, long timeStart, long timeFg) {

                    }

                    @Override
                    public void onAppStart() {
                        // The null check covers an app start that is reported before the backend
                        // assignment further down.
                        if (backend != null) {
                            backend.onCreate();
                        }
                    }

                    @Override
                    public void onAppPause() {
                        // Routes the app pause to onPause, which logs an error instead of calling
                        // the backend while it is still null.
                        onPause();
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void reportActivityCreate(String packageName, long duration, long activityCreateMs) {
                        try {
                            // The long creation time is narrowed to int for Umeng's value field.
                            // For example, 2500 ms stays 2500, but a value above Integer.MAX_VALUE
                            // would wrap.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) activityCreateMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void reportUsageTime(String className, long duration, long timeStart, long timeFg) {
                        try {
                            // The same int narrowing applies to the foreground time.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) timeFg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Failures of this counter event are swallowed without printing.
                            MobclickAgent.onEvent(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""));

                        } catch (Exception e) {

                        }

                        // Builds a JSON record of class name, start time, foreground millis and
                        // foreground seconds. It is sent forced and with the whitelist off, so
                        // WordFilter never screens it. If the backend is still null it is dropped
                        // with an error log.
                        try{
                            Map<String, Object> map = new HashMap<>();
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put(StringCodec.decode(new byte[]{}, ""), className);
                            jsonObj.put(StringCodec.decode(new byte[]{}, ""), timeStart);
                            jsonObj.put(StringCodec.decode(new byte[]{}, ""), timeFg);
                            // Dividing as double keeps the fraction: a timeFg of 1500 gives 1.5
                            // seconds, while integer division would give 1.
                            jsonObj.put(StringCodec.decode(new byte[]{}, ""), (double) timeFg / 1000);
                            map.put(StringCodec.decode(new byte[]{}, ""), jsonObj);
                            trackMapFiltered(StringCodec.decode(new byte[]{}, ""), map, true, false);
                            Log.v(TAG, StringCodec.decode(new byte[]{}, "") + (double) timeFg / 1000);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {

            }
            try {
                // A cloudFlag equal to the decoded value selects SecondaryEventBackend, and any
                // other value selects EventBatcher. TextUtils.equals accepts a null argument
                // without throwing.
                if (TextUtils.equals(cloudFlag, StringCodec.decode(new byte[]{}, ""))) {
                    backend = new SecondaryEventBackend();
                    Log.v(TAG, StringCodec.decode(new byte[]{}, "") + cloudFlag);
                } else {
                    backend = new EventBatcher();
                    Log.v(TAG, StringCodec.decode(new byte[]{}, "") + cloudFlag);
                }
            } catch (Exception e) {

            }
            try {
                // A double-brace initializer builds an anonymous HashMap subclass holding two
                // decoded pairs. It is sent unforced, with the whitelist off.
                Map<String, Object> extraData = new HashMap<String, Object>() {
                    {
                        put(StringCodec.decode(new byte[]{}, ""), StringCodec.decode(new byte[]{}, ""));
                        put(StringCodec.decode(new byte[]{}, ""), StringCodec.decode(new byte[]{}, ""));
                    }
                };
                trackMapFiltered(StringCodec.decode(new byte[]{}, ""), extraData, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends a startup event whose MapMessage carries null data. It is forced, and skipping
            // the whitelist means WordFilter never sees the null map.
            trackMapFiltered(StringCodec.decode(new byte[]{}, ""), null, true, false);

            try {
                // A Umeng event that is sent once per successful pass through this block.
                MobclickAgent.onEvent(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""));
                Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Track numeric.
     *
     * @param category the category
     * @param action   the action
     * @param label    the label
     * @param cc       the cc
     * @param type     the type
     * @param value    the value
     */
    public static void trackNumeric(String category, String action, final String label, String cc,
                                    String type, double value) {

        // Passes the value through with all four meta fields null.
        trackDetailed(category, action, label, cc, type, value, null, null, null, null);

    }

    /**
     * Track float.
     *
     * @param category the category
     * @param action   the action
     * @param label    the label
     * @param cc       the cc
     * @param type     the type
     * @param value    the value
     */
    public static void trackFloat(String category, String action, final String label, String cc,
                                  String type, float value) {

        // The float is widened to double, so 0.1f arrives as 0.10000000149011612 rather than 0.1.
        trackDetailed(category, action, label, cc, type, value, null, null, null, null);

    }

    /**
     * Track event.
     *
     * @param category the category
     * @param action   the action
     * @param label    the label
     * @param cc       the cc
     * @param type     the type
     * @param value    the value
     * @param meta1    the meta 1
     * @param meta2    the meta 2
     * @param meta3    the meta 3
     * @param meta4    the meta 4
     */
    public static void trackDetailed(String category, String action, final String label, String cc,
                                     String type, double value, String meta1, String meta2, String meta3, String meta4) {
        // Unlike the name-based trackers, this method does no empty check or whitelist check on
        // category or action.
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, "") + category + StringCodec.decode(new byte[]{}, "") + action + StringCodec.decode(new byte[]{}, "") + type + StringCodec.decode(new byte[]{}, "") + value);

        // Every detailed event shares this decoded event id, and dispatch always sends it forced.
        String event = StringCodec.decode(new byte[]{}, "");

        dispatch(event, new NumericMessage(category, action, label, cc, type, value, meta1, meta2, meta3, meta4));

    }

    /**
     * Track event.
     *
     * @param event the event
     * @param value the value
     */
    public static void trackInt(final String event, int value) {
        // Uses the unforced path.
        trackIntWithFlag(event, value, false);

    }

    /**
     * Track event.
     *
     * @param event the event
     * @param value the value
     * @param force the force flag
     */
    public static void trackIntWithFlag(final String event, int value, boolean force) {
        // The steps run in order: backend check, log, empty-name check, dispatch, then
        // attribution. An empty or null name is logged but never dispatched.
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, "") + event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        String eventId = StringCodec.decode(new byte[]{}, "");
        dispatchWithFlag(eventId, new IntMessage(event, value), force);
        // Each int event that reaches this point is also mirrored to attribution.
        trackEvent(event);
    }

    /**
     * Track event.
     *
     * @param event the event
     * @param value the value
     */
    public static void trackString(String event, final String value) {

        // Uses the unforced path.
        trackStringWithFlag(event, value, false);

    }

    /**
     * Track stringWithFlag.
     *
     * @param event the event
     * @param value the value
     * @param force the force flag
     */
    public static void trackStringWithFlag(String event, final String value, boolean force) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, "") + event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        String eventId = StringCodec.decode(new byte[]{}, "");

        dispatchWithFlag(eventId, new StringMessage(event, value), force);
        // Only names ending with the decoded suffix are mirrored to attribution, and that happens
        // after dispatch.
        if (event.endsWith(StringCodec.decode(new byte[]{}, ""))) {
            trackEvent(event);
        }
    }

    /**
     * Track jsonDataMap.
     *
     * @param event the event
     * @param data  the data
     */
    public static void trackMap(String event, Map<String, Object> data) {

        // Uses the unforced path.
        trackMapWithFlag(event, data, false);

    }

    /**
     * Track the map data.
     *
     * @param event the event
     * @param data  the data
     * @param force the force flag
     */
    public static void trackMapWithFlag(String event, Map<String, Object> data, boolean force) {
        // Public map tracking always goes through the WordFilter whitelist. Only the internal
        // calls in init bypass it.
        trackMapFiltered(event, data, force, true);
    }

    /**
     * Rejects the event when the backend is null or the name is empty. When useWhitelist is true,
     * it also drops any event that WordFilter does not accept, with a verbose log.
     */
    public static void trackMapFiltered(String event, Map<String, Object> data, boolean force, boolean useWhitelist) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (useWhitelist){
           // checkWithContext decides from both the name and the data map. A name-only whitelist
           // entry therefore may not be enough.
           boolean inWhiteList = WordFilter.getInstance().checkWithContext(event, data);
            if (!inWhiteList) {
                Log.v(TAG, StringCodec.decode(new byte[]{}, "") + event);
                return;
            }
        }

        String eventId = StringCodec.decode(new byte[]{}, "");
        dispatchWithFlag(eventId, new MapMessage(event, data), force);
    }

    /**
     * Track the json data.
     *
     * @param event the event
     * @param data  the data
     */
    public static void trackJson(String event, JSONObject data) {
        // Uses the unforced path.
        trackJsonWithFlag(event, data, false);
    }

    /**
     * Track the json data with the force flag.
     *
     * @param event the event
     * @param data  the data
     * @param force the force flag
     */
    public static void trackJsonWithFlag(String event, JSONObject data, boolean force) {
        // No empty-name check and no whitelist check are done here, so even a null event name is
        // wrapped and dispatched.
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
        String eventId = StringCodec.decode(new byte[]{}, "");
        dispatchWithFlag(eventId, new JsonMessage(event, data), force);
    }
    
    /**
     * Uses the unforced path.
     */
    public static void trackAction(String event, final String action) {

        trackCheckedString(event, action, false);

    }
    
    /**
     * This path screens the event and action as a pair through WordFilter.matchesPair, rather than
     * checking the event alone.
     */
    public static void trackCheckedString(String event, final String action, boolean force) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(event)) {
            return;
        }
        boolean inWhiteList = WordFilter.getInstance().matchesPair(event, action);
        if (!inWhiteList) {
            Log.v(TAG, StringCodec.decode(new byte[]{}, "") + event);
            return;
        }


        String eventId = StringCodec.decode(new byte[]{}, "");
        // The action string is wrapped as it is in JsonStringMessage, without being parsed here.
        dispatchWithFlag(eventId, new JsonStringMessage(event, action), force);
    }

    /**
     * Parses the json string and tracks it.
     *
     * @param event    event type.
     * @param jsonData jsonData
     */
    public static void trackJsonString(String event, String jsonData) {
        // Uses the unforced path.
        trackJsonStringWithFlag(event, jsonData, false);
    }

    /**
     * Parses the json string and tracks it with the force flag via
     * {@link #trackJsonWithFlag(String, JSONObject, boolean)}.
     *
     * @param event    event type
     * @param jsonData jsonData
     * @param force    the force flag
     */
    public static void trackJsonStringWithFlag(String event, String jsonData, boolean force) {
        // The backend is checked here and again in trackJsonWithFlag, so a call made before init
        // is logged at this level and parsing is skipped.
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));
        JSONObject json;
        try {
            // Malformed JSON throws a JSONException. It is printed and the event is dropped, so
            // the caller gets no error.
            json = new JSONObject(jsonData);
            trackJsonWithFlag(event, json, force);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dispatch event.
     *
     * @param category the category
     * @param data     the data
     */
    private static void dispatch(String category, TrackMessage data) {
        // Always forces delivery, and only trackDetailed uses it.
        dispatchWithFlag(category, data, true);
    }

    /**
     * The final gate shared by every tracker. What force changes is decided by the backend's
     * onLoad.
     */
    private static void dispatchWithFlag(String eventId, TrackMessage data, boolean force) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        backend.onLoad(eventId, data, force);
    }

    /**
     * Flush.
     */
    public static void flush() {
        // Unlike the other entry points, this one returns silently with no error log when there is
        // no backend. Otherwise it asks the backend to stop via onStop.
        if (backend == null) {
            return;
        }
        backend.onStop();
    }


    /**
     * User login success callback
     *
     * @param uin  user id
     * @param hostSUrl server url
     */
    public static void onLoginSuccess(final String uin, final String hostSUrl) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }

        // Rejecting empty values here also keeps the charAt(length - 1) in the posted task within
        // range.
        if (TextUtils.isEmpty(uin) || TextUtils.isEmpty(hostSUrl)) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));

        // The storage writes and backend.onDestroy run later on the AppContext handler's thread,
        // and this method returns immediately. The task reads backend at run time, and no shown
        // code sets it back to null.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run () {
                String pureUrl;
                DebugLogger.v(TAG, StringCodec.decode(new byte[]{}, "") + uin + StringCodec.decode(new byte[]{}, "") + hostSUrl);
                if (hostSUrl.charAt(hostSUrl.length() - 1) == '/') {
                    pureUrl = hostSUrl.substring(0, hostSUrl.length() - 1);
                } else {
                    pureUrl = hostSUrl;
                }
                // This key is written before the replacement below, so it keeps the URL with only
                // its slash trimmed. The later key gets the replaced form.
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), pureUrl);

                pureUrl = pureUrl.replace(StringCodec.decode(new byte[]{}, ""), StringCodec.decode(new byte[]{}, ""));
                DebugLogger.v(TAG, StringCodec.decode(new byte[]{}, "") + pureUrl);
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), uin);
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), pureUrl);

                // Called only after all three values are committed.
                backend.onDestroy();
            }
        });

    }

    /**
     * Save user info to local config for server url/uin
     *
     * @param uin       user id
     * @param hostSUrl  server url
     */
    public static void saveSessionToken(final long uin, final String sessionToken, final String hostSUrl) {
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }

        // The uin must be positive, so 0 and negative ids are rejected along with an empty token
        // or URL.
        if (uin <= 0 || TextUtils.isEmpty(sessionToken) || TextUtils.isEmpty(hostSUrl)) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }

        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run () {
                String pureUrl;
                // the session token itself is not written to the log
                DebugLogger.v(TAG, StringCodec.decode(new byte[]{}, "") + uin + StringCodec.decode(new byte[]{}, "") + "***" + StringCodec.decode(new byte[]{}, "") + hostSUrl);
                // Trims one trailing slash, as in onLoginSuccess. The emptiness check above keeps
                // charAt within range.
                if (hostSUrl.charAt(hostSUrl.length() - 1) == '/') {
                    pureUrl = hostSUrl.substring(0, hostSUrl.length() - 1);
                } else {
                    pureUrl = hostSUrl;
                }
                // Removes every occurrence of the decoded substring, then runs a second
                // replacement on the result.
                pureUrl = pureUrl.replace(StringCodec.decode(new byte[]{}, ""), "");
                pureUrl = pureUrl.replace(StringCodec.decode(new byte[]{}, ""), StringCodec.decode(new byte[]{}, ""));

                DebugLogger.v(TAG, StringCodec.decode(new byte[]{}, "") + pureUrl);
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), pureUrl);
                // The uin is stored as a long here, while onLoginSuccess stores its uin as a
                // String.
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), uin);
                AppHelper.putAndCommitKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), sessionToken);

                // Runs after the URL, uin and token are committed.
                backend.onDestroy();
            }
        });
    }


    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public static void setEnabled(boolean enabled) {
        // The requested value is logged before the null check, so it appears in the log even when
        // the call is dropped.
        Log.v(TAG, StringCodec.decode(new byte[]{}, "") + enabled);
        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        // The flag goes to the backend as onVisibilityChanged.
        backend.onVisibilityChanged(enabled);
    }

    /**
     * Sets log debug.
     *
     * @param enabled the enabled
     */
    public static void setLogDebug(boolean enabled) {
    }

    /**
     * On resume.
     */
    private static void onResume() {
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));

        // With no backend this returns silently, while onPause logs an error in the same case.
        if (backend != null) {
            backend.onResume();
        }
    }

    /**
     * On pause.
     */
    private static void onPause() {
        // Reached from the session listener's onAppPause callback.
        Log.v(TAG, StringCodec.decode(new byte[]{}, ""));

        if (backend == null) {
            Log.e(TAG, StringCodec.decode(new byte[]{}, ""));
            return;
        }
        backend.onPause();
    }
}
