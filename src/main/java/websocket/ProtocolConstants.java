/*
 * Holds protocol status codes plus JSON key and library-name strings as static state, and
 * assembles a client-info JSON object from them. The static initializer sets the mutable string
 * fields once at class load, and buildClientInfo reads those fields on every call, so any later
 * reassignment of them changes what it produces.
 */
package websocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolConstants {
    public static final int STATUS_OK = 200;
    public static final int STATUS_SERVER_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static String libraryName;
    public static String libraryVersion;
    public static String clientInfoKey;
    public static String typeKey;
    public static String versionKey;
    public static final String HEARTBEAT_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static final String DICT_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static final String PROTOS_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static final String VERSION_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static final String SERVER_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static final String CLIENT_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    public static String userKey;
    public static final String CODE_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
    static {
        clientInfoKey = "";
        typeKey = "type";
        versionKey = "version";
        userKey = "user";
        libraryName = "java-websocket";
        libraryVersion = "";
        libraryName = Lookup.StringDecoder.decode(new byte[]{}, "");
        libraryVersion = Lookup.StringDecoder.decode(new byte[]{}, "");
        clientInfoKey = Lookup.StringDecoder.decode(new byte[]{}, "");
        typeKey = Lookup.StringDecoder.decode(new byte[]{}, "");
        versionKey = Lookup.StringDecoder.decode(new byte[]{}, "");
        userKey = Lookup.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Produces a two-entry object: under clientInfoKey, a nested object mapping typeKey to
     * libraryName and versionKey to libraryVersion; under userKey, an empty object. If both keys
     * are equal, the second put replaces the client entry.
     */
    public static JSONObject buildClientInfo() throws JSONException {
        JSONObject clientInfo = new JSONObject();
        JSONObject client = new JSONObject();
        client.put(ProtocolConstants.typeKey, ProtocolConstants.libraryName);
        client.put(ProtocolConstants.versionKey, ProtocolConstants.libraryVersion);
        JSONObject user = new JSONObject();
        clientInfo.put(ProtocolConstants.clientInfoKey, client);
        clientInfo.put(ProtocolConstants.userKey, user);
        return clientInfo;
    }
}
