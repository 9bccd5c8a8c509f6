/*
 * Reuses every field of ProductList.Product as the payload of a single-item response.
 */
package app.update;

import app.net.BaseResponse;

public class ProductDetail extends BaseResponse<ProductDetail.Item> {

    public static class Item extends ProductList.Product {

    }

}
