/*
 * Plain holder for an order message; the body stays as raw JSON text.
 */
package app.session2;

/** A server message about an order: its type and JSON body. */
public class Messages {
    public static class Message {
        public String type;
        public String body;
    }
}
