/*
 * Tracks an event with a whole JSON object nested under data; the object is held by reference, so
 * later changes to it show in output built afterwards.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage extends TrackMessage {
    private final JSONObject data;

    public JsonMessage(String event, JSONObject data) {
        super(event);
        this.data = data;
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        json.put("data", data);
    }
}
