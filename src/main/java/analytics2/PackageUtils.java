/*
 * Reads the version name through the inherited getPackageInfo and gives empty text when no package
 * info is found.
 */
package analytics2;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.android.PrefUtils;

/** Package facts (from PrefUtils) for the event backends. */
public class PackageUtils extends PrefUtils {
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
