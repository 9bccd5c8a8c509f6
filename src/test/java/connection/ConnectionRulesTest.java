/*
 * Tests ConnectionManager's send rules and how incoming frames are routed, against a GameServer
 * that answers nothing unless a test says otherwise. A send succeeds only while the app holds an
 * open socket. Replies go to the listener of the route named in their "type". Frames that cannot
 * be parsed, or that have no type, are not published on the EventBus. setUp makes a fresh server
 * for each test, and tearDown shuts it down.
 */
package connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics2.AppHelper;
import app.connection.ConnectionManager;
import app.events2.EventSender;
import app.events3.EventBus;
import app.events3.EventType;
import app.model2.EmptyResponse;
import app.response.Credentials;
import protocol.Message;

@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {
    private GameServer game;

    @Before
    public void setUp() throws Exception {
        game = new GameServer();
        game.answer = m -> null;
    }

    @After
    public void tearDown() throws Exception {
        game.close();
    }

    @Test
    public void notConnectedMeansNotSent() throws Exception {
        // no server address known
        AppHelper.putAndCommitKey(RuntimeEnvironment.getApplication(), "", "");
        assertFalse(ConnectionManager.getInstance().sendObject(new EmptyResponse()));

        game.login();
        // After login the send succeeds, and next() takes its message so later reads start clean.
        assertTrue(ConnectionManager.getInstance().sendObject(new EmptyResponse()));
        game.next();
        // the server drops the socket: sends succeed until the client sees it go down
        game.socket.close(1000, null);
        boolean sent = true;
        // Sends are retried every 20 ms, up to 250 times, until one reports false.
        for (int i = 0; i < 250 && sent; i++) {
            Thread.sleep(20);
            sent = ConnectionManager.getInstance().sendObject(new EmptyResponse());
        }
        assertFalse(sent);
    }

    @Test
    public void aReplyGoesToTheListenerOfItsRoute() throws Exception {
        // Before echoing, the server pushes a "route-b" frame, which must not reach the "route-a"
        // listener.
        game.answer = m -> {
            game.socket.send("{\"type\":\"route-b\",\"data\":{}}");
            return m.toString();
        };
        game.login();
        List<Credentials> replies = new CopyOnWriteArrayList<>();
        EventSender.getInstance().sendEvent("route-a", Collections.singletonMap("q", 1), replies::add);
        assertEquals("route-a", game.next().getString("type"));
        GameServer.await(() -> !replies.isEmpty());
        // Exactly one reply arrives, so the unasked "route-b" frame went elsewhere.
        assertEquals(1, replies.size());
        // value holds the route, and label holds the echoed JSON, whose data still has q = 1.
        assertEquals("route-a", replies.get(0).value);
        assertEquals(1, new JSONObject(replies.get(0).label).getJSONObject("data").getInt("q"));
    }

    @Test
    public void aMalformedFrameIsIgnored() throws Exception {
        List<Message> published = new CopyOnWriteArrayList<>();
        // Every frame published as a RESPONSE is collected here, so the list shows what got
        // through.
        EventBus.getInstance().subscribe((type, data) -> published.add((Message) data), EventType.RESPONSE);
        // only the first message is answered: the app may send others (on READY) meanwhile
        AtomicBoolean first = new AtomicBoolean(true);
        game.answer = m -> {
            if (!first.getAndSet(false)) {
                return null;
            }
            // Two bad frames come first, one that is not JSON and one without a type; neither may
            // be published.
            game.socket.send("not json");
            game.socket.send("{\"data\":{}}");
            return "{\"type\":\"after\"}";
        };
        game.login();
        ConnectionManager.getInstance().sendObject(new EmptyResponse());
        GameServer.await(() -> !published.isEmpty());
        // Only the typed "after" frame is published.
        assertEquals(1, published.size());
        assertEquals("after", published.get(0).type);
    }
}
