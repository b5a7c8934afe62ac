/*
 * Forwards GLSurfaceView's renderer callbacks, which run on the GL thread, to native code. Surface
 * creation passes EngineActivity's static screen size and view scale, a size change passes the new
 * size, and every frame renders before checking the two request flags. initServices is posted to
 * the UI thread, while the authorization reaches native code on the GL thread itself.
 */
package com.ralsaro.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's surface and frames to the native game. Flags set by the static bridges are
 * handled on the next frame.
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
	// Set by introFinished; the next frame runs initServices once on the UI thread.
	public static boolean callInitServices = false;
	// Set by PlayerAuthorized; the next frame tells the game once.
	public static boolean authorizePlayer = false;

	private final EngineActivity mActivity;

	private static native void nativeInit(int width, int height, float viewScale);
	private static native void nativeResize(int width, int height);
	private static native void nativeRender();

	public GameRenderer(EngineActivity activity)
	{
		mActivity = activity;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		nativeInit(EngineActivity.ScreenWidth, EngineActivity.ScreenHeight, EngineActivity.ViewScale);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		nativeRender();
		if(callInitServices) {
			// Cleared before posting, so each request runs initServices once; EngineCoreTest sees
			// the same handler after a second frame.
			callInitServices = false;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.initServices();
				}
			});
		}
		if(authorizePlayer) {
			authorizePlayer = false;
			EngineActivity.nativePlayerAuthorized();
		}
	}
}
