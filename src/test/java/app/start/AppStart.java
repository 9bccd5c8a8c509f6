/*
 * Launches GameActivity, initialises the bridge, replays a few script calls for a rewarded video,
 * events and a country query, and prints what the engine, the analytics agent and the script
 * callbacks received. It asserts nothing. The idle helper advances the main looper by one second,
 * so posted work and delays up to a second run before each print.
 */
package app.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.umeng.analytics.MobclickAgent;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import app.bridge3.SdkBridge;

/**
 * The start command (`mvn -B test -Dtest=AppStart`): Robolectric launches the app as Android would,
 * then this plays a few of the game script's calls and prints what reached the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("");
        idle();

        // Asked after the first idle, so the print shows whether a video loaded during startup.
        System.out.println("rewarded video ready: " + SdkBridge.hasRewardedVideoAd("level_end"));
        SdkBridge.showRewardedVideoAd("level_end");
        SdkBridge.logEvent("level_start");
        SdkBridge.onEvent("level_start", "1");
        SdkBridge.queryCountryCode(null);
        idle();

        System.out.println("script calls the engine got: " + Cocos2dxJavascriptJavaBridge.EVALUATED);
        System.out.print("events the analytics SDK got:");
        for (Object[] event : MobclickAgent.events) {
            System.out.print(" " + Arrays.toString(event));
        }
        System.out.println();
        System.out.println("answers handed back to the script: " + ExportJavaFunction.CALLBACKS);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
