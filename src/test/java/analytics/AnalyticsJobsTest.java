/*
 * Tests how SdkBridge, EventTracker and AnalyticsManager hand game events to the analytics
 * backend, the Umeng agent and the attribution tracker. setUp saves the preference that Tracker
 * hides and starts the tracker with its default backend. tearDown puts back SdkState, the config
 * and that preference, so the tests can run in any order in one process. The queue is read through
 * Tracker.queued, which copies the backend's pending list. It is compared as JSON text from the
 * length it had when the test began, because earlier tests may have left events in it.
 */
package analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.CrashReporter;
import com.appsflyer.AttributionTracker;
import com.appsflyer.SdkState;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import analytics.bridge.AnalyticsManager;
import analytics2.EventTracker;
import analytics2.RequestState;
import app.bridge3.SdkBridge;
import app.events3.EventBus;
import app.events3.EventType;
import app.start.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    @Before
    public void setUp() throws Exception {
        TrackingManager.getInstance().config = null; // a user frame of an earlier test may have set it
        Tracker.keepHiddenKey();
        Tracker.start(null);
    }

    @After
    public void tearDown() throws Exception {
        SdkState.setEnabled(true);
        TrackingManager.getInstance().config = null;
        Tracker.restoreHiddenKey();
    }

    /**
     * Turns each queued request into its message's JSON text, in queue order, so a whole sequence
     * can be checked with one string comparison.
     */
    private static List<String> events(List<RequestState> from) {
        List<String> out = new ArrayList<>();
        for (RequestState state : from) {
            out.add(state.getMessage().toJSONObject().toString());
        }
        return out;
    }

    @Test
    public void loggedEventsAreQueuedByTheBackendAndNamedEventsReachAttribution() throws Exception {
        // The queue is not cleared between tests, so before marks where this test's events start.
        int before = Tracker.queued().size();
        AttributionTracker.events.clear();
        SdkBridge.logEvent("level_up");
        // An empty event name produces nothing, and so does logEventNormal with empty data. The
        // expected queue shows logEvent sends value 1, logEventStatus sends its status string, and
        // logEventNormal turns its JSON text or map into "data".
        SdkBridge.logEvent("");
        SdkBridge.logEventStatus("stage", "won", true);
        SdkBridge.logEventNormal("shop", "{\"gold\":5}");
        SdkBridge.logEventNormal("bad", "");
        SdkBridge.logEventNormal("bag", Collections.<String, Object>singletonMap("slots", 3));
        // The short real sleep after the flush gives the work time to finish before the queue is
        // read.
        EventTracker.flush();
        Thread.sleep(200);

        List<RequestState> queued = Tracker.queued();
        assertEquals("[{\"event\":\"level_up\",\"value\":1}, {\"event\":\"stage\",\"value\":\"won\"}, "
                        + "{\"event\":\"shop\",\"data\":{\"gold\":5}}, {\"event\":\"bag\",\"data\":{\"slots\":3}}]",
                events(queued.subList(before, queued.size())).toString());
        // Only the plain and status events reach attribution; the logEventNormal events do not.
        assertEquals("[level_up, stage]", AttributionTracker.events.toString());
    }

    @Test
    public void umengEventsArePostedToTheMainLooperAndReachMobclickAgent() {
        MobclickAgent.events.clear();
        SdkBridge.onEvent("open");
        SdkBridge.onEvent("buy", "gold");
        SdkBridge.onEventMap("map", "{\"a\":\"1\"}");
        SdkBridge.onEventMap("bad", "not json");
        SdkBridge.onEventMap("map2", Collections.singletonMap("b", "2"));
        SdkBridge.onEventValue("value", "{\"c\":\"3\"}", 7);
        SdkBridge.onEventValue("value2", "not json", 8);
        // Nothing has arrived yet because every onEvent variant posts its call to the main looper;
        // idle runs them below.
        assertTrue(MobclickAgent.events.isEmpty());

        shadowOf(getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (Object[] call : MobclickAgent.events) {
            // Each recorded call is read as event name, map and value, so absent parts print as
            // null.
            calls.add(call[0] + " " + call[1] + " " + call[2]);
        }
        // Invalid JSON makes onEventMap drop its call entirely. onEventValue still sends with an
        // empty map and its number.
        assertEquals("[open null null, buy gold null, map {a=1} null, map2 {b=2} null, value {c=3} 7, value2 {} 8]",
                calls.toString());
    }

    @Test
    public void loginStoresTheServerWithoutTrailingSlashAndRefusesEmptyValues() throws Exception {
        // The trailing slash is removed before the server address is stored.
        SdkBridge.onLoginSuccess("u1", "http://127.0.0.1:9/game/");
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/game", Tracker.prefs().getString("", null));

        // An empty user id and a session id of 0 both leave the stored value unchanged.
        SdkBridge.onLoginSuccess("", "http://127.0.0.1:9/other");
        EventTracker.saveSessionToken(0, "token", "http://127.0.0.1:9/other");
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/game", Tracker.prefs().getString("", null));

        // every key is hidden (""), so the last value written, the token, is what stays
        EventTracker.saveSessionToken(42, "token", "http://127.0.0.1:9/other/");
        shadowOf(getMainLooper()).idle();
        assertEquals("token", Tracker.prefs().getString("", null));
    }

    @Test
    public void analyticsManagerForwardsTheLifecycleAndStateOnBothSides() throws Exception {
        final List<Object> network = new ArrayList<>();
        // Collects every NETWORK_CHANGED payload so both passes can be checked together at the
        // end.
        EventBus.getInstance().subscribe((type, data) -> network.add(data), EventType.NETWORK_CHANGED);
        ConfigLoader.getInstance().loadConfig();
        // One pass with the SDK enabled and one with it disabled. The assertions are the same in
        // both, so lifecycle forwarding and the default answers do not depend on SdkState. Resume
        // hands the crash reporter the activity and marks attribution resumed; pause clears both.
        for (boolean sdk : new boolean[]{true, false}) {
            SdkState.setEnabled(sdk);
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            assertSame(controller.get(), CrashReporter.resumedActivity);
            assertTrue(AttributionTracker.resumed);
            controller.pause();
            assertNull(CrashReporter.resumedActivity);
            assertFalse(AttributionTracker.resumed);
            controller.stop().destroy();

            AnalyticsManager manager = AnalyticsManager.getInstance();
            manager.onNetworkChanged();
            manager.flushEvents();
            // After destroy the manager reports no active session, an empty session id and both
            // rates at 1.
            assertFalse(manager.isSessionActive());
            assertEquals("", manager.getSessionId());
            assertEquals(1f, manager.getSampleRate(), 0);
            assertEquals(1f, manager.getBatchRatio(), 0); // the shipped minimum interval, on both sides
        }
        // no connectivity service under the hidden name: the network reads as down
        assertEquals("[false, false]", network.toString());

        MobclickAgent.events.clear();
        AnalyticsManager.getInstance().trackCustomEvent("custom", true, "a", null);
        assertEquals("custom", MobclickAgent.events.get(0)[0]);
        // The map is copied into a TreeMap so keys print sorted whatever the map type. The null
        // second parameter is kept as a key with a null value, and the boolean arrives as value.
        assertEquals("{param1=a, param2=null, value=true}",
                new java.util.TreeMap<>((java.util.Map<?, ?>) MobclickAgent.events.get(0)[1]).toString());
    }

    @Test
    public void trackCallsReachTheBackendAndSessionReportsReachTheMonitor() throws Exception {
        int before = Tracker.queued().size();
        // The expected JSON shows how fields map: the category becomes "event", then action,
        // label, cc, type and value. The broken JSON "{" and the trackInt with an empty name
        // produce no event.
        EventTracker.trackNumeric("cat", "act", "lbl", "cc", "t", 2.5);
        EventTracker.trackString("s", "v");
        EventTracker.trackJson("j", new JSONObject("{\"k\":1}"));
        EventTracker.trackJsonString("js", "{\"k\":2}");
        EventTracker.trackJsonString("broken", "{");
        EventTracker.trackAction("a", "tap");
        EventTracker.trackInt("", 1);
        EventTracker.setEnabled(false);
        List<RequestState> queued = Tracker.queued();
        assertEquals("[{\"event\":\"cat\",\"action\":\"act\",\"label\":\"lbl\",\"cc\":\"cc\",\"type\":\"t\",\"value\":2.5}, "
                        + "{\"event\":\"s\",\"value\":\"v\"}, {\"event\":\"j\",\"data\":{\"k\":1}}, "
                        + "{\"event\":\"js\",\"data\":{\"k\":2}}, {\"event\":\"a\",\"action\":\"tap\"}]",
                events(queued.subList(before, queued.size())).toString());

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Umeng calls are cleared after launch, so only those from the 30 s of looper time and the
        // pause count. Calls with a null third element carry no value and are skipped.
        MobclickAgent.events.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().stop();
        // heartbeat after 30 s, heartbeat at the pause, then the session's end with its length
        List<Integer> values = new ArrayList<>();
        for (Object[] call : MobclickAgent.events) {
            if (call[2] != null) values.add((Integer) call[2]);
        }
        assertEquals(3, values.size());
        assertEquals(30000, (int) values.get(0));
        assertTrue(values.get(1) < 1000);
        // Worked example: with a pause heartbeat of v ms, under 1000, the session end reports
        // 30000 + v, the time covered by both heartbeats.
        assertEquals(30000 + values.get(1), (int) values.get(2));
    }
}
