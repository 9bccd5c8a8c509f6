/*
 * Wraps a MAX banner view so the app can set its own ad and revenue listeners at any time, and
 * ties auto-refresh to whether the banner is in a view hierarchy. The constructor installs fixed
 * inner listeners that forward each callback to whatever listener is set when the event fires.
 * Display, click and revenue events also pass the ad to AdTracker.reportAdEvent. A typical
 * sequence is attachTo, loadAd, then recycle to detach and clean to destroy.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdView {

    /**
     * Assigned once in the constructor and never reassigned, so the null checks below only guard
     * against a failed construction.
     */
    private MaxAdView adView;

    public BannerAdView(String adUnitId, Activity activity) {

        adView = new MaxAdView(adUnitId, activity);
        // The inner listeners read the listener fields when each event fires, so a listener set
        // after construction still receives events.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdCollapsed(maxAd);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Only keep refreshing while the banner is attached to a parent
                if (!isAttached()) {
                    // A load that arrives after recycle has detached the banner turns refresh off.
                    // Once it is reattached and loadAd is called, the next load turns refresh back
                    // on through the branch below.
                    stopAutoRefresh();
                } else if (!autoRefreshEnabled) {
                    startAutoRefresh();
                }
                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(s, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(maxAd);
                }
                // Runs after the app listener has been notified, and also when no listener is set.
                AdTracker.reportAdEvent(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }

                AdTracker.reportAdEvent(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdTracker.reportAdEvent(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Records the last start or stop call. It starts true, so the first load while attached does
     * not call startAutoRefresh again.
     */
    private boolean autoRefreshEnabled = true;

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The banner can be in only one parent, so call recycle before attaching it elsewhere;
     * Android's addView throws if the view already has a parent.
     */
    public void attachTo(FrameLayout parent, int width, int height) {
        parent.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Any exception from getParent counts as detached, so onAdLoaded then stops refresh instead of
     * failing.
     */
    private boolean isAttached() {
        if (adView != null) {
            try {
                ViewParent parent = adView.getParent();
                return (parent != null);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent() {
        // Returns null while the banner is detached.
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    public void recycle() {
        // Refresh is stopped before detaching, so the banner does not keep loading while it is off
        // screen.
        stopAutoRefresh();
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Destroys the wrapped view but keeps the reference, so later calls still reach the destroyed
     * view.
     */
    public void clean() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
