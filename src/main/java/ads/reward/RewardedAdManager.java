/*
 * Singleton that keeps one rewarded ad loaded for a configured ad unit and relays its events,
 * tagged with the current placement, to one AdCallback. Callers set the ad unit id and listener,
 * then call load, which attaches the event listener and starts the first load. Loads that fail are
 * retried with growing delays on the app handler, and each hidden ad triggers the next load. The
 * placement string is kept in a static field shared by every event.
 */
package ads.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.RewardedAdCache;
import app.android.AppContext;

public class RewardedAdManager {
    private static String TAG = "";

    static {
        // The tag is computed once when the class loads and is used by the log calls in load.
        TAG = Lookup.StringDecoder.decode(new byte[]{}, "");
    }

    private static final RewardedAdManager instance = new RewardedAdManager();

    private RewardedAdCache rewardedAd;
    private String adUnitId = "";
    private int retryAttempt = 0;
    /**
     * Zero means no ad is showing; otherwise it holds when the last ad was displayed, for the
     * staleness check in hasRewardedVideo.
     */
    private long displayTimeMillis = 0;
    private AdCallback rewardListener = null;

    /**
     * Set only in showRewardedVideo, so events that arrive before any show report the empty
     * string.
     */
    public static String currentPlacement = "";

    private RewardedAdManager() {

    }

    public static RewardedAdManager getInstance() {
        return instance;
    }


    /**
     * Needs setAdUnitId first; with an empty id, or one equal to the second decoded value, it only
     * logs and returns without loading.
     */
    public RewardedAdManager load(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG,
                    Lookup.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId,
                Lookup.StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG,
                    Lookup.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        // The listener set below replaces any earlier one on the returned cache object, so
        // repeated calls keep one set of callbacks.
        rewardedAd = RewardedAdCache.getInstance(adUnitId, activity);

        // Forward ad events to the listener and retry failed loads
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (rewardListener != null) {
                    rewardListener.onAdLoaded(currentPlacement);
                }
                // A successful load clears the backoff, so the next failure waits one second
                // again.
                resetRetryAttempt();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                displayTimeMillis = System.currentTimeMillis();

                if (rewardListener != null) {
                    rewardListener.onAdDisplayed(currentPlacement);
                }
                resetRetryAttempt();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Clearing this stops hasRewardedVideo from treating a finished ad as stuck.
                displayTimeMillis = 0;

                if (rewardListener != null) {
                    rewardListener.onAdHidden(currentPlacement);
                }
                resetRetryAttempt();
                // The next ad starts loading as soon as one is closed, so the ad is ready for the
                // next show.
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (rewardListener != null) {
                    rewardListener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, "")+error.getAdLoadFailureInfo());
                // A failed display also goes through the backoff, which reloads rather than
                // showing the ad again.
                scheduleRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (rewardListener != null) {
                    rewardListener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad)
            {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad)
            {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (rewardListener != null) {
                    rewardListener.onAdRewarded(currentPlacement);
                }
            }
        });

        rewardedAd.loadAd();
        return this;
    }

    /**
     * Returns only the cache's readiness. If not ready, and an ad was displayed more than 45000 ms
     * ago without a hidden event, it clears the display time and starts a new load.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) return false;

        if (rewardedAd.isReady()) {
            return true;
        } else {
            // Reload if an ad was displayed long ago but never hidden
            if (displayTimeMillis > 0 && (System.currentTimeMillis() - displayTimeMillis) > 45000) {
                displayTimeMillis = 0;
                rewardedAd.loadAd();
            }
            return false;
        }
    }

    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            // Stored before showing so that the display, click, reward and hidden events report
            // this placement.
            currentPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null silences the events.
     */
    public RewardedAdManager setRewardListener(AdCallback listener) {
        this.rewardListener = listener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String id) {
        this.adUnitId = id;
        return this;
    }


    // Exponential backoff, exponent capped at 9
    private void scheduleRetry() {
        // The count can reach 10 after the increment below, so it is pulled back to 9, which keeps
        // the longest delay at 512 seconds.
        if (retryAttempt > 9) retryAttempt = 9;
        // For example, the third failure in a row has retryAttempt 2, giving 2^2 × 1000 = 4000 ms.
        int delayMillis = (int) Math.pow(2, retryAttempt) * 1000;
        AppContext.getHandler().postDelayed(loadRetryRunnable, delayMillis);
        retryAttempt++;
    }

    /**
     * Reused for every retry, so each failure posts the same runnable again without cancelling one
     * that is already pending.
     */
    private final Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) rewardedAd.loadAd();
        }
    };

    private void resetRetryAttempt() {
        retryAttempt = 0;
    }
}
