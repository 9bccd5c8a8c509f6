/*
 * Declares the ad events that the managers report, each tagged with a placement string naming
 * where the ad belongs.
 */
package ads.reward;

public interface AdCallback {

    void onAdLoaded(String placement);

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(String placement);

    /**
     * 广告展示成功
     */
    void onAdDisplayed(String placement);

    void onAdHidden(String placement);

    void onAdClicked(String placement);

    void onAdRewarded(String placement);
}
