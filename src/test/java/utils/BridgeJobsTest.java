package utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import analytics.bridge.PromptDialog;
import app.bridge2.Cocos2dxScriptBridge;
import app.bridge2.CocosScriptBridge;
import app.bridge3.ActivityTracker;
import app.start.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    private final ActivityTracker tracker = ActivityTracker.getInstance();

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        CocosJavascriptJavaBridge.EVALUATED.clear();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The Cocos2d-x bridge hands its call (hidden wrapping "") to the engine's GL thread.
    @Test
    public void cocos2dxBridgeSendsOnlyWhenActiveOnItsActivity() {
        Cocos2dxScriptBridge bridge = new Cocos2dxScriptBridge();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        tracker.activity = game;
        tracker.active = true;
        assertTrue(bridge.onTokenReceived("token-1"));
        idle();
        assertEquals("token-1", Cocos2dxJavascriptJavaBridge.EVALUATED.get(0));
        // a value from outside stays text inside the script's string literal
        bridge.onRewardedVideoAdCompleted("x');run(\"y\\\n");
        idle();
        assertEquals("x\\u0027);run(\\\"y\\\\\\n", Cocos2dxJavascriptJavaBridge.EVALUATED.get(1));

        tracker.active = false;
        assertFalse(bridge.isValidKey("k"));
        tracker.active = true;
        tracker.activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        assertFalse(bridge.onFlagChanged(true));
        idle();
        assertEquals(2, Cocos2dxJavascriptJavaBridge.EVALUATED.size());
    }

    // The Cocos bridge; what it could not send is kept and sendPendingData sends it.
    @Test
    public void cocosBridgeKeepsWhatItCouldNotSend() {
        CocosScriptBridge bridge = new CocosScriptBridge();
        CocosActivity cocos = Robolectric.buildActivity(CocosActivity.class).setup().get();
        tracker.activity = cocos;
        tracker.active = false;
        assertFalse(bridge.isValidKey("early"));
        tracker.active = true;
        tracker.activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertFalse(bridge.isValidKey("wrong-activity"));
        idle();
        assertTrue(CocosJavascriptJavaBridge.EVALUATED.isEmpty());

        tracker.activity = cocos;
        bridge.sendPendingData();
        idle();
        assertEquals(2, CocosJavascriptJavaBridge.EVALUATED.size());
        assertTrue(CocosJavascriptJavaBridge.EVALUATED.get(0).endsWith("early"));
        assertTrue(CocosJavascriptJavaBridge.EVALUATED.get(1).endsWith("wrong-activity"));
        bridge.isValidKey("it's");
        idle();
        assertTrue(CocosJavascriptJavaBridge.EVALUATED.get(2).endsWith("it\\u0027s"));
    }

    // Shown on the ads' current activity, none on a gone one; the positive button opens the
    // store page or the URL; a cancel without exit marks it cancelled and it shows no more.
    @Test
    public void promptDialog() {
        PromptDialog prompt = PromptDialog.getInstance();
        ActivityController<GameActivity> gone = Robolectric.buildActivity(GameActivity.class).setup();
        gone.pause().stop().destroy();
        prompt.show("update", false, "com.example.game", null);
        assertNull(ShadowDialog.getLatestDialog());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        prompt.show("update", false, "com.example.game", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("update", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.game"));

        prompt.show("", false, null, "https://127.0.0.1/page");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://127.0.0.1/page", shadowOf(game).getNextStartedActivity().getDataString());

        prompt.show("again", false, "com.example.game", null);
        Dialog third = ShadowDialog.getLatestDialog();
        third.cancel();
        idle();
        prompt.show("after cancel", false, "com.example.game", null);
        assertSame(third, ShadowDialog.getLatestDialog());
    }
}
