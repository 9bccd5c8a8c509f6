/*
 * BaseResponse whose payload holds a status and a list of columns; each column has an id, a
 * Catalog.Timing for its stats (an inner class needing an enclosing Catalog) and a list of cards
 * made of three strings.
 */
package app.update;

import java.util.List;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class Board extends BaseResponse<Board.BoardResponse> {

    public static class BoardResponse {
        @JsonField(value = "")
        public List<Column> columns;

        @JsonField(value = "")
        public int status;

    }

    public static class Column {
        @JsonField(value = "")
        public int id;

        @JsonField(value = "")
        public Catalog.Timing stats;

        @JsonField(value = "")
        public List<Card> cards;

    }

    public static class Card {
        @JsonField(value = "")
        public String cardId;

        @JsonField(value = "")
        public String cardTitle;

        @JsonField(value = "")
        public String name;

    }

}
