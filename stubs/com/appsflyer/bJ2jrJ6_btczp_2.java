// Stand-in for the attribution SDK wrapper called by this obfuscated name: plain events
// (wc35sY1_btczp), revenue events (bJ2jrJ6_btczp) and the app's resume/pause. It records them.
package com.appsflyer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class bJ2jrJ6_btczp_2 {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Object[]> revenues = new CopyOnWriteArrayList<>();
    public static volatile boolean resumed;

    public static void wc35sY1_btczp(String eventName) {
        events.add(eventName);
    }

    public static void bJ2jrJ6_btczp(String eventName, double price, String currency, String id) {
        revenues.add(new Object[]{eventName, price, currency, id});
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
