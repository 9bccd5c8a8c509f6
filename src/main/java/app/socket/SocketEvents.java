/*
 * Kinds of socket event; READY is the only one defined.
 */
package app.socket;

/** What the game-server connection publishes as SOCKET_EVENT. */
public class SocketEvents {
    public enum Type {
        READY
    }
}
