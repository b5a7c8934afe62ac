/*
 * Stand-in for Unity Ads, which can't be reached here: a non-empty game id has both videos ready;
 * showing one reports to the game at once through EngineActivity's callbacks.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

public class UnityAdsHandler {
    private final boolean mReady;

    public UnityAdsHandler(Activity activity, String gameId) {
        mReady = gameId != null && !gameId.isEmpty();
    }

    public boolean IsVideoAvailable() {
        return mReady;
    }

    public boolean IsRewardedVideoAvailable() {
        return mReady;
    }

    public boolean ShowVideo() {
        if (mReady) {
            EngineActivity.adInterstitialSucceeded();
        } else {
            EngineActivity.adInterstitialFailed();
        }
        return mReady;
    }

    public boolean ShowRewardedVideo() {
        if (mReady) {
            EngineActivity.nativeAdVideoShown();
        } else {
            EngineActivity.videoAdError();
        }
        return mReady;
    }

    public void SetConsentEnabled(boolean consentEnabled) {
        Log.i("UnityAds", "consent: " + consentEnabled);
    }
}
