/*
 * Response wrapper whose payload has no fields; the constructor still sets the inherited type and
 * a non-null EmptyData.
 */
package app.model2;

import Lookup.StringDecoder;
import app.model.BaseResponse;

public class EmptyResponse extends BaseResponse<EmptyResponse.EmptyData> {
    public EmptyResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new EmptyData();
    }

    public static class EmptyData {
    }
}
