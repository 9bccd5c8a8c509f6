/*
 * Reads a preference under the given name, with empty text as the default; KEY_NAME is the name to
 * pass.
 */
package app.crypto;

import app.android.AppContext;
import app.android.PrefUtils;

// Source of the master key name TinkCipher reads: a value kept in the app's preferences.
public class MasterKeyPrefs {
    public static final String KEY_NAME = "cipher_master_key_name";

    public static String getString(String name) {
        return PrefUtils.getByKey(AppContext.getContext(), name, "");
    }
}
