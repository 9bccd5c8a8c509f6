/*
 * Subclasses add their own keys in putValues, and toJSONObject writes event first, then those
 * values.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

/** One tracked event's values, as the backends send them. */
public abstract class TrackMessage {
    protected final String event;

    protected TrackMessage(String event) {
        this.event = event;
    }

    protected abstract void putValues(JSONObject json) throws JSONException;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            putValues(json);
        } catch (JSONException e) {
            // A JSONException is printed and the partly filled object is still returned, so
            // callers always get a non-null object.
            e.printStackTrace();
        }
        return json;
    }
}
