/*
 * Plain holder of every engine setting as public mutable fields with no logic. One shared instance
 * is read through EngineActivity.mConfig, so a change made there reaches every reader. Tests make
 * such changes before launching and must undo them afterwards.
 */
package com.ralsaro.engine;

/**
 * The game's settings; AppConfig.CreateConfig fills in what the game uses, the rest keep these
 * defaults.
 */
public class ActivityConfig
{
	public boolean DebugVersion = false;
	public String PackageName = "";
	public boolean mLandscapeOriented = true;

	/**
	 * Serves as both the posted notification's title and the name of its channels.
	 */
	public String NotificationTitle = "";
	public int NotificationIconResource = 0;

	public boolean EnableGooglePlay = true;
	public boolean EnableGoogleAnalytics = false;
	public EngineActivity.IdPair[] GoogleLeaderboardIds = new EngineActivity.IdPair[0];
	public EngineActivity.IdPair[] GoogleAchievementIds = new EngineActivity.IdPair[0];
	public String[] TimeLeaderBoards = new String[0];

	public boolean EnableIAPHandler = true;
	public String[] sIAPFeatures = new String[0];
	public String[] sIAPConsumables = new String[0];
	public String Base64PublicKey = "";

	public boolean AllowInterstitialAd = false;
	public boolean mAllowVideoAd = false;
	public boolean mAllowBannerAd = false;
	public String AdmobId = "";
	public String ChartboostId = "";
	public String ChartboostSignature = "";
	public String VungleAppId = "";
	public String VunglePlacementId = "";
	public String MoPubID = "";

	public String TapjoyAppId = "";
	/**
	 * Defaults to null, unlike the other id arrays, which start empty.
	 */
	public EngineActivity.IdPair[] TapjoyIds = null;
}
