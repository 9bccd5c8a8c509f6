package analytics;

import com.appsflyer.LNZvOVo_btczp_2;
import com.appsflyer.oUbI22O_btczp_2;

import java.util.Map;

import ads.reward.AdManager;
import app.update.Catalog;
import eltaRix.AppUtils;

/** The app config as last cached (JSON text in preferences), read with the shared Gson. */
public class ConfigLoader {
    static final String CACHE_KEY = "config_cache";

    private static ConfigLoader instance;
    private Catalog.Wrapper cachedData;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    static String readCache() {
        return AppUtils.getByKey(oUbI22O_btczp_2.getContext(), CACHE_KEY, "");
    }

    public void loadConfig() {
        try {
            Catalog.Wrapper data = LNZvOVo_btczp_2.o4jbst1_btczp().fromJson(readCache(), Catalog.Wrapper.class);
            if (data != null) {
                cachedData = data;
                if (data.manifest != null) {
                    AdManager.getInstance().setSdkPriorities(data.manifest.frames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Catalog.Wrapper getCachedData() {
        return cachedData;
    }

    /** The minimum seconds between interstitials; 0 with no config. */
    public float getRatio() {
        if (cachedData == null || cachedData.manifest == null || cachedData.manifest.scale == null) {
            return 0;
        }
        return cachedData.manifest.scale.factor;
    }

    public boolean getEnableFunc(String funcName) {
        if (cachedData == null || cachedData.manifest == null || cachedData.manifest.extras == null) {
            return false;
        }
        Map<String, Object> extras = cachedData.manifest.extras;
        return Boolean.TRUE.equals(extras.get(funcName));
    }
}
