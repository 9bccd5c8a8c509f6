/*
 * Adds two static helpers to the inherited preference utilities: a clock in seconds and a text
 * POST.
 */
package analytics2;

import app.android.PrefUtils;
import network.http.HttpUtil;

/** Preferences (from PrefUtils), the clock and posting for the event backends. */
public class AppHelper extends PrefUtils {
    public static int currentTimeSeconds() {
        // Whole seconds since the epoch, cast to int. This fits while the count stays under
        // Integer.MAX_VALUE; after that the cast wraps to a negative number.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Posts the body to the url; the response text, or null when it failed. */
    public static String postData(String url, String body) {
        return HttpUtil.postText(url, body);
    }
}
