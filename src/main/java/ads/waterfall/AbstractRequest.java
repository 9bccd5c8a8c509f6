/*
 * Base for one ad-loading round. start builds a Source for each configured URL, scores it by the
 * manager's stored total weight, and adds a fresh history entry for this round. It then sorts the
 * array highest score first. Subclasses create the real requests and share the done flag and
 * winner. checkAllFailed reports no ad once every slot holds a failed or unfilled request.
 */
package ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractRequest {
    protected final AdManager manager;
    protected boolean done = false;
    protected Source[] sources;
    Source winner;

    AbstractRequest(AdManager manager) {
        this.manager = manager;
    }

    abstract String getName();

    public void start() {
        String[] adRequestUrls = manager.urls;
        List<Source> tmpSources = new ArrayList<>();
        for (String url : adRequestUrls) {
            Source source = new Source();
            source.url = url;
            source.priority = manager.getTotalWeight(url);
            source.weightEntry = manager.createEntry(url);
            tmpSources.add(source);
        }

        // Highest total weight first
        Collections.sort(tmpSources, new Comparator<Source>() {
            @Override
            public int compare(Source o1, Source o2) {
                return comparePriority(o1, o2);
            }

            // Collections.sort is stable, so URLs with equal weight keep their order from
            // manager.urls.
            public int comparePriority(Source s1, Source s2) {
                int cmp = s1.priority - s2.priority;
                if (cmp > 0) return -1;
                if (cmp < 0) return 1;
                return 0;
            }
        });

        sources = new Source[adRequestUrls.length];
        tmpSources.toArray(sources);
    }

    protected void checkAllFailed() {
        int failedCount = 0;
        // Null slots, and slots whose request has not been created yet, count as not failed. A
        // staggered round with unstarted sources therefore cannot report failure.
        for (int i = 0; i < sources.length; i++) {
            Source source = sources[i];
            if (source != null && source.request != null && (source.request.getStatus() == UrlAdRequest.Status.FAILED
                    || source.request.getStatus() == UrlAdRequest.Status.NO_FILL)) {
                failedCount++;
            }
        }

        if (failedCount == sources.length) {
            manager.onAdFailed(this);
        }
    }

    class Source {
        String url;
        UrlAdRequest request;
        public int priority;
        public int order;
        public AdManager.WeightEntry weightEntry;
        /**
         * Start index in a staggered round; order is the arrival rank of the load in a parallel
         * round.
         */
        public int attempt;
    }
}
