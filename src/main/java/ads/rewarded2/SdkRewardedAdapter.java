/*
 * Adapts the singleton RewardedAdManager to the RewardedAdBase contract by registering one
 * AdCallback that maps the manager's events onto this adapter's listener. Display maps to showed,
 * reward to completed and hidden to closed. Load events are ignored. Readiness and showing are
 * delegated to the same singleton.
 */
package ads.rewarded2;

import android.content.Context;

import ads.reward.AdCallback;
import ads.reward.RewardedAdManager;
import ads.rewarded.RewardedAdBase;

public class SdkRewardedAdapter extends RewardedAdBase {

    public SdkRewardedAdapter(Context context, String pid) {
        super(context, pid);

        RewardedAdManager.getInstance().setRewardListener(new AdCallback() {

            // Load success and failure are not forwarded, so the listener learns nothing until an
            // ad is displayed.
            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdLoadFailed(String s) {

            }

            @Override
            public void onAdDisplayed(String s) {
                // The reward is recorded on display, ahead of the onAdRewarded callback that the
                // listener sees as completion.
                recordReward();

                if (getListener() != null) getListener().onRewardedAdShowed(SdkRewardedAdapter.this);
            }

            @Override
            public void onAdClicked(String s) {
                if (getListener() != null) getListener().onRewardedAdClick(SdkRewardedAdapter.this);
            }

            @Override
            public void onAdRewarded(String s) {
                if (getListener() != null) getListener().onRewardedAdCompleted(SdkRewardedAdapter.this);
            }

            @Override
            public void onAdHidden(String s) {
                if (getListener() != null) getListener().onRewardedAdClosed(SdkRewardedAdapter.this);
            }
        });
    }

    @Override
    public boolean isVideoReady() {
        // Readiness is checked with a fixed placement argument, independent of the placement later
        // shown.
        return RewardedAdManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void showVideoAd(String placement) {
        setCustomData(placement);
        RewardedAdManager.getInstance().showRewardedVideo(placement);
    }
}
