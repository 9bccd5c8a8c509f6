/*
 * Starts the ranked URLs one after another on the main thread, with growing gaps, and stops the
 * schedule once any request loads. The first load wins: every other started request is cancelled
 * and its slot cleared. The winner's entry is scored by how late it started, then weights are
 * saved and the manager is told.
 */
package ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import ads.AdInfo;
import ads.AdListener;
import ads.AdRequest;

public class StaggeredRequest extends AbstractRequest {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int index = 0;

    @Override
    String getName() {
        return Lookup.StringDecoder.decode(new byte[]{}, "");
    }

    StaggeredRequest(AdManager manager) {
        super(manager);
    }

    AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(AdRequest ad, AdInfo info) {
            if (!done) {
                done = true;
                // Stops further sources from starting; sources never started keep a null request.
                mHandler.removeCallbacks(startNextSource);

                for (int i = 0; i < sources.length; i++) {
                    Source source = sources[i];
                    if (source == null || source.request == null) {
                        continue;
                    }

                    if (source.request == ad) {
                        winner = source;
                        if (source.attempt != 0) {
                            // Later starters score higher: a winner started at index 2 gets 2 * 3
                            // - 1 = 5, while index 0 leaves its entry unchanged.
                            source.weightEntry.setWeight(source.attempt * 3 - 1);
                        }
                    } else {
                        source.request.cancel();
                        sources[i] = null;
                    }
                }
                manager.saveWeights();
                manager.onAdLoaded(StaggeredRequest.this, (UrlAdRequest) ad, info);
            }
        }

        @Override
        public void onAdFailed(AdRequest request, int code, String message) {
            checkAllFailed();
        }

        @Override
        public void onAdFailed(AdRequest request, Throwable error, AdInfo info) {
            checkAllFailed();
        }
    };


    Runnable startNextSource = new Runnable() {
        @Override
        public void run() {
            if (index > sources.length - 1) {
                return;
            }
            Source source = sources[index];
            source.attempt = index;
            source.request = new UrlAdRequest(source.url, listener);
            // The last source schedules nothing further.
            if (index >= sources.length - 1) {
                return;
            }
            // index advances before the delay is computed, so source 1 starts 2000 ms after source
            // 0 and source 2 follows 3000 ms later.
            index++;
            // Each following source starts after a longer delay
            mHandler.postDelayed(startNextSource, (index + 1) * 1000);

        }
    };

    @Override
    public void start() {
        super.start();
        // The first source starts at once on the calling thread; later ones run from the
        // main-looper handler.
        startNextSource.run();
    }
}
