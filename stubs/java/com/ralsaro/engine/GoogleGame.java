/*
 * Stand-in for Google Play Games, whose sign-in can't be reached here: login signs the player in,
 * scores and achievements are kept on the device, a leaderboard's friends are the player alone,
 * cloud values are written to SharedPreferences on cloudSync, and the show calls show what is
 * kept in a Toast.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds all state in memory for the object's life: cloud values are read from SharedPreferences
 * once at construction and written back only by cloudSync, while scores, achievements and friend
 * lists are never stored, so they are lost when the object goes. Reported scores and percentages
 * keep only the highest value given per id.
 */
public class GoogleGame extends GameCenterHandler {
    private final Activity mActivity;
    private final SharedPreferences mCloud;
    private final Map<String, String> mCloudValues = new HashMap<>();
    private final Map<String, Long> mScores = new TreeMap<>();
    private final Map<String, Double> mAchievements = new TreeMap<>();
    private final Map<String, Vector<FriendScore>> mFriendScores = new HashMap<>();
    private boolean mLoggedIn = false;

    public GoogleGame(Activity activity, EngineActivity.IdPair[] leaderboardIds,
            EngineActivity.IdPair[] achievementIds) {
        mActivity = activity;
        mCloud = activity.getSharedPreferences("google_game_cloud", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mCloud.getAll().entrySet()) {
            mCloudValues.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    @Override
    public boolean IsLoggedIn() {
        return mLoggedIn;
    }

    @Override
    public void login() {
        mLoggedIn = true;
        EngineActivity.PlayerAuthorized();
    }

    @Override
    public void reportScore(long score, String leaderboardId) {
        mScores.merge(leaderboardId, score, Math::max);
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        show(leaderboardId + ": " + mScores.get(leaderboardId));
    }

    @Override
    public void reportAchievement(String achievementId, double percent) {
        mAchievements.merge(achievementId, percent, Math::max);
    }

    @Override
    public void showAchievements() {
        show("achievements: " + mAchievements);
    }

    @Override
    public void showOverlay() {
        show(mLoggedIn ? "signed in" : "not signed in");
    }

    @Override
    public void startDownloadBuddyScores(String leaderboardId) {
        Vector<FriendScore> scores = new Vector<>();
        Long best = mScores.get(leaderboardId);
        if (best != null) {
            FriendScore me = new FriendScore();
            me.score = (int) (long) best;
            me.name = "Player";
            me.isMe = true;
            scores.add(me);
        }
        mFriendScores.put(leaderboardId, scores);
    }

    @Override
    public Vector<FriendScore> getFriendScores(String leaderboardId) {
        return mFriendScores.get(leaderboardId);
    }

    @Override
    public void cloudSetValue(String key, String value) {
        mCloudValues.put(key, value);
    }

    @Override
    public String cloudGetValue(String key) {
        String value = mCloudValues.get(key);
        return value == null ? "" : value;
    }

    @Override
    public void cloudSync() {
        SharedPreferences.Editor editor = mCloud.edit();
        for (Map.Entry<String, String> entry : mCloudValues.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private void show(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
