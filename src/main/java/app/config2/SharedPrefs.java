/*
 * Typed static wrappers around one SharedPreferences file, plus helpers that put values into a
 * JSONObject. The preferences instance is created on first use and shared by every later call.
 * Writes commit synchronously. A null Context makes a write do nothing and makes a read return the
 * default. The JSON helpers print and swallow the exception JSONObject.put can throw.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringCipher;

@SuppressLint("ApplySharedPref")
public class SharedPrefs {
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context passed on
     * the first call picks the file. Later calls reuse the cached instance whatever Context they
     * pass.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // The file name is the package name followed by a decoded suffix, opened in private
            // mode.
            prefs = context.getSharedPreferences(context.getPackageName()
                    + StringCipher.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putAndCommitKey(Context context, String key, int value) {
        if (context == null) return;
        // commit() writes to disk on the calling thread and returns a success flag, which is
        // discarded here.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value) {
        if (context == null) return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value) {
        if (context == null) return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, String value) {
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value) {
        if (context == null) return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getByKey(Context context, String key, int defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getByKey(Context context, String key, float defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getFloat(key, defValue);
    }

    public static long getByKey(Context context, String key, long defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getByKey(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * defValue must be non-null when the Context is non-null, because getBoolean unboxes it to a
     * primitive.
     */
    public static Boolean getByKey(Context context, String key, Boolean defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Unlike the accessors, there is no null guard here, so the Context must be non-null. The
     * result is true only if FLAG_DEBUGGABLE is set in the application's flags.
     */
    public static boolean isDebug(Context context) {
        int flags = context.getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void putJsonValue(JSONObject jsonObject, String key, Object value) {
        try {
            // JSONObject.put throws for a null key, and also for a non-finite Number. Either way
            // the object is left unchanged and only a stack trace is printed.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonValue(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonValue(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonValue(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonValue(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, passing Double.NaN makes put throw, so the trace is printed and the key is not
     * added.
     */
    public static void putJsonValue(JSONObject jsonObject, String key, double value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
