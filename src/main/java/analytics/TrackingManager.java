/*
 * Keeps the current user and a RewardState built from server JSON. The first populate stores the
 * state and later calls merge into it; the getters fall back to defaults until a state exists.
 */
package analytics;

import com.appsflyer.GsonHolder;

import org.json.JSONObject;

import analytics2.EventTracker;
import app.update.RewardResponse;
import catalog.Record;

/** The user's state as the server last sent it (USER_DATA), merged as RewardState does. */
public class TrackingManager {
    private static TrackingManager instance;

    public RewardResponse.RewardState config;
    public Record.User user;

    public static TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public void populate(Record.User user, JSONObject json) {
        this.user = user;
        // The JSON is turned to text and parsed again through the shared Gson. A null result
        // returns early, but the new user has already been kept.
        RewardResponse.RewardState state = GsonHolder.getGson().fromJson(json.toString(), RewardResponse.RewardState.class);
        if (state == null) {
            return;
        }
        if (config == null) {
            config = state;
        } else {
            // merge gets both the parsed state and the raw JSON.
            config.merge(state, json);
        }
    }

    public boolean isEnabled() {
        return config != null;
    }

    public String getSessionId() {
        return config == null || config.token == null ? "" : config.token;
    }

    /** The chance of showing an interstitial; 1 until the server gives one. */
    public float getSampleRate() {
        // A server value of exactly 0 is treated as absent and also gives 1; any other value
        // passes through unchecked.
        return config == null || config.scale == 0 ? 1f : config.scale;
    }

    public void checkAndReport() {
        EventTracker.flush();
    }
}
