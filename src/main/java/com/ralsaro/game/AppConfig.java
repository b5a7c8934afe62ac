/*
 * Builds and returns a populated ActivityConfig holding this game's purchase, ad, notification,
 * leaderboard, orientation and analytics settings, choosing the notification icon by the running
 * Android release.
 */
package com.ralsaro.game;

import android.os.Build;

import com.ralsaro.engine.ActivityConfig;
import com.ralsaro.engine.EngineActivity;
import com.ralsaro.smashrush.R;

public class AppConfig {

    /**
     * Each call allocates a new ActivityConfig, so changes a caller makes to one result never
     * reach the object another call returns.
     */
    public static ActivityConfig CreateConfig() {
        ActivityConfig activityConfig = new ActivityConfig();
        activityConfig.sIAPFeatures = new String[]{"premium"};
        // A zero-length array, so no consumable products are listed.
        activityConfig.sIAPConsumables = new String[0];
        activityConfig.Base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
        activityConfig.DebugVersion = false;
        activityConfig.PackageName = "com.ralsaro.smashrush";
        activityConfig.NotificationTitle = "Smash Rush";
        activityConfig.AllowInterstitialAd = true;
        activityConfig.mLandscapeOriented = true;
        activityConfig.ChartboostId = "YOUR_CHARTBOOST_APP_ID";
        activityConfig.ChartboostSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        activityConfig.VungleAppId = "YOUR_VUNGLE_APP_ID";
        activityConfig.mAllowVideoAd = true;
        activityConfig.mAllowBannerAd = false;
        activityConfig.MoPubID = "";
        activityConfig.AdmobId = "YOUR_ADMOB_AD_UNIT_ID";
        activityConfig.TimeLeaderBoards = new String[0];
        // Two leaderboards are registered, each IdPair pairing a score name with its Google
        // leaderboard id.
        activityConfig.GoogleLeaderboardIds = new EngineActivity.IdPair[]{new EngineActivity.IdPair("total_score", "YOUR_TOTAL_SCORE_LEADERBOARD_ID"), new EngineActivity.IdPair("best_distance_smash_rush", "YOUR_BEST_DISTANCE_LEADERBOARD_ID")};
        // From API level 21 (Lollipop) Android draws small notification icons from their alpha
        // channel only, so the grey icon is used there and the launcher icon on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityConfig.NotificationIconResource = R.drawable.ic_notification_grey;
        } else {
            activityConfig.NotificationIconResource = R.drawable.ic_launcher;
        }
        activityConfig.EnableGoogleAnalytics = false;
        return activityConfig;
    }
}
