/*
 * Response wrapper for one product entry; the constructor sets the inherited type and a new
 * ProductData whose numbers start at 0 and whose references start null.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;

public class Product extends BaseResponse<Product.ProductData> {
    public Product() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new ProductData();
    }

    public static class ProductData {
        @JsonField("")
        public String title;

        @JsonField("")
        public int code;

        @JsonField("")
        public int quantity;

        /**
         * Price is a float, so decimal amounts are held in binary floating point and may not be
         * exact.
         */
        @JsonField("")
        public float price;

        @JsonField("")
        public String currency;

        @JsonField("")
        public String imageUrl;

        /**
         * Typed as Object, so callers must check the runtime type before casting.
         */
        @JsonField("")
        public Object extra;

        /**
         * This type belongs to the payload and is separate from the inherited response type.
         */
        @JsonField("")
        public String type;
    }
}
