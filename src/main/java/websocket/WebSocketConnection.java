/*
 * Opens its socket in the constructor and reports the open through the onOpen action. Each text
 * frame that parses as a JSON object goes to the handler together with this connection; frames
 * that are not JSON objects are dropped without notice. OkHttp calls these listener methods on its
 * own threads.
 */
package websocket;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A WebSocket to the game server; each JSON frame goes to the MessageHandler. */
public class WebSocketConnection extends WebSocketListener {
    /**
     * One OkHttpClient is shared by every connection, so they all reuse its threads and connection
     * pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final String url;
    private final MessageHandler handler;
    private final Action onOpen;
    private final WebSocket socket;

    public WebSocketConnection(String url, MessageHandler handler, Action onOpen) {
        this.url = url;
        this.handler = handler;
        this.onOpen = onOpen;
        // The fields are assigned before newWebSocket, because the listener can be called from
        // another thread as soon as the socket starts.
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    /** False once the socket has failed or is closing; before it is open the frame is queued. */
    public boolean send(String text) {
        return socket.send(text);
    }

    public void close() {
        // 1000 is the WebSocket code for a normal closure.
        socket.close(1000, null);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        onOpen.run();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        handler.handle(this, message);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the server's close with the same code so that the close handshake completes.
        webSocket.close(code, null);
    }
}
