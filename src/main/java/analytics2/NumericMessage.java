/*
 * Tracks a numeric event: the category becomes the event name, and action, label, cc, type, value
 * and four meta strings are written as flat keys.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class NumericMessage extends TrackMessage {
    private final String action;
    private final String label;
    private final String cc;
    private final String type;
    private final double value;
    private final String[] meta;

    public NumericMessage(String category, String action, String label, String cc, String type,
                          double value, String meta1, String meta2, String meta3, String meta4) {
        super(category);
        this.action = action;
        this.label = label;
        this.cc = cc;
        this.type = type;
        this.value = value;
        this.meta = new String[]{meta1, meta2, meta3, meta4};
    }

    @Override
    protected void putValues(JSONObject json) throws JSONException {
        json.put("action", action);
        json.put("label", label);
        json.put("cc", cc);
        json.put("type", type);
        // value is a double; put throws JSONException for NaN or infinite values, which
        // toJSONObject catches, leaving only the keys already written.
        json.put("value", value);
        for (int i = 0; i < meta.length; i++) {
            // Keys are numbered from one, so meta[0] goes out as meta1 and meta[3] as meta4; a
            // null meta leaves its key out, because put removes the key on null.
            json.put("meta" + (i + 1), meta[i]);
        }
    }
}
