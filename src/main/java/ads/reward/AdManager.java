/*
 * Acts as the single entry point the game uses for ads. It starts the rewarded-video manager and,
 * when MediationState is enabled, the mediation misc SDK. It applies SDK priority lists taken from
 * catalog frames, and it wires rewarded, interstitial and banner managers to an Activity with
 * listeners that forward their events to EventDispatcher. Has and show calls delegate to the
 * matching manager singleton, with interstitials gated by a sampling roll and a cooldown. Icon and
 * interactive calls reach the mediation SDK only while mediation is enabled and otherwise do
 * nothing or report false. The expected order is initSdk, then setSdkPriorities, then
 * initWithActivity before any show call.
 */
package ads.reward;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import ads.rewarded.RewardedAdBase;
import ads.rewarded.RewardedAdListener;
import analytics.bridge.AnalyticsManager;
import app.bridge3.EventDispatcher;
import app.update.Catalog;
import Lookup.StringDecoder;
import eltaRix.AppUtils;
import eltaRix.Logger;

import com.appsflyer.ActivityHelper;
import com.appsflyer.AppContext;
import com.appsflyer.MediationState;
import com.appsflyer.GsonHolder;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdManager {
    /**
     * Shared tag for every Log and Logger call in this class.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Eager singleton built when the class loads; the private constructor keeps it the only
     * instance.
     */
    private static final AdManager INSTANCE = new AdManager();
    /**
     * Becomes true only after the wrapper priority list has been handed to RewardedVideoManager.
     * Once true, every later setSdkPriorities call returns at once, so the AdMob list is not
     * applied again either. If only the AdMob list is ever present, this stays false and each call
     * reapplies it.
     */
    private boolean prioritySet = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always initialises RewardedVideoManager. The mediation SDK receives the key map and the
     * new-day flag only while mediation is enabled.
     */
    public void initSdk(Application app, Map<String, String> keys) {

        RewardedVideoManager.getInstance().init();

        if (MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.init(
                    app,
                    keys,
                    AppContext.getIsNewDay()
            );
        }

    }

    /**
     * Looks up two priority lists by key and converts each one. It converts the wrapper list for
     * RewardedVideoManager and the AdMob list for the mediation SDK. A null or empty map, or a
     * missing or empty list, leaves that target untouched.
     */
    public void setSdkPriorities(Map<String, List<Catalog.Frame>> data) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (prioritySet){
            return;
        }
        // Any exception is swallowed. If the AdMob step throws after the wrapper step, the wrapper
        // priority stays applied and prioritySet stays true.
        try{
            if (data == null || data.isEmpty()){
                return;
            }
            if(MediationState.isEnabled()){
                List<Catalog.Frame> mediationWrapperSdkPriority = data.get(StringDecoder.decode(new byte[]{}, ""));

                List<Catalog.Frame> mediationAdMobSdkPriority = data.get(StringDecoder.decode(new byte[]{}, ""));

                if(mediationWrapperSdkPriority != null && mediationWrapperSdkPriority.size()>0){
                    // Serialising the Frame objects and reading them back turns them into generic
                    // maps of field name to value, which is the shape setSdkPriority accepts.
                    String json = GsonHolder.getGson().toJson(mediationWrapperSdkPriority);

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    Logger.v(TAG, StringDecoder.decode(new byte[]{}, "") + json);

                    List<Map<String, Object>> sortList = GsonHolder.getGson().fromJson(
                            json,
                            new TypeToken<List<Map<String, Object>>>() {}.getType()
                    );
                    RewardedVideoManager.getInstance().setSdkPriority(sortList);
                    prioritySet = true;
                }

                // Unlike the wrapper branch, this one does not set prioritySet, so it never blocks
                // later calls on its own.
                if(mediationAdMobSdkPriority != null && mediationAdMobSdkPriority.size() > 0){
                    String json = GsonHolder.getGson().toJson(mediationAdMobSdkPriority);

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    Logger.v(TAG, StringDecoder.decode(new byte[]{}, "") + json);

                    List<Map<String, Object>> sortList = GsonHolder.getGson().fromJson(
                            json,
                            new TypeToken<List<Map<String, Object>>>() {}.getType()
                    );
                    com.appsflyer.ad.mediation.misc.MediationMiscSdk.setSdkPriority(sortList);


                }

            }
        }catch(Exception e){
        }


    }

    /**
     * Attaches the activity to ActivityHelper first, then sets up rewarded, interstitial and
     * banner ads, and finally hands the activity to the mediation SDK when it is enabled.
     */
    public void initWithActivity(Activity activity,  ViewGroup container) {

        ActivityHelper.attach(activity);

        setupRewardedVideo(activity);
        setupInterstitial(activity);
        setupBanner(activity, container);

        if (MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.init(activity);
        }

    }

    public boolean hasRewardedVideo(String placementId) {
        return RewardedVideoManager.getInstance().hasRewardedVideo(placementId);
    }

    public void showRewardedVideo(String placementId){
        RewardedVideoManager.getInstance().showRewardedVideo(placementId);
    }

    public boolean hasInterstitialAd(String placementId){
        return InterstitialAdManager.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId){
        // First gate: a random roll against the sample rate. When the roll fails, nothing is shown
        // and only a log line is written.
        if (!AppUtils.rollChance(AnalyticsManager.getInstance().getSampleRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Second gate: a cooldown in milliseconds derived from the batch ratio in seconds. For
        // example, a ratio of 30 gives 30000 ms, so an ad last shown 10000 ms ago is skipped. The
        // last-shown time also moves when a rewarded video closes.
        if ((new Date().getTime() - InterstitialAdManager.getInstance().getLastShownTime()) < (AnalyticsManager.getInstance().getBatchRatio() * 1000.0F)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        InterstitialAdManager.getInstance().showInterstitialAd(placementId);
    }

    public void showBannerAd(int pos){
        BannerAdManager.getInstance().showBannerAd(pos);
    }

    /**
     * Implemented as a reload request on BannerAdManager rather than a separate hide call.
     */
    public void hideBanner() {
        BannerAdManager.getInstance().reloadAd();
    }

    /**
     * Starts the load through RewardedAdManager, then registers a listener. The listener passes
     * each rewarded event, with the ad's custom data, to EventDispatcher.
     */
    private void setupRewardedVideo(Activity activity) {
        RewardedAdManager.getInstance().load(activity);
        RewardedVideoManager.getInstance().setOutVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAdBase ad) {
                EventDispatcher.getInstance().onRewardedVideoAdShowed(ad.getCustomData());
            }

            @Override
            public void onRewardedAdCompleted(RewardedAdBase ad) {
                EventDispatcher.getInstance().onRewardedVideoAdCompleted(ad.getCustomData());
            }

            @Override
            public void onRewardedAdClick(RewardedAdBase ad) {
                EventDispatcher.getInstance().onRewardedVideoAdClicked(ad.getCustomData());
            }

            @Override
            public void onRewardedAdClosed(RewardedAdBase ad) {
                EventDispatcher.getInstance().onRewardedVideoAdClosed(ad.getCustomData());
                // Closing a rewarded video restarts the interstitial cooldown, so an interstitial
                // cannot follow straight after it.
                InterstitialAdManager.getInstance().updateLastShownTime();
            }
        });
    }

    private void setupInterstitial(Activity activity) {
        // The listener is set before init. Only displayed, clicked and hidden events are forwarded
        // by placement id; load and reward callbacks are left empty.
        InterstitialAdManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdDisplayed(String placementId) {
                        EventDispatcher.getInstance().onInterstitialAdDisplayed(
                                placementId
                        );
                    }

                    @Override
                    public void onAdClicked(String placementId) {
                        EventDispatcher.getInstance().onInterstitialAdClicked(
                                placementId
                        );
                    }

                    @Override
                    public void onAdHidden(String placementId) {
                        EventDispatcher.getInstance().onInterstitialAdHidden(
                                placementId
                        );
                    }

                    @Override
                    public void onAdLoadFailed(String placementId) {

                    }

                    @Override
                    public void onAdLoaded(String placementId) {

                    }

                    @Override
                    public void onAdRewarded(String placementId) {

                    }
                })
                .init(activity);
    }

    private void setupBanner(Activity activity, ViewGroup container) {
        // Same wiring as interstitials, but init also receives the container the banner is placed
        // in.
        BannerAdManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdDisplayed(String placementId) {
                        EventDispatcher.getInstance().onBannerAdDisplayed(
                                placementId
                        );
                    }

                    @Override
                    public void onAdClicked(String placementId) {
                        EventDispatcher.getInstance().onBannerAdClicked(
                                placementId
                        );
                    }

                    @Override
                    public void onAdHidden(String placementId) {
                        EventDispatcher.getInstance().onBannerAdHidden(
                                placementId
                        );

                    }

                    @Override
                    public void onAdLoadFailed(String placementId) {

                    }

                    @Override
                    public void onAdLoaded(String placementId) {

                    }

                    @Override
                    public void onAdRewarded(String placementId) {

                    }
                }).init(activity, container);
    }

    /**
     * Forwards size, position and the isOff flag to the mediation SDK unchanged. When mediation is
     * disabled, the call is a no-op.
     */
    public void adFlyShowIconAd(String placementId, int width, int height, int xPosition, int yPosition, boolean isOff){
        if (MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.adFlyShowIconAd(
                    placementId,
                    width,
                    height,
                    xPosition,
                    yPosition,
                    isOff
            );
        }
    }

    public void adFlyHideIconAd(String placementId){
        if(MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.adFlyHideIconAd(placementId);
        }
    }
    public void okSpinLoadIconAd(String placementId){
        if(MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.okSpinLoadIconAd(placementId);
        }
    }

    /**
     * Reports false whenever mediation is disabled, so callers treat the icon as not ready.
     */
    public boolean okSpinIsIconReady(String placementId ){
        if(MediationState.isEnabled()) {
            return com.appsflyer.ad.mediation.misc.MediationMiscSdk.okSpinIsIconReady(
                    placementId
            );
        }
        return false;
    }

    /**
     * Like adFlyShowIconAd, but without an off flag.
     */
    public void okSpinShowIconAd(
            String placementId,
            int width,
            int height,
            int x,
            int y){
        if(MediationState.isEnabled()) {
            MediationMiscSdk.okSpinShowIconAd(
                    placementId,
                    width,
                    height,
                    x,
                    y
            );
        }
    }

    public void okSpinHideIconAd(String placementId){
        if(MediationState.isEnabled()) {
            com.appsflyer.ad.mediation.misc.MediationMiscSdk.okSpinHideIconAd(placementId);
        }
    }

    /**
     * Same disabled-means-false rule as okSpinIsIconReady.
     */
    public boolean okSpinIsInteractiveReady(String placementId){
        if(MediationState.isEnabled()){
            return MediationMiscSdk.okSpinIsInteractiveReady(placementId);
        }
        return false;
    }

    public void okSpinOpenInteractive(String placementId){
        if(MediationState.isEnabled()){
            MediationMiscSdk.okSpinOpenInteractive(placementId);
        }
    }
}
