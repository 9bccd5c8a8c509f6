/*
 * BaseResponse whose payload is a Module describing one update item: display strings, version
 * bounds, ordering and flags, plus nested Download and Asset records, a RewardResponse.RewardState
 * and a Catalog.Manifest. Module, Asset and Download are static, but RewardState and Manifest are
 * inner classes of other responses, so filling group or stats needs an enclosing instance of those
 * classes.
 */
package app.update;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class UpdateConfig extends BaseResponse<UpdateConfig.Module>{

    /**
     * One file entry, referenced from Module.config, with a name, a path, an md5 string, a url, a
     * version and three boolean switches.
     */
    public static class Asset {

        @JsonField(value = "")
        public String fileName;

        @JsonField(value = "")
        public String filePath;

        @JsonField(value = "")
        public boolean forced;

        @JsonField(value = "")
        public boolean required;

        @JsonField(value = "")
        public String md5;

        @JsonField(value = "")
        public String url;

        @JsonField(value = "")
        public String ver;

        @JsonField(value = "")
        public boolean enabled;
    }

    /**
     * Download data referenced from Module.download: a size, a source url, a retry count and a zip
     * string.
     */
    public static class Download {
        @JsonField(value = "")
        public int size;

        @JsonField(value = "")
        public String sourceUrl;

        @JsonField(value = "")
        public int retryCount;

        @JsonField(value = "")
        public String zip;
    }

    public static class Module {

        @JsonField(value = "")
        public String title;

        @JsonField(value = "")
        public String description;

        @JsonField(value = "")
        public String author;

        @JsonField(value = "")
        public String icon;

        @JsonField(value = "")
        public String category;

        @JsonField(value = "")
        public int minVersion;

        @JsonField(value = "")
        public int maxVersion;

        @JsonField(value = "")
        public Download download;

        @JsonField(value = "")
        public int priority;

        /**
         * Object-typed fields take whatever value the JSON parser produces, so readers must check
         * the runtime type before casting.
         */
        @JsonField(value = "")
        public Object extra;

        @JsonField(value = "")
        public int sortOrder;

        @JsonField(value = "")
        public String badge;

        @JsonField(value = "")
        public boolean visible;

        @JsonField(value = "")
        public int flags;

        @JsonField(value = "")
        public Asset config;

        @JsonField(value = "")
        public String subtitle;

        @JsonField(value = "")
        public Object payload;

        @JsonField(value = "")
        public int width;

        @JsonField(value = "")
        public int height;

        /**
         * Left null when absent, so readers must check it before use or before calling merge.
         */
        @JsonField(value = "")
        public RewardResponse.RewardState group = null;

        @JsonField(value = "")
        public Catalog.Manifest stats;

        @JsonField(value = "")
        public Object attachment;

        @JsonField(value = "")
        public String hint;

        @JsonField(value = "")
        public String caption;

        @JsonField(value = "")
        public String tag;

        @JsonField(value = "")
        public float rating;

        @JsonField(value = "")
        public String label = null;
    }
}
