// Stand-in for the misc mediation SDK (icon, interactive and rewarded ads of other networks). It keeps
// which icons are loaded and shown per placement, so that the ready queries answer from what was done;
// its rewarded video is ready once it has an activity, and a show reports shown, completed, closed.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import ads.rewarded.RewardedAdListener;

public class MediationMiscSdk {
    public static final Set<String> LOADED_ICONS = new CopyOnWriteArraySet<>();
    public static final Set<String> SHOWN_ICONS = new CopyOnWriteArraySet<>();
    public static final List<String> OPENED = new CopyOnWriteArrayList<>();
    private static Activity activity;
    private static RewardedAdListener videoListener;

    public static void init(Application app, Map<String, String> keys, boolean isNewDay) {
    }

    public static void init(Activity activity) {
        MediationMiscSdk.activity = activity;
    }

    // The stand-in serves every network alike, so the order does not matter to it.
    public static void setSdkPriority(List<Map<String, Object>> priority) {
    }

    public static void adFlyShowIconAd(String placementId, int width, int height, int x, int y, boolean isOff) {
        SHOWN_ICONS.add(placementId);
    }

    public static void adFlyHideIconAd(String placementId) {
        SHOWN_ICONS.remove(placementId);
    }

    public static void okSpinLoadIconAd(String placementId) {
        LOADED_ICONS.add(placementId);
    }

    public static boolean okSpinIsIconReady(String placementId) {
        return LOADED_ICONS.contains(placementId);
    }

    public static void okSpinShowIconAd(String placementId, int width, int height, int x, int y) {
        if (LOADED_ICONS.contains(placementId)) SHOWN_ICONS.add(placementId);
    }

    public static void okSpinHideIconAd(String placementId) {
        SHOWN_ICONS.remove(placementId);
    }

    // The interactive page opens from a shown icon.
    public static boolean okSpinIsInteractiveReady(String placementId) {
        return SHOWN_ICONS.contains(placementId) && LOADED_ICONS.contains(placementId);
    }

    public static void okSpinOpenInteractive(String placementId) {
        if (okSpinIsInteractiveReady(placementId)) OPENED.add(placementId);
    }

    public static void setMiscVideoAdListener(RewardedAdListener listener) {
        videoListener = listener;
    }

    public static boolean hasRewardedVideoAd(String placementId) {
        return activity != null;
    }

    public static void showRewardedVideoAd(String placementId) {
        if (activity == null || videoListener == null) return;
        videoListener.onRewardedAdShowed(null);
        videoListener.onRewardedAdCompleted(null);
        videoListener.onRewardedAdClosed(null);
    }
}
