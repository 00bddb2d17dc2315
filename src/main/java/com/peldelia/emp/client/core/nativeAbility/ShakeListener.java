/*
 * Turns accelerometer readings into shake notifications. The constructor registers this object
 * with the sensor manager. onSensorChanged then converts each reading into a multiple of standard
 * gravity. When that multiple passes the threshold outside the quiet interval, it records the time
 * and notifies whichever OnShakeListener is set. A listener set after construction misses nothing
 * later, but strong readings before it still update the timestamp.
 */
package com.peldelia.emp.client.core.nativeAbility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇动监听：加速度超过重力的 2.5 倍时通知一次，两次通知至少相隔 1 秒。
 */
public class ShakeListener implements SensorEventListener
{
	private static final float SHAKE_THRESHOLD = 2.5f;

	private static final long SHAKE_INTERVAL = 1000;

	private OnShakeListener onShakeListener;

	/**
	 * Starts at 0, so the first strong reading always passes the interval check.
	 */
	private long lastShakeTime;

	public ShakeListener(Context context)
	{
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer registers nothing, so no shake is ever reported.
		if (sensor != null)
		{
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: a reading of (0, 0, 29.4) gives about 29.4 / 9.81 ≈ 3.0, which passes the 2.5
		// threshold.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (g > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL)
		{
			lastShakeTime = now;
			if (onShakeListener != null)
			{
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public interface OnShakeListener
	{
		void onShake();
	}
}
