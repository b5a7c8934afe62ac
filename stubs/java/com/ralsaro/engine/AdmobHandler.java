/*
 * Stand-in for Google AdMob interstitial and rewarded ads, which can't be reached here: an ad unit
 * with a non-empty id always has an ad loaded, and a shown ad reports to the game at once through
 * EngineActivity's callbacks.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

public class AdmobHandler {
    // Loading is instant here, so an ad unit with an id always has an ad loaded.
    private final boolean mInterstitialLoaded;
    private final boolean mRewardedLoaded;

    public AdmobHandler(Activity activity, String interstitialId, String rewardedId,
            boolean gdprSubject, boolean gdprConsent) {
        mInterstitialLoaded = interstitialId != null && !interstitialId.isEmpty();
        mRewardedLoaded = rewardedId != null && !rewardedId.isEmpty();
        updateGDPRConsent(gdprSubject, gdprConsent);
        loadInterstitial();
    }

    public void updateGDPRConsent(boolean gdprSubject, boolean gdprConsent) {
        Log.i("AdMob", "personalized ads: " + (!gdprSubject || gdprConsent));
    }

    public void loadInterstitial() {
        Log.i("AdMob", "load interstitial: " + (mInterstitialLoaded ? "loaded" : "no ad unit"));
    }

    public boolean isInterstitialAvailable() {
        return mInterstitialLoaded;
    }

    public boolean isRewardedAvailable() {
        return mRewardedLoaded;
    }

    public void showInterstitial() {
        if (!mInterstitialLoaded) {
            EngineActivity.adInterstitialFailed();
            return;
        }
        EngineActivity.adInterstitialSucceeded();
        // loadInterstitial only logs here, so the same ad stays available after showing, while an
        // AdMob interstitial is shown once and a new one must be loaded.
        loadInterstitial();
    }

    public void showRewarded() {
        if (mRewardedLoaded) {
            EngineActivity.nativeAdVideoShown();
        } else {
            EngineActivity.videoAdError();
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
