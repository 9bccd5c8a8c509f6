/*
 * Response wrapper whose constructor sets the inherited type and an empty AppInfoData payload; all
 * three payload strings start null until filled in.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class AppInfo extends BaseResponse<AppInfo.AppInfoData> {
    public AppInfo() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new AppInfoData();
    }

    public static class AppInfoData {
        @JsonField("")
        public String packageName;

        @JsonField("")
        public String appName;

        @JsonField("")
        public String buildId;
    }

}
