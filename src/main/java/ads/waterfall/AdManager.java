/*
 * Keeps a per-URL weight history that ranks ad sources, and runs one request round at a time for a
 * caller's listener. loadAds picks a parallel round on the first call and whenever the refresh
 * interval has passed; otherwise it picks a staggered one. Each round ranks URLs by getTotalWeight
 * and appends one entry per URL through createEntry. It then sets weights and calls saveWeights,
 * which writes the map as JSON to app storage; the constructor reads it back through loadWeights.
 * Callbacks from any round but the latest are dropped.
 */
package ads.waterfall;

import androidx.collection.ArrayMap;

import com.appsflyer.DebugLogger;
import com.appsflyer.AppContext;

import eltaRix.AppUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ads.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static AdManager instance;
    private static String TAG = Lookup.StringDecoder.decode(new byte[]{}, "");

    private long lastRefresh = 0L;
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Each URL keeps at most this many entries; createEntry drops the oldest beyond it.
     */
    private static final int MAX_HISTORY = 10;
    private final Map<String, List<WeightEntry>> weights = new ArrayMap<>();
    private AbstractRequest current;
    String[] urls;
    private Listener listener;
    private boolean firstRun = true;

    /**
     * The clock starts at construction, but the first loadAds call is parallel regardless.
     */
    protected AdManager() {
        lastRefresh = System.currentTimeMillis();
        loadWeights();
    }


    /**
     * Sums every non-null entry for the URL; a history of 3, 0, 2 gives 5, and an unknown URL
     * gives 0.
     */
    public int getTotalWeight(String url) {
        if (!weights.containsKey(url)) {
            return 0;
        }

        List<WeightEntry> weightEntries = weights.get(url);
        if (weightEntries == null) {
            return 0;
        }

        int ret = 0;
        for (WeightEntry entry : weightEntries) {
            if (entry == null) {
                continue;
            }

            ret += entry.weight;
        }
        return ret;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private void loadWeights() {
        // Expects a JSON object mapping each URL to an array of integer weights. Non-integer
        // elements load as 0, and a parse failure keeps only the keys read before it.
        String data = AppUtils.getByKey(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""), "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<WeightEntry> ls = new LinkedList<>();
                weights.put(key, ls);
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WeightEntry weightEntry = new WeightEntry();
                        weightEntry.weight = jsonArray.optInt(i, 0);
                        ls.add(weightEntry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveWeights() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> entry : weights.entrySet()) {
                String key = entry.getKey();
                JSONArray jsonArray = new JSONArray();
                for (WeightEntry w : entry.getValue()) {
                    jsonArray.put(w.weight);
                }
                jsonObject.put(key, jsonArray);
            }
            AppUtils.putAndCommitKey(AppContext.getContext(), Lookup.StringDecoder.decode(new byte[]{}, ""), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per URL at the start of every round, so each round adds one entry with weight 0
     * that the round may later set. With 10 entries already present, the new one pushes out the
     * oldest at index 0.
     */
    WeightEntry createEntry(String url) {
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> ls;
        if (!weights.containsKey(url)) {
            ls = new LinkedList<>();
            weights.put(url, ls);
        } else {
            ls = weights.get(url);
        }
        ls.add(entry);
        if (ls.size() > MAX_HISTORY) {
            ls.remove(0);
        }
        return entry;
    }

    public void loadAds(String[] urls, Listener listener) {
        this.listener = listener;
        this.urls = urls;

        // First call is parallel. A call 6 minutes after the last parallel round is parallel again
        // and resets the clock; a call 2 minutes after is staggered.
        if (firstRun) {
            firstRun = false;
            current = new ParallelRequest(this);
        } else if (System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL_MS) {
            current = new ParallelRequest(this);
            lastRefresh = System.currentTimeMillis();
        } else {
            current = new StaggeredRequest(this);
        }
        // Replacing current before start makes late callbacks from earlier rounds fail the
        // identity checks below.
        current.start();
    }

    public void init() {
    }


    public void onAdLoaded(AbstractRequest r, UrlAdRequest ad, AdInfo info) {
        // The round sets r.winner before calling here.
        if (current != r) {
            return;
        }

        DebugLogger.d(TAG, r.getName() + Lookup.StringDecoder.decode(new byte[]{}, "") + r.winner.url);
        if (listener != null) {
            listener.onAdLoaded(ad, info);
        }
    }

    public void onAdFailed(AbstractRequest r) {
        if (current != r) {
            return;
        }

        if (listener != null) {
            listener.onNoAd();
        }
    }

    public interface Listener {
        void onNoAd();

        void onAdLoaded(UrlAdRequest ad, AdInfo info);
    }

    public static class WeightEntry {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
