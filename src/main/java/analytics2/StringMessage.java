/*
 * Tracks an event with one string under value; a null value leaves only the event key, because put
 * removes the key on null.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class StringMessage extends TrackMessage {
    private final String value;

    public StringMessage(String event, String value) {
        super(event);
        this.value = value;
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        json.put("value", value);
    }
}
