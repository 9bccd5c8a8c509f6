/*
 * Response wrapper carrying one message string; the constructor sets the inherited type and a new
 * ErrorData whose message starts null.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class ErrorResponse extends BaseResponse<ErrorResponse.ErrorData> {
    public ErrorResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new ErrorData();
    }

    public static class ErrorData {
        @JsonField("")
        public String message;
    }
}
