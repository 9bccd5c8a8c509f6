/*
 * BaseResponse whose payload wraps a list of badges, each a pair of integer id and level, in
 * static nested classes.
 */
package app.update;

import java.util.List;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class BadgeResult extends BaseResponse<BadgeResult.BadgeList> {

    public static class BadgeList {
        @JsonField(value = "")
        public List<Badge> badges;

    }

    public static class Badge {
        @JsonField(value = "")
        public int id;

        @JsonField(value = "")
        public int level;
    }

}
