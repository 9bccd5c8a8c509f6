/*
 * Exposes a shared Context, a Handler on the main looper and a once-per-day check whose day is
 * stored through PrefUtils; call init first.
 */
package app.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppContext {

    private static Context appContext;
    private static final String LAST_DAY_KEY = "app_context_last_day";
    /**
     * Created when the class loads, so any work posted to it runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext(){
        return appContext;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    /** True on the first call of each calendar day; the day is kept in preferences. */
    public static boolean getIsNewDay() {
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        // Without init the context is null, so the read gives 0 and the write is skipped, and
        // every call returns true.
        if (PrefUtils.getByKey(appContext, LAST_DAY_KEY, 0) == today) {
            return false;
        }
        PrefUtils.putAndCommitKey(appContext, LAST_DAY_KEY, today);
        return true;
    }

    public static void init(Context context){
        appContext = context;
    }
}
