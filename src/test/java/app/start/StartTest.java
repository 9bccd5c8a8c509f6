/*
 * Checks that launching GameActivity registers it with ActivityTracker and installs
 * Cocos2dxScriptBridge as the EventDispatcher. It then checks that after init and a second of
 * looper time a rewarded video is ready, and that showing it delivers calls carrying the placement
 * to the engine.
 */
package app.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.bridge2.Cocos2dxScriptBridge;
import app.bridge3.ActivityTracker;
import app.bridge3.EventDispatcher;
import app.bridge3.SdkBridge;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startJoinsTheAppAndARewardedVideoReachesTheEngine() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().activity);
        assertTrue(EventDispatcher.getInstance() instanceof Cocos2dxScriptBridge);

        SdkBridge.init("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ActivityTracker.getInstance().active);
        assertTrue(SdkBridge.hasRewardedVideoAd("level_end"));

        // Cleared just before showing, so index 0 is the first callback of this show.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        SdkBridge.showRewardedVideoAd("level_end");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // shown, reward and closed each reach the script as a call carrying the placement
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.size() >= 3);
        assertEquals("level_end", Cocos2dxJavascriptJavaBridge.EVALUATED.get(0));
    }
}
