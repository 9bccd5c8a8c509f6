/*
 * Estimates server time from the local clock plus a stored offset. init seeds the offset from
 * local time and subscribes to SERVER_TIME events. Each event's JSON label may carry a new server
 * time that resets the offset.
 */
package app.session2;

import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.response.Credentials;
import Lookup.StringDecoder;

import org.json.JSONObject;

public class ServerClock implements EventListener {
    /**
     * Created on the first getInstance call.
     */
    private static ServerClock instance;
    private long serverTimeMillis;
    private long offsetMillis = 0L;

    public void init() {
        // set system time at the beginning of the game
        setServerTime(System.currentTimeMillis());

        // fetch server time later on
        EventBus.getInstance().subscribe(this, EventType.SERVER_TIME);

    }

    public static ServerClock getInstance() {
        if (instance == null)
            instance = new ServerClock();

        return instance;
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private void parseServerTime(String json) {
        try {
            JSONObject data = new JSONObject(json);

            // Only a positive time replaces the offset; zero, negative or missing values keep the
            // previous one. Malformed JSON is caught and printed.
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                long timeMillis = data.getLong(StringDecoder.decode(new byte[]{}, ""));
                // set server time whenever there was one
                if (timeMillis > 0L)
                    setServerTime(timeMillis);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    public void setServerTime(long timeMillis) {
        serverTimeMillis = timeMillis;
        // Example: a local time of 1000000 and a server time of 999000 give an offset of 1000.
        offsetMillis = currentTimeMillis() - serverTimeMillis;
    }

    public long getServerTime() {
        // Continuing the example, a later local time of 1005000 yields a server time of 1004000.
        return currentTimeMillis() - offsetMillis;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case SERVER_TIME:
                Credentials credentials = (Credentials) data;
                parseServerTime(credentials.label);
                break;
            default:
                break;
        }
    }
}
