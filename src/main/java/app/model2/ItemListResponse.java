/*
 * Response wrapper holding a list of Item records. The constructor sets the inherited type and a
 * new ItemListData, but the items list itself starts null.
 */
package app.model2;

import app.json.JsonField;
import Lookup.StringDecoder;
import app.model.BaseResponse;
import java.util.List;

public class ItemListResponse extends BaseResponse<ItemListResponse.ItemListData> {
    public ItemListResponse() {
        type = StringDecoder.decode(new byte[] {}, "");
        data = new ItemListData();
    }

    public static class ItemListData {
        @JsonField("")
        public List<Item> items;
    }

    /**
     * One list entry with a numeric id, a name and a type string; id is 0 until set.
     */
    public static class Item {
        @JsonField("")
        public int id;

        @JsonField("")
        public String name;

        @JsonField("")
        public String type;
    }
}
