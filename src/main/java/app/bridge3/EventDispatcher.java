/*
 * Holds one bridge in a static field; getInstance returns null until register runs, and a later
 * register replaces the earlier bridge.
 */
package app.bridge3;

/** Hands the app's events to the engine bridge that the start registers. */
public class EventDispatcher {
    private static BaseEventBridge bridge;

    public static void register(BaseEventBridge engineBridge) {
        bridge = engineBridge;
    }

    public static BaseEventBridge getInstance() {
        return bridge;
    }
}
