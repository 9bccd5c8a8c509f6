/*
 * Tracks an event with a map turned into a JSON object under data; a null map still gives an empty
 * data object, so the key is never missing.
 */
package analytics2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMessage extends TrackMessage {
    private final Map<String, Object> data;

    public MapMessage(String event, Map<String, Object> data) {
        super(event);
        this.data = data;
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        json.put("data", data == null ? new JSONObject() : new JSONObject(data));
    }
}
