/*
 * Keeps one rewarded-ad wrapper per ad unit id and forwards each MAX rewarded callback to a
 * listener the app can replace at any time. getInstance creates the wrapper on first use, and the
 * constructor installs fixed inner listeners over a MaxRewardedAd. Display, click and revenue
 * events also pass the ad to AdTracker.reportAdEvent after the app listener is notified. The app
 * calls loadAd, waits for onAdLoaded or checks isReady, then calls showAd.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdCache {

    /**
     * Static, so wrappers live for the whole process and each one keeps the activity it was first
     * created with.
     */
    private static final Map<String, RewardedAdCache> instances = new HashMap<>();

    /**
     * For example, getInstance("A", first) creates and stores a wrapper, and a later
     * getInstance("A", second) returns that same wrapper and ignores second.
     */
    public static RewardedAdCache getInstance(String adUnitId, Activity activity) {
        RewardedAdCache instance = instances.get(adUnitId);
        if (instance != null) {
            return instance;
        } else {
            RewardedAdCache newInstance = new RewardedAdCache(adUnitId, activity);
            instances.put(adUnitId, newInstance);
            return newInstance;
        }
    }

    private MaxRewardedAd rewardedAd;

    private RewardedAdCache(String adUnitId, Activity activity) {
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        // Each callback reads the listener field when the event fires, so it is skipped while no
        // listener is set.
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                if (listener != null) {
                    listener.onRewardedVideoStarted(maxAd);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (listener != null) {
                    listener.onRewardedVideoCompleted(maxAd);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (listener != null) {
                    listener.onUserRewarded(maxAd, maxReward);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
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
                // Reported even when no app listener is set, the same as for clicks and revenue.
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
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdTracker.reportAdEvent(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    /**
     * Each wrapper holds a single listener, so a second setListener replaces the first, and null
     * stops forwarding without stopping reporting.
     */
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Delegates to the MAX ad, so it reflects the ad's own loaded state rather than any state kept
     * here.
     */
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * The placement string is passed unchanged to MAX with the show request.
     */
    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    public void loadAd() {
        // The result comes back through onAdLoaded or onAdLoadFailed on the installed listener.
        rewardedAd.loadAd();
    }
}
