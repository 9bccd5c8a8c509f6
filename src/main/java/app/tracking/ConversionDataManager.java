/*
 * Static forwarder; getInstance just returns what ConfigLoader.getInstance returns and adds no
 * state.
 */
package app.tracking;

import analytics.ConfigLoader;

/** The legacy side's name for analytics.ConfigLoader. */
public class ConversionDataManager {
    public static ConfigLoader getInstance() {
        return ConfigLoader.getInstance();
    }
}
