/*
 * Response wrapper carrying a count and a next-page token. The constructor sets the inherited type
 * and a fresh payload, where count starts at 0 and the token starts null.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class CountResponse extends BaseResponse<CountResponse.CountData> {
    public CountResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new CountData();
    }

    public static class CountData {
        @JsonField("")
        public int count;

        @JsonField("")
        public String nextPageToken;
    }
}
