/*
 * Tests the ad waterfall, the rewarded-video caps, the interstitial minimum interval and the retry
 * backoff after failed loads, all under Robolectric with the main looper advanced by hand. A local
 * MockWebServer answers two paths. The load helper drives an AdManager until its Result listener
 * records an ad or a no-ad, then keeps going so late answers would still be counted. Each
 * waterfall test runs two loads on the same manager. The first asks all sources in parallel, and
 * the second, started soon after, is staggered by the weights the first run stored. That is why
 * freshManager clears the stored key before a test begins.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.mediation.ads.StandInAd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ads.reward.AdUnitConfig;
import analytics.TrackingManager;
import ads.rewarded.RewardedAdBase;
import ads.waterfall.AdManager;
import ads.waterfall.UrlAdRequest;
import app.bridge3.SdkBridge;
import app.start.GameActivity;
import eltaRix.AppUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * Binds to loopback on port 0, so the system picks a free port. Only the exact path "/a" gets
     * the first response and every other path gets the second, so takeRequest can show which
     * source was asked, and in what order.
     */
    static MockWebServer server(final MockResponse a, final MockResponse b) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/a") ? a : b;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * Listener that records the last AdInfo, how many times onAdLoaded fired and whether onNoAd
     * was called. The loads count is what catches a second winner arriving after the first.
     */
    static class Result implements AdManager.Listener {
        AdInfo info;
        int loads;
        boolean noAd;

        @Override
        public void onNoAd() {
            noAd = true;
        }

        @Override
        public void onAdLoaded(UrlAdRequest ad, AdInfo info) {
            this.info = info;
            loads++;
        }
    }

    // Every hidden key is "": the start stored a number under it, which the weights' text would meet
    static void clearHiddenKey() {
        AppUtils.putAndCommitKey(RuntimeEnvironment.getApplication(), "", "");
    }

    /**
     * The key is cleared before each manager is built, so a value stored under it earlier cannot
     * leak into the weights and change which source goes first.
     */
    static AdManager freshManager() {
        clearHiddenKey();
        return new AdManager() {
        };
    }

    // Runs the waterfall until it answers, then a while longer for late answers
    static Result load(AdManager manager, MockWebServer server, String... paths) throws Exception {
        String[] urls = new String[paths.length];
        for (int i = 0; i < paths.length; i++) urls[i] = server.url(paths[i]).toString();
        Result result = new Result();
        manager.loadAds(urls, result);
        // Bounded at 400 rounds, each with 20 ms of real sleep and 100 ms of looper time, which is
        // about 8 s real and 40 s on the looper. The real sleep is needed because HTTP answers
        // arrive on other threads. Once an answer or no-ad is seen, 40 more rounds run (0.8 s
        // real, 4 s looper) so that a duplicate answer shows up in loads.
        for (int i = 0, after = 0; i < 400 && after < 40; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (result.info != null || result.noAd) after++;
        }
        return result;
    }

    @Test
    public void waterfallWinnerAfterAFailureAndWeightsKeptForTheNextRun() throws Exception {
        // "/a" fails with status 500 and "/b" answers "ad" after 300 ms, so in the parallel run
        // the slower source is still the only winner.
        MockWebServer server = server(new MockResponse().setResponseCode(500),
                new MockResponse().setBody("ad").setBodyDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        AdManager manager = freshManager();
        Result parallel = load(manager, server, "/a", "/b");
        assertEquals("ad", parallel.info.content);
        assertEquals(1, parallel.loads);
        String b = server.url("/b").toString();
        // A separate manager instance reads weight 1 for "/b", so the weight is stored outside the
        // manager that earned it.
        assertEquals(1, new AdManager() {
        }.getTotalWeight(b));

        // Within 5 minutes: staggered, the heavier source first, and it wins before the next starts
        Result staggered = load(manager, server, "/a", "/b");
        assertEquals(b, staggered.info.url);
        // The first two requests belong to the parallel run. The third being "/b" shows the
        // staggered run asked the heavier source first. A total of 3 shows "/a" was never asked in
        // that run, because "/b" answered before the next source would have started.
        server.takeRequest();
        server.takeRequest();
        assertEquals("/b", server.takeRequest().getPath());
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void waterfallNoAdWhenAllFail() throws Exception {
        // Both sources fail: "/a" with status 500 and "/b" with an empty body, which the manager
        // counts as no ad.
        MockWebServer server = server(new MockResponse().setResponseCode(500), new MockResponse().setBody(""));
        AdManager manager = freshManager();
        Result parallel = load(manager, server, "/a", "/b");
        assertTrue(parallel.noAd);
        assertNull(parallel.info);
        Result staggered = load(manager, server, "/a", "/b");
        assertTrue(staggered.noAd);
        // Four requests means both sources were asked in each run, so staggered mode still falls
        // through to the next source after a failure and only reports no-ad once all have failed.
        assertEquals(4, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void rewardedLimitsPerSessionAndInTotal() {
        // The video always reports ready and show does nothing, so only the reward counters decide
        // canShowVideo.
        RewardedAdBase ad = new RewardedAdBase(null, "") {
            @Override
            public boolean isVideoReady() {
                return true;
            }

            @Override
            public void showVideoAd(String placement) {
            }
        };
        // Under the default limits, five rewards neither block nor come near a limit, so both
        // defaults are above five.
        for (int i = 0; i < 5; i++) ad.recordReward();
        assertTrue(ad.canShowVideo());
        assertFalse(ad.isNearLimit());

        // With a session limit of 2 and a total of 3: after one reward isNearLimit is true, and
        // after two the session cap blocks. Resetting the session reopens showing, but the third
        // reward reaches the total cap, which survives a session reset. Only resetCounts clears
        // it.
        ad.resetCounts();
        ad.setSessionLimit(2);
        ad.setTotalLimit(3);
        ad.recordReward();
        assertTrue(ad.isNearLimit());
        assertFalse(ad.isLimited());
        ad.recordReward();
        assertTrue(ad.isLimited());
        assertFalse(ad.canShowVideo());
        ad.resetSessionCount();
        assertTrue(ad.canShowVideo());
        ad.recordReward();
        ad.resetSessionCount();
        assertTrue(ad.isLimited());
        ad.resetCounts();
        assertTrue(ad.canShowVideo());
    }

    @Test
    public void interstitialMinimumIntervalFromTheShippedConfig() throws Exception {
        // Launching the activity and calling init load the shipped config that supplies the
        // interval.
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkBridge.init("");
        shadowOf(getMainLooper()).idle();
        List<String> js = Cocos2dxJavascriptJavaBridge.EVALUATED;
        TrackingManager.getInstance().config = null;
        AdsJobsTest.waitOutInterval();
        js.clear();
        SdkBridge.showInterstitialAd("first");
        shadowOf(getMainLooper()).idle();
        // the shipped config's minimum is 1 s
        SdkBridge.showInterstitialAd("soon");
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1100);
        SdkBridge.showInterstitialAd("later");
        shadowOf(getMainLooper()).idle();
        // Each shown placement reaches the script twice. "soon" falls inside the 1 s minimum and
        // adds nothing, while "later" comes 1.1 s after "first" and is shown.
        assertEquals(Arrays.asList("first", "first", "later", "later"), js);
    }

    @Test
    public void failedLoadsRetryWithCappedExponentialBackoff() {
        // Each unit's next 11 loads are set to fail, so the 12th load is the first to succeed. The
        // interstitial failures are queued before the activity starts its loads, and the rewarded
        // ones before the video is asked for.
        StandInAd.failNextLoads(AdUnitConfig.maxInterstitialUnitId, 11);
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        StandInAd.failNextLoads(AdUnitConfig.maxRewardUnitId, 11);
        SdkBridge.showRewardedVideoAd("rv");
        shadowOf(getMainLooper()).idle();
        assertFalse(SdkBridge.hasRewardedVideoAd("rv"));
        // retries after 1, 2, 4 ... 512 s, then 512 s again: the 12th load comes 1535 s after the first
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1534));
        assertFalse(SdkBridge.hasRewardedVideoAd("rv"));
        assertFalse(ads.reward.InterstitialAdManager.getInstance().hasInterstitialAd("it"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SdkBridge.hasRewardedVideoAd("rv"));
        assertTrue(ads.reward.InterstitialAdManager.getInstance().hasInterstitialAd("it"));
    }
}
