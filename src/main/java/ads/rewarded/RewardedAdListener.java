/*
 * Callbacks across a rewarded video's life (shown, clicked, completed and closed), each naming its
 * source.
 */
package ads.rewarded;

public interface RewardedAdListener {

    void onRewardedAdShowed(RewardedAdBase ad);

    void onRewardedAdCompleted(RewardedAdBase ad);

    void onRewardedAdClick(RewardedAdBase ad);

    void onRewardedAdClosed(RewardedAdBase ad);
}
