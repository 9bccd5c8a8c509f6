package billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.json.JSONObject;

import app.bridge3.SdkBridge;
import app.start.GameActivity;

/** The test side of billing: the store's products and purchases, and a game server on 127.0.0.1. */
final class Shop {

    /**
     * The JSON is built by concatenation, so id and type must not contain quotes or backslashes.
     * The price is fixed: 990000 micros is $0.99.
     */
    static SkuDetails product(String id, String type) throws JSONException {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\","
                + "\"original_price\":\"$1.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}");
    }

    /** A paid purchase. The code reads its token under a hidden key, "" here, so the JSON has it there too. */
    static Purchase purchase(String id, String token) throws JSONException {
        // The order id and signature are derived from the token, so purchase("gem", "s2") gives
        // order "o-s2" signed "sig-s2". purchaseState 1 marks the purchase as paid.
        return new Purchase("{\"productId\":\"" + id + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"o-"
                + token + "\",\"purchaseState\":1,\"\":\"" + token + "\"}", "sig-" + token);
    }

    /** The started app, its store offering "gem". */
    static ActivityController<GameActivity> start() throws Exception {
        // The store state is static, so it is cleared before "gem" is added; otherwise products
        // and purchases from an earlier test would stay offered.
        BillingClient.reset();
        BillingClient.addProduct(product("gem", "inapp"));
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // tasks those steps posted.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task that is due now without advancing the clock; delayed tasks wait for
        // idleFor.
        shadowOf(getMainLooper()).idle();
    }

    /** Records each message; the game logs in with its address. */
    static final class Server {
        final MockWebServer web = new MockWebServer();
        /**
         * A copy-on-write list, because the server thread adds messages while the test thread
         * iterates them in await.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Server() throws Exception {
            // Only one response is enqueued, so only the first request to this server is upgraded
            // to a WebSocket.
            web.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket ws, String text) {
                    try {
                        // Text that is not JSON is dropped, so it can never match an await.
                        received.add(new JSONObject(text));
                    } catch (JSONException ignored) {
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    // The close is answered with the normal code 1000 so the closing handshake
                    // completes on both sides.
                    ws.close(1000, null);
                }
            }));
            // Port 0 lets the system pick a free port, which getPort() then puts into the login
            // address.
            web.start(InetAddress.getByName("127.0.0.1"), 0);
            SdkBridge.onLoginSuccess("player", "ws://127.0.0.1:" + web.getPort() + "/");
            idle();
        }

        /** TimeSync's first message opens the socket; waits for the order query BillingCacheManager sends on READY. */
        void connect() throws InterruptedException {
            // Runs seven seconds of main-looper time so that delayed tasks due by then, such as
            // the first periodic message, fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
            await(1, d -> d.has("tags"));
        }

        /** Runs the main looper until done holds. */
        static void await(BooleanSupplier done) throws InterruptedException {
            // 250 rounds of 20 ms bound the wait to about five seconds plus idle time; then the
            // assert fails.
            for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
                Thread.sleep(20);
                idle();
            }
            assertTrue(done.getAsBoolean());
        }

        /** Runs the main looper until n messages whose data matches have arrived; gives them. */
        List<JSONObject> await(int n, Predicate<JSONObject> data) throws InterruptedException {
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < 250; i++) {
                // The list is rebuilt on each pass and counts every match so far, so await(2, ...)
                // after await(1, ...) is satisfied by two matches in total.
                found.clear();
                for (JSONObject m : received) {
                    // Only messages with a "data" object are tested, and the predicate sees that
                    // object rather than the whole message.
                    JSONObject d = m.optJSONObject("data");
                    if (d != null && data.test(d)) {
                        found.add(d);
                    }
                }
                if (found.size() >= n) {
                    return found;
                }
                Thread.sleep(20);
                idle();
            }
            fail("the server got " + found.size() + " of " + n + ": " + received);
            // Unreachable because fail throws; the return is only there so the method compiles.
            return found;
        }

        void close() throws Exception {
            web.shutdown();
        }
    }
}
