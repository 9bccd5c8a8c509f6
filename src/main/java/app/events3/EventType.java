/*
 * Names the kinds of app event, covering start, responses, server time, user data, tokens,
 * sockets, purging, lifecycle and network.
 */
package app.events3;

public enum EventType {
    START,
    RESPONSE,
    SERVER_TIME,
    USER_DATA,
    TOKEN_CHANGED,
    SOCKET_EVENT,
    PURGE_EXPIRED,
    ACTIVITY_RESUMED,
    ACTIVITY_PAUSED,
    NETWORK_CHANGED
}
