/*
 * Process-wide switch; it is volatile so that every thread sees the latest value. It reads false
 * until setEnabled is called.
 */
package com.appsflyer;

/** The switch between the SDK side and the legacy side of AnalyticsManager; the start sets it. */
public class SdkState {
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
