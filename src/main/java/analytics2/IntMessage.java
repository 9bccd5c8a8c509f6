/*
 * Tracks an event with one integer, written under value after TrackMessage puts the event name.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class IntMessage extends TrackMessage {
    private final int value;

    public IntMessage(String event, int value) {
        super(event);
        this.value = value;
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        json.put("value", value);
    }
}
