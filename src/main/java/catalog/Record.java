package catalog;

/** User data records from the game server. */
public class Record {
    /** The user info message, read with the shared Gson. */
    public static class User {
    }
}
