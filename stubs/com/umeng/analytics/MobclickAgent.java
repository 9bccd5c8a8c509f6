// Stand-in for the Umeng analytics SDK's MobclickAgent: it records each event it is handed
// (name, value or map, count) in `events`.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(new Object[]{eventId, null, null});
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new Object[]{eventId, label, null});
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Object[]{eventId, map, null});
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        events.add(new Object[]{eventId, map, du});
    }
}
