// Stand-in for the attribution SDK wrapper: plain events, revenue events and the app's
// resume/pause. It records them.
package com.appsflyer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttributionTracker {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Object[]> revenues = new CopyOnWriteArrayList<>();
    public static volatile boolean resumed;

    public static void logEvent(String eventName) {
        events.add(eventName);
    }

    public static void logRevenue(String eventName, double price, String currency, String id) {
        revenues.add(new Object[]{eventName, price, currency, id});
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
