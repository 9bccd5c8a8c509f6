/*
 * Response wrapper for a list of integer ids; the constructor sets the inherited type and a
 * payload whose ids list starts null, not empty.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;
import java.util.List;

public class IdListResponse extends BaseResponse<IdListResponse.IdListData> {
    public IdListResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new IdListData();
    }

    public static class IdListData {
        @JsonField("")
        public List<Integer> ids;
    }

}
