/*
 * Describes a configuration response as a BaseResponse whose payload is a ConfigData tree. The
 * constructor sets the inherited type field and a fresh ConfigData. ConfigData starts with a
 * version string and already-built SystemInfo and ConfigParams objects, so those nested objects
 * exist before any values are filled in. Each payload field carries a JsonField annotation; lists,
 * maps and the Settings object start out null until set.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;
import java.util.List;
import java.util.Map;

public class AppConfig extends BaseResponse<AppConfig.ConfigData> {
    /**
     * This field is static and mutable, so an assignment here is seen by every user of the class.
     * It carries no JsonField annotation.
     */
    public static String defaultValue = StringDecoder.decode(new byte[] {}, "");

    public AppConfig() {
        type = StringDecoder.decode(new byte[] {}, "");
        // Assigning a new payload here means data is not null right after construction.
        data = new ConfigData();
    }

    public static class ConfigData {
        @JsonField("")
        public String ver = StringDecoder.decode(new byte[] {}, "");

        @JsonField("")
        public SystemInfo deviceInfo = new SystemInfo();

        @JsonField("")
        public ConfigParams params = new ConfigParams();

        /**
         * Both host lists start null rather than empty, so readers must check for null before
         * iterating.
         */
        @JsonField("")
        public List<String> blockedHosts;

        @JsonField("")
        public List<String> allowedHosts;

        /**
         * Primitive fields read 0 or false until they are set.
         */
        @JsonField("")
        public int maxRetries;

        @JsonField("")
        public boolean debugMode;

        @JsonField("")
        public boolean firstRun;

        @JsonField("")
        public String channel;

        @JsonField("")
        public String osVersion;

        @JsonField("")
        public int sdkLevel;

        /**
         * Unlike deviceInfo and params, settings is not pre-created and starts null.
         */
        @JsonField("")
        public Settings settings;

        @JsonField("")
        public boolean verbose;
    }

    public static class SystemInfo {
        @JsonField("")
        public String model;

        @JsonField("")
        public String manufacturer;

        @JsonField("")
        public int width;

        @JsonField("")
        public int height;

        @JsonField("")
        public String carrier;

        @JsonField("")
        public String ver;

        @JsonField("")
        public String osVersion;

        @JsonField("")
        public String language;

        @JsonField("")
        public int dpi;

        @JsonField("")
        public String brand;

        @JsonField("")
        public String network;

        @JsonField("")
        public String deviceId;

        @JsonField("")
        public int sdkLevel;

        @JsonField("")
        public String timezone;
    }

    public static class ConfigParams {
        @JsonField("")
        public int retryCount;

        @JsonField("")
        public String endpoint;

        @JsonField("")
        public String region;

        @JsonField("")
        public String locale;

        /**
         * No map is created here, so headers is null until assigned.
         */
        @JsonField("")
        public Map<String, String> headers;

        @JsonField("")
        public String apiKey;

        @JsonField("")
        public String label;
    }

    /**
     * A flag-plus-label group referenced by ConfigData.settings.
     */
    public static class Settings {
        @JsonField("")
        public boolean enabled;

        @JsonField("")
        public String label;
    }
}
