/*
 * Groups nested data holders for a manifest: a Manifest combines a Scale, Groups of primary and
 * secondary aliases, a version, and maps of timings, frame lists, label tables and untyped extras,
 * while Wrapper pairs a manifest with a token. Frame, Timing, Scale and Manifest are non-static
 * inner classes, so each instance needs an enclosing Catalog; Groups, Alias and Wrapper are
 * static.
 */
package app.update;

import java.util.List;
import java.util.Map;

import app.annotation.JsonField;
import app.net.BaseResponse;

/**
 * The payload type is RewardResponse.RewardHolder, not any class declared here; these classes
 * serve as field types elsewhere.
 */
public class Catalog extends BaseResponse<RewardResponse.RewardHolder> {

    public  class Frame {
        /**
         * The single annotation applies to both width and height.
         */
        @JsonField(value = "")
        public  int width, height;

        @JsonField(value = "")
        public  String label;
    }

    public class Timing {
        @JsonField(value = "")
        public int index;

        @JsonField(value = "")
        public long timestampMs;
    }

    public class Scale{
        @JsonField(value = "")
        public  float factor = 0;
    }

    public class Manifest {

        @JsonField(value = "")
        public Scale scale;

        @JsonField(value = "")
        public Groups groups;

        @JsonField(value = "")
        public String version;

        @JsonField(value = "")
        public Map<String, Object> extras;

        @JsonField(value = "")
        public Map<String, Timing> timings;

        @JsonField(value = "")
        public Map<String, List<Frame>> frames;

        @JsonField(value = "")
        public Map<String, Map<String, String>> labels = null;
    }

    public static class Groups {

        @JsonField(value = "")
        public List<Alias> primary;

        @JsonField(value = "")
        public List<Alias> secondary;
    }

    public static class Alias {
        @JsonField(value = "")
        public String name;

        @JsonField(value = "")
        public String alias;
    }

    public  static class Wrapper {
        @JsonField(value = "")
        public Manifest manifest = null;

        @JsonField(value = "")
        public String token = null;
    }

}
