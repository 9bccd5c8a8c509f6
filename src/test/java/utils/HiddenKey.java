/*
 * Runs a test body while the preference entry under "" holds a chosen string or is absent, then
 * puts the earlier entry back. The prefs instance is the private static field of PrefUtils, read
 * by reflection after one getByKey call has gone through PrefUtils.
 */
package utils;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.android.PrefUtils;

/** Every hidden preference key is "": a test sets it (null: removes it) and puts back what was kept. */
final class HiddenKey {
    interface Body {
        void run() throws Exception;
    }

    static void with(String value, Body body) throws Exception {
        PrefUtils.getByKey(RuntimeEnvironment.getApplication(), "utils_test", "");
        Field field = PrefUtils.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) field.get(null);
        // Read before any edit, so that the finally block can restore it; an absent entry gives
        // null and leaves the entry removed.
        Object kept = prefs.getAll().get("");
        try {
            prefs.edit().remove("").commit();
            if (value != null) prefs.edit().putString("", value).commit();
            body.run();
        } finally {
            SharedPreferences.Editor edit = prefs.edit().remove("");
            if (kept instanceof Long) edit.putLong("", (Long) kept);
            if (kept instanceof String) edit.putString("", (String) kept);
            if (kept instanceof Boolean) edit.putBoolean("", (Boolean) kept);
            if (kept instanceof Integer) edit.putInt("", (Integer) kept);
            edit.commit();
        }
    }
}
