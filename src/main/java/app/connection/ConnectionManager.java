/*
 * Keeps one WebSocket, reading its address from preferences on every send, and reopens it when the
 * address changes or a send fails. Incoming frames that have a type are wrapped twice, as a
 * Message and as Credentials. Every event is posted to the main looper before EventBus sees it.
 * sendObject is synchronized, so concurrent senders share a single connection.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import analytics2.AppContext;
import analytics2.AppHelper;
import app.events3.EventBus;
import app.events3.EventType;
import app.response.Credentials;
import app.socket.SocketEvents;
import codec.StringCodec;
import com.appsflyer.GsonHolder;
import protocol.Message;
import websocket.Action;
import websocket.MessageHandler;
import websocket.WebSocketConnection;

import org.json.JSONObject;

/** The game server's WebSocket: sends objects as JSON; each frame goes out as RESPONSE, USER_DATA, SERVER_TIME. */
public class ConnectionManager implements MessageHandler {
    private static ConnectionManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocketConnection connection;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public synchronized boolean sendObject(Object obj) {
        // the address EventTracker.onLoginSuccess stored
        String url;
        try {
            // A stored value of another type throws ClassCastException, which is treated the same
            // as having no address.
            url = AppHelper.getByKey(AppContext.getContext(), StringCodec.decode(new byte[]{}, ""), "");
        } catch (ClassCastException e) {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A changed address closes the old socket first, so there is never a connection left open
        // to an earlier URL.
        if (connection != null && !url.equals(connection.url)) {
            connection.close();
            connection = null;
        }
        if (connection == null) {
            try {
                // READY is published from the open callback passed here, not when the constructor
                // returns; an invalid URL makes the constructor throw, and the send returns false.
                connection = new WebSocketConnection(url, this, new Action() {
                    @Override
                    public void run() {
                        publish(EventType.SOCKET_EVENT, SocketEvents.Type.READY);
                    }
                });
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        boolean sent = connection.send(GsonHolder.getGson().toJson(obj));
        if (!sent) {
            // the socket is down: the next call opens a new one
            connection = null;
        }
        return sent;
    }

    @Override
    public void handle(WebSocketConnection conn, JSONObject frame) {
        // Frames without a type are dropped; everything else, unknown types included, is
        // published.
        if (!frame.has("type")) {
            return;
        }
        Message message = new Message();
        message.type = frame.optString("type");
        message.payload = frame.toString();
        publish(EventType.RESPONSE, message);
        // the legacy subscribers pick their own frames by name (USER_DATA) or key (SERVER_TIME)
        Credentials credentials = new Credentials();
        credentials.value = message.type;
        credentials.label = message.payload;
        publish(EventType.USER_DATA, credentials);
        publish(EventType.SERVER_TIME, credentials);
    }

    private void publish(final EventType type, final Object data) {
        // Posting keeps every EventBus delivery on the main thread, whatever thread the socket
        // calls back on, and the handler runs the posts in the order they were made.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().publish(type, data);
            }
        });
    }
}
