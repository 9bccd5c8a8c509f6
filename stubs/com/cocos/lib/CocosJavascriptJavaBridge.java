// Stand-in for the Cocos engine's script bridge: it records and logs each script it is handed.
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    /**
     * Nothing runs, while Cocos evaluates the script.
     */
    public static void evalString(String script) {
        EVALUATED.add(script);
        Log.i("CocosJsBridge", "evalString: " + script);
    }
}
