/*
 * Static entry points that the game's script layer calls to reach native ad, analytics, billing,
 * network, locale and vibration helpers. Almost every method writes a verbose log line under TAG
 * and then forwards its arguments to a singleton or static helper. Calls that drive an SDK or the
 * UI are wrapped in a Runnable posted to AppContext.getHandler(), so they return at once and the
 * work runs later on that handler's thread. The has/is methods answer on the caller's thread, and
 * each query method works out the same answer and returns it through
 * ExportJavaFunction.CallBackToJS on the object it is given. The ActivityTracker singleton is
 * shared state: init sets its active flag, and the mediation debugger and store-page calls use its
 * activity.
 */
package app.bridge3;

import android.text.TextUtils;
import android.util.Log;

import eltaRix.AppUtils;
import eltaRix.ConfigHolder;
import eltaRix.DebugUtils;
import eltaRix.NetworkUtil;
import eltaRix.VibratorUtil;

import com.appsflyer.GsonHolder;
import com.appsflyer.CrashReporter;
import com.appsflyer.AdSdk;
import com.appsflyer.AppContext;
import com.umeng.analytics.MobclickAgent;

import analytics.bridge.AnalyticsManager;
import analytics2.EventTracker;
import ads.reward.AdManager;
import app.purchase.PurchaseManager;
import billing2.Billing;
import Lookup.StringDecoder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkBridge {

    /**
     * Computed once when the class loads and used as the tag for every log call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Sets the tracker's active flag straight away on the caller's thread. Config loading and
     * pending-event sending are deferred by 10 ms and run in that order inside one Runnable, so
     * sendPendingData always starts after loadConfig has returned.
     */
    public static void init(String password) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ActivityTracker.getInstance().active = true;
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigHolder.getInstance().loadConfig();
                EventDispatcher.getInstance().sendPendingData();
            }
        }, 10);
    }

    public static void onLoginSuccess(String uid, String loginType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventTracker.onLoginSuccess(uid, loginType);
    }

    /**
     * Runs on the caller's thread and returns AdManager's answer unchanged, with no posting.
     */
    public static boolean hasRewardedVideoAd(final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(tag);
    }

    /**
     * Makes the same check as hasRewardedVideoAd but returns nothing. The boolean goes back to the
     * script side through CallBackToJS, keyed by obj and a method name from StringDecoder.
     */
    public static void queryRewardedVideoAd(Object obj, final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = AdManager.getInstance().hasRewardedVideo(tag);
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Returns before the ad is shown, because the show call is queued on the handler. The tag is
     * captured final so the Runnable can read it later.
     */
    public static void showRewardedVideoAd(final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(tag);
            }
        });
    }

    public static boolean hasInterstitialAd(final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(tag);
    }

    public static void queryInterstitialAd(Object obj, final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = AdManager.getInstance().hasInterstitialAd(tag);
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Posted like showRewardedVideoAd, so calls made in a row are handled in the order they were
     * queued.
     */
    public static void showInterstitialAd(final String tag) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(tag);
            }
        });
    }

    /**
     * align is passed to AdManager unchanged, and its meaning is set there.
     */
    public static void showBannerAd(final int align) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(align);
            }
        });
    }

    /**
     * Hiding goes through the same handler queue as showBannerAd, so a hide posted after a show
     * runs after it.
     */
    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBanner();
            }
        });
    }

    /**
     * Shorthand for the two-argument form with onlySend set to false.
     */
    public static void logEvent(String event) {
        logEvent(event, false);
    }

    public static void logEvent(String event, boolean onlySend) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + onlySend);
        // An event equal to this decoded string is dropped here, after it has been logged and
        // before anything is tracked.
        if (StringDecoder.decode(new byte[]{}, "").equals(event)) {
            return;
        }
        // Records the event with the int value 1. onlySend is passed through to EventTracker
        // without change.
        EventTracker.trackIntWithFlag(event, 1, onlySend);
    }

    public static void logEventStatus(String event, String status) {
        logEventStatus(event, status, false);
    }

    /**
     * Same filter as logEvent, but the status string is tracked in place of a count.
     */
    public static void logEventStatus(String event, String status, boolean onlySend) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + onlySend);
        if (StringDecoder.decode(new byte[]{}, "").equals(event)) {
            return;
        }
        EventTracker.trackStringWithFlag(event, status, onlySend);
    }

    public static void logEventNormal(String event, String extData) {
        logEventNormal(event, extData, false);
    }

    /**
     * Handles the JSON form of the event data. A null or empty extData logs an error and tracks
     * nothing.
     */
    public static void logEventNormal(String event, String extData, boolean onlySend) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + onlySend);
        if (TextUtils.isEmpty(extData)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            // The TypeToken subclass keeps the generic HashMap<String, Object> type available to
            // Gson at runtime, which a plain HashMap.class could not do.
            java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            // For example, extData {"level":3} becomes a map with the single key level. Malformed
            // JSON throws, the catch below prints it, and the event is not tracked.
            HashMap<String, Object> events = GsonHolder.getGson().fromJson(extData, type);
            EventTracker.trackMapWithFlag(event, events, onlySend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String event, Map<String, Object> extData) {
        logEventNormal(event, extData, false);
    }

    /**
     * The map is handed to EventTracker as it is. Unlike the string overload, there is no empty
     * check and no catch here.
     */
    public static void logEventNormal(String event, Map<String, Object> extData, boolean onlySend) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + onlySend);
        EventTracker.trackMapWithFlag(event, extData, onlySend);
    }

    /**
     * Only writes a log line with the flag, and changes no setting.
     */
    public static void setLogDebug(boolean enable) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enable);
    }

    public static void reportError(String msg) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        CrashReporter.reportError(msg);
    }

    /**
     * The MobclickAgent call runs on the handler with the application context from AppContext.
     */
    public static void onEvent(final String eventName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), eventName);
            }
        });
    }


    public static void onEvent(final String eventName, final String value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), eventName, value);
            }
        });
    }

    /**
     * The JSON is parsed on the caller's thread before anything is posted. If AppUtils returns
     * null, no event is sent.
     */
    public static void onEventMap(final String eventName, String jsonMap) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, String> maps = AppUtils.parseJsonToMap(jsonMap);
        if (maps != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), eventName, maps);
                }
            });
        }
    }

    public static void onEventMap(final String eventName, final Map<String, String> maps) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (maps != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), eventName, maps);
                }
            });
        }
    }

    /**
     * A null parse result is replaced with an empty map, so the event and its value are still
     * reported when the JSON is bad.
     */
    public static void onEventValue(final String tag, String jsonMap, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, String> maps = AppUtils.parseJsonToMap(jsonMap);
        onEventValue(tag, maps == null ? new HashMap<String, String>() : maps, value);
    }


    /**
     * Only a null map stops the report here, because an empty map is still posted.
     */
    public static void onEventValue(final String eventName, final Map<String, String> maps, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (maps != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(AppContext.getContext(), eventName, maps, value);
                }
            });
        }
    }

    /**
     * The script's message is logged as is, with no decoded prefix.
     */
    public static void gameLog(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Runs on the caller's thread, and queryBillingInitSuccess returns the same flag through a
     * callback.
     */
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return PurchaseManager.getInstance().isBillingInitSuccess();
    }

    public static void queryBillingInitSuccess(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = PurchaseManager.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * The purchase flow starts through the static Billing class, while the status check and
     * consumption go through PurchaseManager.
     */
    public static void launchBillingFlow(String productId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + productId);
        Billing.launchBillingFlow(productId);
    }

    /**
     * Consumes the purchase of the given product through PurchaseManager and is not posted to the
     * handler.
     */
    public static void consumeBillingIapPurchase(String productId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + productId);
        PurchaseManager.getInstance().consumeBillingIapPurchase(productId);
    }

    /**
     * Checks connectivity with the application context on the caller's thread.
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return NetworkUtil.isNetworkConnected(AppContext.getContext());
    }

    public static void queryNetworkAvailable(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean result = NetworkUtil.isNetworkConnected(AppContext.getContext());
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Starts from the resource configuration's locale string, not from Locale.getDefault() as
        // countryCode does.
        String language = AppContext.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        if (!TextUtils.isEmpty(language)) {
            // The string is normalised with one replacement and then split. When it yields more
            // than two parts, only the first two are kept, joined by a decoded separator. For
            // example, parts a, b, c give a + separator + b, while one or two parts leave the
            // normalised string as it is.
            language = language.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] languageCodes = language.split(StringDecoder.decode(new byte[]{}, ""));
            if (languageCodes.length > 2) {
                language = languageCodes[0] + StringDecoder.decode(new byte[]{}, "") + languageCodes[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        return language;
    }

    /**
     * Runs the full countryLanguageCode logic, logging included, before the callback.
     */
    public static void queryCountryLanguageCode(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Reads the country of the JVM default locale, which may be an empty string when the locale
     * has no country.
     */
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String country = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
        return country;
    }

    public static void queryCountryCode(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = countryCode();
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }


    /**
     * Returns AnalyticsManager's channel id, the same value that queryIpCountryCode sends back.
     */
    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String country = AnalyticsManager.getInstance().getChannelId();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
        return country;
    }

    public static void queryIpCountryCode(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String result = AnalyticsManager.getInstance().getChannelId();
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }


    /**
     * Returns AnalyticsManager.getTimestamp() declared as a float.
     */
    public static float serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AnalyticsManager.getInstance().getTimestamp();
    }

    /**
     * Reads the same getTimestamp() source as serverTimeMillis, but the declared return type is
     * long.
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AnalyticsManager.getInstance().getTimestamp();
    }

    /**
     * The callback receives the long form of the timestamp.
     */
    public static void queryServerTimeMillis(Object obj) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        long result = AnalyticsManager.getInstance().getTimestamp();
        ExportJavaFunction.CallBackToJS(obj, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Opens the debugger on the activity held by ActivityTracker. Any exception is caught and
     * printed, so the script side gets no error.
     */
    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            AdSdk.showMediationDebugger(ActivityTracker.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time and amplitude are captured and passed unchanged to VibratorUtil on the handler thread.
     */
    public static void vibrateOneShot(final int time, final int amp) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.vibrateOneShot(AppContext.getContext(), time, amp);
            }
        });
    }

    /**
     * The content string is captured as is, and VibratorUtil reads the waveform from it, with
     * delay passed alongside.
     */
    public static void vibrateWaveform(String content, final int delay) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.vibrateWaveform(AppContext.getContext(), content, delay);
            }
        });
    }

    /**
     * Cancelling is queued behind any vibration already posted, so it runs after them.
     */
    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorUtil.cancel(AppContext.getContext());
            }
        });
    }

    /**
     * Collects integer ids from one array in the config JSON and hands them to AnalyticsManager.
     */
    public static void pMaxGetConfig(String configJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        List<Integer> ids = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            byte[] encodedName = new byte[]{90, 10, 89, 85, 61, 12, 93, 22};
            // The array key comes from StringDecoder applied to a fixed byte array.
            JSONArray array = jsonObject.getJSONArray(StringDecoder.decode(encodedName, ""));
            for (int i = 0; i < array.length(); ++i) {
                // Each element must unbox to an Integer. The first element that fails throws into
                // the catch below, and the ids added before it are kept.
                ids.add((int) (array.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so bad JSON leads to setTagIds with an empty list and a bad
        // element leads to a partial list.
        AnalyticsManager.getInstance().setTagIds(ids);
    }

    /**
     * Passes all three arguments to AnalyticsManager. Any exception is caught and printed and goes
     * no further.
     */
    public static void pMaxCreate(int eventType, String eventId, String extra) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            AnalyticsManager.getInstance().pMaxCreate(eventType, eventId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the type and id, as an event with a label, and errors are swallowed as in
     * pMaxCreate.
     */
    public static void stuffCreate(int eventType, String eventId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            AnalyticsManager.getInstance().trackEventWithLabel(eventType, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls startSession on AnalyticsManager after logging.
     */
    public static void disposeStuff() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.getInstance().startSession();
    }

    /**
     * The given value is stored as AnalyticsManager's user id.
     */
    public static void orderHistory(String userId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.getInstance().setUserId(userId);
    }

    /**
     * The given value is stored as AnalyticsManager's channel.
     */
    public static void updateOrderState(String channelId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsManager.getInstance().setChannel(channelId);
    }

    /**
     * The whole call, including choosing the package, runs on the handler. A null or empty pkgName
     * falls back to the app's own package name, and the store page opens with AnalyticsManager's
     * session id.
     */
    public static void openAppInPlay(final String pkgName) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String pkg = TextUtils.isEmpty(pkgName) ? DebugUtils.getPackageName(AppContext.getContext()) : pkgName;
                AppUtils.openAppPage(ActivityTracker.getInstance().activity, pkg, AnalyticsManager.getInstance().getSessionId());
            }
        });
    }

    /**
     * Synchronous and not logged, so the result is whatever AnalyticsManager reports for funcName.
     */
    public static boolean getEnableFunc(String funcName) {
        return AnalyticsManager.getInstance().getEnableFunc(funcName);
    }
    //-------------------------AdFly-----------------------------//

    public static void adFlyShowIconAd(final String placementId, final int width, final int height, final int left, final int top, final boolean isLeft) {
        // Size, offset and side are captured and passed to AdManager unchanged on the handler
        // thread.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adFlyShowIconAd(placementId, width, height, left, top, isLeft);
            }
        });
    }

    public static void adFlyHideIconAd(final String placementId) {
        // Hides the icon for the same placement id through the handler, after any show already
        // queued.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    //-------------------------OkSpin-----------------------------//

    public static void okSpinLoadIconAd(final String placementId) {
        // Loading is queued, so okSpinIsIconReady may still report false right after this returns.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    /**
     * Runs on the caller's thread, and the result can change once a posted load finishes.
     */
    public static boolean okSpinIsIconReady(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().okSpinIsIconReady(placementId);
    }

    /**
     * Takes the same layout arguments as the icon call above, without the side flag, and forwards
     * them unchanged.
     */
    public static void okSpinShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    /**
     * Queued on the same handler, so it runs after a show posted earlier.
     */
    public static void okSpinHideIconAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    /**
     * Runs on the caller's thread and returns AdManager's readiness for the placement.
     */
    public static boolean okSpinIsInteractiveReady(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().okSpinIsInteractiveReady(placementId);
    }

    /**
     * The open call is posted, so this returns before the interactive content appears.
     */
    public static void okSpinOpenInteractive(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }
}
