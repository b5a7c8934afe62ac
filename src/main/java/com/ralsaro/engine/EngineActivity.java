/*
 * Runs the game as one fullscreen Android activity that owns the OpenGL view, the music player and
 * the ad, store, analytics and game-service handlers. It exposes them through static methods that
 * reach the single live instance held in sInstance. Most static entry points either call a handler
 * directly or post a Runnable to mJobHandler, a Handler bound to the thread that built the
 * activity, so posted work runs later on that thread in posting order. onCreate sizes the screen,
 * builds the renderer and shows a progress-bar overlay, which setLoadingProgress moves and
 * loadFinished removes. Optional services are created only in initServices and the Init methods,
 * and most wrappers check their handler for null first. Lifecycle callbacks forward pause, resume,
 * start, stop and destroy to each handler and to the native library, and exit() sets sExited so
 * that onDestroy ends the process.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsaro.game.AppConfig;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class EngineActivity extends Activity
{
	/**
	 * Fixed banner size, returned unchanged by getAdWidth and getAdHeight.
	 */
	public static final int AdWidth = 320;
	public static final int AdHeight = 50;

	private GLSurfaceView mGLView;
	public GLSurfaceView getGLView()
	{
		return mGLView;
	}

	//super important config variable
	static ActivityConfig mConfig = AppConfig.CreateConfig();

	/**
	 * Set only by exit(); onDestroy checks it after beforeExit to decide whether to kill the
	 * process.
	 */
	public static boolean sExited = false;

	private AdHandler mAdHandler;

	private AdmobHandler mAdmobHandler = null;
	private GameCenterHandler mGameCenter = null;
	private ChartBoostHandler mChartboostHandler = null;
	private UnityAdsHandler mUnityAdsHandler = null;
	private GameRenderer mRenderer;
	private IAPHandler mIAPHandler = null;
	private VideoAdHandler mVideoAdHandler;
	private String mFileDirPath;
	private MusicPlayer mMusicPlayer;
	private SensorHandler mAccelerometer;
	/**
	 * Created in the constructor with no Looper argument, so it posts to the thread that
	 * constructed the activity; Runnables posted through it run there in posting order, which
	 * keeps, for example, an earlier InitFirebase ahead of a later SendEventFirebase.
	 */
	private Handler mJobHandler;
	/**
	 * The overlay layout and its bar exist only from ShowLoadingScreen until the Runnable posted
	 * by HideLoadingScreen runs; InitChartboost and SetLoadingScreenProgress treat a non-null
	 * mLoadingBar as meaning that loading is still on screen.
	 */
	private RelativeLayout mLoadingLayout = null;
	private ProgressBar mLoadingBar = null;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Creates the analytics instance on the job thread rather than at once, so mFirebaseAnalytics
	 * stays null until the posted Runnable has run.
	 */
	public static void InitFirebase() {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				sInstance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(sInstance);
			}
		});
	}
	/**
	 * Takes a pipe-separated string whose first field is the event name and whose remaining fields
	 * alternate key and value. For example, "level_end|name|forest|score|12" logs level_end with
	 * name=forest and score=12, all as strings. InitFirebase must have been posted earlier,
	 * because the Runnable uses mFirebaseAnalytics without a null check.
	 */
	public static void SendEventFirebase(final String data) {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				String parts[] = data.split("\\|", -1);
				Bundle params = new Bundle();
				// Each key needs a value after it. The limit -1 keeps trailing empty fields, so an
				// empty last value ("level_end|name|") stays paired with its key as "". A last key
				// with no value at all ("level_end|name") is left out.
				for(int i = 1; i + 1 < parts.length; i+=2) {
					params.putString(parts[i], parts[i+1]);
				}
				// An input with no pipe at all splits into the name alone, so that event is logged
				// with an empty Bundle.
				sInstance.mFirebaseAnalytics.logEvent(parts[0], params);
			}
		});
	}
	
	/**
	 * Maps a game-side identifier to the matching service identifier; tapjoyActionComplete
	 * searches mConfig.TapjoyIds, a collection of these, by gameId.
	 */
	static public class IdPair
	{
		public IdPair(final String gameId, final String apiId)
		{
			this.gameId = gameId;
			this.apiId = apiId;
		}
		
		public final String gameId;
		public final String apiId;
	}
	
	/**
	 * Result holder returned by urlToBuffer, with the downloaded bytes and their count.
	 */
	static public class ByteData
	{
		public byte[] data;
		public int length;
	}

	static public enum GameFeatures
	{
		Leaderboards,
		Achievements,
		Sync,
	}

	public static final boolean AmazonVersion = false;

	public static final int majorVersion = 1;
	public static final int minorVersion = 0;
	/**
	 * These hold 10, 10 and 1 until onCreate sets them from the display and from calcViewScale.
	 */
	public static int ScreenWidth = 10;
	public static int ScreenHeight = 10;
	public static float ViewScale = 1.f;
	/**
	 * Set to true in onCreate above API 10. While it is false, onPause hides a visible GL view and
	 * onWindowFocusChanged shows it again when focus returns.
	 */
	public static boolean CanPreserveContext= false;

	static {
		// Runs once when the class loads. openal and game must load, and a failure propagates as
		// UnsatisfiedLinkError; MGD is optional, and its absence is ignored.
		System.loadLibrary("openal");
		System.loadLibrary("game");
		try {
			System.loadLibrary("MGD");
		} catch(UnsatisfiedLinkError e) {				
		}
	}

	/**
	 * Set by the constructor, so it points at the most recently constructed activity; most static
	 * methods use it without a null check and so need an activity to exist.
	 */
	private static EngineActivity sInstance= null;
	public static EngineActivity getInstance()
	{
		return sInstance;
	}

	static IdPair id(final String gameId, final String apiId)
	{
		return new IdPair(gameId, apiId);
	}

	/**
	 * Starts at Bottom, and within this class only AdSetMarginY changes it.
	 */
	public static AdPosition sAdPosition = AdPosition.Bottom;
	public static enum AdPosition
	{
		Top,
		Bottom,
	}
	
	private static int AdCounter = 0;
	public static native void nativeAdSucceeded();
	public static native void nativeAdFailed();
	public static native void nativeAdDismissed();
	public static native void nativeAdVideoShown();
	public static native void nativeAdVideoCanceled();
	public static native void nativeAdVideoError();
	public static native void nativeAdVideoCached();
	public static native void nativeFbDidLogin();
	public static native void nativeFbDidLogout();
	public static native void nativeFbDidNotLogin();
	public static native void nativePurchaseSucceeded(String response, int code);
	public static native void nativePurchaseFailed(String response, int code);
	public static native void nativeRestoreSucceeded(int purchases);
	public static native void nativeRestoreFailed(int purchases);
	public static native void nativePlayerAuthorized();
	private static native void nativeStart();
	private static native void nativeStop();
	private static native void nativeDestroy();

	/**
	 * Set by videoAdShown; resetVideoAdShown clears only this first flag. Both are read through
	 * WasAdShown and WasVideoAdSuccesfulView.
	 */
	private static boolean mVideoAdShown;
	public static boolean WasAdShown()
	{
		return mVideoAdShown;
	}

	private static boolean mVideoAdWasSuccessfulView;
	public static boolean WasVideoAdSuccesfulView()
	{
		return mVideoAdWasSuccessfulView;
	}

	/**
	 * Publishes itself as the singleton and creates the job handler before onCreate, so static
	 * calls that post work can be made as soon as the object exists.
	 */
	public EngineActivity() 
	{
		sInstance = this;
		mJobHandler = new Handler();
	}

	/**
	 * @brief Calls InitAdmob(), which does its work in the job thread.
	 * 
	 * @see InitAdmob
	 */
	public static void Static_InitAdmob(final String adMobID, final String adMobIDInterstitial,
			final String adMobIDRewarded, final boolean gdprSubject, final boolean gdprConsent) {
		getInstance().InitAdmob(adMobIDInterstitial, adMobIDRewarded, gdprSubject, gdprConsent);
	}

	/**
	 * @brief Calls Admob_IsInterstitialAvailable().
	 */
	public static boolean Static_AdMob_IsInterstitialAvailable() {
		return getInstance().Admob_IsInterstitialAvailable();
	}

	public static boolean Static_AdMob_IsRewardedAvailable() {
		return getInstance().Admob_IsRewardedAvailable();
	}

	public static void Static_Admob_UpdateGDPR(final boolean gdprSubject, final boolean gdprConsent) {
		getInstance().Admob_UpdateGDPR(gdprSubject, gdprConsent);
	}

	/**
	 * @brief Calls Admob_ShowInterstitial(), which does its work in the job thread (getJobHandler()).
	 * 
	 * @see Admob_ShowInterstitial
	 */
	public static void Static_AdMob_ShowInterstitial() {
		getInstance().Admob_ShowInterstitial();

	}

	public static void Static_AdMob_ShowRerwarded() {
		getInstance().Admob_ShowRewarded();

	}

	/**
	 * @brief Calls InitChartboost(), which does its work in the job thread.
	 */
	public static void Static_InitChartboost() {
		getInstance().InitChartboost();
	}

	public static void Static_InitUnityAds(final String gameID) {
		getInstance().InitUnityAds(gameID);
	}

	public static boolean Static_UnityAds_ShowRewardedVideo() {
		return getInstance().UnityAds_ShowRewardedVideo();
	}
	
	public static boolean Static_UnityAds_ShowVideo() {
		return getInstance().UnityAds_ShowVideo();
	}
	
	public static boolean Static_UnityAds_IsRewardedVideoAvailable() {
		return getInstance().UnityAds_IsRewardedVideoAvailable();
	}
	
	public static boolean Static_UnityAds_IsVideoAvailable() {
		return getInstance().UnityAds_IsVideoAvailable();
	}
	
	public static void Static_UnityAds_SetConsentEnabled(final boolean isConsentEnabled) {
		getInstance().UnityAds_SetConsentEnabled(isConsentEnabled);
	}

	public static String Static_GetCountryCode()
	{
		// Returns the country of the current configuration's locale, or an empty string when no
		// activity exists; the locale itself may carry an empty country.
		if (sInstance != null) {
			if (sInstance.getResources() != null && sInstance.getResources().getConfiguration() != null) {
				return sInstance.getResources().getConfiguration().locale.getCountry();
			}
		}
		return "";
	}

	/**
	 * Reads the raw width and height by reflection on getRawWidth and getRawHeight. Any Throwable,
	 * including a missing method or a result that is not an Integer, returns null.
	 */
	public static Point getRealSize(final Display display)
	{
		Point result = new Point();
		try {
			Method getRawHeightMethod = Display.class.getMethod("getRawHeight");
			result.x = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
			result.y = (Integer)getRawHeightMethod.invoke(display);
		} catch (Throwable e) {
			return null;
		}
		return result;
	}

	/**
	 * Below KitKat this returns getMetrics, the area given to the app, which can leave out system
	 * bars; from KitKat on it returns getRealMetrics, the full physical size. Both are in pixels
	 * in the display's current rotation, e.g. 1080x1920 for a phone held upright.
	 */
	public static Point getSize(final Display display)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Point result = new Point();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			result.x = metrics.widthPixels;
			result.y = metrics.heightPixels;
			return result;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point result = new Point();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			result.x = metrics.widthPixels;
			result.y = metrics.heightPixels;
			return result;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point result = getRealSize(display);
			if(result != null) return result;
		}

		Point result = new Point();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(result);
		} else {
			result.x = display.getWidth();
			result.y = display.getHeight();
		}
		return result;
	}

	public int getAdWidth()
	{
		return AdWidth;
	}

	public int getAdHeight()
	{
		return AdHeight;
	}
	
	/**
	 * Estimates the diagonal in inches from the pixel size and densityDpi. It takes a base of 190
	 * dpi above 6 inches and 250 otherwise, divides it by densityDpi, and clamps the result to
	 * 0.5..1. At 1080x1920 and 480 dpi the screen is 2.25 by 4.0 inches, about 4.59 diagonal,
	 * giving 250/480 = 0.52. At 2560x1600 and 320 dpi the diagonal is about 9.43, giving 190/320 =
	 * 0.59. At 160 dpi, 250/160 = 1.56 clamps to 1.
	 */
	private float calcViewScale()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics exists from API 17, which is JELLY_BEAN_MR1; older versions fall back to
		// getMetrics.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}

		final int densityDPI = metrics.densityDpi;
		final double x = (double)metrics.widthPixels / densityDPI;
		final double y = (double)metrics.heightPixels / densityDPI;

		final double screenInch = Math.sqrt(x * x + y * y);

		float baseDpi = screenInch > 6.0 ? 190 : 250;
		float viewScale = baseDpi / densityDPI;
		viewScale = Math.max(0.5f, viewScale);
		viewScale = Math.min(1.f, viewScale);
		if(mConfig.DebugVersion) {
			Log.i("INFO", "density: " + metrics.density + " density DPI: " + metrics.densityDpi + " screenInch: " + screenInch + " viewScale: " + viewScale);
		}
		return viewScale;
	}

	/**
	 * The no-title feature and the fullscreen flag are set before super.onCreate and before any
	 * content view, because requestWindowFeature must come before setContentView. The GL view
	 * becomes the content, and the loading overlay is added on top of it last.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		/*
		Set to fullscreen, no title and the configured orientation
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(mConfig.mLandscapeOriented ?
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		
		View view = getWindow().getDecorView();
		// Hides the system bars straight away; onWindowFocusChanged applies the same flags again
		// later.
		view.setSystemUiVisibility( GetFullscreenFlags() );

		{
			Display display = getWindowManager().getDefaultDisplay();
			Point size = getSize(display);
			int width = size.x;
			int height = size.y;

			//always set the screen size with the biggest value as width
			ScreenWidth = (width > height ? width : height);
			ScreenHeight = (width < height ? width : height);

			//Swap if the phone is in portrait orientation
			if(!mConfig.mLandscapeOriented) {
				// A 1080x1920 display first becomes 1920x1080 above, and this swap turns it back
				// into 1080x1920 for a portrait game; a landscape game keeps 1920x1080 whichever
				// way the device reported it.
				int x = ScreenWidth;
				ScreenWidth = ScreenHeight;
				ScreenHeight = x;
			}
			
			ViewScale = calcViewScale();
		}

		mFileDirPath = getApplicationContext().getFilesDir().toString();

		// GINGERBREAD_MR1 is API 10, so only API 11 and above are treated as able to keep the GL
		// context across a pause.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			CanPreserveContext = true;
		}

		// A failure here leaves mMusicPlayer null, and every music call in this class checks for
		// that before using it.
		try {
			mMusicPlayer = new MusicPlayer(this);
		} catch(Exception e) {
			Log.e("JAVA", e.getMessage());
		}

		/*
		Create OpenGL render
		 */
		try {
			// A failure is logged and onCreate carries on; the lifecycle methods test mGLView for
			// null before touching it.
			mRenderer = new GameRenderer(this);
			mGLView = new GameSurfaceView(this);
			mGLView.setRenderer(mRenderer);
			setContentView(mGLView);
		} catch(Exception e) {
			Log.e("JAVA", e.getMessage());
		}

		/*
		Our logs...
		 */
		Log.i("TestActivity", "Dirpath:"+getApplicationContext().getApplicationInfo().dataDir);

		// The certificate copy runs synchronously on this thread, before the loading overlay
		// appears.
		SaveCertPemFile();
		ShowLoadingScreen();
	}

	/**
	 * Copies cacert.pem from the assets to the app's data directory (data/data/<appname>/),
	 * replacing any existing copy.
	 */
	private void SaveCertPemFile()
	{
		// Only a cacert.pem at the asset root is found, since FileExistInAssets lists the root
		// alone; when it is absent, nothing is deleted or written.
		Context context = getApplicationContext();
		if(context != null && FileExistInAssets("cacert.pem", context)) {
			String saveFileName = getApplicationContext().getApplicationInfo().dataDir + "/" + "cacert.pem";
			File file = new File(saveFileName);
			// The old copy is deleted first, so after a successful copy the file matches the asset
			// packaged with the app.
			if(file.exists()) file.delete();
			CopyAssets(context, "cacert.pem", saveFileName);
		}
	}

	/**
	 * Copies an asset from assets/ to the given destination path.
	 * @param context Current context.
	 * @param sourceFileName Name of source file.
	 * @param destFilePath Full path of destination.
	 * @return 1 on success, 0 on failure.
	 */
	private int CopyAssets(Context context, String sourceFileName, final String destFilePath)
	{
	    AssetManager assetManager = context.getAssets();
	    int returnValue = 0;

	    try {
	        InputStream in = assetManager.open(sourceFileName);
	        File destinationFile = new File(destFilePath);
	        // createNewFile makes an empty file only if none exists; FileOutputStream creates or
	        // truncates the file either way.
	        destinationFile.createNewFile();
	        OutputStream out = new FileOutputStream(destFilePath);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 only at the end of the asset, so each chunk of up to 1024 bytes is
	        // written with its real length len.
	        while ((len = in.read(buf)) != -1)
	            out.write(buf, 0, len);

	        in.close();
	        out.flush();
	        out.close();
	        // Reached only when every step above succeeded; any exception, including a missing
	        // asset, leaves the result at 0.
	        returnValue = 1;
	    } catch (Exception e) {
	        Log.e("tag","CopyAssets" + e.getMessage());
	    }

	    return returnValue;
	}

	private boolean FileExistInAssets(String fileName, Context context)
	{
	    boolean fileExists = false;

	    try {
	        // list("") names only the top level of the assets, so a name that includes a folder,
	        // such as "certs/x.pem", is never found; an IOException also yields false.
	        String[] filesInAssets = context.getResources().getAssets().list("");

	        fileExists = Arrays.asList(filesInAssets).contains(fileName);
	    } catch (IOException e) {
	        Log.e("tag","FileExistInAssets" + e.getMessage());
	    }

	    return fileExists;
	}

	/**
	 * Creates the optional services chosen by mConfig. Each group sits in its own try, so a
	 * failure in one does not stop the next. Within the first group, a throw from GoogleGame also
	 * skips the store setup. The banner is created and then hidden at once, so it appears only
	 * after adShow.
	 */
	public void initServices()
	{
		try {
			if(mConfig.EnableGooglePlay) {
				mGameCenter = new GoogleGame(this, mConfig.GoogleLeaderboardIds,
						mConfig.GoogleAchievementIds);
			}

			if(mConfig.EnableIAPHandler) {
				mIAPHandler = new GoogleIAP(this, mConfig.sIAPConsumables, mConfig.Base64PublicKey);
				mIAPHandler.onCreate(getApplicationContext(), mConfig.sIAPFeatures);
			}
		} catch(Exception e) {
			Log.e("JAVA", e.getMessage());
		}

		if(mGameCenter == null) {
			Log.w("GAME CENTER", "*** NO GAME CENTER HAS BEEN SELECTED! ***");
		}

		/*
        Create ad handlers
        */
		try {
			if (mConfig.mAllowVideoAd) {
				mVideoAdHandler = new VideoAdHandler(this, mConfig.VungleAppId,
												 mConfig.VunglePlacementId);
			}
		} catch(Exception e) {
			Log.e("JAVA", e.getMessage());
		}

		try {
			if (mConfig.mAllowBannerAd) {
				mAdHandler = new MopubAds(mConfig.MoPubID);
				mAdHandler.onCreate(this, Gravity.BOTTOM | Gravity.CENTER);
				adHide();
			}
		} catch(Exception e) {
			Log.e("JAVA", e.getMessage());
		}

		try {
			/*
	        Setup TapJoy for ad automation
	        */
			Hashtable<String, String> tapJoyParams = new Hashtable<String, String>();
			// The logging option is passed as the string "true" or "false", taken from
			// DebugVersion; the connect listener below only logs the outcome.
			String log = (mConfig.DebugVersion ? "true" : "false");
			tapJoyParams.put("TJC_OPTION_ENABLE_LOGGING", log);

			// initialize connect
			Tapjoy.connect(this, mConfig.TapjoyAppId, tapJoyParams, new TJConnectListener() {
				@Override
				public void onConnectSuccess() {
					//the Tapjoy connect call succeeded
					Log.e("TAPJOYCONNECT", "Tapjoy connected");
				}

				@Override
				public void onConnectFailure() {
					//the connect call failed
					Log.e("TAPJOYCONNECT", "Tapjoy connect call failed");
				}
			});

			Tapjoy.setDebugEnabled(mConfig.DebugVersion);
		} catch (Exception e) {
			Log.e("JAVA", e.getMessage());
		}
	}

	/**
	 * @brief Initializes ChartboostHandler.
	 */
	void InitChartboost()
	{
		// Only initialize Chartboost while the loading bar exists.
		if(mLoadingBar != null)
			// Run in job thread.
			sInstance.mJobHandler.post(new Runnable() {
				@Override
				public void run() {
					// HideLoadingScreen clears mLoadingBar inside a posted Runnable. A call made
					// after loadFinished but before that Runnable runs therefore still gets
					// through; once it has run, calls do nothing.
					mChartboostHandler = new ChartBoostHandler(sInstance, mConfig.ChartboostId, mConfig.ChartboostSignature);
				}
			});
	}

	/**
	 * The parameters are captured by the posted Runnable, so the handler is built later on the job
	 * thread. Until then, mAdmobHandler is null, the availability checks return false and the show
	 * calls do nothing.
	 */
	public void InitAdmob(String adMobIDInterstitial, String adMobIDRewarded, boolean gdprSubject,
				   boolean gdprConsent)
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdmobHandler = new AdmobHandler(
														 sInstance,
														 adMobIDInterstitial,
														 adMobIDRewarded,
														 gdprSubject,
														 gdprConsent);
			}
		});
	}

	/**
	 * Posted through the same handler as InitAdmob, so when called after InitAdmob the handler
	 * already exists when this runs; otherwise the update is dropped.
	 */
	public void Admob_UpdateGDPR(boolean gdprSubject, boolean gdprConsent) {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mAdmobHandler != null)
					mAdmobHandler.updateGDPRConsent(gdprSubject, gdprConsent);
			}
		});
	}

	/**
	 * Unlike the show calls, the availability checks run on the caller's thread and read
	 * mAdmobHandler directly, without posting.
	 */
	public boolean Admob_IsInterstitialAvailable() {
		return mAdmobHandler == null ? false : mAdmobHandler.isInterstitialAvailable();
	}

	public void Admob_ShowInterstitial() {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mAdmobHandler != null)
					mAdmobHandler.showInterstitial();
			}
		});
	}

	public boolean Admob_IsRewardedAvailable() {
		return mAdmobHandler == null ? false : mAdmobHandler.isRewardedAvailable();
	}

	public void Admob_ShowRewarded() {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mAdmobHandler != null)
					mAdmobHandler.showRewarded();
			}
		});
	}

	/**
	 * @brief Initializes the UnityAdsHandler.
	 */
	void InitUnityAds(final String gameID)
	{
		// Unlike the other Init methods, this builds the handler on the calling thread at once
		// instead of posting it.
		mUnityAdsHandler = new UnityAdsHandler(this, gameID);
	}

	/**
	 * Each Unity Ads wrapper returns false, or does nothing, while InitUnityAds has not run.
	 */
	boolean UnityAds_ShowRewardedVideo() {
		return (mUnityAdsHandler != null) && mUnityAdsHandler.ShowRewardedVideo();
	}

	boolean UnityAds_ShowVideo() {
		return (mUnityAdsHandler != null) && mUnityAdsHandler.ShowVideo();
	}

	boolean UnityAds_IsRewardedVideoAvailable() {
		return (mUnityAdsHandler != null) && mUnityAdsHandler.IsRewardedVideoAvailable();
	}

	boolean UnityAds_IsVideoAvailable() {
		return (mUnityAdsHandler != null) && mUnityAdsHandler.IsVideoAvailable();
	}

	void UnityAds_SetConsentEnabled(boolean isEnabled) {
		if(mUnityAdsHandler != null) {
			mUnityAdsHandler.SetConsentEnabled(isEnabled);
		}
	}

	/**
	 * @brief Hides the loading screen and destroys the loading screen layout.
	 */
	private void HideLoadingScreen()
	{
		// Return, because loading layout has already been removed.
		if(mLoadingLayout == null)
			return;

		// Run the UI change on the job handler.
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reset visibility.
				mLoadingLayout.removeAllViews();
				mLoadingLayout.setVisibility(View.GONE);

				// The layout was attached with addContentView, so it has a parent; removing it
				// from that parent takes it out of the window.
				ViewGroup parent = (ViewGroup)mLoadingLayout.getParent();
				if(parent != null)
					parent.removeView(mLoadingLayout);

				// Clearing both fields marks loading as over for InitChartboost and
				// SetLoadingScreenProgress.
				mLoadingLayout = null;
				mLoadingBar = null;
			}});
	}

	/**
	 * @brief Sets the loading screen progress.
	 *
	 * @param progress The progress as a normalized value. 0.0 is start, 1.0 is finished.
	 */
	private void SetLoadingScreenProgress(final float progress)
	{
		// Check if layout is valid
		if(mLoadingBar == null)
			return;

		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				// Scales progress to the bar's 0..100 range with truncation, e.g. 0.375 gives 37;
				// ProgressBar clamps values outside 0..max.
				mLoadingBar.setProgress((int)(progress * 100.f));
			}});
	}

	/**
	 * Builds a horizontal bar with a max of 100, centred in a full-window RelativeLayout. The
	 * layout is added alongside the GL view, which is already the content, so it sits on top of
	 * the game until HideLoadingScreen removes it.
	 */
	private void ShowLoadingScreen() {
		mLoadingLayout = new RelativeLayout(this);
		mLoadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mLoadingBar.setMax(100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLoadingLayout.addView(mLoadingBar, params);
		addContentView(mLoadingLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

/*
Process stuff
 */
	@Override
	protected void onPause()
	{
		// Pauses the GL view first. When the context cannot be kept (API 10 and below), a visible
		// GL view is also set to GONE, and onWindowFocusChanged restores it later.
		Log.i("JAVA", "onPause");
		super.onPause();
		if(mGLView != null) {
			mGLView.onPause();
			if (!CanPreserveContext && mGLView.getVisibility() == View.VISIBLE) {
				mGLView.setVisibility(View.GONE);
			}
		}

		if(mVideoAdHandler != null) {
			mVideoAdHandler.onPause();
		}

		if(mAccelerometer != null) {
			mAccelerometer.pause();
		}
		
		if(mGameCenter != null) {
			mGameCenter.onPause();
		}
		if(mIAPHandler != null) {
			mIAPHandler.onPause();
		}
		if(mAdmobHandler != null) {
			mAdmobHandler.onPause(this);
		}
	}

	@Override
	protected void onResume()
	{	
		// On each resume the game service first logs in if it is not already logged in, and only
		// then gets its own onResume.
		Log.i("JAVA", "onResume");
	    super.onResume();
	    if(mGLView != null) {
	    	mGLView.onResume();
	    }
		
		if(mAccelerometer != null) {
			mAccelerometer.resume();
		}

		if(mGameCenter != null) {
			if(!mGameCenter.IsLoggedIn()) {
				mGameCenter.login();
			}
			mGameCenter.onResume();
		}

		if(mVideoAdHandler != null) {
			mVideoAdHandler.onResume();
		}

		if(mIAPHandler != null) {
			mIAPHandler.onResume();
		}
		
		if(mAdmobHandler != null) {
			mAdmobHandler.onResume(this);
		}
	}

	/**
	 * Builds the system UI flags that the running API supports. KitKat and above get FULLSCREEN,
	 * HIDE_NAVIGATION and IMMERSIVE_STICKY. API 16 to 18 get FULLSCREEN, HIDE_NAVIGATION and
	 * LOW_PROFILE, and API 14 and 15 get HIDE_NAVIGATION and LOW_PROFILE. Anything below 14 gets
	 * 0.
	 */
	public static int GetFullscreenFlags()
	{
		int flags = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		return flags;
	}

	/**
	 * From API 14, the fullscreen flags are set on the GL view again on every focus change, so the
	 * bars are requested hidden again after other windows have been in front. On API 10 and below,
	 * regaining focus restores the GL view that onPause set to GONE.
	 */
	@Override
 	public void onWindowFocusChanged(boolean hasFocus) {
 	    super.onWindowFocusChanged(hasFocus);
 	    if (mGLView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
 	    	int flag = GetFullscreenFlags();
 	    	Log.i("JAVA", "set system flag onWindowFocusChanged:" + flag);
 	    	mGLView.setSystemUiVisibility(flag);
 	    }
 	    if (!CanPreserveContext) {
 	    	if (mGLView != null) {
 	    		if (hasFocus && mGLView.getVisibility() == View.GONE) {
 	    			mGLView.setVisibility(View.VISIBLE);
 	    		}
 	    	}
 	    }
 	}

	/**
	 * nativeStart is called last, after the music and services have restarted; onStop mirrors this
	 * by calling nativeStop last.
	 */
	@Override
	protected void onStart() 
	{
		Log.i("JAVA", "onStart");
		super.onStart();
		if(mMusicPlayer != null) mMusicPlayer.reload();
		if(mChartboostHandler != null) mChartboostHandler.onStart();

		if(mGameCenter != null) {
			mGameCenter.onStart(this);
		}
		nativeStart();
	}

	@Override
	protected void onRestart()
	{
		// After reloading, music that was playing at a volume above zero is paused and then
		// started. Both calls only post Runnables, so they run afterwards on the job thread in
		// that order.
		Log.i("JAVA", "onRestart");
		super.onRestart();
		if(mMusicPlayer != null) {
			mMusicPlayer.reload();
			if(mMusicPlayer.isPlaying() && mMusicPlayer.getVolume() > 0.f) {
				pauseMusic();
				startMusic();
			}
		}
	}

	@Override
	protected void onStop()
	{	
		Log.i("JAVA", "onStop");
		super.onStop();
		// Releases the player, which onStart and onRestart reload.
		if(mMusicPlayer != null) mMusicPlayer.release();
		if(mChartboostHandler != null) mChartboostHandler.onStop();
		
		if(mGameCenter != null) mGameCenter.onStop();
		nativeStop();
	}
 
	@Override
	protected void onDestroy()
	{
		// Chartboost and store teardown share one try, and beforeExit runs on every destroy. When
		// exit() has set sExited, killProcess then ends the whole process after that cleanup.
		Log.i("JAVA", "* * * onDestory * * *");
		try {
			if(mChartboostHandler != null) mChartboostHandler.onDestroy();
			if(mIAPHandler != null) mIAPHandler.onDestroy();
		} catch(Exception e) {
			Log.w("JAVA", "beforeExit:" + e.toString());
		}
		
		beforeExit();
		if(sExited) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		if(mAdmobHandler != null) {
			mAdmobHandler.onDestroy(this);
		}
		super.onDestroy();
	}

	/**
	 * All steps share one try, so an exception in an earlier step skips the rest, including
	 * nativeDestroy.
	 */
	public void beforeExit()
	{
		try {
			if(mMusicPlayer != null) {
				mMusicPlayer.release();
			}
			if(mAdHandler != null) {
				mAdHandler.onDestroy();
			}
			
			if(mGameCenter != null) {
				mGameCenter.onExit();
			}

			nativeDestroy();
		} catch(Exception e) {
			Log.w("JAVA", "beforeExit:" + e.toString());
		}
	}

	/**
	 * Every result is passed to both the game service and the store, with no filtering by
	 * requestCode here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(mGameCenter != null) {
			mGameCenter.onActivityResult(requestCode, resultCode, data);
		}
		if(mIAPHandler != null) {
			mIAPHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume and mute keys return false so the system still handles them. Back goes to
		// Chartboost first and is consumed if Chartboost reports that it handled it. Every other
		// key, back included, is queued for the game as a key-down and consumed, so the default
		// back behaviour does not run.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_MUTE) {
			return false;
		}
		
		if(mChartboostHandler != null) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				if(mChartboostHandler.onBackPressed()){
					return true;
				}
			}
		}
		GameSurfaceView.addKeyEvent(keyCode, false);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_MUTE) {
			return false;
		}
		// Uses the same volume filter as onKeyDown, but Chartboost is not asked. The second
		// argument to addKeyEvent is true here and false in onKeyDown.
		GameSurfaceView.addKeyEvent(keyCode, true);
		return true;
	}

	public boolean isLandscapeOriented() {
		return mConfig.mLandscapeOriented;
	}

	public GameCenterHandler getGameCenterHandler() {
		return mGameCenter;
	}

	public Handler getJobHandler() {
		return mJobHandler;
	}

	/**
	 * Posts a long Toast prefixed with "error: " through the job handler, so it can be requested
	 * from any thread.
	 */
	public static void showErrorMessage(final String message) {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
		        Toast.makeText(sInstance, "error: " + message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Builds and shows the dialog on the job thread; any exception while doing so is logged and
	 * otherwise ignored.
	 */
	public static void alertSmallResolution() {
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(sInstance);
					builder.setTitle("Small Resolution")
						   .setMessage("The resolution of your phone is not officially supported. " +
							"You can still play but you may experience problems and graphical errors.")
						   .setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
						       public void onClick(DialogInterface dialog, int id) {
						    	   dialog.cancel();
						       }
						   });
					builder.create().show();
				} catch(Exception e) {
					Log.i("Exception", e.toString());
				}
			}});
	}
	
	/**
	 * Only raises the static flag GameRenderer.callInitServices; nothing here calls initServices
	 * directly.
	 */
	public static void introFinished()
	{
		GameRenderer.callInitServices = true;
	}

	/**
	 * Unlike most static entry points, this and setLoadingProgress do nothing when no activity
	 * exists.
	 */
	public static void loadFinished()
	{
		if(sInstance != null) {
			sInstance.HideLoadingScreen();
		}
	}

	public static void setLoadingProgress(float progress)
	{
		if(sInstance != null)
			sInstance.SetLoadingScreenProgress(progress);
	}

	/**
	 * Finds the first IdPair whose gameId equals the argument and reports its apiId. With no
	 * match, or a match whose apiId is empty, it only logs an error; a null TapjoyIds reports
	 * nothing.
	 */
	public static void tapjoyActionComplete(final String gameId)
	{
		if(mConfig.TapjoyIds == null) {
			return;
		}

		String id = "";
		for(IdPair val : mConfig.TapjoyIds) {
			if(val.gameId.equals(gameId)) {
				id = val.apiId;
				break;
			}
		}

		if(id.length() > 0) {
			Tapjoy.actionComplete(id);
		} else {
			Log.e("TAPJOY", "Can't find api id for " + gameId);
		}
	}

/*
Sound stuff
 */
	public static void loadMusic(final String fileToLoad)
	{
		// Each music call posts to the job thread and checks mMusicPlayer there, so it can be
		// called from any thread and takes effect in call order; a player that failed to construct
		// makes it do nothing.
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sInstance.mMusicPlayer != null) {
					sInstance.mMusicPlayer.load(fileToLoad);
				}
			}
		});
	}

	public static void startMusic()
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sInstance.mMusicPlayer != null) {
					sInstance.mMusicPlayer.start();
				}
			}
		});
	}
	
	public static void stopMusic()
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sInstance.mMusicPlayer != null) {
					sInstance.mMusicPlayer.stop();
				}
			}
		});
	}
	
	public static void pauseMusic()
	{	
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sInstance.mMusicPlayer != null) {
					sInstance.mMusicPlayer.pause();
				}
			}
		});
	}

	public static void setVolume(final float volume)
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sInstance.mMusicPlayer != null) {
					sInstance.mMusicPlayer.setVolume(volume);
				}
			}
		});
	}

	public static void gameCenterLogin() 
	{
		// The game-service wrappers call the handler on the caller's thread and do nothing when
		// GoogleGame was not enabled or failed to start in initServices.
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.login();
		}
	}

	public static void showLeaderboard(String leaderboardId) 
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.showLeaderboard(leaderboardId);
		}
	}

	public static void reportScore(long score, String leaderboardId) 
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.reportScore(score, leaderboardId);
		}
	}

	public static void showAchievements() 
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.showAchievements();
		}
	}

	public static void showOverlay() 
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.showOverlay();
		}
	}

	public static void reportAchievement(String achievementId, double percent) 
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.reportAchievement(achievementId, percent);
		}
	}

	static void startPlayerFriendDownload(final String key)
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.startDownloadBuddyScores(key);
		}
	}

	/**
	 * Friend results are looked up by key. While getFriendScores returns null these accessors
	 * return 0, "" or false, and an index at or past the end also gives that default.
	 */
	static int getPlayerFriendCount(final String key)
	{
		if(sInstance.mGameCenter != null) {
			Vector<GameCenterHandler.FriendScore> scores = sInstance.mGameCenter.getFriendScores(key);
			if(scores != null) {
				return scores.size();
			}
		}
		return 0;
	}

	static int getPlayerFriendScore(final String key, final int index)
	{
		if(sInstance.mGameCenter != null) {
			Vector<GameCenterHandler.FriendScore> scores = sInstance.mGameCenter.getFriendScores(key);
			if(scores != null && index < scores.size()) {
				Log.i("GAME CENTER", "friend index:" + index + " score:" + scores.get(index).score);
				return scores.get(index).score;
			}
		}
		return 0;
	}

	static String getPlayerFriendName(final String key, final int index)
	{
		if(sInstance.mGameCenter != null) {
			Vector<GameCenterHandler.FriendScore> scores = sInstance.mGameCenter.getFriendScores(key);
			if(scores != null && index < scores.size()) {
				Log.i("GAME CENTER", "friend index:" + index + " name:" + scores.get(index).name);
				return scores.get(index).name;
			}
		}
		return "";
	}

	static boolean getPlayerFriendIsMe(final String key, final int index)
	{
		if(sInstance.mGameCenter != null) {
			Vector<GameCenterHandler.FriendScore> scores = sInstance.mGameCenter.getFriendScores(key);
			if (scores != null && index < scores.size()) {
				Log.i("GAME CENTER", "friend index:" + index + " isMe:" + scores.get(index).isMe);
				return scores.get(index).isMe;
			}
		}
		return false;
	}

	public static void cloudSync()
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.cloudSync();
		}
	}

	public static void cloudSetValue(String key, String value)
	{
		if(sInstance.mGameCenter != null) {
			sInstance.mGameCenter.cloudSetValue(key, value);
		}
	}

	public static String cloudGetValue(String key)
	{
		if(sInstance.mGameCenter != null) {
			return sInstance.mGameCenter.cloudGetValue(key);
		}
		return "";
	}

	/**
	 * Vibrates for 500 milliseconds; nothing happens when no vibrator service is returned.
	 */
	public static void vibrate()
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				Vibrator device = (Vibrator)sInstance.getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE );
				if(device != null) {
					device.vibrate(500);
				}
			}
		});
	}

	public static void openURL(final String url)
	{
		String insUrl = url;
		if(!insUrl.startsWith("http://") && !insUrl.startsWith("https://")) {
			insUrl = "http://" + insUrl;
		}
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(insUrl));
		sInstance.startActivity(in);
	}
	
	/**
	 * Starts an ACTION_SEND plain-text intent with one recipient and a subject; no body text is
	 * set.
	 */
	public static void sendMail(final String toAddress, final String subject)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { toAddress });
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sInstance.startActivity(emailIntent);
	}

	/**
	 * Needs both the banner option and a created handler; otherwise adShow and adHide do nothing.
	 */
	public static void adShow()
	{
		if(mConfig.mAllowBannerAd) {
			if(sInstance.mAdHandler != null) {
                sInstance.mAdHandler.show();
			}
		}
	}

	public static void adHide()
	{
		if(mConfig.mAllowBannerAd) {
			if(sInstance.mAdHandler != null) {
                sInstance.mAdHandler.hide();
			}
		}
	}

	/**
	 * Runs on the job thread. AdMob is used when it has an ad ready. Otherwise an AdMob load is
	 * started for a later call and Unity Ads is tried, and Chartboost is used only when no Unity
	 * Ads handler exists, whatever ShowVideo returns.
	 */
	public static void adShowInterstitial()
	{
		if(mConfig.AllowInterstitialAd) {
			sInstance.mJobHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("*** ADS ***", "Show Interstitial");
					if (sInstance.mAdmobHandler != null && sInstance.mAdmobHandler.isInterstitialAvailable()) {
						sInstance.mAdmobHandler.showInterstitial();
					} else {
						if (sInstance.mAdmobHandler != null) {
							sInstance.mAdmobHandler.loadInterstitial();
						}
						if (sInstance.mUnityAdsHandler != null) {
							sInstance.mUnityAdsHandler.ShowVideo();
						} else if (sInstance.mChartboostHandler != null) {
							sInstance.mChartboostHandler.showInterstitial();
						}
					}
				}
			});
		}
	}

	/**
	 * Asks Chartboost and AdMob to preload, each only if it has been created.
	 */
	public static void adCacheInterstitial()
	{
		if(mConfig.AllowInterstitialAd) {
			sInstance.mJobHandler.post(new Runnable() {
				@Override
				public void run() {
					if (sInstance.mChartboostHandler != null) {
						sInstance.mChartboostHandler.cacheInterstitial();
					}
					if (sInstance.mAdmobHandler != null) {
						sInstance.mAdmobHandler.loadInterstitial();
					}
				}
			});
		}
	}

	/**
	 * Each of the three result callbacks notifies the native side first and then calls
	 * ChartBoostHandler.AdFinished.
	 */
	public static void adInterstitialSucceeded()
	{
		Log.i("Interstitial", "ad success (java)");
		nativeAdSucceeded();
		ChartBoostHandler.AdFinished();
	}

	public static void adInterstitialFailed()
	{
		Log.i("Interstitial", "ad failed (java)");
		nativeAdFailed();
		ChartBoostHandler.AdFinished();
	}

	public static void adInterstitialDismissed()
	{
		Log.i("Interstitial", "dismissed (java)");
		nativeAdDismissed();
		ChartBoostHandler.AdFinished();
	}

	public static void gaLogEvent(String category, String action, String label, int value)
	{
	}
	
	public static void gaLogTiming(String category, int millis, String longName, String shortName)
	{
	}

	public static void fbLogin()
	{
		Log.i("Facebook","login");
	}

	public static void fbLogout()
	{
		Log.i("Facebook","logout");
	}

	public static void fbPublish(String name, String caption, String description, String link)
	{
		Log.i("Facebook","publish");
	}
	
	public static boolean fbIsLoggedIn()
	{
		return false;
	}
	
	/**
	 * Shares the text through a plain-text ACTION_SEND intent started on the job thread.
	 */
	public static void sendTweet(final String text)
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
				sInstance.startActivity(shareIntent);
			}
		});
	}

/*
In app purching stuff
 */
	public static void initIAP()
	{
	}
	
	/**
	 * Any exception from the store handler is discarded; restorePurchases does the same.
	 */
	public static void purchase(String id)
	{
		if(sInstance.mIAPHandler != null) {
			try {
				sInstance.mIAPHandler.purchase(id);
			} catch (Exception e) {
				
			}
		}
	}

	public static boolean isPurchased(String id)
	{
		if(sInstance.mIAPHandler != null) {
			return sInstance.mIAPHandler.isPurchased(id);
		}
		return false;
	}
	
	public static void restorePurchases() 
	{
		if(sInstance.mIAPHandler != null) {
			try {
				sInstance.mIAPHandler.restorePurchases();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Without a store handler, the queries return false, 0 and an empty currency string.
	 */
	public static float getIAPValue(String id)
	{
		if(sInstance.mIAPHandler != null) {
			return sInstance.mIAPHandler.getIAPValue(id);
		}
		return 0.f;
	}
	
	public static String getCurrency()
	{
		if(sInstance.mIAPHandler != null) {
			return sInstance.mIAPHandler.getCurrency();
		}
		return "";
	}

/*
Video ad stuff (note there is also stuff in onResume and onPause)
 */
	public static void playVideoAd()
	{
		// Video ad calls go to the handler that initServices creates when mAllowVideoAd is set;
		// without it they do nothing or report that nothing is cached.
		if(sInstance.mVideoAdHandler != null) {
			sInstance.mVideoAdHandler.playAd();
		}
	}

	public static boolean isVideoAdCached()
	{
		if(sInstance.mVideoAdHandler != null) {
			return sInstance.mVideoAdHandler.isCachedAvailable();
		}
		return false;
	}

	public static void Vungle_UpdateConsentStatus(boolean consentGranted) {
		if(sInstance.mVideoAdHandler != null) {
			sInstance.mVideoAdHandler.updateConsentStatus(consentGranted);
		}
	}

	public static void Mopub_SetConsentEnabled(boolean isConsentEnabled) {
		if(sInstance.mAdHandler != null) {
			sInstance.mAdHandler.setConsentEnabled(isConsentEnabled);
		}
	}

	/**
	 * Clears only the shown flag; the successful-view flag keeps its last value until videoAdShown
	 * sets both.
	 */
	public static void resetVideoAdShown()
	{
		mVideoAdShown = false;
	}

	public static void videoAdShown(boolean wasSuccessfulView)
	{
		mVideoAdShown = true;
		mVideoAdWasSuccessfulView = wasSuccessfulView;
	}

	/**
	 * The cached callback reaches native code on the job thread, while videoAdError calls native
	 * code on whatever thread reports the error.
	 */
	public static void videoAdCached()
	{
		EngineActivity.getInstance().getJobHandler().post(new Runnable() {
			@Override
			public void run() {
				EngineActivity.nativeAdVideoCached();
			}
		});
	}

	public static void videoAdError()
	{
		EngineActivity.nativeAdVideoError();
	}

	public static String getMainExpansionAPKFileName()
	{
		return "";
	}

/*
Miscellaneous functionality (goes here for now)
 */
	private static final String SHARED_NOTIF_PREF = "shared_notification_preferences";
	private static Random mRandom = new Random();
    /**
     * Sets an RTC_WAKEUP alarm for now plus seconds (3600 fires an hour later) that broadcasts to
     * NotificationReceiver with the message and sound extras. The request code is an id stored per
     * message text in preferences. Scheduling the same message again reuses that id, so
     * FLAG_UPDATE_CURRENT and AlarmManager replace the earlier alarm instead of adding a second
     * one.
     */
    public static void scheduleNotification(int seconds, String message, boolean useSound, String soundName)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		
		Intent intent = new Intent(sInstance, NotificationReceiver.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", message);
		intent.putExtra("useSound", useSound);
		intent.putExtra("soundName", soundName);

		//reuse the id stored for this message, or store a new random one
		SharedPreferences sharedPref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, MODE_PRIVATE);
		int notifId = sharedPref.getInt(message, -1);
		if(notifId == -1) {
			// nextFloat is in [0,1), so the id is never negative and cannot clash with the -1
			// marker; e.g. 0.5 gives 1073741824 after float rounding.
			notifId = (int)(mRandom.nextFloat() * Integer.MAX_VALUE);
			
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(message, notifId);
			editor.commit();
		}

		Log.i("JAVA", "Schedule notification alarm, wait:" + seconds + " id:" + notifId + " message: " + message + " time in millis: " + cal.getTimeInMillis());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)sInstance.getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Intent matching for PendingIntent ignores extras, so this bare intent with the stored id as
	 * its request code matches the scheduled one and cancels its alarm. A message that was never
	 * scheduled, or was already cleared, has no stored id and is skipped.
	 */
	public static void clearNotification(String message)
	{
		SharedPreferences sharedPref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, MODE_PRIVATE);
		int notifId = sharedPref.getInt(message, -1);
		
		Log.i("JAVA", "clear notification id:" + notifId);
		
		if(notifId != -1) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.remove(message);
			editor.commit();

			Intent intent = new Intent(sInstance, NotificationReceiver.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager)sInstance.getSystemService(ALARM_SERVICE);
			am.cancel(pendingIntent);
		}
	}

	/**
	 * Cancels the alarm for every stored message key, then clears the preferences file, which
	 * clearNotification has already emptied entry by entry.
	 */
	public static void clearAllNotification()
	{
		SharedPreferences sharedPref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, MODE_PRIVATE);
		for (Map.Entry<String, ?> pair : sharedPref.getAll().entrySet()) {
			clearNotification(pair.getKey());
		}
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit();
	}

	public static void cacheLeadboltInterstitial()
	{
	}
	
	public static void showLeadboltInterstitial(String placement)
	{
	}

	/**
	 * Parses the part of versionName before the first dot, e.g. "2.5" gives 2; a name without a
	 * dot, or any other failure, returns 1.
	 */
	public static int getMajorVersion() {
		try {
			PackageInfo packageInfo = sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0 );
			return Integer.parseInt(packageInfo.versionName.substring(0, packageInfo.versionName.indexOf('.')));
		} catch (Exception e) {
			Log.w("JAVA", e.toString());
			return 1;
		}
	}
	/**
	 * Parses everything after the first dot, so "2.5" gives 5, while "2.5.1" fails to parse and
	 * returns 0. A name without a dot is parsed whole, so "3" gives 3.
	 */
	public static int getMinorVersion() {
		try {
			PackageInfo packageInfo = sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0 );
			return Integer.parseInt(packageInfo.versionName.substring(packageInfo.versionName.indexOf('.') + 1));
		} catch (Exception e) {
			Log.w("JAVA", e.toString());
			return 0;
		}
	}

	/**
	 * "Yes" calls exit(), which sets sExited and finishes the activity so that onDestroy ends the
	 * process; "No" only dismisses the dialog.
	 */
	public static void displayExitDialog()
	{
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
		    	AlertDialog dialog;
		        dialog = new AlertDialog.Builder(sInstance).create();
		            
		        dialog.setTitle("Quit");
		        dialog.setMessage("Are you sure you want to quit?");
		        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
		                "Yes, quit!",
		                new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                exit();
		            }
		        });
		            
		        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
		                "No, keep playing...",
		                new DialogInterface.OnClickListener()
		            {
		                public void onClick(DialogInterface dialog, int which)
		                {
		                    dialog.dismiss();
		                }
		            }
		        );
		            
		        dialog.show();
			}
		});
	}
	
	public static void exit()
	{
		sExited = true;
		EngineActivity.getInstance().finish();
	}
	

	public static boolean isOnMobileNet()
	{
		ConnectivityManager connManager = (ConnectivityManager)sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network other than Wi-Fi, Bluetooth or Ethernet counts as mobile. No active
		// network is not mobile.
		if(connManager.getActiveNetworkInfo() == null) {
			return false;
		}
		if(connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
				|| connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_BLUETOOTH
				|| connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_ETHERNET) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the whole response into memory in chunks of up to 128 KB, and timeoutMS is applied to
	 * connecting only. The loop ends when read returns -1 at the end of the stream.
	 */
	public static ByteData urlToBuffer(String address, int timeoutMS)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream input = null;
		try {
			URL url = new URL(address);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(timeoutMS);
			input = new BufferedInputStream(connection.getInputStream());
			byte[] data = new byte[128 * 1024];
			int count;
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}
			
		} catch(Exception e) {
			Log.i("JAVA", "urlToBuffer error:" + e.toString());
			output.reset();
		} finally {
			try {
				if(input != null) input.close();
			} catch(IOException e) {
			}
		}
		
		ByteData result = new ByteData();
		// toByteArray never returns null, so length always equals data.length. After a failure it
		// is empty, even when part was read before the error.
		result.data = output.toByteArray();
		result.length = (result.data != null ? result.data.length : 0);
		return result;
	}

	/**
	 * Only raises the static flag GameRenderer.authorizePlayer.
	 */
	public static void PlayerAuthorized()
	{
		GameRenderer.authorizePlayer = true;
	}

	/**
	 * Only the sign matters: 0 or below, e.g. -5 or 0, selects Top, and any positive margin such
	 * as 20 selects Bottom; the value itself is not stored.
	 */
	public static void AdSetMarginY(int margin)
	{
		if(margin <= 0) {
			sAdPosition = AdPosition.Top;
		} else {
			sAdPosition = AdPosition.Bottom;
		}
	}

	/**
	 * Lists all three GameFeatures values.
	 */
	static public final EnumSet<GameFeatures> sGameFeatures = EnumSet.of(
		GameFeatures.Leaderboards,
		GameFeatures.Achievements,
		GameFeatures.Sync);
}
