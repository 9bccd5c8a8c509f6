/*
 * Loads every ranked URL at once; the first request to report a load becomes the winner and goes
 * to the manager. Each load is stamped with its arrival rank. finishIfReady runs after every
 * callback and ends the round: it re-scores sources from their ranks, cancels every source except
 * the winner, and saves the weights.
 */
package ads.waterfall;

import androidx.annotation.Nullable;

import ads.AdInfo;
import ads.AdListener;
import ads.AdRequest;

public class ParallelRequest extends AbstractRequest {
    private int orderCounter = 0;
    private int successCount;
    private boolean finished;

    @Override
    String getName() {
        return Lookup.StringDecoder.decode(new byte[]{}, "");
    }

    ParallelRequest(AdManager manager) {
        super(manager);
    }

    AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(AdRequest ad, AdInfo info) {
            // Finds the Source that owns this request. successCount counts every load, including
            // those after the winner.
            for (int i = 0; i < sources.length; i++) {
                Source source = sources[i];
                if (source == null || source.request == null) {
                    continue;
                }
                if (source.request == ad) {
                    successCount++;
                    source.order = ++orderCounter;
                    if (!done) {
                        done = true;
                        winner = source;
                        manager.onAdLoaded(ParallelRequest.this, (UrlAdRequest) ad, info);
                    }
                }
            }
            finishIfReady();
        }

        @Override
        public void onAdFailed(AdRequest ad, int error, String message) {
            finishIfReady();
            // finishIfReady runs first, so weights are saved before the manager can hear that all
            // sources failed.
            checkAllFailed();
        }

        @Override
        public void onAdFailed(AdRequest request, Throwable error, @Nullable AdInfo info) {
            finishIfReady();
            checkAllFailed();
        }
    };

    private void finishIfReady() {
        if (finished) {
            return;
        }

        int successLoaded = 0;
        int loading = 0;
        for (Source source : sources) {
            if (source.request.getStatus() == UrlAdRequest.Status.LOADED) {
                successLoaded++;
            } else if (source.request.getStatus() == UrlAdRequest.Status.LOADING) {
                loading++;
            }
        }

        // Finish on the first load, or once no source is still loading
        if (done && successLoaded <= 1 || loading == 0) {
            finished = true;

            for (Source source : sources) {
                // Sources that loaded earlier get a higher weight for the next round
                if (source.order != 0 && source.order != sources.length) {
                    // Example with 3 sources and 2 loads: rank 1 gets 6 - 1 - 2 - 1 = 2 and rank 2
                    // gets 1. A source whose order is 0 or equals the source count keeps its
                    // entry's current weight.
                    source.weightEntry.setWeight(sources.length * 2 - source.order - successCount - 1);
                }

                if (source != winner) {
                    source.request.cancel();
                }
            }
            manager.saveWeights();
        }
    }

    @Override
    public void start() {
        super.start();
        for (Source source : sources) {
            source.request = new UrlAdRequest(source.url, listener);
        }
    }
}
