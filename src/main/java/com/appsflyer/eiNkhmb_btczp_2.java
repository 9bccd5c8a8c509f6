package com.appsflyer;

/** The switch between the SDK side and the legacy side of AnalyticsManager; the start sets it. */
public class eiNkhmb_btczp_2 {
    private static volatile boolean enabled;

    public static boolean e5BSQX8_btczp() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
