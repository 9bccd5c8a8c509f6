/*
 * Holds eight string constants named as stored-preference keys. Each one is assigned exactly once
 * in the static initializer, which runs when the class is first initialized. Being static final,
 * none of them can be reassigned afterwards, and all of them are set before any code outside the
 * class can read them.
 */
package analytics2;

import Lookup.StringDecoder;

public class PrefKeys {
    public static final String URL_PREFIX_KEY;
    public static final String UID_KEY;
    public static final String MSGID_KEY;
    public static final String WSS_URL_KEY;
    public static final String APP_PAUSE_TIME_KEY;
    public static final String MM2_UID_LONG_KEY;
    public static final String MM2_UID_TOKEN_KEY;
    public static final String MM2_WSS_URL_PREFIX_KEY;

    static {
        URL_PREFIX_KEY = StringDecoder.decode(new byte[]{}, "");
        UID_KEY = StringDecoder.decode(new byte[]{}, "");
        MSGID_KEY = StringDecoder.decode(new byte[]{}, "");
        WSS_URL_KEY = StringDecoder.decode(new byte[]{}, "");
        APP_PAUSE_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
        MM2_UID_LONG_KEY = StringDecoder.decode(new byte[]{}, "");
        MM2_UID_TOKEN_KEY = StringDecoder.decode(new byte[]{}, "");
        MM2_WSS_URL_PREFIX_KEY = StringDecoder.decode(new byte[]{}, "");
    }
}
