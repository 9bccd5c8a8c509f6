// Stand-in for the LayaAir engine's call-back into the game's script: it records and logs each
// answer it is handed, as "method(result)".
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * The target is ignored, and no script receives the answer.
     */
    public static void CallBackToJS(Object target, String method, Object result) {
        CALLBACKS.add(method + "(" + result + ")");
        Log.i("ExportJavaFunction", "CallBackToJS: " + method + "(" + result + ")");
    }
}
