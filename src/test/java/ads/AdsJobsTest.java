/*
 * Robolectric tests that drive the ad flow through SdkBridge. Each test builds a fresh
 * GameActivity and then checks what reaches the engine, either as JS strings the bridge evaluated
 * or as ExportJavaFunction callbacks. StandInAd scripts ad outcomes per unit id, such as failing
 * the next loads or clicking during the next show. The ad managers are static singletons shared by
 * all tests, so setUp clears the recorded output after init and idling.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.StandInAd;
import com.appsflyer.MediationState;
import com.appsflyer.AttributionTracker;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.reward.AdUnitConfig;
import ads.reward.BannerAdManager;
import ads.reward.InterstitialAdManager;
import analytics.bridge.AnalyticsManager;
import app.bridge3.SdkBridge;
import app.start.GameActivity;
import layaair.game.browser.ExportJavaFunction;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Activity activity;
    /**
     * Live list that the bridge appends evaluated JS to; because it is the same list, clearing it
     * here clears the bridge's record.
     */
    private final List<String> js = Cocos2dxJavascriptJavaBridge.EVALUATED;

    @Before
    public void setUp() {
        // Building the activity runs GameActivity.onCreate, which registers a new script bridge
        // and gives AdManager the new container.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling after init lets posted init work finish before the recorded JS and callbacks are
        // cleared.
        SdkBridge.init("");
        idle();
        js.clear();
        ExportJavaFunction.CALLBACKS.clear();
    }

    static void idle() {
        // Runs every task queued on the paused main looper; this is how posted ad callbacks get
        // delivered in these tests.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the minimum interval since the last interstitial has passed. */
    public static void waitOutInterval() throws InterruptedException {
        // The next allowed time is the last show plus getBatchRatio seconds. For example, a show
        // at 10000 ms with a ratio of 2.5 gives 12500 ms, so a call at 11000 ms sleeps 1501 ms.
        long wait = InterstitialAdManager.getInstance().getLastShownTime()
                + (long) (AnalyticsManager.getInstance().getBatchRatio() * 1000) - System.currentTimeMillis();
        // The extra millisecond makes the clock move strictly past the interval.
        if (wait > 0) Thread.sleep(wait + 1);
    }

    @Test
    public void rewardedVideoEventsReachTheEngine() {
        // the shipped config's frames set the SDK priority when the game's init loads it
        assertTrue(SdkBridge.hasRewardedVideoAd("rv"));
        // The answer comes back through ExportJavaFunction, with the availability wrapped as
        // (true).
        SdkBridge.queryRewardedVideoAd(null, "rv");
        assertEquals(Arrays.asList("(true)"), ExportJavaFunction.CALLBACKS);

        // Scripts the rewarded unit to click during its next show, so all four events fire.
        StandInAd.clickNextShow(AdUnitConfig.maxRewardUnitId);
        SdkBridge.showRewardedVideoAd("rv");
        idle();
        // shown, completed (reward), click, closed: each carries the placement
        assertEquals(Arrays.asList("rv", "rv", "rv", "rv"), js);
        // Checks that an ad is reported available again after the show.
        assertTrue(SdkBridge.hasRewardedVideoAd("rv"));
    }

    @Test
    public void interstitialShownClickedHidden() throws Exception {
        // Waits out the minimum gap first, since another test may have just shown an interstitial.
        waitOutInterval();
        assertTrue(SdkBridge.hasInterstitialAd("it"));
        StandInAd.clickNextShow(AdUnitConfig.maxInterstitialUnitId);
        SdkBridge.showInterstitialAd("it");
        idle();
        // Expects three events for the placement, one each for shown, clicked and hidden.
        assertEquals(Arrays.asList("it", "it", "it"), js);
    }

    @Test
    public void bannerShownAtTheBottomAndDismissed() {
        SdkBridge.showBannerAd(0);
        idle();
        // The content view's first child is the FrameLayout that GameActivity set, and the banner
        // is that layout's first child.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View banner = container.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, lp.width);
        // Full screen width at a 6.4:1 ratio; a screen 1080 px wide gives 168 px, because the cast
        // truncates 168.75.
        assertEquals((int) (width / 6.4f), lp.height);
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(Arrays.asList(""), js); // displayed: the bridge sends no value for banners

        SdkBridge.dismissBannerAd();
        idle();
        // Dismissing detaches the view. Showing again re-adds the same view to the same container,
        // so the banner is reused rather than rebuilt.
        assertNull(banner.getParent());
        SdkBridge.showBannerAd(0);
        idle();
        assertSame(container, banner.getParent());
        SdkBridge.dismissBannerAd();
        idle();
    }

    @Test
    public void bannerWhoseLoadFailedLoadsAgainWhenShown() throws Exception {
        // Nulls the static adView by reflection, so building the activity again starts with no
        // banner, and its first load is scripted to fail.
        Field view = BannerAdManager.class.getDeclaredField("adView");
        view.setAccessible(true);
        view.set(null, null);
        StandInAd.failNextLoads(AdUnitConfig.maxBannerUnitId, 1);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        js.clear();
        // The first show meets the failed load and the second show finds a loaded banner; only one
        // displayed event is expected.
        SdkBridge.showBannerAd(0);
        idle();
        SdkBridge.showBannerAd(0);
        idle();
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The child in the container is the view of the banner held in the static field, so the
        // reloaded banner is the one attached.
        assertSame(((BannerAdView) view.get(null)).getView(), container.getChildAt(0));
        assertEquals(Arrays.asList(""), js); // displayed
        SdkBridge.dismissBannerAd();
        idle();
    }

    @Test
    public void iconAndInteractiveAdsFollowTheSwitch() {
        // With the mediation switch on, icon loads and shows reach MediationMiscSdk, and the
        // interactive ad only reports ready after its icon has been shown.
        SdkBridge.okSpinLoadIconAd("spin");
        SdkBridge.adFlyShowIconAd("fly", 60, 60, 0, 0, true);
        idle();
        assertTrue(SdkBridge.okSpinIsIconReady("spin"));
        assertFalse(SdkBridge.okSpinIsInteractiveReady("spin"));
        SdkBridge.okSpinShowIconAd("spin", 60, 60, 0, 0);
        idle();
        assertTrue(SdkBridge.okSpinIsInteractiveReady("spin"));
        SdkBridge.okSpinOpenInteractive("spin");
        SdkBridge.okSpinHideIconAd("spin");
        SdkBridge.adFlyHideIconAd("fly");
        idle();
        // Only the opened interactive is recorded, and hiding both icons empties the set of shown
        // icons.
        assertEquals(Arrays.asList("spin"), MediationMiscSdk.OPENED);
        assertTrue(MediationMiscSdk.SHOWN_ICONS.isEmpty());

        // With the switch off, readiness reads false and loads and shows no longer reach the SDK.
        MediationState.setEnabled(false);
        assertFalse(SdkBridge.okSpinIsIconReady("spin"));
        SdkBridge.okSpinLoadIconAd("off");
        SdkBridge.adFlyShowIconAd("off", 60, 60, 0, 0, true);
        idle();
        assertFalse(MediationMiscSdk.LOADED_ICONS.contains("off"));
        assertTrue(MediationMiscSdk.SHOWN_ICONS.isEmpty());
    }

    @Test
    public void waterfallFirstLoadedSourceWins() throws Exception {
        // Queues one delayed response and one immediate one, and expects the immediate answer from
        // /b to win the waterfall.
        MockWebServer server = AdsRulesTest.server(
                new MockResponse().setBody("slow").setBodyDelay(500, TimeUnit.MILLISECONDS),
                new MockResponse().setBody("fast"));
        AdsRulesTest.clearHiddenKey();
        AdsRulesTest.Result result =
                AdsRulesTest.load(ads.waterfall.AdManager.getInstance(), server, "/a", "/b");
        assertEquals(server.url("/b").toString(), result.info.url);
        assertEquals("fast", result.info.content);
        server.shutdown();
    }

    @Test
    public void wrappersForwardEveryCall() {
        // Records the count beforehand so that the final check measures only this test's events.
        int tracked = AttributionTracker.events.size();
        Recorder recorder = new Recorder();
        // The wrappers are built directly with test unit ids rather than through the bridge.
        InterstitialAdWrapper interstitial = new InterstitialAdWrapper("u-int", activity);
        interstitial.setListener(recorder);
        interstitial.setRevenueListener(recorder);
        RewardedAdCache rewarded = RewardedAdCache.getInstance("u-rew", activity);
        rewarded.setListener(recorder);
        rewarded.setRevenueListener(recorder);
        BannerAdView banner = new BannerAdView("u-ban", activity);
        banner.setListener(recorder);
        banner.setRevenueListener(recorder);

        // Only the banner's first load fails; the interstitial and rewarded ads load normally.
        StandInAd.failNextLoads("u-ban", 1);
        interstitial.loadAd();
        rewarded.loadAd();
        banner.loadAd();
        idle();
        // Expects the load results in the same order as the load calls.
        assertEquals(Arrays.asList("loaded u-int", "loaded u-rew", "loadFailed u-ban"), recorder.calls);

        recorder.calls.clear();
        StandInAd.clickNextShow("u-int");
        // The second show, with no load in between, is expected to report displayFailed.
        interstitial.showAd("p");
        interstitial.showAd("p");
        rewarded.showAd("p");
        // These events are asserted without idling. The rewarded show has no click because only
        // u-int was scripted to click.
        assertEquals(Arrays.asList("displayed u-int", "revenue u-int", "clicked u-int", "hidden u-int",
                "displayFailed u-int", "displayed u-rew", "revenue u-rew", "started u-rew", "completed u-rew",
                "rewarded u-rew", "hidden u-rew"), recorder.calls);

        recorder.calls.clear();
        banner.loadAd();
        idle();
        // Once the reload succeeds, attaching the banner is expected to report displayed and
        // revenue.
        banner.attachTo((FrameLayout) activity.findViewById(android.R.id.content), 320, 50);
        assertEquals(Arrays.asList("loaded u-ban", "displayed u-ban", "revenue u-ban"), recorder.calls);
        // recycle is expected to remove the banner from its parent.
        banner.recycle();
        assertNull(banner.getParent());

        // AdTracker reported each display, click and revenue to the attribution wrapper
        assertEquals(7, AttributionTracker.events.size() - tracked);
        // An ordinary network name is expected back unchanged.
        assertEquals("SomeNetwork", AdTracker.normalizeNetworkName("SomeNetwork"));
    }

    /**
     * Records each listener call as the event followed by the unit id, so tests can compare whole
     * call sequences. onAdLoadFailed gets the unit as a string rather than a MaxAd.
     */
    static class Recorder implements MaxRewardedAdListener, MaxAdViewAdListener,
            com.applovin.mediation.MaxAdRevenueListener {
        final List<String> calls = new ArrayList<>();

        public void onAdLoaded(MaxAd ad) { calls.add("loaded " + ad.getAdUnitId()); }
        public void onAdLoadFailed(String unit, MaxError e) { calls.add("loadFailed " + unit); }
        public void onAdDisplayed(MaxAd ad) { calls.add("displayed " + ad.getAdUnitId()); }
        public void onAdHidden(MaxAd ad) { calls.add("hidden " + ad.getAdUnitId()); }
        public void onAdClicked(MaxAd ad) { calls.add("clicked " + ad.getAdUnitId()); }
        public void onAdDisplayFailed(MaxAd ad, MaxError e) { calls.add("displayFailed " + ad.getAdUnitId()); }
        public void onAdExpanded(MaxAd ad) { calls.add("expanded " + ad.getAdUnitId()); }
        public void onAdCollapsed(MaxAd ad) { calls.add("collapsed " + ad.getAdUnitId()); }
        public void onRewardedVideoStarted(MaxAd ad) { calls.add("started " + ad.getAdUnitId()); }
        public void onRewardedVideoCompleted(MaxAd ad) { calls.add("completed " + ad.getAdUnitId()); }
        public void onUserRewarded(MaxAd ad, MaxReward r) { calls.add("rewarded " + ad.getAdUnitId()); }
        public void onAdRevenuePaid(MaxAd ad) { calls.add("revenue " + ad.getAdUnitId()); }
    }
}
