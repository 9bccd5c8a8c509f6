/*
 * Tests the SdkBridge calls that travel over the game connection and the server frames that come
 * back. Each test sets the GameServer's answer function to choose its reply, then logs in so the
 * app connects. It then reads the app's messages in order with next(), or uses GameServer.await to
 * wait for state the app derives from a reply. tearDown turns the SDK back on, clears
 * TrackingManager's config and shuts the server down, because these are shared across tests.
 */
package connection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import com.appsflyer.SdkState;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdsJobsTest;
import analytics.TrackingManager;
import analytics.bridge.AnalyticsManager;
import app.bridge3.SdkBridge;
import app.start.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {
    private GameServer game;

    @Before
    public void setUp() throws Exception {
        game = new GameServer();
    }

    @After
    public void tearDown() throws Exception {
        // Tests switch SdkState off; switching it back on stops that from leaking into the next
        // test.
        SdkState.setEnabled(true);
        TrackingManager.getInstance().config = null;
        game.close();
    }

    @Test
    public void eachServerCallArrivesAsOneJsonMessageOnBothSides() throws Exception {
        // With no replies, the queue holds only the app's own messages, in the order the calls
        // made them.
        game.answer = m -> null;
        game.login();
        // The key is decoded at runtime by Lookup.StringDecoder, and the config JSON puts the ids
        // array under it.
        String idsKey = Lookup.StringDecoder.decode(new byte[]{90, 10, 89, 85, 61, 12, 93, 22}, "");
        // Both SDK states must produce the same messages, so the whole sequence runs once with
        // each.
        for (boolean sdk : new boolean[]{true, false}) {
            SdkState.setEnabled(sdk);
            SdkBridge.pMaxGetConfig(new JSONObject().put(idsKey, new JSONArray("[7,9]")).toString());
            // next() waits up to five seconds for the message this call produced.
            assertEquals("[7,9]", game.next().getJSONObject("data").getJSONArray("ids").toString());
            SdkBridge.pMaxCreate(5, "gold", "buy");
            JSONObject data = game.next().getJSONObject("data");
            assertEquals(5, data.getInt("code"));
            assertEquals("buy", data.getJSONObject("extra").getString(""));
            SdkBridge.stuffCreate(3, "icon.png");
            data = game.next().getJSONObject("data");
            assertEquals(3, data.getInt("code"));
            assertEquals("icon.png", data.getString("imageUrl"));
            SdkBridge.disposeStuff();
            assertEquals(1, game.next().getJSONObject("data").getInt("flags"));
            SdkBridge.orderHistory("{\"id\":4,\"name\":\"order-4\"}");
            assertEquals("order-4", game.next().getJSONObject("data").getString("name"));
            SdkBridge.updateOrderState("[{\"id\":1,\"name\":\"ch-1\"}]");
            assertEquals("ch-1", game.next().getJSONObject("data").getJSONArray("items")
                    .getJSONObject(0).getString("name"));
        }
        // Nothing more arrives within 300 ms, which shows that each call sent exactly one message.
        assertNull(game.received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void serverTimeComesFromTheTimeMessageAndTheLegacyClock() throws Exception {
        // Only a message whose data is an empty object gets a reply, which carries time 1500000000
        // in seconds.
        game.answer = m -> "{}".equals(String.valueOf(m.opt("data")))
                ? "{\"type\":\"\",\"data\":{\"time\":1500000000}}" : null;
        game.login();
        // Six seconds of looper time let the periodic message with empty data go out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("{}", game.next().getJSONObject("data").toString());
        // 1500000000 s times 1000 is 1500000000000 ms; a 60 s tolerance allows for the clock
        // advancing between reply and read.
        GameServer.await(() -> Math.abs(SdkBridge.serverTimeMillisLong() - 1500000000000L) < 60000);
        // The float form cannot hold the exact millisecond value, because floats near 1.5e12 are
        // about 131072 apart, hence the 1e6 tolerance.
        assertEquals(1.5e12f, SdkBridge.serverTimeMillis(), 1e6f);
        SdkBridge.queryServerTimeMillis(null);
        // The query answers by callback; the newest entry is the time wrapped in parentheses.
        String answer = ExportJavaFunction.CALLBACKS.get(ExportJavaFunction.CALLBACKS.size() - 1);
        assertTrue(answer, answer.startsWith("(15000000"));
    }

    @Test
    public void aUserFrameSetsTheLegacyClockTheSessionAndTheSampleRate() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        game.answer = m -> null;
        game.login();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Taking the periodic message first shows the socket is open before the server pushes its
        // frame.
        game.next();
        // the name "" is the user info, the key "" the server time
        game.socket.send("{\"type\":\"\",\"\":1600000000000,\"data\":{\"time\":1600000000},\"token\":\"ref-1\","
                + "\"scale\":1e-9,\"rewards\":[{\"id\":\"vip\",\"durationSeconds\":0}]}");
        GameServer.await(() -> AnalyticsManager.getInstance().isSessionActive());
        // The values are read with the SDK both off and on, and must be the same either way.
        for (boolean sdk : new boolean[]{false, true}) {
            SdkState.setEnabled(sdk);
            assertEquals(1600000000000L, SdkBridge.serverTimeMillisLong(), 60000);
            assertTrue(AnalyticsManager.getInstance().isSessionActive());
            assertEquals("ref-1", AnalyticsManager.getInstance().getSessionId());
            assertEquals(1e-9f, AnalyticsManager.getInstance().getSampleRate(), 0);
        }
        assertEquals("vip", TrackingManager.getInstance().config.rewards.get(0).id);

        // Waiting out the interval first means an empty EVALUATED list is not caused by an earlier
        // ad.
        AdsJobsTest.waitOutInterval();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        SdkBridge.showInterstitialAd("never");
        shadowOf(getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());
    }

    @Test
    public void repliesReachTheEngineBridge() throws Exception {
        // Only the query carrying "tags" is answered, with one group holding the card
        // "order-card".
        game.answer = m -> m.optJSONObject("data") != null && m.optJSONObject("data").has("tags")
                ? "{\"type\":\"\",\"code\":0,\"data\":{\"groups\":[{\"id\":3,\"entries\":[{\"cardId\":\"order-card\"}]}]}}"
                : null;
        Robolectric.buildActivity(GameActivity.class).setup();
        // init loads the shipped config, which supplies the column timings checked at the end.
        SdkBridge.init("");
        game.login();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // the periodic time message opens the socket; on READY BillingCacheManager sends its order query
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Replies reach the engine as JSON escaped inside a script string, so the quotes show up
        // as \" in the evaluated text.
        GameServer.await(() -> Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("\\\"order-card\\\""));

        // A frame that was never asked for must also reach the engine.
        game.socket.send("{\"type\":\"\",\"data\":{\"columns\":[{\"id\":8,\"cards\":[{\"cardId\":\"board-card\"}]}]}}");
        // the shipped config's timings for column 8 go with it
        GameServer.await(() -> Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("\\\"board-card\\\""));
        // The timestamp comes from the shipped config, not from the frame the server sent.
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("\\\"timestampMs\\\":1700000000000"));
    }
}
