/*
 * BaseResponse whose payload is a page of products with a status and a nextCursor string. Product
 * is static and non-final, so ProductDetail.Item extends it to reuse every field.
 */
package app.update;

import java.util.List;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class ProductList extends BaseResponse<ProductList.Listing> {

    public static class Listing {
        @JsonField(value = "")
        public List<Product> products;

        @JsonField(value = "")
        public int status;

        @JsonField(value = "")
        public String nextCursor;
    }

    public static class Product {

        @JsonField(value = "")
        public int id;

        @JsonField(value = "")
        public String sku;

        @JsonField(value = "")
        public String description;

        @JsonField(value = "")
        public String brand;

        @JsonField(value = "")
        public String type;

        /**
         * Price and discount are floats, so decimal amounts are held only approximately.
         */
        @JsonField(value = "")
        public float price;

        @JsonField(value = "")
        public float discount;


        @JsonField(value = "")
        public String thumbnail;


        @JsonField(value = "")
        public String currency;


        @JsonField(value = "")
        public int quantity;

    }

}
