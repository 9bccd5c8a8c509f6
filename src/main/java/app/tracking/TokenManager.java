/*
 * Static forwarder; getInstance just returns what RemoteConfigStore.getInstance returns and adds
 * no state.
 */
package app.tracking;

import analytics.RemoteConfigStore;

/** The legacy side's name for analytics.RemoteConfigStore. */
public class TokenManager {
    public static RemoteConfigStore getInstance() {
        return RemoteConfigStore.getInstance();
    }
}
