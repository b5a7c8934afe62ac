/*
 * Launches EngineActivity under Robolectric and calls its static bridges as the game does. It
 * checks what reached native code through Game.lines, and what reached Android through Robolectric
 * shadows of the alarm, notification, connectivity, vibrator, toast and dialog services. Static
 * state a test changes, such as sExited, is restored in finally, because later tests share it.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralsaro.smashrush.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;

/** The engine's own jobs, run from EngineActivity's bridges on a launched activity. */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreTest {
    /**
     * The renderer is driven by hand with null GL arguments, since its callbacks never touch them.
     */
    @Test
    public void renderLoopReachesGameAndRunsEachRequestOnce() throws Exception {
        EngineActivity activity = Game.launch();
        GameRenderer renderer = Game.renderer(activity);
        ShadowLog.clear();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        EngineActivity.introFinished();
        EngineActivity.PlayerAuthorized();
        // One frame after both requests renders, runs initServices and tells the game the player
        // is authorized. The test thread is the UI thread, so runOnUiThread runs initServices at
        // once and the handler exists with no idle.
        renderer.onDrawFrame(null);
        GameCenterHandler services = activity.getGameCenterHandler();
        assertNotNull(services);
        renderer.onDrawFrame(null);

        // A second frame leaves the same handler, so initServices ran once, and adds only
        // nativeRender.
        assertSame(services, activity.getGameCenterHandler());
        // nativeInit's line carries the view scale with three decimals in Locale.ROOT, so the
        // expected text is built the same way.
        assertEquals(Arrays.asList(String.format(Locale.ROOT, "nativeInit %d %d %.3f", EngineActivity.ScreenWidth,
                        EngineActivity.ScreenHeight, EngineActivity.ViewScale), "nativeResize 800 480",
                "nativeRender", "nativePlayerAuthorized", "nativeRender"), Game.lines());
    }

    /**
     * Volume keys return false so Android keeps handling them. The back key is consumed and
     * reaches the game as key code 4, both down and up.
     */
    @Test
    public void keysAndTouchesReachGameButVolumeKeysStayWithSystem() throws Exception {
        EngineActivity activity = Game.launch();
        ShadowLog.clear();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        // A one-pointer ACTION_DOWN at (10, 20) reaches the game as action 0, pointer id 0, with
        // the same coordinates.
        activity.getGLView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));

        // Key and touch events run on the GL thread, so the test waits for them rather than
        // calling idle.
        assertEquals(Arrays.asList("nativeKeyEvent 4 down", "nativeKeyEvent 4 up", "nativeTouchEvent 0 0 10.0 20.0"),
                Game.awaitLines(3));
    }

    @Test
    public void loadingBarFollowsProgressUntilLoadFinished() throws Exception {
        EngineActivity activity = Game.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The bar is the first child of the content view's second child, the layer that
        // loadFinished removes.
        ProgressBar bar = (ProgressBar) ((ViewGroup) content.getChildAt(1)).getChildAt(0);

        EngineActivity.setLoadingProgress(0.375f);
        Game.idle();
        // 0.375 shows as 37 of 100, so the fraction is scaled by 100 and truncated, not rounded to
        // 38.
        assertEquals(37, bar.getProgress());
        assertEquals(100, bar.getMax());

        EngineActivity.loadFinished();
        Game.idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void musicPlaysPausesStopsAndComesBackAfterRestart() throws Exception {
        // Every data source gets a 1000 ms duration, so prepare succeeds on the asset.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The controller is kept so the activity can later be paused, stopped and restarted.
        ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class).setup();
        MusicPlayer music = (MusicPlayer) Game.field(EngineActivity.class, controller.get(), "mMusicPlayer");
        EngineActivity.loadMusic("music.ogg");
        EngineActivity.setVolume(0.5f);
        EngineActivity.startMusic();
        Game.idle();
        MediaPlayer player = (MediaPlayer) Game.field(MusicPlayer.class, music, "mPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.f);

        EngineActivity.pauseMusic();
        Game.idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        EngineActivity.startMusic();
        EngineActivity.stopMusic();
        Game.idle();
        assertFalse(player.isPlaying());
        // stopMusic right after startMusic leaves the player not playing and rewound to 0.
        assertEquals(0, player.getCurrentPosition());

        EngineActivity.startMusic();
        Game.idle();
        controller.pause().stop();
        // Stopping the activity releases the MediaPlayer, though music is still meant to play.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        controller.restart().resume();
        Game.idle();
        // Restarting builds a new MediaPlayer, read again from the field, which starts with the
        // kept volume of 0.5.
        MediaPlayer reloaded = (MediaPlayer) Game.field(MusicPlayer.class, music, "mPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(reloaded).getState());
        assertEquals(0.5f, shadowOf(reloaded).getLeftVolume(), 0.f);
    }

    /**
     * Notifications are scheduled as alarms: firing one posts the configured notification, and
     * clearing by message or clearing all cancels the alarms.
     */
    @Test
    public void scheduledNotificationIsPostedAndClearedAlarmsAreCancelled() throws Exception {
        EngineActivity activity = Game.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        EngineActivity.scheduleNotification(3600, "Come back!", true, "");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay is in seconds: 3600 must put the alarm at least 3,600,000 ms after the time
        // read before the call.
        assertTrue(alarm.triggerAtTime >= now + 3_600_000);

        // Sending the alarm's PendingIntent delivers the broadcast, which idle runs, so
        // NotificationReceiver posts the notification.
        alarm.operation.send();
        Game.idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Smash Rush", shadowOf(notification).getContentTitle());
        assertEquals("Come back!", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_notification_grey, notification.getSmallIcon().getResId());
        // useSound true created the "sound" channel, which keeps its default sound.
        assertNotNull(notifications.getNotificationChannel("sound").getSound());
        assertEquals(EngineActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        EngineActivity.clearNotification("Come back!");
        assertNull(alarms.getNextScheduledAlarm());
        EngineActivity.scheduleNotification(60, "one", false, "");
        EngineActivity.scheduleNotification(120, "two", false, "");
        // Different messages make separate alarms rather than replacing each other.
        assertEquals(2, alarms.getScheduledAlarms().size());
        EngineActivity.clearAllNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * SendEventFirebase splits on '|' into an event name and key-value pairs.
     * "level_end|level|3|name|" logs name with an empty value, while dropping the final pipe drops
     * the name pair.
     */
    @Test
    public void analyticsEventIsLoggedWithItsParametersEvenWhenTheLastIsEmptyOrMissing() throws Exception {
        Game.launch();
        ShadowLog.clear();
        EngineActivity.InitFirebase();
        EngineActivity.SendEventFirebase("level_end|level|3|name|");
        EngineActivity.SendEventFirebase("level_end|level|3|name");
        Game.idle();
        assertEquals(Arrays.asList("level_end level=\"3\" name=\"\"", "level_end level=\"3\""), Game.log("FirebaseAnalytics"));
    }

    @Test
    public void sharingStartsTheSendAndViewIntents() throws Exception {
        EngineActivity activity = Game.launch();
        EngineActivity.sendTweet("I smashed 120!");
        Game.idle();
        // sendTweet posts its work to the UI thread, so idle runs before the intent is read.
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("I smashed 120!", tweet.getStringExtra(Intent.EXTRA_TEXT));

        EngineActivity.openURL("example.com/game");
        assertEquals("http://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
        EngineActivity.openURL("https://example.com");
        assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getDataString());

        EngineActivity.sendMail("friend@example.com", "Play this");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient goes in as a one-element array, as EXTRA_EMAIL expects.
        assertArrayEquals(new String[] { "friend@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Play this", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void vibrateRunsTheVibratorForHalfASecond() throws Exception {
        EngineActivity activity = Game.launch();
        EngineActivity.vibrate();
        Game.idle();
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void dialogsAndMessagesShowAndQuitEndsTheGame() throws Exception {
        EngineActivity activity = Game.launch();
        EngineActivity.showErrorMessage("no network");
        Game.idle();
        // The error text reaches a toast with an "error: " prefix.
        assertEquals("error: no network", ShadowToast.getTextOfLatestToast());

        EngineActivity.alertSmallResolution();
        Game.idle();
        assertEquals("Small Resolution", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        EngineActivity.displayExitDialog();
        Game.idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        try {
            // Confirming the exit dialog sets the static sExited and finishes the activity;
            // finally resets sExited for later tests.
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Game.idle();
            assertTrue(EngineActivity.sExited);
            assertTrue(activity.isFinishing());
        } finally {
            EngineActivity.sExited = false;
        }
    }

    @Test
    public void appFactsComeFromManifestLocaleAndNetwork() throws Exception {
        EngineActivity activity = Game.launch();
        assertEquals(1, EngineActivity.getMajorVersion());
        assertEquals(0, EngineActivity.getMinorVersion());
        assertEquals("US", EngineActivity.Static_GetCountryCode());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Only an active mobile network counts; Wi-Fi or no active network gives false.
        assertTrue(EngineActivity.isOnMobileNet());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(EngineActivity.isOnMobileNet());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(EngineActivity.isOnMobileNet());
    }

    @Test
    public void urlToBufferReadsTheBodyAndGivesNothingOnError() throws Exception {
        Game.launch();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/level", exchange -> {
            byte[] body = "level data".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/level";
        try {
            EngineActivity.ByteData data = EngineActivity.urlToBuffer(url, 2000);
            assertEquals("level data", new String(data.data, "UTF-8"));
            assertEquals(10, data.length);
        } finally {
            server.stop(0);
        }
        // With the server stopped, urlToBuffer returns a ByteData of length 0 rather than
        // throwing.
        assertEquals(0, EngineActivity.urlToBuffer(url, 2000).length);
    }
}
