package ads.reward;

public interface AdCallback {

    void onAdLoaded(String adUnitId);

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(String adUnitId);

    /**
     * 广告展示成功
     */
    void onAdDisplayed(String adUnitId);

    void onAdHidden(String adUnitId);

    void onAdClicked(String adUnitId);

    void onAdRewarded(String adUnitId);
}
