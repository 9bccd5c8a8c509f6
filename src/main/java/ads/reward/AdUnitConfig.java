/*
 * Holds constant ad unit and app identifiers for banner, interstitial and rewarded formats,
 * grouped by the prefix in their names.
 */
package ads.reward;

public class AdUnitConfig {


    /**
     * Each value can be passed to a manager's setAdUnitId before that manager's init.
     */
    public static final String maxBannerUnitId = "MAX_UNIT_ID_BANNER";
    public static final String maxInterstitialUnitId = "MAX_UNIT_ID_INTERSTITIAL";
    public static final String maxRewardUnitId = "MAX_UNIT_ID_REWARD";

    public static final String toponAppId = "TOPON_APP_ID";
    public static final String toponAppKey = "TOPON_APP_KEY";
    public static final String toponBannerUnitId = "TOPON_UNIT_ID_BANNER";
    public static final String toponInterstitialUnitId = "TOPON_UNIT_ID_INTERSTITIAL";
    public static final String toponRewardUnitId = "TOPON_UNIT_ID_REWARD";

}
