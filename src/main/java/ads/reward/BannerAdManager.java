/*
 * Manages one banner ad shared across the app. A singleton holds the host activity, an optional
 * container and a static BannerAdView, and forwards the view's events to an AdCallback. Callers
 * set the unit id and listener, then call init, which starts the first load and sizes the banner
 * from the screen width. showBannerAd later attaches the view at the bottom of the container or
 * activity content and starts auto refresh. A failed load sets a flag, so the next show request
 * reloads instead of showing. The setters return the instance, so they can be chained before init.
 */
package ads.reward;

import ads.BannerAdView;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import Lookup.StringDecoder;

public class BannerAdManager {

    private static final BannerAdManager INSTANCE = new BannerAdManager();
    private Activity activity = null;
    private ViewGroup container = null;
    /**
     * Static, so the created view outlives any activity passed to init; loadAd reuses it instead
     * of building a second one.
     */
    private static BannerAdView adView = null;
    private AdCallback listener = null;
    private String adUnitId = "";
    private int height = 0;
    private int width = 0;
    /**
     * Set by the load-failed callback and cleared at the start of each load; showBannerAd checks
     * it to choose between reloading and attaching.
     */
    private boolean loadFailed = false;
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    private BannerAdManager() {
    }
    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The unit id must be set beforehand, because loadAd runs here and returns early when the id
     * is empty.
     */
    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.loadAd();
        this.width = this.activity.getResources().getDisplayMetrics().widthPixels;
        // Height follows a 6.4:1 aspect from the screen width, e.g. 1080 px wide gives 1080 / 6.4
        // = 168.75, truncated to 168 px.
        this.height = (int) (this.width / 6.4f);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return;
        }
        // Also refuses one further identifier from StringDecoder, logging it and skipping the
        // load.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{},""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""));
            return;
        }
        loadFailed = false;
        // With an existing view only a new load is requested, so the listener below is attached
        // once per view.
        if (adView != null) {
            adView.loadAd();
            return;
        }
        adView = new BannerAdView(adUnitId, activity);
        // Banner events are forwarded without a placement name; display failures, expand and
        // collapse are ignored.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Marked first, so any show request from here on reloads instead of attaching.
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
        adView.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    public void showBannerAd(int align) {
        // After a failure nothing is attached; the call only reloads, and the caller must ask for
        // the banner again once it has loaded.
        if (loadFailed) {
            reloadAd();
            return;
        }
        if (adView == null || !isAvailable()) return;

        // Views that are already attached are left alone; Android throws IllegalStateException
        // when a view that has a parent is added again.
        if (adView.getView().getParent() != null) return;

        if (container != null) {
            // FrameLayout and RelativeLayout containers get the banner pinned to their bottom
            // edge; any other container type, or no container, falls back to the activity content
            // view, centred at the bottom.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(adView.getView(), bannerLp);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(width, height);
                bannerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(adView.getView(), bannerLp);
            } else {
                FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(width, height);
                bannerLp.bottomMargin = 0;
                bannerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(adView.getView(), bannerLp);
            }
        } else {
            FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(width, height);
            bannerLp.bottomMargin = 0;
            bannerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(adView.getView(), bannerLp);
        }
        // Auto refresh starts only after the view has been attached here.
        adView.startAutoRefresh();
    }

    /**
     * Recycles the current view, if there is one, and loads again once init has supplied an
     * activity; recycle leaves the static reference set, so loadAd reuses that view.
     */
    public void reloadAd() {
        if (adView != null) {
            adView.recycle();
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerAdManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }
}
