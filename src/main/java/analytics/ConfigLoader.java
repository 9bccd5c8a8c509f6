/*
 * Reads a JSON resource bundled with the app and parses it into a Catalog.Wrapper that later
 * lookups use. loadConfig must run before the getters return anything but their defaults; it also
 * passes the manifest's frames to AdManager as SDK priorities. Every failure, from a missing
 * resource to bad JSON, is printed and leaves the earlier cached data in place.
 */
package analytics;

import com.appsflyer.GsonHolder;

import java.io.InputStream;
import java.util.Map;

import ads.reward.AdManager;
import app.update.Catalog;
import okio.BufferedSource;
import okio.Okio;

/** The app config that ships on the class path (JSON text), read with the shared Gson. */
public class ConfigLoader {
    static final String CONFIG_RESOURCE = "/app_config.json";

    private static ConfigLoader instance;
    private Catalog.Wrapper cachedData;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    static String readConfig() {
        InputStream resource = ConfigLoader.class.getResourceAsStream(CONFIG_RESOURCE);
        // A missing resource gives empty text rather than an exception. Gson parses empty text to
        // null, so loadConfig then keeps its old data.
        if (resource == null) {
            return "";
        }
        try (BufferedSource source = Okio.buffer(Okio.source(resource))) {
            return source.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void loadConfig() {
        try {
            // Parse errors are caught below, so a malformed file never replaces cachedData or
            // changes the SDK priorities.
            Catalog.Wrapper data = GsonHolder.getGson().fromJson(readConfig(), Catalog.Wrapper.class);
            if (data != null) {
                cachedData = data;
                if (data.manifest != null) {
                    AdManager.getInstance().setSdkPriorities(data.manifest.frames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Catalog.Wrapper getCachedData() {
        return cachedData;
    }

    /** The minimum seconds between interstitials; 0 with no config. */
    public float getRatio() {
        if (cachedData == null || cachedData.manifest == null || cachedData.manifest.scale == null) {
            return 0;
        }
        return cachedData.manifest.scale.factor;
    }

    public boolean getEnableFunc(String funcName) {
        if (cachedData == null || cachedData.manifest == null || cachedData.manifest.extras == null) {
            return false;
        }
        Map<String, Object> extras = cachedData.manifest.extras;
        // Only a stored JSON true counts; a missing key, the string "true" or any other value
        // gives false.
        return Boolean.TRUE.equals(extras.get(funcName));
    }
}
