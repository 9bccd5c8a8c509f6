/*
 * Works like the Cocos2d-x bridge, but for the Cocos runtime: it checks the tracker's active flag,
 * builds the script string with an escaped value and queues it for evaluation. Only sendRequest is
 * overridden, so the event callbacks it serves are inherited.
 */
package app.bridge2;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.bridge3.ActivityTracker;
import app.bridge3.BaseEventBridge;

public class CocosScriptBridge extends BaseEventBridge {
    private final String logTag = Lookup.StringDecoder.decode(new byte[]{}, "");

    // Builds a script call from the event key and value and evaluates it on the game thread.
    @Override
    protected boolean sendRequest(final String keyEvent, final String valEvent) {
        if (!ActivityTracker.getInstance().active) {
            Log.e(Lookup.StringDecoder.decode(new byte[]{}, ""), Lookup.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        final String jsCall = Lookup.StringDecoder.decode(new byte[]{}, "") + keyEvent + Lookup.StringDecoder.decode(new byte[]{}, "") + escapeForScript(valEvent) + Lookup.StringDecoder.decode(new byte[]{}, "");

        // The activity is checked only for its type; the Runnable is queued through the static
        // CocosHelper, not through the activity instance.
        if (ActivityTracker.getInstance().activity instanceof CocosActivity) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(jsCall);

                }
            });

            // True means queued, not evaluated.
            return true;
        }
        return false;
    }

}
