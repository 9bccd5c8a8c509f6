// Stand-in for the AppLovin MAX SDK's rewarded ad, one per unit (see StandInAd): a show also
// reports started, completed and the reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    /**
     * The activity is ignored, unlike MAX.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * All three fire at once within showAd, while MAX rewards only after playback.
     */
    @Override
    void onShown(MaxAd ad) {
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        rewarded.onRewardedVideoStarted(ad);
        rewarded.onRewardedVideoCompleted(ad);
        rewarded.onUserRewarded(ad, new MaxReward());
    }
}
