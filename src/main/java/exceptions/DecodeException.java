/*
 * Checked exception; SchemaCodec gives it the name that failed as its message.
 */
package exceptions;

public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
