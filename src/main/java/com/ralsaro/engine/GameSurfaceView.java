/*
 * Sends key and touch input to native code on the GL thread, wrapping each event in a Runnable for
 * queueEvent.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GL view. Keys and touches are queued to the GL thread, so the game gets them between
 * frames.
 */
public class GameSurfaceView extends GLSurfaceView
{
	private static GameSurfaceView sView;

	private static native void nativeKeyEvent(int keyCode, boolean up);
	private static native void nativeTouchEvent(int action, int pointerId, float x, float y);

	public GameSurfaceView(Context context)
	{
		super(context);
		sView = this;
	}

	/**
	 * Throws a NullPointerException until a view has been constructed, since sView starts null.
	 */
	public static void addKeyEvent(final int keyCode, final boolean up)
	{
		sView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeKeyEvent(keyCode, up);
			}
		});
	}

	/**
	 * A move reports every pointer; a down or up reports only the pointer that changed.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		final int action = event.getActionMasked();
		final boolean move = action == MotionEvent.ACTION_MOVE;
		// For a second finger going down at index 1, first is 1 and last is 2, so one event is
		// queued; a move with three pointers queues indices 0 to 2.
		final int first = move ? 0 : event.getActionIndex();
		final int last = move ? event.getPointerCount() : first + 1;
		for(int i = first; i < last; i++) {
			// Copied into finals now because the Runnable runs later on the GL thread, after this
			// MotionEvent may have been recycled.
			final int pointerId = event.getPointerId(i);
			final float x = event.getX(i);
			final float y = event.getY(i);
			queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeTouchEvent(action, pointerId, x, y);
				}
			});
		}
		return true;
	}
}
