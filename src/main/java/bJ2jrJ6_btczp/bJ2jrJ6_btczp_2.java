package bJ2jrJ6_btczp;

import Lookup.StringDecoder;

/** Another name the code calls the string decoder by. */
public final class bJ2jrJ6_btczp_2 {
    private bJ2jrJ6_btczp_2() {
    }

    public static String wc35sY1_btczp(byte[] data, String key) {
        return StringDecoder.decode(data, key);
    }
}
