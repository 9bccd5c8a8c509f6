/*
 * Wraps android.util.Log so that d, v and e print only while DEBUG is on.
 */
package billing2;

import android.util.Log;

public class DebugLog {
	/**
	 * Stays on until setDebug runs, which Billing.init calls.
	 */
	private static boolean DEBUG = true;

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void d(String tag, String msg) {
		if (!DEBUG) {
			return;
		}

		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (!DEBUG) {
			return;
		}

		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (!DEBUG) {
			return;
		}

		Log.e(tag, msg);
	}

}
