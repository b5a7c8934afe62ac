/*
 * Stand-in for Vungle video ads, which can't be reached here: a non-empty app id has a video
 * cached; playing it reports a full view and caches the next one.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

public class VideoAdHandler {
    private final boolean mCached;

    public VideoAdHandler(Activity activity, String appId, String placementId) {
        mCached = appId != null && !appId.isEmpty();
        if (mCached) {
            EngineActivity.videoAdCached();
        }
    }

    public boolean isCachedAvailable() {
        return mCached;
    }

    public void playAd() {
        if (!mCached) {
            EngineActivity.videoAdError();
            return;
        }
        EngineActivity.videoAdShown(true);
        EngineActivity.videoAdCached();
    }

    public void updateConsentStatus(boolean consentGranted) {
        Log.i("Vungle", "consent: " + consentGranted);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
