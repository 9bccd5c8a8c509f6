/*
 * Fourteen event-name strings in two groups of seven, a "user" set and a matching "newUser" set
 * with the same stage suffixes. The values are not compile-time constants because the static
 * initializer assigns them, so callers read them at run time and the first access triggers class
 * initialization.
 */
package analytics.bridge;

import Lookup.StringDecoder;

public class EventNames {
    /**
     * These seven fields and the seven newUser fields below pair one-to-one by suffix, so a stage
     * added to one group needs a matching field in the other.
     */
    public static final String userLauncherApp;
    public static final String userConnSocketStart;
    public static final String userConnSocketConnected;
    public static final String userConnHandshakeStart;
    public static final String userConnHandshakeSucceed;
    public static final String userConnLoginStart;
    public static final String userConnLoginSucceed;

    /**
     * The newUser counterparts of the fields above, in the same order.
     */
    public static final String newUserLauncherApp;
    public static final String newUserConnSocketStart;
    public static final String newUserConnSocketConnected;
    public static final String newUserConnHandshakeStart;
    public static final String newUserConnHandshakeSucceed;
    public static final String newUserConnLoginStart;
    public static final String newUserConnLoginSucceed;

    // Event names are decoded when the class is loaded.
    static {
        // Each blank final field must be assigned exactly once in this block or the class will not
        // compile. If any decode call throws, class initialization fails, and later accesses to
        // any field raise NoClassDefFoundError.
        userLauncherApp = StringDecoder.decode(new byte[]{}, "");
        userConnSocketStart = StringDecoder.decode(new byte[]{}, "");
        userConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
        userConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
        userConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
        userConnLoginStart = StringDecoder.decode(new byte[]{}, "");
        userConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
        newUserLauncherApp = StringDecoder.decode(new byte[]{}, "");
        newUserConnSocketStart = StringDecoder.decode(new byte[]{}, "");
        newUserConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
        newUserConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
        newUserConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
        newUserConnLoginStart = StringDecoder.decode(new byte[]{}, "");
        newUserConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
    }

}
