/*
 * Static fields shared by the billing classes: the activity, the public key and the callback.
 */
package billing2;

import android.app.Activity;

public class AppState {
	public static Activity activity;
	public static String publicKey = "";

	public static ReportCallback callback;
}
