/*
 * Registers for accelerometer events at game rate on resume and unregisters on pause. The first
 * three values of each event are copied into the public values array, which keeps the last reading
 * while paused.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest accelerometer reading while resumed.
 */
public class SensorHandler implements SensorEventListener
{
	private final SensorManager mSensorManager;
	private final Sensor mSensor;
	/**
	 * All zero until the first event arrives.
	 */
	public final float[] values = new float[3];

	public SensorHandler(Context context)
	{
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void pause()
	{
		mSensorManager.unregisterListener(this);
	}

	public void resume()
	{
		// getDefaultSensor gives null on a device without an accelerometer, so nothing registers
		// and values stay zero.
		if(mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		System.arraycopy(event.values, 0, values, 0, values.length);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
