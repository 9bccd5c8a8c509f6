/*
 * Holds three attribution key strings, each computed once by StringCipher.decode when the class is
 * first loaded.
 */
package app.config2;

import strings.StringCipher;

public class AdjustKeys {
    public final static String NO_ORGANIC_NETWORK_KEY;
    public final static String NETWORK_KEY;
    public final static String ATTRIBUTION_TIME_KEY;

    static {
        NO_ORGANIC_NETWORK_KEY = StringCipher.decode(new byte[]{}, "");
        NETWORK_KEY = StringCipher.decode(new byte[]{}, "");
        ATTRIBUTION_TIME_KEY = StringCipher.decode(new byte[]{}, "");
    }
}
