/*
 * Holds shared string constants for ad formats and ad events. Each value is computed once, when
 * the class is initialized, by StringDecoder.decode, so callers read them as plain static fields.
 */
package ads;

import Lookup.StringDecoder;

public class AdConstants{

    public static final String AD_BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String AD_VIDEO = StringDecoder.decode(new byte[]{}, "");

    // Events
    public static final String EVENT_REQUEST = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String EVENT_REVENUE = StringDecoder.decode(new byte[]{}, "");
}
