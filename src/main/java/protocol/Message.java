/*
 * Frame holder; payload keeps the raw JSON text, and Payload is an empty nested type.
 */
package protocol;

/** A frame from the game server: its type, and the frame's JSON text as the payload. */
public class Message {
    public String type;
    public String payload;

    public static class Payload {
    }
}
