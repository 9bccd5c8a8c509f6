/*
 * Turns ad lifecycle callbacks into analytics and attribution events. reportAdEvent takes a MaxAd
 * and maps its network name through normalizeNetworkName. It sends a detailed record to
 * EventTracker, then hands the event, ad type and normalized name to sendTrackingEvent. That
 * method builds one combined event name and delivers it to the attribution logger and to a second
 * receiver found by reflection. Each delivery has its own catch, so a failure in one does not stop
 * the other or reach the caller.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import analytics2.EventTracker;
import app.android.AppContext;
import Lookup.StringDecoder;

public class AdTracker {

    /**
     * Starts empty and is assigned in the static block below, which runs before any static method
     * of this class can be called.
     */
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * A null network throws NullPointerException from hashCode before any lookup. A string whose
     * hash matches a case but fails the equals check leaves the switch through that case's break.
     * It then takes the same log-and-return path as a name whose hash matches no case.
     */
    public static String normalizeNetworkName(String network) {
        // Known names are matched by hash first, then by equality; unknown ones are logged and passed through
        switch (network.hashCode()) {
            case -2118473762:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101398755:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101048242:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1911674237:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1815097323:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1797095055:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1721428911:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1654014959:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1164953351:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -885611305:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -795510179:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -792031545:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -513187163:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2336756:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2390490:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2424269:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2581482:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 149942051:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 561774310:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 822154038:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1214795319:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1536087374:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1553154373:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2015979731:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            default:
                break;
        }
        // Reached by every unmatched name. The raw input is returned so the caller still gets a
        // usable label instead of null.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + network);
        return network;
    }

    /**
     * maxAd must be non-null. The network name is normalized once here, because both the detailed
     * record and the tracking event need the same normalized value. The ad unit id appears in two
     * argument positions of trackDetailed, and revenue is passed directly from getRevenue.
     */
    public static void reportAdEvent(String adType, String event, MaxAd maxAd) {

        String network = normalizeNetworkName(maxAd.getNetworkName());

        EventTracker.trackDetailed(StringDecoder.decode(new byte[]{}, ""), event, maxAd.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), adType,
                maxAd.getRevenue(), StringDecoder.decode(new byte[]{}, ""), maxAd.getAdUnitId(), network, maxAd.getCreativeId());

        // Runs only after trackDetailed returns, so an exception thrown there would skip this
        // step. Failures inside sendTrackingEvent are caught and printed and never propagate.
        sendTrackingEvent(event, adType, network);
    }

    /**
     * Builds eventName by joining event and adType with a separator between them. It then sends
     * eventName to AttributionTracker and to a static method looked up at runtime, which also
     * receives the app Context and the network label.
     */
    private static void sendTrackingEvent(String event, String adType, String network) {

        noOp(adType, event);

        String eventName = event + StringDecoder.decode(new byte[]{}, "") + adType;
        // Kept in its own try block so that a failure in the attribution logger still lets the
        // reflective call below run.
        try {
            com.appsflyer.AttributionTracker.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method are resolved at runtime, so this code runs even when the target
            // is not on the classpath. In that case ClassNotFoundException or
            // NoSuchMethodException is printed and this receiver simply misses the event.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            // The null receiver requires the target method to be static. getMethod only finds a
            // public method with exactly the parameters (Context, String, String).
            method.invoke(null, AppContext.getContext(), eventName, network);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void noOp(String adType, String event) {
    }
}
