/*
 * Reads three fixed meta-data names from the app manifest through PrefUtils, and gives empty text
 * whenever no context is set or the entry is absent.
 */
package analytics2;

import android.text.TextUtils;

import app.android.PrefUtils;

/** The backends' settings, from the app's manifest meta-data. */
public class SettingsReader {
    static final String APP_ID = "analytics.app_id";
    static final String APP_KEY = "analytics.app_key";
    static final String REPORT_KEY = "analytics.report_key";

    /** The app id; -1 when the manifest has none. */
    public static long readSettingNumber() {
        String value = read(APP_ID);
        try {
            // Whitespace around the value is trimmed before parsing, and empty or non-numeric text
            // gives -1; for example, " 42 " gives 42 and "4a" gives -1.
            return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String readSettingLabel() {
        return read(APP_KEY);
    }

    public static String readSettingText() {
        return read(REPORT_KEY);
    }

    private static String read(String name) {
        if (AppContext.getContext() == null) {
            return "";
        }
        String value = PrefUtils.getMetaData(AppContext.getContext(), name);
        return value == null ? "" : value;
    }
}
