/*
 * Adapts a rewarded-video SDK with a static API to the RewardedAdBase contract. The constructor
 * installs one listener on the SDK that forwards each SDK event to this adapter's own listener.
 * Every forwarded event passes this adapter, not the object the SDK supplied. Readiness checks and
 * display go straight to the SDK's static calls.
 */
package ads.rewarded2;

import android.content.Context;

import ads.rewarded.RewardedAdBase;
import ads.rewarded.RewardedAdListener;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

public class MiscRewardedAdapter extends RewardedAdBase {

    public MiscRewardedAdapter(Context context, String pid) {
        super(context, pid);

        // Each relay looks up getListener() when the event fires, so a listener attached after
        // construction still receives events, and events are dropped while none is set.
        MediationMiscSdk.setMiscVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAdBase rewardedAd) {
                // The reward is recorded when the ad is shown, before the listener hears of it,
                // not when the video completes.
                recordReward();

                if (getListener() != null) getListener().onRewardedAdShowed(MiscRewardedAdapter.this);
            }

            @Override
            public void onRewardedAdCompleted(RewardedAdBase rewardedAd) {
                if (getListener() != null) getListener().onRewardedAdCompleted(MiscRewardedAdapter.this);
            }

            @Override
            public void onRewardedAdClick(RewardedAdBase rewardedAd) {
                if (getListener() != null) getListener().onRewardedAdClick(MiscRewardedAdapter.this);
            }

            @Override
            public void onRewardedAdClosed(RewardedAdBase rewardedAd) {
                if (getListener() != null) getListener().onRewardedAdClosed(MiscRewardedAdapter.this);
            }
        });
    }

    @Override
    public boolean isVideoReady() {
        // Readiness is asked with a fixed placement argument, so the result does not depend on the
        // placement later passed to showVideoAd.
        return MediationMiscSdk.hasRewardedVideoAd("");
    }

    @Override
    public void showVideoAd(String placement) {
        // The placement goes to setCustomData before the show call, so it is in place before any
        // display callback can run.
        setCustomData(placement);
        MediationMiscSdk.showRewardedVideoAd(placement);
    }
}
