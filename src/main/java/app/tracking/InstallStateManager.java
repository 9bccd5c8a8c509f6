/*
 * Static forwarder; getInstance just returns what TrackingManager.getInstance returns and adds no
 * state.
 */
package app.tracking;

import analytics.TrackingManager;

/** The legacy side's name for analytics.TrackingManager. */
public class InstallStateManager {
    public static TrackingManager getInstance() {
        return TrackingManager.getInstance();
    }
}
