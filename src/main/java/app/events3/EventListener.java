/*
 * Callback that the bus invokes with each published event's type and data.
 */
package app.events3;

public interface EventListener {
    void onEvent(EventType eventId, Object data);
}
