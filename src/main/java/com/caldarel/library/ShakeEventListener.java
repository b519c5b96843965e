package com.caldarel.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that reports a shake: at least MIN_DIRECTION_CHANGES reversals of strong
 * movement within MAX_SHAKE_DURATION_MS. Gravity is tracked with a low-pass filter and taken off
 * each reading, so tilting the phone or small movements do not count.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Movement beyond gravity needed for a reading to count, in m/s^2. */
	private static final float SHAKE_THRESHOLD = 9.0f;
	private static final int MIN_DIRECTION_CHANGES = 3;
	/** Longest gap between two strong readings of one shake. */
	private static final long MAX_PAUSE_MS = 400;
	/** Longest time from the first strong reading to the last reversal. */
	private static final long MAX_SHAKE_DURATION_MS = 1200;
	/** Quiet time after a reported shake, so one shake is reported once. */
	private static final long SHAKE_COOLDOWN_MS = 1000;
	private static final float GRAVITY_FILTER = 0.8f;

	private OnShakeListener mShakeListener = null;
	private final float[] mGravity = new float[3];
	private boolean mHasGravity = false;
	private boolean mMoving = false;
	private final float[] mLastMove = new float[3];
	private long mFirstMoveTime = 0;
	private long mLastMoveTime = 0;
	private int mDirectionChanges = 0;
	/**
	 * Starting one cooldown before zero lets a shake at time 0 count: 0 - (-1000) = 1000, which is
	 * not below SHAKE_COOLDOWN_MS.
	 */
	private long mLastShakeTime = -SHAKE_COOLDOWN_MS;

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An event with no sensor is still taken as an accelerometer reading.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// The event timestamp is in nanoseconds.
		onAcceleration(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000L);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Feeds one accelerometer reading (m/s^2) taken at timeMs and calls the listener when it
	 * completes a shake.
	 */
	void onAcceleration(float x, float y, float z, long timeMs) {
		// The first reading only seeds gravity, as there is no estimate yet to take off it.
		if (!mHasGravity) {
			mGravity[0] = x;
			mGravity[1] = y;
			mGravity[2] = z;
			mHasGravity = true;
			return;
		}
		// Each reading moves gravity 20% of the way toward it: gravity 9.8 and reading 29.8 give
		// 13.8, so the movement is 16.
		mGravity[0] = GRAVITY_FILTER * mGravity[0] + (1 - GRAVITY_FILTER) * x;
		mGravity[1] = GRAVITY_FILTER * mGravity[1] + (1 - GRAVITY_FILTER) * y;
		mGravity[2] = GRAVITY_FILTER * mGravity[2] + (1 - GRAVITY_FILTER) * z;
		float mx = x - mGravity[0];
		float my = y - mGravity[1];
		float mz = z - mGravity[2];

		// Squared lengths are compared to avoid a square root: 9 m/s^2 becomes 81.
		if (mx * mx + my * my + mz * mz < SHAKE_THRESHOLD * SHAKE_THRESHOLD)
			return;
		if (timeMs - mLastShakeTime < SHAKE_COOLDOWN_MS)
			return;

		// The first strong reading of a shake counts no reversal, so three reversals need at least
		// four strong readings.
		if (!mMoving || timeMs - mLastMoveTime > MAX_PAUSE_MS || timeMs - mFirstMoveTime > MAX_SHAKE_DURATION_MS) {
			// Start of a new shake.
			mMoving = true;
			mFirstMoveTime = timeMs;
			mDirectionChanges = 0;
		} else if (mx * mLastMove[0] + my * mLastMove[1] + mz * mLastMove[2] < 0) {
			// The movement points against the previous strong one.
			mDirectionChanges++;
		}
		mLastMoveTime = timeMs;
		mLastMove[0] = mx;
		mLastMove[1] = my;
		mLastMove[2] = mz;

		if (mDirectionChanges >= MIN_DIRECTION_CHANGES) {
			// Clearing mMoving makes the next strong reading after the cooldown start a fresh
			// shake.
			mMoving = false;
			mLastShakeTime = timeMs;
			if (mShakeListener != null)
				mShakeListener.onShake();
		}
	}
}
