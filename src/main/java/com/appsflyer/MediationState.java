/*
 * Process-wide flag; it is volatile so that a value set on one thread is seen by the others. It
 * reads false until setEnabled is called.
 */
package com.appsflyer;

/** Whether the misc mediation SDK (icon and interactive ads) is used; the start sets it. */
public class MediationState {
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
