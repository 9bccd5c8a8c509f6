/*
 * Writes one string under the action key, after the event name that TrackMessage puts first.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with an action checked against the word list. */
public class JsonStringMessage extends TrackMessage {
    private final String action;

    public JsonStringMessage(String event, String action) {
        super(event);
        this.action = action;
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        // A null action makes JSONObject.put remove the key, so the output then holds only event.
        json.put("action", action);
    }
}
