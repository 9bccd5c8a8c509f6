// Stand-in for the AppLovin MAX SDK's banner view: a real View. A load reports on the main looper;
// a loaded banner on screen reports displayed and revenue (and a click when a test asked for one).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loaded;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                // Fill comes from the test queue in StandInAd, never from a network request as in
                // MAX.
                loaded = !StandInAd.takeFailure(adUnitId);
                if (listener == null) return;
                if (!loaded) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                    return;
                }
                listener.onAdLoaded(new MaxAd(adUnitId));
                if (isAttachedToWindow()) display();
            }
        });
    }

    // Refreshing on a timer is not stood in.
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    // The released view reports nothing more.
    public void destroy() {
        listener = null;
        revenueListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) display();
    }

    private void display() {
        MaxAd ad = new MaxAd(adUnitId);
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        // A click is reported only when a test queued one, while MAX reports real taps.
        if (StandInAd.takeClick(adUnitId)) listener.onAdClicked(ad);
    }
}
