/*
 * Abstract base for a game service: subclasses must supply every score, leaderboard, achievement,
 * friend-score and cloud key-value call. FriendScore is a plain holder for one entry of the Vector
 * that getFriendScores returns for a leaderboard id.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Intent;

import java.util.Vector;

/**
 * A game service: sign-in, leaderboards, achievements and cloud values. The lifecycle calls do
 * nothing unless a service needs them.
 */
public abstract class GameCenterHandler
{
	public static class FriendScore
	{
		/**
		 * An int here, while reportScore takes a long.
		 */
		public int score;
		public String name;
		public boolean isMe;
	}

	public abstract boolean IsLoggedIn();
	public abstract void login();
	public abstract void reportScore(long score, String leaderboardId);
	public abstract void showLeaderboard(String leaderboardId);
	public abstract void reportAchievement(String achievementId, double percent);
	public abstract void showAchievements();
	public abstract void showOverlay();
	public abstract void startDownloadBuddyScores(String leaderboardId);
	public abstract Vector<FriendScore> getFriendScores(String leaderboardId);
	public abstract void cloudSetValue(String key, String value);
	public abstract String cloudGetValue(String key);
	public abstract void cloudSync();

	/**
	 * The only lifecycle hook that receives the activity.
	 */
	public void onStart(Activity activity) {}
	public void onStop() {}
	public void onPause() {}
	public void onResume() {}
	public void onExit() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
