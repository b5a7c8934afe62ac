/*
 * Resolves the activity class from the package's launch intent instead of naming it, and runs it
 * through Robolectric's lifecycle. It then checks the window and screen values, the GL view and
 * its renderer, the certificate copied into the data directory, and that start, stop and destroy
 * reach native code.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** Starts the app as the launcher does: the activity comes from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheGameFullscreenAndStopsIt() throws Exception {
        ShadowLog.clear();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralsaro.smashrush");
        // asSubclass throws ClassCastException at once if the launcher component is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so all start-up work is done
        // before any check.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // With landscape requested, the static screen fields must report a width larger than the
        // height.
        assertTrue(EngineActivity.ScreenWidth > EngineActivity.ScreenHeight);
        assertTrue(EngineActivity.ViewScale >= 0.5f && EngineActivity.ViewScale <= 1.f);

        ViewGroup content = activity.findViewById(android.R.id.content);
        GLSurfaceView view = (GLSurfaceView) content.getChildAt(0);
        assertTrue(view instanceof GameSurfaceView);
        // mRenderer is GLSurfaceView's private field and has no getter, so it is read by
        // reflection.
        assertTrue(Game.field(GLSurfaceView.class, view, "mRenderer") instanceof GameRenderer);

        String dataDir = activity.getApplicationInfo().dataDir;
        // Both files are decoded with the same default charset, so any byte difference in the copy
        // fails the comparison.
        assertEquals(new String(Files.readAllBytes(new File("src/test/assets/cacert.pem").toPath())),
                new String(Files.readAllBytes(new File(dataDir, "cacert.pem").toPath())));
        assertTrue(Game.lines().contains("nativeStart"));

        controller.pause().stop().destroy();
        assertTrue(Game.lines().contains("nativeStop"));
        assertTrue(Game.lines().contains("nativeDestroy"));
    }
}
