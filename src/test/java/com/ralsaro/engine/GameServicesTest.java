package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Game services and purchases, made by initServices, run from EngineActivity's bridges. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    @Test
    public void playerSignsInKeepsScoresAchievementsAndCloudValues() throws Exception {
        EngineActivity activity = Game.launchWithServices();
        ShadowLog.clear();
        EngineActivity.gameCenterLogin();
        // The expected list puts nativePlayerAuthorized after nativeRender. So the sign-in reaches
        // native code during this hand-drawn frame, not inside gameCenterLogin.
        Game.renderer(activity).onDrawFrame(null);
        assertEquals(Arrays.asList("nativeRender", "nativePlayerAuthorized"), Game.lines());

        EngineActivity.reportScore(120, "total_score");
        // Only the best score is kept: max(120, 80) leaves 120 for the leaderboard Toast and the
        // friend entry.
        EngineActivity.reportScore(80, "total_score");
        EngineActivity.showLeaderboard("total_score");
        // The show calls post their Toast with runOnUiThread, so the queued main-thread work has
        // to run before the latest Toast is read.
        Game.idle();
        assertEquals("total_score: 120", ShadowToast.getTextOfLatestToast());
        EngineActivity.reportAchievement("first_smash", 100.0);
        EngineActivity.showAchievements();
        Game.idle();
        assertEquals("achievements: {first_smash=100.0}", ShadowToast.getTextOfLatestToast());
        EngineActivity.showOverlay();
        Game.idle();
        assertEquals("signed in", ShadowToast.getTextOfLatestToast());

        EngineActivity.startPlayerFriendDownload("total_score");
        assertEquals(1, EngineActivity.getPlayerFriendCount("total_score"));
        assertEquals(120, EngineActivity.getPlayerFriendScore("total_score", 0));
        assertTrue(EngineActivity.getPlayerFriendIsMe("total_score", 0));
        assertEquals("Player", EngineActivity.getPlayerFriendName("total_score", 0));
        // Index 1 is past the single friend entry. It yields 0, an empty name and false rather
        // than an exception.
        assertEquals(0, EngineActivity.getPlayerFriendScore("total_score", 1));
        assertEquals("", EngineActivity.getPlayerFriendName("total_score", 1));
        assertFalse(EngineActivity.getPlayerFriendIsMe("total_score", 1));

        EngineActivity.cloudSetValue("coins", "250");
        EngineActivity.cloudSync();
        // The relaunch builds handlers that reload from SharedPreferences. So 250 comes back only
        // because cloudSync wrote it, and the never-set key reads as empty.
        Game.launchWithServices();
        assertEquals("250", EngineActivity.cloudGetValue("coins"));
        assertEquals("", EngineActivity.cloudGetValue("gems"));
    }

    @Test
    public void purchasesFailUnpaidAndOnlyOwnedItemsCountAndRestore() throws Exception {
        Game.launchWithServices();
        ShadowLog.clear();
        EngineActivity.purchase("premium");
        assertFalse(EngineActivity.isPurchased("premium"));
        GoogleIAP.sOwned.add("premium");
        try {
            assertTrue(EngineActivity.isPurchased("premium"));
            EngineActivity.restorePurchases();
        } finally {
            // sOwned is static, so it is emptied in finally even when an assertion fails, and
            // later launches start unpaid again.
            GoogleIAP.sOwned.clear();
        }
        assertEquals(Arrays.asList("nativePurchaseFailed premium 3", "nativeRestoreSucceeded 1"), Game.lines());
        assertEquals(0.f, EngineActivity.getIAPValue("premium"), 0.f);
        assertEquals("", EngineActivity.getCurrency());
    }
}
