/*
 * Callbacks for an ad request's outcome: one load, or a failure reported either by status code or
 * by exception.
 */
package ads;

import androidx.annotation.Nullable;

public interface AdListener {

    void onAdLoaded(AdRequest ad, AdInfo info);

    void onAdFailed(AdRequest ad, int code, String message);

    void onAdFailed(AdRequest request, Throwable error, @Nullable AdInfo info);
}
