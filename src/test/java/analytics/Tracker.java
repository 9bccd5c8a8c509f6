/*
 * Reflection helpers for the analytics tests. They read and write private static fields, restart
 * EventTracker with a chosen backend, copy its pending events, reach the preferences PrefUtils
 * holds, save and restore the value under the hidden key, and set the app's manifest meta-data
 * through Robolectric.
 */
package analytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import analytics.bridge.AnalyticsManager;
import analytics2.EventTracker;
import analytics2.RequestState;
import analytics2.SecondaryEventBackend;
import app.android.PrefUtils;
import app.session.SessionTracker;

/** Test helpers: the tracker started for this test's app, its queue, the hidden "" preference. */
final class Tracker {
    /**
     * The value saved by keepHiddenKey. Its type decides how it is restored, and null means the
     * key was absent.
     */
    private static Object kept;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * With owner null these read and write static fields.
     */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** The tracker and its session tracker are started once per process; each test has a new app. */
    static void start(String cloudFlag) throws Exception {
        // Restarting is skipped only when the default backend is already set and the current app
        // has a receiver registered whose class name starts with SessionTracker's name, so nested
        // classes count. Otherwise the backend and isInit are reset so init runs again against
        // this test's app.
        if (cloudFlag == null && field(EventTracker.class, null, "backend") instanceof SecondaryEventBackend) {
            for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver().getClass().getName().startsWith(SessionTracker.class.getName())) {
                    return;
                }
            }
        }
        set(EventTracker.class, null, "backend", null);
        set(SessionTracker.class, null, "isInit", false);
        if (cloudFlag == null) {
            AnalyticsManager.getInstance().initTracker(app());
        } else {
            EventTracker.init(app(), cloudFlag);
        }
    }

    /** A copy of the events the backend holds, in order. */
    @SuppressWarnings("unchecked")
    static List<RequestState> queued() throws Exception {
        Object backend = field(EventTracker.class, null, "backend");
        if (backend instanceof SecondaryEventBackend) {
            backend = field(SecondaryEventBackend.class, backend, "queue");
        }
        // Both backends hold a pendingEvents list; the secondary one keeps it in its queue object.
        // The copy is made while holding the list's lock, so the caller gets a snapshot even while
        // other threads add events.
        List<RequestState> list = (List<RequestState>) field(backend.getClass(), backend, "pendingEvents");
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static SharedPreferences prefs() throws Exception {
        // Called first with its result ignored; the SharedPreferences is then read from
        // PrefUtils's static prefs field.
        PrefUtils.getByKey(app(), "analytics_test", "");
        return (SharedPreferences) field(PrefUtils.class, null, "prefs");
    }

    static void keepHiddenKey() throws Exception {
        kept = prefs().getAll().get("");
    }

    static void restoreHiddenKey() throws Exception {
        // The key is always removed first, so an absent snapshot leaves it absent. Only Long,
        // String and Boolean values are put back.
        SharedPreferences.Editor edit = prefs().edit().remove("");
        if (kept instanceof Long) edit.putLong("", (Long) kept);
        if (kept instanceof String) edit.putString("", (String) kept);
        if (kept instanceof Boolean) edit.putBoolean("", (Boolean) kept);
        edit.commit();
    }

    /**
     * Writes straight into Robolectric's package info, so the app reads the bundle as manifest
     * meta-data; null clears it.
     */
    static void metaData(Bundle bundle) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData = bundle;
    }
}
