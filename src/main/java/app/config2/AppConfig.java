/*
 * Static, process-wide holder for the Application, a map of string config values and a string set.
 * getContext returns null until init has run.
 */
package app.config2;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import strings.StringCipher;

public class AppConfig {
    private static Application application;
    private static Map<String, String> values = new HashMap<>();
    private static Set<String> stringSet = new HashSet<>();

    /**
     * Every occurrence of the decoded substring is removed. key must be non-null.
     */
    public static String stripKeyword(String key) {
        return key.replace(StringCipher.decode(new byte[]{}, ""), "");
    }

    public static void init(Application context) {
        AppConfig.application = context;
    }

    public static Application getContext() {
        return application;
    }

    public static void setValues(Map<String, String> m) {
        // A null map is ignored and the previous map is kept. Otherwise the caller's map is stored
        // as given, so the caller's later changes show through getValues.
        if (m != null) values = m;
    }

    public static Map<String, String> getValues() {
        return values;
    }

    public static Set<String> getStringSet() {
        return stringSet;
    }
}
