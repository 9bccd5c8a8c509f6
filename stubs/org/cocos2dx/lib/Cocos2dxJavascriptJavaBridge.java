// Stand-in for the Cocos2d-x engine's script bridge: it records and logs each script it is handed.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    /**
     * Nothing runs, while Cocos2d-x evaluates the script.
     */
    public static void evalString(String script) {
        EVALUATED.add(script);
        Log.i("Cocos2dxJsBridge", "evalString: " + script);
    }
}
