/*
 * Holds one int constant and six request path strings that are assigned in the static initializer.
 * REPORT_TYPE_DEFAULT is a compile-time constant, so it is inlined where it is used, and reading
 * it does not run the static block.
 */
package analytics2;

import Lookup.StringDecoder;

public class ReportConstants {
    public static final int REPORT_TYPE_DEFAULT = 1;
    public static final String REPORT_EVENTS_PATH;
    public static final String MSG_ID_PATH;
    public static final String USER_MSGID_PATH;
    public static final String USER_REPORT_PATH;
    public static final String RESERVED_PATH_A;
    public static final String RESERVED_PATH_B;

    static {
        REPORT_EVENTS_PATH = StringDecoder.decode(new byte[]{}, "");
        MSG_ID_PATH = StringDecoder.decode(new byte[]{}, "");
        USER_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
        USER_REPORT_PATH = StringDecoder.decode(new byte[]{}, "");
        RESERVED_PATH_A = StringDecoder.decode(new byte[]{}, "");
        RESERVED_PATH_B = StringDecoder.decode(new byte[]{}, "");
    }
}
