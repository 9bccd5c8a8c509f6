/*
 * Keeps one lazily created, process-wide map from each event type to its listeners in subscription
 * order. subscribe adds a listener to its type's list, and publish copies that list under the
 * map's lock before calling each listener with the event data.
 */
package app.events3;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance = null;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    final Map<EventType, List<EventListener>> listeners;

    protected EventBus() {
        listeners = new ArrayMap<>();
    }

    public void init(){
    }

    public void subscribe(EventListener listener, EventType eventId) {
        synchronized(listeners) {
            List<EventListener> listenerList;
            if (!listeners.containsKey(eventId)) {
                listenerList = new LinkedList<>();
                listeners.put(eventId, listenerList);
            } else {
                listenerList = listeners.get(eventId);
            }
            // A listener already on this type's list, judged by equals, is not added again, so it
            // gets each event once.
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    public void publish(EventType eventId, Object data) {
        List<EventListener> listenerList;
        // Copy under the lock so listeners are notified without holding it
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            listenerList = list != null ? new LinkedList<>(list) : null;
        }
        if (listenerList == null) {
            return;
        }
        // Looping over the copy lets a listener subscribe during dispatch without disturbing this
        // loop; a listener added that way is called from the next publish on.
        for (EventListener listener : listenerList) {
            listener.onEvent(eventId, data);
        }
    }
}
