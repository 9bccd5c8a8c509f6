/*
 * Response wrapper describing one order by id, package name, status and token; the constructor
 * sets the inherited type and a new OrderData whose four strings all start null.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class OrderResponse extends BaseResponse<OrderResponse.OrderData> {
    public OrderResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new OrderData();
    }

    public static class OrderData {
        @JsonField("")
        public String orderId;

        @JsonField("")
        public String packageName;

        @JsonField("")
        public String status;

        @JsonField("")
        public String token;
    }
}
