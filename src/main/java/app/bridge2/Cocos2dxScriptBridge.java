/*
 * Receives SDK, deep-link, flag, token, ad-lifecycle and item-list callbacks and forwards each one
 * as a key and value pair to sendRequest. sendRequest turns the pair into a script string and
 * queues it on the Cocos2d-x GL thread. It reads shared state from the ActivityTracker singleton:
 * its active flag and its current activity. Callbacks that return boolean report whether the call
 * was queued, and void callbacks discard that result.
 */
package app.bridge2;

import android.util.Log;

import com.appsflyer.GsonHolder;
import com.appsflyer.OwnedItem;
import com.appsflyer.PendingPurchase;
import com.appsflyer.ProductItem;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.bridge3.ActivityTracker;
import app.bridge3.BaseEventBridge;

public class Cocos2dxScriptBridge extends BaseEventBridge {

    private final String logTag = Lookup.StringDecoder.decode(new byte[]{}, "");

    // Builds a script call from the event key and value and evaluates it on the GL thread.
    @Override
    protected boolean sendRequest(final String keyEvent, final String valEvent)
    {
        // When the tracker reports inactive, the method logs and returns false before building
        // anything, so nothing is queued.
        if (!ActivityTracker.getInstance().active) {
            Log.e(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Only the value passes through escapeForScript; the key is spliced in unescaped between
        // the decoded fragments.
        final String jsCall = Lookup.StringDecoder.decode(new byte[]{}, "") + keyEvent + Lookup.StringDecoder.decode(new byte[]{}, "") + escapeForScript(valEvent) + Lookup.StringDecoder.decode(new byte[]{}, "");

        // A null activity also fails instanceof, so that case falls through to return false.
        if (ActivityTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(jsCall);
                }
            });
            // True means the call was queued; the script's own result is never read.
            return true;
        }
        return false;
    }

    @Override
    public void onSdkError() {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onDeepLinkError(String error) {
        // The string concatenation turns a null error into the text "null" rather than passing
        // null on.
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "" + error);
    }

    @Override
    public boolean onFlagChanged(boolean flag) {
        // The boolean is sent as the text "true" or "false".
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "" + flag);
    }

    @Override
    public boolean onTokenReceived(String token) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), token);
    }

    /**
     * Each rewarded and interstitial callback forwards the placement unchanged under its own key.
     */
    @Override
    public void onRewardedVideoAdShowed(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdClicked(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdCompleted(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdDisplayed(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdClicked(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdHidden(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onBannerAdDisplayed(String placement) {
        // Banner callbacks ignore placement and send an empty value.
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdClicked(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdHidden(String placement) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean queueEvents(List<ProductItem> events) {
        // The shared Gson instance serializes the list as a JSON array string, for example "[]"
        // for an empty list, and that array is escaped like any other value.
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), 
                GsonHolder.getGson().toJson(events));
    }

    @Override
    public boolean queueConversions(List<PendingPurchase> conversions) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                GsonHolder.getGson().toJson(conversions));
    }

    @Override
    public boolean flushEvents(List<ProductItem> events) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                GsonHolder.getGson().toJson(events));
    }

    @Override
    public boolean flushInstalls(List<OwnedItem> installs) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                GsonHolder.getGson().toJson(installs));
    }

    /**
     * These check-style methods return only sendRequest's queue status. Because evalString's
     * result is not read, they do not return any answer computed by the script.
     */
    @Override
    public boolean isValidKey(String val) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), val);
    }

    @Override
    public boolean isEventAllowed(String json) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), json);
    }
    @Override
    public boolean isBlockedPackage(String json) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), json);
    }
}
