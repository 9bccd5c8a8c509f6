/*
 * Offers the same typed, null-Context-tolerant SharedPreferences access and PackageManager helpers
 * as LegacyPrefUtils, under the same file name; AppContext keeps its day stamp here. The first
 * Context passed opens the preferences, which stay cached for the process, so any later Context
 * only serves as a null guard. Writes use commit and complete on disk before returning.
 */
package app.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * SharedPreferences 工具类
 */
@SuppressLint("ApplySharedPref")
public class PrefUtils {

    private static SharedPreferences prefs;

    /**
     * Synchronized so concurrent first calls create one cached instance; the file name is the
     * package name followed by a suffix from Lookup.StringDecoder.
     */
    private static synchronized SharedPreferences getPrefs(Context context){
        if(prefs == null){
            prefs = context.getSharedPreferences(context.getPackageName() + Lookup.StringDecoder.decode(new byte[]{}, ""),Context.MODE_PRIVATE);
        }
        return prefs ;
    }

    public static void putAndCommitKey(Context context, String key, int value){
        // With a null context each put silently does nothing and each get hands back defaultValue.
        if (context == null) {
            return;
        }
        // The boolean returned by commit is not checked.
        getPrefs(context).edit().putInt(key,value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value){
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putFloat(key,value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value){
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key,value).commit();
    }

    public static void putAndCommitKey(Context context, String key, String value){
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key,value).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value){
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key,value).commit();
    }

    public static int getByKey(Context context, String key, int defaultValue){
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getInt(key,defaultValue);
    }

    public static float getByKey(Context context, String key, float defaultValue){
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getFloat(key,defaultValue);
    }

    public static long getByKey(Context context, String key, long defaultValue){
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getLong(key,defaultValue);
    }

    public static String getByKey(Context context, String key, String defaultValue){
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getString(key,defaultValue);
    }

    public static Boolean getByKey(Context context, String key, Boolean defaultValue){
        if (context == null) {
            return defaultValue;
        }
        // The Boolean default is unboxed for getBoolean, so it must be non-null whenever context
        // is non-null.
        return getPrefs(context).getBoolean(key,defaultValue);
    }

    public static boolean isDebug (final Context context) {
        // Reads the FLAG_DEBUGGABLE bit of the application flags, which comes from the manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode(Context context) {
        // On API 28 and up the long version code is converted via its string, e.g. 7L becomes "7"
        // then 7; values beyond the int range throw NumberFormatException. Earlier releases use
        // the int versionCode field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        } else {
            return getPackageInfo(context).versionCode;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the method returns null.
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取AndroidManifest.xml里的配置信息
     */
    public static String getMetaData(Context context, String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for an absent name; a null metaData Bundle throws here
            // and the method returns the empty string.
            value = appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
