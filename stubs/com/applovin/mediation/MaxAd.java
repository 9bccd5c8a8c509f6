// Stand-in for the AppLovin MAX SDK's loaded ad: the unit it was loaded for; the stand-in network
// pays nothing.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Always empty here, while MAX names the serving network.
     */
    public String getNetworkName() {
        return "";
    }

    public double getRevenue() {
        return 0;
    }

    public String getCreativeId() {
        return "";
    }
}
