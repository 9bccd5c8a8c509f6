/*
 * Chooses and shows a rewarded video from a priority-ordered list of ad adapters, falling back to
 * RewardedAdManager when the list is empty or no adapter shows. init or setSdkPriority builds the
 * list, and every adapter is wired to one internal listener that forwards events to the listener
 * given to setOutVideoAdListener. showRewardedVideo walks the list in order, records in
 * needsReload whether session counts should be reset, and resets them right away. The internal
 * listener resets them again when an ad closes while that flag is set. A new day resets all counts
 * when setSdkPriority rebuilds the list.
 */
package ads.reward;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppContext;

import ads.rewarded.RewardedAdBase;
import ads.rewarded.RewardedAdListener;
import ads.rewarded2.MiscRewardedAdapter;
import ads.rewarded2.SdkRewardedAdapter;
import Lookup.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardedVideoManager {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RewardedVideoManager instance;
    private RewardedAdListener outVideoAdListener;
    /**
     * List order is priority order. init and setSdkPriority replace the whole list.
     */
    private List<RewardedAdBase> adList = null;
    /**
     * Written by showRewardedVideo and read by reloadAdsIfNeeded when an ad closes.
     */
    private boolean needsReload = false;
    private RewardedAdListener internalListener;

    private RewardedVideoManager() {
        adList = new ArrayList<>();
        // One listener is shared by every adapter. Each event reads the outside listener again, so
        // a listener set later still gets events from adapters that already exist.
        internalListener = new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAdBase ad) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdShowed(ad);
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedAdBase ad) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdCompleted(ad);
                }
            }

            @Override
            public void onRewardedAdClick(RewardedAdBase ad) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClick(ad);
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedAdBase ad) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClosed(ad);
                }
                // Runs after the close is forwarded, so the outside listener sees the close before
                // any session counts are reset.
                reloadAdsIfNeeded();
            }
        };
    }

    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoManager();
        }
        return instance;
    }

    /**
     * Installs a single default adapter with no limits set, dropping any list built earlier.
     */
    public void init() {
        adList.clear();
        SdkRewardedAdapter admobAd = new SdkRewardedAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        admobAd.setListener(internalListener);
        adList.add(admobAd);
    }

    public void setOutVideoAdListener(RewardedAdListener listener) {
        this.outVideoAdListener = listener;
    }

    public RewardedAdListener getOutVideoAdListener() {
        return outVideoAdListener;
    }

    private boolean isNewDay() {
        return AppContext.getIsNewDay();
    }

    public void setSdkPriority(List<Map<String, Object>> sdkPriority) {
        String source;
        int totalLimit;
        int sessionLimit;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // A null or empty configuration goes to the else branch and gets the same single
            // default adapter as init.
            if (sdkPriority != null && sdkPriority.size() > 0) {
                adList.clear();
                for (int i = 0; i < sdkPriority.size(); i++) {
                    Map<String, Object> entry = sdkPriority.get(i);
                    // Defaults kept when an entry cannot be read
                    source = StringDecoder.decode(new byte[]{}, "");
                    totalLimit = -1;
                    sessionLimit = -1;
                    try {
                        source = (String) entry.get(StringDecoder.decode(new byte[]{}, ""));
                        Object totalValue = entry.get(StringDecoder.decode(new byte[]{}, ""));
                        if (totalValue != null) {
                            String totalText = totalValue.toString();
                            try {
                                // The value is parsed as a double and truncated, so "3" and "3.0"
                                // give 3 and "2.9" gives 2. Text that fails to parse gives -1, the
                                // same as a missing value.
                                totalLimit = (int) Double.parseDouble(totalText);
                            } catch (Exception e) {
                                totalLimit = -1;
                            }
                        }
                        Object sessionValue = entry.get(StringDecoder.decode(new byte[]{}, ""));
                        if (sessionValue != null) {
                            String sessionText = sessionValue.toString();
                            try {
                                sessionLimit = (int) Double.parseDouble(sessionText);
                            } catch (Exception e) {
                                sessionLimit = -1;
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + source + StringDecoder.decode(new byte[]{}, "") + totalLimit + StringDecoder.decode(new byte[]{}, "") + sessionLimit);
                    } catch (Exception e) {
                        // A failure here, such as a null entry or a non-String source, keeps
                        // whatever values were already set, and the entry still produces an
                        // adapter below.
                        e.printStackTrace();
                    }
                    // The source chooses the adapter type. A source matching neither value falls
                    // to the last branch and also gets a SdkRewardedAdapter, so each entry that
                    // reaches this point adds exactly one adapter.
                    if (TextUtils.equals(source, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdBase admobAd = new SdkRewardedAdapter(AppContext.getContext(), source);
                        admobAd.setTotalLimit(totalLimit);
                        admobAd.setSessionLimit(sessionLimit);
                        admobAd.setListener(internalListener);
                        adList.add(admobAd);
                    } else if (TextUtils.equals(source, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdBase misc = new MiscRewardedAdapter(AppContext.getContext(), source);
                        misc.setTotalLimit(totalLimit);
                        misc.setSessionLimit(sessionLimit);
                        misc.setListener(internalListener);
                        adList.add(misc);

                    } else {
                        RewardedAdBase admobAd = new SdkRewardedAdapter(AppContext.getContext(), source);
                        admobAd.setTotalLimit(totalLimit);
                        admobAd.setSessionLimit(sessionLimit);
                        admobAd.setListener(internalListener);
                        adList.add(admobAd);

                    }
                }
            } else {
                adList.clear();
                SdkRewardedAdapter admobAd = new SdkRewardedAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                admobAd.setListener(internalListener);
                adList.add(admobAd);
            }
        } catch (Exception e) {
            // Any exception that escapes the loop throws away the partly built list and installs
            // the default adapter without limits.
            adList.clear();
            SdkRewardedAdapter admobAd = new SdkRewardedAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            admobAd.setListener(internalListener);
            adList.add(admobAd);
        }
        // Runs after the list is rebuilt, so the reset applies to the new adapters.
        if (isNewDay() && adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                adList.get(i).resetCounts();
            }
        }
    }

    /**
     * Returns true when any adapter reports ready, because once result is true it stays true for
     * the rest of the loop. An empty list defers to RewardedAdManager.
     */
    public boolean hasRewardedVideo(String location) {
        boolean result;
        if (adList != null && adList.size() > 0) {
            result = false;
            for (int j = 0; j < adList.size(); j++) {
                if (adList.get(j).isVideoReady() || result) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = RewardedAdManager.getInstance().hasRewardedVideo(location);
        }
        return result;
    }

    /**
     * Ignores limits and shows the first adapter whose video is ready. Only if none is ready does
     * it go to RewardedAdManager.
     */
    private void showVideoOrFallback(String location) {
        boolean hasRewarded = false;
        if (adList != null && adList.size() > 0) {
            for (int k = 0; k < adList.size(); k++) {
                RewardedAdBase ad = adList.get(k);
                if (ad.isVideoReady()) {
                    ad.showVideoAd(location);
                    hasRewarded = true;
                    break;
                }
            }
        }
        if (!hasRewarded) {
            RewardedAdManager.getInstance().showRewardedVideo(location);
        }
    }

    private void reloadAdsIfNeeded() {
        // The flag is only set by showRewardedVideo, so a close before any show resets nothing.
        if (needsReload && adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                adList.get(i).resetSessionCount();
            }
        }
    }

    public void showRewardedVideo(String location) {
        boolean hasRewarded = false;
        if (adList != null && adList.size() > 0) {
            boolean needsReloadLoc = false;
            // With one adapter no limits are checked, and the reset flag is always set, so session
            // counts are reset after every call.
            if (adList.size() == 1) {
                RewardedAdBase baseAd = adList.get(0);
                needsReloadLoc = true;
                if (baseAd.isVideoReady()) {
                    baseAd.showVideoAd(location);
                    hasRewarded = true;
                }
            } else {
                int baseAdSize = adList.size();

                for (int i = 0; i < baseAdSize; i++) {
                    RewardedAdBase baseAd = adList.get(i);

                    // Example with three adapters: the first is limited and skipped, the second
                    // cannot show but is not limited and sets the flag, and the third can show, so
                    // it plays and the counts are reset afterwards.
                    if (baseAd.canShowVideo()) {
                        // A near-limit adapter only sets the flag when it is the last one, because
                        // there is nothing after it to fall back to.
                        if (baseAd.isNearLimit() && i == baseAdSize - 1) {
                            needsReloadLoc = true;
                        }

                        baseAd.showVideoAd(location);
                        hasRewarded = true;
                        break;
                    }

                    // Limited adapters before the last are skipped without setting the flag. Any
                    // other adapter that cannot show sets the flag, and the loop keeps going.
                    if (baseAd.isLimited() && i != baseAdSize - 1) {
                        continue;
                    }

                    needsReloadLoc = true;
                }
            }

            if (!hasRewarded) {
                // When no adapter qualified by canShowVideo, a ready adapter may still play,
                // ignoring limits.
                showVideoOrFallback(location);
            }

            // The flag is worked out again on each call, so an earlier show does not carry over.
            needsReload = false;

            if (needsReloadLoc) {
                needsReload = true;

                for (int i = 0; i < adList.size(); i++) {
                    adList.get(i).resetSessionCount();
                }
            }
        } else {
            // With an empty list every show request goes to RewardedAdManager.
            RewardedAdManager.getInstance().showRewardedVideo(location);
        }
    }

}
