/*
 * Response wrapper for a list of name strings; the constructor sets the inherited type and a
 * payload whose names list starts null, not empty.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;
import java.util.List;

public class NameListResponse extends BaseResponse<NameListResponse.NameListData> {
    public NameListResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new NameListData();
    }

    public static class NameListData {
        @JsonField("")
        public List<String> names;
    }
}
