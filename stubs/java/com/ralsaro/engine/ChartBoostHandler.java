/*
 * Stand-in for Chartboost interstitials, which can't be reached here: an app id and signature that
 * are both non-empty give a cached ad; a shown ad stays on screen until the back key closes it.
 */
package com.ralsaro.engine;

import android.app.Activity;

public class ChartBoostHandler {
    private static boolean sShowing = false;
    // Caching is instant here, so an ad is cached whenever the app is configured.
    private final boolean mConfigured;

    public ChartBoostHandler(Activity activity, String appId, String signature) {
        mConfigured = appId != null && !appId.isEmpty() && signature != null && !signature.isEmpty();
    }

    /** Any interstitial outcome ends the ad on screen. */
    public static void AdFinished() {
        sShowing = false;
    }

    /**
     * Does nothing here, where Chartboost downloads an ad; a configured handler simply counts as
     * cached.
     */
    public void cacheInterstitial() {
    }

    public void showInterstitial() {
        if (!mConfigured) {
            EngineActivity.adInterstitialFailed();
            return;
        }
        sShowing = true;
    }

    /** True when the back key closed the ad on screen. */
    public boolean onBackPressed() {
        if (!sShowing) {
            return false;
        }
        EngineActivity.adInterstitialDismissed();
        return true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
