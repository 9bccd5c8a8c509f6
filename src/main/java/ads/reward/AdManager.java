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
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final AdManager INSTANCE = new AdManager();
    private boolean prioritySet = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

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

    public void setSdkPriorities(Map<String, List<Catalog.Frame>> data) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (prioritySet){
            return;
        }
        try{
            if (data == null || data.isEmpty()){
                return;
            }
            if(MediationState.isEnabled()){
                List<Catalog.Frame> mediationWrapperSdkPriority = data.get(StringDecoder.decode(new byte[]{}, ""));

                List<Catalog.Frame> mediationAdMobSdkPriority = data.get(StringDecoder.decode(new byte[]{}, ""));

                if(mediationWrapperSdkPriority != null && mediationWrapperSdkPriority.size()>0){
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

    public void initWithActivity(Activity activity,  ViewGroup tv) {

        ActivityHelper.attach(activity);

        setupRewardedVideo(activity);
        setupInterstitial(activity);
        setupBanner(activity, tv);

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
        if (!AppUtils.rollChance(AnalyticsManager.getInstance().getSampleRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if ((new Date().getTime() - InterstitialAdManager.getInstance().getLastShownTime()) < (AnalyticsManager.getInstance().getBatchRatio() * 1000.0F)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        InterstitialAdManager.getInstance().showInterstitialAd(placementId);
    }

    public void showBannerAd(int pos){
        BannerAdManager.getInstance().showBannerAd(pos);
    }

    public void hideBanner() {
        BannerAdManager.getInstance().reloadAd();
    }

    private void setupRewardedVideo(Activity activity) {
        RewardedAdManager.getInstance().load(activity);
        RewardedVideoManager.getInstance().setVideoAdList(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAdBase model) {
                EventDispatcher.getInstance().onConversionDataFailed(model.getCustomData());
            }

            @Override
            public void onRewardedAdCompleted(RewardedAdBase model) {
                EventDispatcher.getInstance().onDeepLinkReceived(model.getCustomData());
            }

            @Override
            public void onRewardedAdClick(RewardedAdBase model) {
                EventDispatcher.getInstance().onAttributionFailed(model.getCustomData());
            }

            @Override
            public void onRewardedAdClosed(RewardedAdBase model) {
                EventDispatcher.getInstance().onRewardedVideoAdClosed(model.getCustomData());
                InterstitialAdManager.getInstance().updateLastShownTime();
            }
        });
    }

    private void setupInterstitial(Activity activity) {
        InterstitialAdManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdDisplayed(String privateGuid) {
                        EventDispatcher.getInstance().onEventTracked(
                                privateGuid
                        );
                    }

                    @Override
                    public void onAdClicked(String privateGuid) {
                        EventDispatcher.getInstance().onInterstitialAdClicked(
                                privateGuid
                        );
                    }

                    @Override
                    public void onAdHidden(String privateGuid) {
                        EventDispatcher.getInstance().onInstallTracked(
                                privateGuid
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

    private void setupBanner(Activity activity, ViewGroup tv) {
        BannerAdManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdDisplayed(String privateGuid) {
                        EventDispatcher.getInstance().onUninstallTracked(
                                privateGuid
                        );
                    }

                    @Override
                    public void onAdClicked(String privateGuid) {
                        EventDispatcher.getInstance().onLaunchFailed(
                                privateGuid
                        );
                    }

                    @Override
                    public void onAdHidden(String privateGuid) {
                        EventDispatcher.getInstance().onRegistrationFailed(
                                privateGuid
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
                }).init(activity, tv);
    }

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

    public boolean okSpinIsIconReady(String placementId ){
        if(MediationState.isEnabled()) {
            return com.appsflyer.ad.mediation.misc.MediationMiscSdk.okSpinIsIconReady(
                    placementId
            );
        }
        return false;
    }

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
