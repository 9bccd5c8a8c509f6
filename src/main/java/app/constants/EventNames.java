/*
 * Holds the event names and prefixes used on the connection. Field initialisers run first, then
 * the static block replaces every field with a decoded value. Because of that, the literals
 * written here are not the values callers read at runtime.
 */
package app.constants;

import Lookup.StringDecoder;

public class EventNames {
    //connection
    public static String TEST_CONNECTION_EVENT = "conn.handler.test";
    public static String LOGIN_EVENT = "conn.handler.login";
    public static String GOODS_LIST_EVENT = "user.handler.goodsList";
    public static String EXCHANGE_ORDER_EVENT = "user.handler.exchangeOrder";
    public static String EXCHANGE_LIST_EVENT = "user.handler.exchangeList";

    public static String NOTIFY_PREFIX = "NOTIFY_";
    public static String RESPONSE_PREFIX = "RESPONSE_";

    /**
     * The static block also replaces this value on its own, so after class load it is no longer
     * built from NOTIFY_PREFIX.
     */
    public static String NOTIFY_UPDATE_USER_INFO_EVENT = NOTIFY_PREFIX + "UPDATE_USER_INFO";
    public static String NOTIFY_UPDATE_USER_EXCHANGE_EVENT = NOTIFY_PREFIX + "UPDATE_USER_EXCHANGE";

    static {
        TEST_CONNECTION_EVENT = StringDecoder.decode(new byte[]{}, "");
        LOGIN_EVENT = StringDecoder.decode(new byte[]{}, "");
        GOODS_LIST_EVENT = StringDecoder.decode(new byte[]{}, "");
        EXCHANGE_ORDER_EVENT = StringDecoder.decode(new byte[]{}, "");
        EXCHANGE_LIST_EVENT = StringDecoder.decode(new byte[]{}, "");
        NOTIFY_PREFIX = StringDecoder.decode(new byte[]{}, "");
        RESPONSE_PREFIX = StringDecoder.decode(new byte[]{}, "");
        NOTIFY_UPDATE_USER_INFO_EVENT = StringDecoder.decode(new byte[]{}, "");
        NOTIFY_UPDATE_USER_EXCHANGE_EVENT = StringDecoder.decode(new byte[]{}, "");
    }
}
