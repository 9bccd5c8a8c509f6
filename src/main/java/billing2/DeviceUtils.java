package billing2;

import app.android.PrefUtils;

/** Build facts (from PrefUtils) under the name Billing uses. */
class DeviceUtils extends PrefUtils {
}
