/*
 * Holds four constant strings, computed once in the static block when the class is first
 * initialized. It also checks the app's package name against two values returned by decrypt.
 */
package billing2;

import static codec.StringCipher.decrypt;

import android.content.Context;
import android.text.TextUtils;

public final class StringTable {
	
	public static final String firstString;
	public static final String secondString;
	public static final String thirdString;
	public static final String fourthString;

	static {
		firstString = decrypt(new byte[]{}
		, "");
		secondString = decrypt(new byte[]{}
		, "");
		thirdString = decrypt(new byte[]{}
		, "");
		fourthString = decrypt(new byte[]{}
		, "");

	}
	
	public static boolean matchesPackageName(Context context) {
		// True when the context's package name equals either value. TextUtils.equals treats two
		// nulls as equal.
		return TextUtils.equals(decrypt(new byte[]{}
		, ""), context.getPackageName())
				|| TextUtils.equals(decrypt(new byte[]{}
		, ""), context.getPackageName());
	}
}
