/*
 * Builds a new string map on each call and sends it with the event name and the app context; the
 * boolean goes in as "true" or "false".
 */
package analytics.bridge;

import com.appsflyer.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Sends a custom event with its flag and two parameters to MobclickAgent. */
public class CustomEventReporter {
    private static final CustomEventReporter INSTANCE = new CustomEventReporter();

    public static CustomEventReporter getInstance() {
        return INSTANCE;
    }

    public void trackCustomEvent(String eventName, boolean value, String param1, String param2) {
        Map<String, String> params = new HashMap<>();
        params.put("value", String.valueOf(value));
        // Null parameters go into the map as they are, since HashMap allows null values.
        params.put("param1", param1);
        params.put("param2", param2);
        MobclickAgent.onEvent(AppContext.getContext(), eventName, params);
    }
}
