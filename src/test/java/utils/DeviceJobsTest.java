/*
 * Tests device-facing SdkBridge calls under Robolectric: network state, locale codes, store pages,
 * SDK hooks, config feature flags and vibration. setUp starts a GameActivity for these calls to
 * use as the current activity. It also clears ExportJavaFunction.CALLBACKS, so each test reads its
 * own query answers from index 0 up. Query methods called with null still record their answer as
 * the value wrapped in parentheses.
 */
package utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.appsflyer.CrashReporter;
import com.appsflyer.AdSdk;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Locale;

import app.bridge3.SdkBridge;
import app.start.GameActivity;
import eltaRix.NetworkUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private GameActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // CALLBACKS is shared across tests, so without this clear the indexes checked below would
        // shift.
        ExportJavaFunction.CALLBACKS.clear();
    }

    private static void idle() {
        // One second of looper time runs posted tasks and any short delays before results are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The connectivity service is looked up by its hidden name "", which gives no service: offline.
    @Test
    public void networkAvailableAsTheHiddenServiceNameLeavesIt() {
        assertFalse(SdkBridge.isNetworkAvailable());
        SdkBridge.queryNetworkAvailable(null);
        // The query records the same answer as the direct call, wrapped in parentheses.
        assertEquals("(false)", ExportJavaFunction.CALLBACKS.get(0));
    }

    // With the connectivity service behind the name, a connected network counts, a lost one not.
    @Test
    public void networkConnectedFollowsTheActiveNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The wrapper returns the real ConnectivityManager for any name, so NetworkUtil finds it
        // whatever name it asks for.
        Context named = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return cm;
            }
        };
        // Robolectric's default active network is connected.
        assertTrue(NetworkUtil.isNetworkConnected(named));
        // The active network is replaced by a disconnected Wi-Fi one, which must count as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isNetworkConnected(named));
    }

    // The hidden separators are "", so "en_US" splits into letters and the first two are kept.
    @Test
    public void localeCodes() throws Exception {
        // Robolectric's default locale is en_US, which gives "en" here.
        assertEquals("en", SdkBridge.countryLanguageCode());
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        // The finally restores the saved locale even if an assert fails, so later tests keep the
        // default.
        try {
            assertEquals("FR", SdkBridge.countryCode());
            SdkBridge.queryCountryCode(null);
        } finally {
            Locale.setDefault(saved);
        }
        // This runs after the restore, so the callbacks read "(FR)" and then "(en)" in that order.
        SdkBridge.queryCountryLanguageCode(null);
        assertEquals("(FR)", ExportJavaFunction.CALLBACKS.get(0));
        assertEquals("(en)", ExportJavaFunction.CALLBACKS.get(1));
        // the stored id sits under the hidden key "" (where the start also keeps a long)
        HiddenKey.with("DE", () -> {
            assertEquals("DE", SdkBridge.ipCountryCode());
            SdkBridge.queryIpCountryCode(null);
        });
        assertEquals("(DE)", ExportJavaFunction.CALLBACKS.get(2));
    }

    // The store page of the given package, or of this app, opens from the current activity.
    @Test
    public void openAppInPlayAndTheSdkCalls() {
        SdkBridge.openAppInPlay("com.example.other");
        idle();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.getDataString().startsWith("market://details?id=com.example.other"));
        // An empty package name falls back to this app's own package.
        SdkBridge.openAppInPlay("");
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=" + activity.getPackageName()));

        SdkBridge.showMediationDebugger();
        // The debugger is opened with the current activity, which is the one setUp started.
        assertSame(activity, AdSdk.debuggerActivity);
        SdkBridge.reportError("boom");
        // The newest reported error is the one just sent.
        assertEquals("boom", CrashReporter.errors.get(CrashReporter.errors.size() - 1));

        // getEnableFunc answers from the shipped config that init loads
        SdkBridge.init("");
        // Idling lets init finish loading the config before the flags are read.
        idle();
        assertTrue(SdkBridge.getEnableFunc("daily_bonus"));
        assertFalse(SdkBridge.getEnableFunc("lucky_wheel"));
    }

    // Each call reaches the vibrator; the waveform text is on/off times after the delay.
    @Test
    public void vibration() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        ShadowVibrator shadow = shadowOf(vibrator);
        // A single 200 ms pulse at amplitude 128; the shadow records its length.
        SdkBridge.vibrateOneShot(200, 128);
        shadowOf(getMainLooper()).idle();
        assertTrue(shadow.isVibrating());
        assertEquals(200, shadow.getMilliseconds());

        // "100, 50,100" with a delay of 30 gives {30, 100, 50, 100}: the delay, then the parsed on
        // and off times, and the spaces are accepted.
        SdkBridge.vibrateWaveform("100, 50,100", 30);
        idle();
        assertArrayEquals(new long[]{30, 100, 50, 100}, shadow.getPattern());
        // A repeat of -1 means the pattern plays once.
        assertEquals(-1, shadow.getRepeat());

        SdkBridge.vibrateCancel();
        idle();
        assertTrue(shadow.isCancelled());
    }
}
