/*
 * Reply to the order query. Code and message give the status, and data holds the groups, each with
 * an id, its cards and a timing state. The state field uses the Timing type of app.update.Catalog,
 * a different class with the same simple name.
 */
package catalog;

import java.util.List;

import app.update.Board;

/** The game server's answer to the order query: a code, a message and the order groups. */
public class Catalog {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Group> groups;
    }

    public static class Group {
        public int id;
        public List<Board.Card> entries;
        public app.update.Catalog.Timing state;
    }
}
