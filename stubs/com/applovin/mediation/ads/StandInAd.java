// Stand-in for the AppLovin MAX SDK's full-screen ads (not the SDK's own class): what
// MaxInterstitialAd and MaxRewardedAd share, and the calls a test makes to steer them.
// A load reports on the main looper; a show reports displayed, revenue, the rewarded steps, a click
// when a test asked for one, and hidden, after which the ad is spent.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class StandInAd {
    private static final Map<String, Integer> FAILURES = new HashMap<>();
    private static final Set<String> CLICKS = new HashSet<>();

    /** Test call: the next count loads of the unit fail. */
    public static void failNextLoads(String adUnitId, int count) {
        FAILURES.put(adUnitId, count);
    }

    /** Test call: the person clicks the next ad shown of the unit. */
    public static void clickNextShow(String adUnitId) {
        CLICKS.add(adUnitId);
    }

    static boolean takeFailure(String adUnitId) {
        Integer left = FAILURES.get(adUnitId);
        if (left == null || left <= 0) return false;
        FAILURES.put(adUnitId, left - 1);
        return true;
    }

    static boolean takeClick(String adUnitId) {
        return CLICKS.remove(adUnitId);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Loads never reach a network: fill comes from failNextLoads, and the result is posted to the
     * main looper.
     */
    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = !takeFailure(adUnitId);
                if (listener == null) return;
                if (ready) {
                    listener.onAdLoaded(new MaxAd(adUnitId));
                } else {
                    listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * The placement is ignored, and every callback fires synchronously inside this call, ending
     * with hidden, while MAX reports display and hide as the ad is on screen and closed.
     */
    public void showAd(String placement) {
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad, new MaxError("not ready"));
            return;
        }
        ready = false;
        if (listener == null) return;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        onShown(ad);
        if (takeClick(adUnitId)) listener.onAdClicked(ad);
        listener.onAdHidden(ad);
    }

    void onShown(MaxAd ad) {
    }
}
