package connection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;

import app.bridge3.SdkBridge;

/** Stand-in game server on 127.0.0.1: records each JSON message and answers it (echo by default). */
class GameServer {
    final MockWebServer server = new MockWebServer();
    /**
     * A blocking queue lets next() wait for messages that arrive on the server's threads.
     */
    final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because tests replace it on their own thread while the server thread reads it.
     */
    volatile Function<JSONObject, String> answer = JSONObject::toString;
    /**
     * Null until the app connects, so a test must log in and see a message before it sends through
     * this.
     */
    volatile WebSocket socket;

    GameServer() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                socket = ws;
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    received.add(message);
                    // The answer runs on the server thread and may send on the socket itself
                    // before returning its reply.
                    String reply = answer.apply(message);
                    if (reply != null) {
                        ws.send(reply);
                    }
                } catch (Exception e) {
                    // A failure still queues an empty object, so next() returns something instead
                    // of timing out.
                    received.add(new JSONObject());
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The game logs in with this server's address. */
    void login() {
        SdkBridge.onLoginSuccess("player-1", "ws://127.0.0.1:" + server.getPort() + "/");
        // Idling runs the tasks login posted on the main looper, so connecting can begin.
        shadowOf(getMainLooper()).idle();
    }

    JSONObject next() throws InterruptedException {
        // Waits up to five seconds and returns null on timeout, which the assert then reports.
        JSONObject message = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message reached the server", message);
        return message;
    }

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the first sleep, so one that already holds returns at
        // once.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 250 && !held; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    void close() throws Exception {
        server.shutdown();
    }
}
