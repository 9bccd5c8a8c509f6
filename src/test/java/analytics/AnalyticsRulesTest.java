/*
 * Tests rules of the analytics path. Both backends keep events in order and post nothing while the
 * network check fails. A resume more than 30 s after a pause reports a new session. The first-run
 * flag is stored once. EventBus delivers to each subscriber once, in order. Tests that rewrite the
 * preference Tracker hides save it before the test and restore it after.
 */
package analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import analytics.bridge.AnalyticsManager;
import analytics2.EventBatcher;
import analytics2.EventTracker;
import analytics2.RequestState;
import analytics2.SecondaryEventBackend;
import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.start.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    @Before
    public void setUp() throws Exception {
        Tracker.keepHiddenKey();
    }

    @After
    public void tearDown() throws Exception {
        Tracker.restoreHiddenKey();
    }

    @Test
    public void bothBackendsKeepEventsInOrderAndPostNothingWhileTheNetworkCheckFails() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        // Meta-data supplies the app id and keys the backends read. The finally block sets it back
        // to null so later tests see none.
        Bundle settings = new Bundle();
        settings.putString("analytics.app_id", "7");
        settings.putString("analytics.app_key", "key");
        settings.putString("analytics.report_key", "report");
        Tracker.metaData(settings);
        int taken = 0;
        try {
            // The flag "batch" selects EventBatcher and null selects SecondaryEventBackend, as the
            // assertion at the start of each pass checks. taken carries across passes, so each
            // pass only inspects the requests it caused.
            for (String flag : new String[]{"batch", null}) {
                Tracker.start(flag);
                assertEquals(flag == null ? SecondaryEventBackend.class : EventBatcher.class,
                        Tracker.field(EventTracker.class, null, "backend").getClass());
                EventTracker.onLoginSuccess("u1", server.url("/game/").toString());
                shadowOf(getMainLooper()).idle();
                // the tenth event asks for a send, then a flush, a show and the minute's timeout do
                for (int i = 0; i < 10; i++) {
                    EventTracker.trackInt("e" + i, i);
                }
                EventTracker.flush();
                EventTracker.setEnabled(true);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
                Thread.sleep(300);

                // the hidden connectivity service name ("") gives no network: nothing is posted
                // (the only requests are the game connection's socket upgrades to the login address)
                while (taken < server.getRequestCount()) {
                    taken++;
                    assertEquals("websocket", server.takeRequest().getHeader("Upgrade"));
                }
                List<RequestState> queued = Tracker.queued();
                // Each pass restarts the tracker with a fresh backend, so exactly these ten events
                // are held, in order, and all still carry sequence id 0.
                assertEquals(10, queued.size());
                for (int i = 0; i < 10; i++) {
                    assertEquals("e" + i, queued.get(i).getMessage().toJSONObject().getString("event"));
                    assertEquals(0, queued.get(i).getSequenceId());
                }
            }
        } finally {
            Tracker.metaData(null);
            server.shutdown();
        }
    }

    @Test
    public void aResumeMoreThanThirtySecondsAfterThePauseReportsANewSession() throws Exception {
        Tracker.start(null);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Two passes, 29 s and 31 s away. The pause stores a Long under the key. The test moves it
        // back by the time away before resuming, so only the 31 s pass crosses 30 s and reports
        // one event.
        for (long away : new long[]{29_000, 31_000}) {
            controller.pause();
            long pausedAt = (Long) Tracker.prefs().getAll().get("");
            Tracker.prefs().edit().putLong("", pausedAt - away).commit();
            MobclickAgent.events.clear();
            controller.resume();
            // the session report: one event, with no value or map
            assertEquals(away > 30_000 ? 1 : 0, MobclickAgent.events.size());
        }
    }

    @Test
    public void firstRunIsTrueOnceAndThenKeptFalseInPreferences() throws Exception {
        // Removing the stored flag makes the next init count as a first run.
        Tracker.prefs().edit().remove("").commit();
        List<Integer> launchEvents = new ArrayList<>();
        for (int run = 0; run < 3; run++) {
            // each run is a new process: the flag is read from preferences again
            Tracker.set(AnalyticsManager.class, null, "firstRun", null);
            MobclickAgent.events.clear();
            AnalyticsManager.getInstance().init(Tracker.app());
            launchEvents.add(MobclickAgent.events.size());
        }
        // The first run sends one more launch event than later runs (2 against 1), and the flag
        // then stays false.
        assertEquals("[2, 1, 1]", launchEvents.toString());
        assertFalse(AnalyticsManager.getInstance().isFirstRun());
    }

    @Test
    public void theBusCallsEachSubscriberOnceInOrderAndNewSubscribersFromTheNextPublish() {
        // A fresh bus is used rather than the shared instance, so earlier subscriptions cannot add
        // calls.
        EventBus bus = new EventBus() {
        };
        final List<String> calls = new ArrayList<>();
        final EventListener late = (type, data) -> calls.add("late:" + data);
        EventListener first = (type, data) -> {
            calls.add("first:" + data);
            bus.subscribe(late, EventType.START);
        };
        EventListener second = (type, data) -> calls.add("second:" + data);
        bus.subscribe(first, EventType.START);
        bus.subscribe(second, EventType.START);
        bus.subscribe(first, EventType.START);
        bus.publish(EventType.START, 1);
        bus.publish(EventType.START, 2);
        bus.publish(EventType.RESPONSE, 3);
        // first was subscribed twice but is called once per publish. late, subscribed during
        // publish 1, is first called at publish 2 and only once, even though it is subscribed
        // again then. RESPONSE has no subscribers, so publish 3 adds nothing.
        assertEquals("[first:1, second:1, first:2, second:2, late:2]", calls.toString());
    }
}
