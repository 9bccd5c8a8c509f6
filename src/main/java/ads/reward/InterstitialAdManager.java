/*
 * Loads and shows one interstitial ad through a singleton wrapper, forwarding its events to an
 * AdCallback tagged with the placement last shown. setAdUnitId must run before init, which creates
 * the wrapper, attaches the listener and starts the first load. After an ad is hidden the next one
 * loads straight away. Load or display failures schedule reloads with exponential backoff on
 * AppContext's handler, and successful loads, displays and hides reset the backoff. The time of
 * the latest display or hide is kept for callers that space out ads.
 */
package ads.reward;

import ads.InterstitialAdWrapper;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.android.AppContext;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import Lookup.StringDecoder;

import java.util.Date;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private InterstitialAdWrapper interstitialAd;
    /**
     * Epoch milliseconds of the last display or hide; stays 0 until the first one.
     */
    private long lastShownTime = 0;
    private AdCallback listener = null;
    private String adUnitId = "";
    /**
     * Static and shared, and set only when showInterstitialAd actually shows, so every callback,
     * including the load after a hide, reports the most recently shown placement.
     */
    public static String currentPlacement = "";
    /**
     * Exponent of the next retry delay; it is clamped to 9 in scheduleRetry and reset on success.
     */
    private int retryCount = 0;
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    private InterstitialAdManager() {
    }

    /**
     * With no unit id, or with the refused identifier, this returns without creating the wrapper,
     * which leaves hasInterstitialAd false.
     */
    public InterstitialAdManager init(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return this;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{},""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return this;
        }
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetryCount();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(currentPlacement);
                }
                updateLastShownTime();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                resetRetryCount();
                // Preloads the next ad at once, so one is ready for the following show request.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdHidden(currentPlacement);
                }
                updateLastShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + error.getAdLoadFailureInfo());
                scheduleRetry();
            }
        });
        interstitialAd.loadAd();
        return this;
    }

    /**
     * Reports the readiness of the single wrapper; the placement argument does not change the
     * answer.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) return false;
        return interstitialAd.isReady();
    }

    /**
     * 广告已就绪时展示，并记录本次展示的位置
     */
    public void showInterstitialAd(String placement) {
        // Nothing happens when no ad is ready, and currentPlacement keeps its previous value.
        if (hasInterstitialAd(placement)) {
            currentPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void updateLastShownTime() {
        lastShownTime = (new Date()).getTime();
    }

    public InterstitialAdManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // 指数退避重试，延迟上限为 2^9 秒
    private void scheduleRetry() {
        if (retryCount > 9) retryCount = 9;
        // For example, retryCount 0, 1 and 2 give 1000, 2000 and 4000 ms; from the tenth
        // consecutive failure on it stays 9, giving 512000 ms, well within int range.
        int delay = (int) Math.pow(2, retryCount) * 1000;
        AppContext.getHandler().postDelayed(retryRunnable, delay);
        // Incremented after posting, so the clamp takes effect on the next call.
        retryCount++;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Reloads only if init created the wrapper.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };
}
