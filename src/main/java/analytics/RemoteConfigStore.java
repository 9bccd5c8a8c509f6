/*
 * Parses the same bundled config as ConfigLoader into a small Config, afresh on every call, and
 * passes the stored id through from NetworkUtil.
 */
package analytics;

import com.appsflyer.GsonHolder;

import eltaRix.NetworkUtil;

/** The billing key from the shipped config, and the stored id. */
public class RemoteConfigStore {
    public static class Config {
        public String publicKey = "";
    }

    private static RemoteConfigStore instance;

    public static RemoteConfigStore getInstance() {
        if (instance == null) {
            instance = new RemoteConfigStore();
        }
        return instance;
    }

    public Config getConfig() {
        Config config = null;
        try {
            config = GsonHolder.getGson().fromJson(ConfigLoader.readConfig(), Config.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure or an empty resource gives a default Config whose publicKey is empty
        // text, so callers never get null.
        return config != null ? config : new Config();
    }

    public String getStoredId() {
        return NetworkUtil.getStoredValue();
    }
}
