/*
 * Drives EngineActivity's static ad bridges on a launched activity and checks the results in the
 * log: game calls through Game.lines, and each network's own messages under its tag. Each test
 * clears the log just before the step it checks, and runs Game.idle wherever a bridge posts work
 * to the UI thread.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** The ad bridges, run as the game runs them, against the ad networks' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * adShowInterstitial uses AdMob when its interstitial unit is set. With an empty unit it logs
     * a failed load and Unity Ads shows instead, still giving the game one success.
     */
    @Test
    public void interstitialTakesAdmobElseLoadsOneAndShowsUnityAds() throws Exception {
        Game.launch();
        EngineActivity.Static_InitAdmob("app", "interstitial", "", false, false);
        Game.idle();
        ShadowLog.clear();
        EngineActivity.adShowInterstitial();
        Game.idle();
        assertEquals(Arrays.asList("nativeAdSucceeded"), Game.lines());

        EngineActivity.Static_InitAdmob("app", "", "", false, false);
        EngineActivity.Static_InitUnityAds("game");
        Game.idle();
        ShadowLog.clear();
        EngineActivity.adShowInterstitial();
        // Caching also attempts an AdMob load, which is why the missing-unit message appears twice
        // while the game hears one success.
        EngineActivity.adCacheInterstitial();
        Game.idle();
        assertEquals(Arrays.asList("load interstitial: no ad unit", "load interstitial: no ad unit"), Game.log("AdMob"));
        assertEquals(Arrays.asList("nativeAdSucceeded"), Game.lines());
    }

    /**
     * AdMob availability turns true only after the posted loads run, and each show reports its
     * callback. Re-initializing with empty units turns both shows into failures.
     */
    @Test
    public void admobBridgesReportAvailabilityShowsAndConsent() throws Exception {
        Game.launch();
        EngineActivity.Static_InitAdmob("app", "interstitial", "rewarded", true, false);
        assertFalse(EngineActivity.Static_AdMob_IsInterstitialAvailable());
        Game.idle();
        assertTrue(EngineActivity.Static_AdMob_IsInterstitialAvailable());
        assertTrue(EngineActivity.Static_AdMob_IsRewardedAvailable());
        ShadowLog.clear();
        EngineActivity.Static_AdMob_ShowInterstitial();
        EngineActivity.Static_AdMob_ShowRerwarded();
        // Consent arrives as two flags; the test checks only the second AdMob line, which records
        // personalized ads as true.
        EngineActivity.Static_Admob_UpdateGDPR(true, true);
        Game.idle();
        assertTrue(EngineActivity.Static_AdMob_IsInterstitialAvailable());
        assertEquals(Arrays.asList("nativeAdSucceeded", "nativeAdVideoShown"), Game.lines());
        assertEquals("personalized ads: true", Game.log("AdMob").get(1));

        EngineActivity.Static_InitAdmob("app", "", "", true, false);
        Game.idle();
        // The new empty rewarded unit replaces the loaded ad, so availability drops to false.
        assertFalse(EngineActivity.Static_AdMob_IsRewardedAvailable());
        ShadowLog.clear();
        EngineActivity.Static_AdMob_ShowInterstitial();
        EngineActivity.Static_AdMob_ShowRerwarded();
        Game.idle();
        assertEquals(Arrays.asList("nativeAdFailed", "nativeAdVideoError"), Game.lines());
    }

    /**
     * Unity Ads answers without Game.idle. With an empty game id nothing is available, and both
     * shows return false and report failure at once. A nonempty id makes videos ready immediately.
     */
    @Test
    public void unityAdsShowsVideosWhenReadyAndTakesConsent() throws Exception {
        Game.launch();
        EngineActivity.Static_InitUnityAds("");
        assertFalse(EngineActivity.Static_UnityAds_IsVideoAvailable());
        ShadowLog.clear();
        assertFalse(EngineActivity.Static_UnityAds_ShowVideo());
        assertFalse(EngineActivity.Static_UnityAds_ShowRewardedVideo());
        assertEquals(Arrays.asList("nativeAdFailed", "nativeAdVideoError"), Game.lines());

        EngineActivity.Static_InitUnityAds("game");
        assertTrue(EngineActivity.Static_UnityAds_IsVideoAvailable());
        assertTrue(EngineActivity.Static_UnityAds_IsRewardedVideoAvailable());
        ShadowLog.clear();
        assertTrue(EngineActivity.Static_UnityAds_ShowVideo());
        assertTrue(EngineActivity.Static_UnityAds_ShowRewardedVideo());
        EngineActivity.Static_UnityAds_SetConsentEnabled(true);
        assertEquals(Arrays.asList("nativeAdSucceeded", "nativeAdVideoShown"), Game.lines());
        assertEquals(Arrays.asList("consent: true"), Game.log("UnityAds"));
    }

    /**
     * With Chartboost the only network, the ad is shown while loading and takes one back press;
     * once loadFinished has run, the same calls show nothing.
     */
    @Test
    public void chartboostShowsWithoutOtherNetworksStartsOnlyWhileLoadingAndTakesTheBackKey() throws Exception {
        EngineActivity activity = Game.launch();
        EngineActivity.Static_InitChartboost();
        Game.idle();
        ShadowLog.clear();
        EngineActivity.adShowInterstitial();
        Game.idle();
        // The first back press closes the ad and is reported as nativeAdDismissed; the second
        // reaches the game as key code 4. Key events pass through the GL thread, so the test waits
        // with awaitLines.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(Arrays.asList("nativeAdDismissed", "nativeKeyEvent 4 down"), Game.awaitLines(2));

        // A second activity is launched, and loadFinished runs before Chartboost starts, so the
        // single back press goes straight to the game.
        activity = Game.launch();
        EngineActivity.loadFinished();
        Game.idle();
        ShadowLog.clear();
        EngineActivity.Static_InitChartboost();
        EngineActivity.adShowInterstitial();
        Game.idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(Arrays.asList("nativeKeyEvent 4 down"), Game.awaitLines(1));
    }

    /**
     * The video ad is not cached on a plain launch but is once initServices has run. Playing it
     * sets the shown and successful-view flags until resetVideoAdShown clears them.
     */
    @Test
    public void videoAdIsCachedPlayedAndReported() throws Exception {
        Game.launch();
        assertFalse(EngineActivity.isVideoAdCached());
        ShadowLog.clear();
        // A second activity is launched, and its first frame runs initServices, which caches the
        // video ad that the static isVideoAdCached reports.
        Game.launchWithServices();
        assertTrue(EngineActivity.isVideoAdCached());
        EngineActivity.resetVideoAdShown();
        EngineActivity.playVideoAd();
        Game.idle();
        assertTrue(EngineActivity.WasAdShown());
        assertTrue(EngineActivity.WasVideoAdSuccesfulView());
        assertEquals(2, Collections.frequency(Game.lines(), "nativeAdVideoCached"));
        EngineActivity.resetVideoAdShown();
        assertFalse(EngineActivity.WasAdShown());
        EngineActivity.Vungle_UpdateConsentStatus(false);
        assertEquals(Arrays.asList("consent: false"), Game.log("Vungle"));
    }

    @Test
    public void bannerShowsAtTheMarginsSideAndHides() throws Exception {
        // mConfig is static and shared by all tests, so the banner settings are set before launch
        // and restored in finally.
        EngineActivity.mConfig.mAllowBannerAd = true;
        EngineActivity.mConfig.MoPubID = "banner";
        try {
            EngineActivity activity = Game.launchWithServices();
            ViewGroup content = activity.findViewById(android.R.id.content);
            View banner = content.getChildAt(content.getChildCount() - 1);
            assertEquals(View.GONE, banner.getVisibility());
            // AdWidth is scaled by the display density, so it is given in dp, with half a pixel of
            // rounding allowed.
            assertEquals(EngineActivity.AdWidth * activity.getResources().getDisplayMetrics().density,
                    banner.getLayoutParams().width, 0.5f);

            // A Y margin of 0 puts the banner at the top; after AdSetMarginY(40), the next adShow
            // moves it to the bottom.
            EngineActivity.AdSetMarginY(0);
            EngineActivity.adShow();
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
            EngineActivity.AdSetMarginY(40);
            EngineActivity.adShow();
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
            EngineActivity.adHide();
            assertEquals(View.GONE, banner.getVisibility());

            EngineActivity.Mopub_SetConsentEnabled(true);
            assertEquals(Arrays.asList("consent: true"), Game.log("MoPub"));
        } finally {
            EngineActivity.mConfig.mAllowBannerAd = false;
            EngineActivity.mConfig.MoPubID = "";
        }
    }

    /**
     * Tapjoy connects when services start. tapjoyActionComplete sends the API id mapped to a known
     * action name, while an unknown name is only logged as missing.
     */
    @Test
    public void tapjoyConnectsAndCompletesOnlyKnownActions() throws Exception {
        EngineActivity.mConfig.TapjoyAppId = "tapjoy-app";
        // EngineActivity.id pairs an action name with its API id, here level_done with api-1.
        EngineActivity.mConfig.TapjoyIds = new EngineActivity.IdPair[]{EngineActivity.id("level_done", "api-1")};
        try {
            ShadowLog.clear();
            Game.launchWithServices();
            assertEquals(Arrays.asList("Tapjoy connected"), Game.log("TAPJOYCONNECT"));
            EngineActivity.tapjoyActionComplete("level_done");
            EngineActivity.tapjoyActionComplete("unknown");
            assertEquals(Arrays.asList("actionComplete api-1"), Game.log("Tapjoy"));
            assertEquals(Arrays.asList("Can't find api id for unknown"), Game.log("TAPJOY"));
        } finally {
            EngineActivity.mConfig.TapjoyAppId = "";
            EngineActivity.mConfig.TapjoyIds = null;
        }
    }
}
