/*
 * Unchecked exception, as a subtype of Gson's JsonParseException, that can carry a message, an
 * underlying cause, or both together.
 */
package serialization;

import com.google.gson.JsonParseException;

public final class SerializationException extends JsonParseException {
    private static final long serialVersionUID = 1L;
    public SerializationException(String msg) {
        super(msg);
    }
    public SerializationException(String msg, Throwable cause) {
        super(msg, cause);
    }
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
