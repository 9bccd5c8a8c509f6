/*
 * A process-wide singleton that shows at most one alert at a time over the activity supplied by
 * BannerAdManager. The positive button opens a store page or URL through openTarget. The neutral
 * button and cancel either end the process or, when exit is not requested, leave the app running.
 * Cancelling also sets a flag that makes every later show() call return without doing anything.
 */
package analytics.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppContext;

import ads.reward.BannerAdManager;

import Lookup.StringDecoder;

import eltaRix.AppUtils;
import eltaRix.DebugUtils;

public class PromptDialog {
    private static final PromptDialog instance = new PromptDialog();
    /**
     * These hold the last dialog each builder branch made and are used only by the isShowing
     * guards in show().
     */
    private Dialog dialog = null;
    private AppCompatDialog compatDialog = null;
    /**
     * Only the cancel listeners set this flag, and nothing here resets it. After one cancel
     * without exit, this instance shows no more prompts.
     */
    private boolean cancelled = false;

    public static PromptDialog getInstance() {
        return instance;
    }

    private PromptDialog() {

    }

    /**
     * The target is chosen in priority order. A non-empty packageName wins. Otherwise a non-empty
     * url is opened through an intent. Otherwise the app's own package page is opened. For
     * example, packageName "" with a url set takes the second branch.
     */
    private void openTarget(Activity activity, String packageName, String url) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppUtils.openAppPage(activity, packageName, AnalyticsManager.getInstance().getSessionId());
            } else if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(url)));
            } else {
                AppUtils.openAppPage(activity, DebugUtils.getPackageName(AppContext.getContext()), AnalyticsManager.getInstance().getSessionId());
            }
        } catch (Exception ex) {
            // A launch failure is only printed, and the dialog has already been dismissed by then.
            ex.printStackTrace();
        }
    }

    /**
     * Returns silently when cancelled is set, when there is no live activity, or when a dialog is
     * already showing. A null or empty text is replaced with a default message.
     */
    public void show(String text, boolean exitIfCanceled, String packageName, String url) {
        if (cancelled)
            return;
        if (TextUtils.isEmpty(text))
            text = StringDecoder.decode(new byte[]{}, "");
        Activity activity = BannerAdManager.getInstance().getActivity();
        if (activity == null || activity.isDestroyed())
            return;
        if (activity instanceof Activity) {
            // Both fields are checked, so a dialog from either branch blocks a new one.
            if (dialog != null && dialog.isShowing())
                return;
            if (compatDialog != null && compatDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(text);
            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openTarget(activity, packageName, url);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without the exit flag, the neutral button only dismisses the dialog and does
                    // not set cancelled, so a later show() can prompt again.
                    if (exitIfCanceled)
                        System.exit(0);
                }
            });
            // This runs on back press or an outside touch, not on button clicks.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitIfCanceled)
                        System.exit(0);
                    else
                        cancelled = true;
                }
            });
            dialog = builder.create();
            dialog.show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(text);
            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // In this branch, the positive button opens the app's own package page
                    // whatever packageName and url hold.
                    AppUtils.openAppPage(activity, DebugUtils.getPackageName(AppContext.getContext()), AnalyticsManager.getInstance().getSessionId());
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitIfCanceled)
                        System.exit(0);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitIfCanceled)
                        System.exit(0);
                    else
                        cancelled = true;
                }
            });
            // Stored so the guard in show() sees this dialog while it is visible.
            compatDialog = builder.create();
            compatDialog.show();
        }
    }
}
