/*
 * Static forwarder with no instances; decode passes the bytes and key straight to
 * StringDecoder.decode and returns its result.
 */
package codec;

import Lookup.StringDecoder;

/** Another name the code calls the string decoder by. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(byte[] data, String key) {
        return StringDecoder.decode(data, key);
    }
}
