// Stand-in for the Cocos engine's helper: its "game thread" is the main thread.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static final Handler GAME_THREAD = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.post(runnable);
    }
}
