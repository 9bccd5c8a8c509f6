/*
 * Response wrapper for a device record; the constructor sets the inherited type and a new
 * DeviceData, so data is non-null from the start.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class DeviceInfo extends BaseResponse<DeviceInfo.DeviceData> {
    public DeviceInfo() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new DeviceData();
    }

    public static class DeviceData {
        @JsonField("")
        public int code;

        @JsonField("")
        public String name;

        /**
         * This type belongs to the payload and is separate from the inherited response type set in
         * the constructor.
         */
        @JsonField("")
        public String type;

        @JsonField("")
        public int id;

        /**
         * The explicit 0 is the same as Java's default for int, so flags reads 0 until set.
         */
        @JsonField("")
        public int flags = 0;
    }
}
