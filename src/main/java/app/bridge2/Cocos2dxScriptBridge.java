package app.bridge2;

import android.util.Log;

import com.appsflyer.SdkInitializer;
import com.appsflyer.SwMhJps_btczp_2;
import com.appsflyer.acKQglw_btczp_2;
import com.appsflyer.gyQ92r9_btczp_2;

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
        if (!ActivityTracker.getInstance().active) {
            Log.e(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        final String jsCall = Lookup.StringDecoder.decode(new byte[]{}, "") + keyEvent + Lookup.StringDecoder.decode(new byte[]{}, "") + escapeForScript(valEvent) + Lookup.StringDecoder.decode(new byte[]{}, "");

        if (ActivityTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(jsCall);
                }
            });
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
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "" + error);
    }

    @Override
    public boolean onFlagChanged(boolean flag) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "" + flag);
    }

    @Override
    public boolean onTokenReceived(String token) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), token);
    }

    @Override
    public void onConversionDataFailed(String errorMessage) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), errorMessage);
    }

    @Override
    public void onAttributionFailed(String error) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), error);
    }

    @Override
    public void onDeepLinkReceived(String error) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), error);
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), s);
    }

    @Override
    public void onEventTracked(String valEvent) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), valEvent);
    }

    @Override
    public void onInterstitialAdClicked(String valEvent) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), valEvent);
    }

    @Override
    public void onInstallTracked(String valEvent) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), valEvent);
    }

    @Override
    public void onUninstallTracked(String error) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onLaunchFailed(String error) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onRegistrationFailed(String error) {
        sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean queueEvents(List<gyQ92r9_btczp_2> events) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), 
                SdkInitializer.getInstance().toJson(events));
    }

    @Override
    public boolean queueConversions(List<acKQglw_btczp_2> conversions) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                SdkInitializer.getInstance().toJson(conversions));
    }

    @Override
    public boolean flushEvents(List<gyQ92r9_btczp_2> events) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                SdkInitializer.getInstance().toJson(events));
    }

    @Override
    public boolean flushInstalls(List<SwMhJps_btczp_2> installs) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""),
                SdkInitializer.getInstance().toJson(installs));
    }

    @Override
    public boolean isValidKey(String val) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), val);
    }

    @Override
    public boolean isEventAllowed(String error) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), error);
    }
    @Override
    public boolean isBlockedPackage(String trafficSource) {
        return sendRequest(Lookup.StringDecoder.decode(new byte[]{}, ""), trafficSource);
    }
}
