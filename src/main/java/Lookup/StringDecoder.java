/*
 * Turns a byte array into text; every entry point ends in the same decode call, and the key
 * argument is never read.
 */
package Lookup;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the string decoder the hidden strings are written for: it hands the bytes back
 * as text and decodes nothing.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * The bytes are read as UTF-8 exactly as given, so malformed sequences come out as replacement
     * characters rather than throwing.
     */
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] data, String key) {
        return decode(data, key);
    }

    /** The name EventBatcher calls the decoder by. */
    public static final class Resolver {
        private Resolver() {
        }

        public static String decode(byte[] data, String key) {
            return StringDecoder.decode(data, key);
        }
    }
}
