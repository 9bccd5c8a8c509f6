/*
 * Holds a process-wide Context set by init and a Handler bound to the main looper; getContext
 * returns null until init has run.
 */
package analytics2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    private static Context appContext;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        appContext = context;
    }
}
