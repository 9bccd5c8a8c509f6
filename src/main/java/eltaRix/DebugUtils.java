/*
 * Adds getPackageName on top of PrefUtils; it simply returns the context's own package name.
 */
package eltaRix;

import android.content.Context;

import app.android.PrefUtils;

/** Build and package facts (from PrefUtils) under the name some callers use. */
public class DebugUtils extends PrefUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
