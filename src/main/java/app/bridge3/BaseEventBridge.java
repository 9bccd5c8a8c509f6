/*
 * Each public method names an event key and turns its payload into a string (lists as Gson JSON,
 * booleans as "true" or "false"), then calls send. send tries the engine's sendRequest first and
 * queues the pair under a lock only when that fails. sendPendingData drains a copy of the queue
 * and resends each pair in its original order. Pairs that fail again go back into the queue, so
 * they are retried only when sendPendingData is called again.
 */
package app.bridge3;

import com.appsflyer.OwnedItem;
import com.appsflyer.PendingPurchase;
import com.appsflyer.ProductItem;
import com.appsflyer.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's events to the game's script side, each as an event key and its value. An engine
 * bridge writes sendRequest; what it cannot send yet is kept here until sendPendingData.
 */
public abstract class BaseEventBridge {
    /**
     * Holds key and value pairs in arrival order, and is guarded by its own monitor everywhere it
     * is touched.
     */
    private final List<String[]> pending = new ArrayList<>();

    /** Hands the event to the engine; false when it could not be sent. */
    protected abstract boolean sendRequest(String keyEvent, String valEvent);

    /** The value as the inside of a script string literal: its quotes, backslashes and line breaks escaped. */
    protected static String escapeForScript(String value) {
        // Gson writes the value as a quoted JSON string, and the outer quotes are then cut off, so
        // a"b becomes a\"b. A null value is written as the word null and returned whole.
        String literal = GsonHolder.getGson().toJson(value);
        return value == null ? literal : literal.substring(1, literal.length() - 1);
    }

    protected boolean send(String keyEvent, String valEvent) {
        if (sendRequest(keyEvent, valEvent)) {
            return true;
        }
        synchronized (pending) {
            // A failed event is stored with its exact key and value, so a later drain repeats the
            // same call.
            pending.add(new String[]{keyEvent, valEvent});
        }
        return false;
    }

    public void sendPendingData() {
        List<String[]> events;
        synchronized (pending) {
            // The list is copied and cleared under the lock so that sendRequest runs outside it,
            // and events that fail again go into the now empty list rather than the copy being
            // iterated.
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] event : events) {
            send(event[0], event[1]);
        }
    }

    public void onSdkError() {
        // Events that carry no data send empty text, not null.
        send("onSdkError", "");
    }

    public void onDeepLinkError(String error) {
        send("onDeepLinkError", error);
    }

    public boolean onFlagChanged(boolean flag) {
        // Returns whether the engine took the event right away; false still means the event is
        // queued for a later drain.
        return send("onFlagChanged", String.valueOf(flag));
    }

    public boolean onTokenReceived(String token) {
        return send("onTokenReceived", token);
    }

    public void onRewardedVideoAdShowed(String placement) {
        send("onRewardedVideoAdShowed", placement);
    }

    public void onRewardedVideoAdClicked(String placement) {
        send("onRewardedVideoAdClicked", placement);
    }

    public void onRewardedVideoAdCompleted(String placement) {
        send("onRewardedVideoAdCompleted", placement);
    }

    public void onRewardedVideoAdClosed(String placement) {
        send("onRewardedVideoAdClosed", placement);
    }

    public void onInterstitialAdDisplayed(String placement) {
        send("onInterstitialAdDisplayed", placement);
    }

    public void onInterstitialAdClicked(String placement) {
        send("onInterstitialAdClicked", placement);
    }

    public void onInterstitialAdHidden(String placement) {
        send("onInterstitialAdHidden", placement);
    }

    public void onBannerAdDisplayed(String placement) {
        send("onBannerAdDisplayed", placement);
    }

    public void onBannerAdClicked(String placement) {
        send("onBannerAdClicked", placement);
    }

    public void onBannerAdHidden(String placement) {
        send("onBannerAdHidden", placement);
    }

    public boolean queueEvents(List<ProductItem> events) {
        // The whole list becomes one JSON array string, which the receiving side has to parse
        // back.
        return send("queueEvents", GsonHolder.getGson().toJson(events));
    }

    public boolean queueConversions(List<PendingPurchase> conversions) {
        return send("queueConversions", GsonHolder.getGson().toJson(conversions));
    }

    public boolean flushEvents(List<ProductItem> events) {
        return send("flushEvents", GsonHolder.getGson().toJson(events));
    }

    public boolean flushInstalls(List<OwnedItem> installs) {
        return send("flushInstalls", GsonHolder.getGson().toJson(installs));
    }

    public boolean isValidKey(String val) {
        return send("isValidKey", val);
    }

    public boolean isEventAllowed(String val) {
        return send("isEventAllowed", val);
    }

    public boolean isBlockedPackage(String val) {
        return send("isBlockedPackage", val);
    }

    public boolean isValidUrl(String val) {
        return send("isValidUrl", val);
    }
}
