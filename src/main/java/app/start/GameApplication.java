/*
 * Process start-up. It turns on both SDK switches and loads the config first, before any manager
 * below is started. It then starts analytics, gives each ad manager its unit id and starts the ad
 * SDK. Next it starts the server-message handlers. Finally it forwards activity lifecycle events
 * to analytics.
 */
package app.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appsflyer.MediationState;
import com.appsflyer.SdkState;

import java.util.Collections;

import ads.reward.AdManager;
import ads.reward.AdUnitConfig;
import ads.reward.BannerAdManager;
import ads.reward.InterstitialAdManager;
import ads.reward.RewardedAdManager;
import analytics.bridge.AnalyticsManager;
import app.config2.AppConfig;
import app.purchase.PayloadParser;
import app.purchase.ResponseHandler;
import app.purchase.TimeSync;
import app.session2.BillingCacheManager;
import app.session2.ServerClock;
import app.session2.UserEventHandler;

/** The game's application: starts analytics, the ad SDK and the server-message handlers. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are static process-wide flags. Setting them true picks the SDK side of
        // AnalyticsManager and enables the mediation ads for every later caller.
        SdkState.setEnabled(true);
        MediationState.setEnabled(true);
        AppConfig.init(this);

        AnalyticsManager.getInstance().init(this);
        AnalyticsManager.getInstance().initTracker(this);

        // Each ad manager gets its unit id from AdUnitConfig before the ad SDK is started below.
        BannerAdManager.getInstance().setAdUnitId(AdUnitConfig.maxBannerUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitConfig.maxInterstitialUnitId);
        RewardedAdManager.getInstance().setAdUnitId(AdUnitConfig.maxRewardUnitId);
        // The ad SDK is given a single mapping from app id to app key.
        AdManager.getInstance().initSdk(this,
                Collections.singletonMap(AdUnitConfig.toponAppId, AdUnitConfig.toponAppKey));

        // Each handler is a singleton reached through getInstance, and its init is called once
        // here, at process start.
        ResponseHandler.getInstance().init();
        TimeSync.getInstance().init();
        PayloadParser.getInstance().init();
        ServerClock.getInstance().init();
        UserEventHandler.getInstance().init();
        BillingCacheManager.getInstance().init();

        // Only the created, resumed, paused and destroyed events are forwarded to analytics; the
        // other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AnalyticsManager.getInstance().onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AnalyticsManager.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AnalyticsManager.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AnalyticsManager.getInstance().onActivityDestroyed(activity);
            }
        });
    }
}
