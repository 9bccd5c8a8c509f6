/*
 * Routes app lifecycle, network and tracking calls to one of two sets of backends, choosing on
 * every call through SdkState.isEnabled(), so the choice can change between calls. One eagerly
 * built instance serves every caller. init must run before the tracking methods, because
 * isFirstRun and the MobclickAgent events take their context from AppContext. The first-run flag
 * is read from storage once and cached in a static field, so every method that checks it gets the
 * same answer for the life of the process.
 */
package analytics.bridge;

import app.events3.EventBus;
import app.events3.EventType;
import app.purchase.PurchaseManager;
import app.purchase.ResponseHandler;
import app.purchase.TimeSync;
import app.session2.ServerClock;
import app.tracking.ConversionDataManager;
import app.tracking.InstallStateManager;
import app.tracking.TokenManager;

import analytics.ConfigLoader;
import analytics.RemoteConfigStore;
import analytics.TrackingManager;

import analytics2.EventTracker;

import billing2.Billing;

import eltaRix.AppUtils;
import eltaRix.NetworkUtil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.CrashReporter;
import com.appsflyer.AttributionTracker;
import com.appsflyer.SdkState;
import com.appsflyer.AdSdk;
import com.appsflyer.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single point of access for analytics and tracking calls.
 * Delegates to one of two implementations depending on whether the SDK is enabled.
 */
public class AnalyticsManager {

    /**
     * Created when the class loads; with the private constructor, this is the only instance.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    /**
     * Null means storage has not been read yet; after the first isFirstRun call it holds the
     * cached answer for the process.
     */
    private static Boolean firstRun = null;

    private   AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize analytics
     */
    public void init(Application app) {
        // Must come first: isFirstRun and trackAppLaunch both read AppContext.getContext().
        AppContext.init(app);
        // Fills the firstRun cache before trackAppLaunch checks it, so the launch event and later
        // events see the same value.
        isFirstRun();
        trackAppLaunch();
    }

    public boolean isSdkEnabled(){
        // Not cached here, so each delegating method below reads the current SDK state.
        return SdkState.isEnabled();
    }

    // Reads the stored first-run flag once and clears it in storage when it was set
    public boolean isFirstRun(){
// Only the first call touches storage; a later call returns the cached value even though storage
// has been reset.
if(null == firstRun ){
    firstRun = AppUtils.getByKey(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""), true);
   if(true == firstRun){
       // Stored false means the next process reads false. This process keeps true in the cache, so
       // the first-run events below keep firing until restart.
       AppUtils.putAndCommitKey(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""), false);
   }


}
return firstRun;
    }
    // ========== Lifecycle Events ==========

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Only the enabled path passes the new activity to PurchaseManager; the disabled path does
        // nothing on create.
        if(isSdkEnabled()){
            PurchaseManager.getInstance().onActivityReady(activity);
        }



    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Both branches publish ACTIVITY_RESUMED before notifying the SDKs. Only the enabled
        // branch also resumes Billing and PurchaseManager.
        if(isSdkEnabled()){
            app.events3.EventBus.getInstance().publish(app.events3.EventType.ACTIVITY_RESUMED, null);
            CrashReporter.onResume(activity);
            AttributionTracker.onResume();
            Billing.onResume(activity);
            AdSdk.onResume(activity);
            PurchaseManager.getInstance().onResume(activity);
        }else{
            EventBus.getInstance().publish(EventType.ACTIVITY_RESUMED, null);
            CrashReporter.onResume(activity);
            AttributionTracker.onResume();

            AdSdk.onResume(activity);
        }

    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Mirrors onActivityResumed, except that Billing gets no pause call; it is only resumed
        // here and torn down in onActivityDestroyed.
        if(isSdkEnabled()){
            app.events3.EventBus.getInstance().publish(app.events3.EventType.ACTIVITY_PAUSED, null);
            CrashReporter.onPause(activity);
            AttributionTracker.onPause();
            AdSdk.onPause(activity);
            PurchaseManager.getInstance().onPause(activity);
        }else{
            EventBus.getInstance().publish(EventType.ACTIVITY_PAUSED, null);
            CrashReporter.onPause(activity);
            AttributionTracker.onPause();
            AdSdk.onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Billing is released only when the SDK is enabled, matching the enabled-only
        // Billing.onResume.
        if(isSdkEnabled()){
            Billing.destroy(activity);
        }


    }

    // ========== Event Tracking ==========


    public void initTracker(Application application) {
        // The enabled path initialises EventTracker with the application alone; the disabled path
        // passes one extra string argument.
        if (isSdkEnabled()) {
            EventTracker.init(application);
        } else {
            EventTracker.init(application, Lookup.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void onNetworkChanged(){
        if(isSdkEnabled()){
            // The payload is whether the network is connected at the moment this runs, not a
            // cached state.
            app.events3.EventBus.getInstance().publish(app.events3.EventType.NETWORK_CHANGED, NetworkUtil.isNetworkConnected(AppContext.getContext()));
        }else{
            EventBus.getInstance().publish(EventType.NETWORK_CHANGED, NetworkUtil.isNetworkConnected(AppContext.getContext()));
        }
    }

    /**
     * Each method from here to getTimestamp reads from a different singleton for each state. A
     * value fetched before the SDK state flips can come from a different store than one fetched
     * after.
     */
    public void flushEvents() {
        if (isSdkEnabled()) {
            TrackingManager.getInstance().checkAndReport();
        } else {
            InstallStateManager.getInstance().checkAndReport();
        }
    }

    public boolean isSessionActive() {
        if (isSdkEnabled()) {
            return TrackingManager.getInstance().isEnabled();
        } else {
            return InstallStateManager.getInstance().isEnabled();
        }
    }

    public String getSessionId() {
        if (isSdkEnabled()) {
            return TrackingManager.getInstance().getSessionId();
        } else {
            return InstallStateManager.getInstance().getSessionId();
        }
    }

    public float getSampleRate() {
        if (isSdkEnabled()) {
            return TrackingManager.getInstance().getSampleRate();
        } else {
            return InstallStateManager.getInstance().getSampleRate();
        }
    }

    public float getBatchRatio() {
        if (isSdkEnabled()) {
            // The enabled path takes the ratio from ConfigLoader, the same source that
            // getEnableFunc uses.
            return ConfigLoader.getInstance().getRatio();
        } else {
            return ConversionDataManager.getInstance().getRatio();
        }
    }

    public String getChannelId() {
        if (isSdkEnabled()) {
            return RemoteConfigStore.getInstance().getStoredId();
        } else {
            return TokenManager.getInstance().getStoredId();
        }
    }

    public long getTimestamp() {
        if (isSdkEnabled()) {
            // Gives TimeSync's server time when enabled and ServerClock's otherwise; both are
            // longs from different sources.
            return TimeSync.getInstance().getServerTime();
        } else {
            return ServerClock.getInstance().getServerTime();
        }
    }

    public void setTagIds(List<Integer> ids) {
        if (isSdkEnabled()) {
            // Both branches forward the list unchanged to ResponseHandler.requestIds.
            ResponseHandler.getInstance().requestIds(ids);
        } else {
            ResponseHandler.getInstance().requestIds(ids);
        }
    }

    /**
     * Builds the parameter map and passes it to trackEventWithParams, which checks isSdkEnabled
     * again. typeName is always put, even when null or empty. actionName is added only when
     * TextUtils.isEmpty is false, which excludes both null and "". For example, ("a", "") gives a
     * one-entry map and ("a", "b") gives two entries.
     */
    public void pMaxCreate(int eventId,String typeName,String actionName){
        if(isSdkEnabled()){
            Map<String,String> params=new HashMap<>();
            params.put(Lookup.StringDecoder.decode(new byte[]{}, ""),typeName);
            if (!TextUtils.isEmpty(actionName)){
                params.put(Lookup.StringDecoder.decode(new byte[]{}, ""),actionName);
            }
            trackEventWithParams(eventId, params);
        }else{
            Map<String,String> params=new HashMap<>();
            params.put(Lookup.StringDecoder.decode(new byte[]{}, ""),typeName);
            if (!TextUtils.isEmpty(actionName)){
                params.put(Lookup.StringDecoder.decode(new byte[]{}, ""),actionName);
            }
            trackEventWithParams(eventId, params);
        }
    }

    public void trackEventWithParams(int id, Map<String, String> params) {
        if (isSdkEnabled()) {
            // Both branches send through ResponseHandler.sendEventMap, so the map arrives as
            // pMaxCreate built it.
            ResponseHandler.getInstance().sendEventMap(id, params);
        } else {
            ResponseHandler.getInstance().sendEventMap(id, params);
        }
    }

    public void trackEventWithLabel(int eventId, String label) {
        if (isSdkEnabled()) {
            ResponseHandler.getInstance().sendEvent(eventId, label);
        } else {
            ResponseHandler.getInstance().sendEvent(eventId, label);
        }
    }

    public void startSession() {
        if (isSdkEnabled()) {
            ResponseHandler.getInstance().requestRefresh();
        } else {
            ResponseHandler.getInstance().requestRefresh();
        }
    }

    /**
     * The id is forwarded to ResponseHandler.onRecordJson; setChannel below forwards in the same
     * way to onListJson.
     */
    public void setUserId(String uid) {
        if (isSdkEnabled()) {
            ResponseHandler.getInstance().onRecordJson(uid);
        } else {
            ResponseHandler.getInstance().onRecordJson(uid);
        }
    }

    public void setChannel(String ch) {
        if (isSdkEnabled()) {
            ResponseHandler.getInstance().onListJson(ch);
        } else {
            ResponseHandler.getInstance().onListJson(ch);
        }
    }

    // ========== Common Events ==========

    public void trackAppLaunch() {
        // Each track* method below logs a fixed MobclickAgent event and adds a second event while
        // isFirstRun is true. Because that flag is cached, a page shown three times on first
        // launch logs the companion event three times, not once.
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
       if(isFirstRun()){
           MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
       }
    }

    /**
     * Has the same shape as trackAppLaunch but is not called from init, so its callers decide when
     * it fires.
     */
    public void trackAppStart() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public void trackSessionStart() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public void trackSplashShown() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public void trackHomeShown() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public void trackMainShown() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public void trackPageReady() {
        MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        if(isFirstRun()){
            MobclickAgent.onEvent(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""));
        }

    }


    /**
     * Runs whatever the SDK state is; CustomEventReporter receives all four arguments unchanged.
     */
    public void trackCustomEvent(String eventName, boolean value, String param1, String param2) {
        CustomEventReporter.getInstance().trackCustomEvent(eventName, value, param1, param2);
    }

    /**
     * Every feature reads as off while the SDK is disabled; ConfigLoader is consulted only when it
     * is enabled.
     */
    public boolean getEnableFunc(String funcName) {
        if (isSdkEnabled()) {
            return ConfigLoader.getInstance().getEnableFunc(funcName);
        } else {
            return false;
        }
    }

}
