/*
 * Wraps a payload in a BaseResponse tagged with the route, sends it through ConnectionManager, and
 * keeps the listener under that route. Replies come through the RESPONSE subscription made when
 * the instance is first created. The reply whose type equals the route removes the listener and
 * calls it once.
 */
package app.events2;

import app.callback.ResponseListener;
import app.connection.ConnectionManager;
import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.model.BaseResponse;
import app.response.Credentials;
import protocol.Message;

import java.util.HashMap;
import java.util.Map;

/** Asks the game server on a route and calls the listener back with the reply to that route. */
public class EventSender implements EventListener {
    private static EventSender instance;

    private final Map<String, ResponseListener> pending = new HashMap<>();

    public static EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
            EventBus.getInstance().subscribe(instance, EventType.RESPONSE);
        }
        return instance;
    }

    public void sendEvent(String route, Object dto, ResponseListener listener) {
        BaseResponse<Object> request = new BaseResponse<>();
        request.type = route;
        request.data = dto;
        // Listeners are keyed by route alone, so a second request on the same route before a reply
        // replaces the first listener, and the one reply then answers only the newer request.
        pending.put(route, listener);
        if (!ConnectionManager.getInstance().sendObject(request)) {
            // If nothing was sent, the listener is dropped at once and is never called.
            pending.remove(route);
        }
    }

    @Override
    public void onEvent(EventType type, Object data) {
        Message message = (Message) data;
        ResponseListener listener = pending.remove(message.type);
        if (listener != null) {
            Credentials reply = new Credentials();
            reply.value = message.type;
            reply.label = message.payload;
            listener.onResponse(reply);
        }
    }
}
