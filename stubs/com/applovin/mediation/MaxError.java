// Stand-in for the AppLovin MAX SDK's error of a load or show.
package com.applovin.mediation;

public class MaxError {
    private final String info;

    public MaxError(String info) {
        this.info = info;
    }

    public String getAdLoadFailureInfo() {
        return info;
    }
}
