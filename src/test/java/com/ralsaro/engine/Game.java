/*
 * Test helper that launches EngineActivity under Robolectric, reads private fields by reflection,
 * runs work posted to the main looper and collects log messages by tag. Tests check native calls
 * through lines and awaitLines, and library messages through log.
 */
package com.ralsaro.engine;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as Android and the native game do. What reached the game is in the log: the
 * stand-in libgame.so logs each call with the tag "game".
 */
final class Game {
    static EngineActivity launch() {
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(EngineActivity.class).setup().get();
    }

    /** Launches the activity, and the game's intro ends on the next frame, so initServices runs. */
    static EngineActivity launchWithServices() throws Exception {
        EngineActivity activity = launch();
        EngineActivity.introFinished();
        // Drawing by hand clears callInitServices and runs initServices at once, since this thread
        // is the UI thread.
        renderer(activity).onDrawFrame(null);
        idle();
        return activity;
    }

    static GameRenderer renderer(EngineActivity activity) throws Exception {
        return (GameRenderer) field(GLSurfaceView.class, activity.getGLView(), "mRenderer");
    }

    static Object field(Class<?> type, Object object, String name) throws Exception {
        // getDeclaredField sees only fields the given class itself declares, so type must be the
        // declaring class, as GLSurfaceView is for mRenderer.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Runs what the bridges posted to the UI thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static List<String> lines() {
        return log("game");
    }

    /** Waits for the GL thread to hand queued events to the game. */
    static List<String> awaitLines(int count) throws InterruptedException {
        // Polls every 10 ms, at most 500 times or about five seconds, then returns whatever lines
        // exist, so a slow GL thread fails an assertion instead of hanging.
        for (int i = 0; i < 500 && lines().size() < count; i++) {
            Thread.sleep(10);
        }
        return lines();
    }
}
