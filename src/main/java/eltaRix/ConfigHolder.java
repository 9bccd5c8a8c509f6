/*
 * Static forwarder; getInstance returns ConfigLoader.getInstance unchanged and has no state of its
 * own.
 */
package eltaRix;

import analytics.ConfigLoader;

/** The name SdkBridge loads the config by: analytics.ConfigLoader. */
public class ConfigHolder {
    public static ConfigLoader getInstance() {
        return ConfigLoader.getInstance();
    }
}
