// Stand-in for the AppLovin MAX SDK's reward of a rewarded ad (the code reads none of it).
package com.applovin.mediation;

public class MaxReward {
}
