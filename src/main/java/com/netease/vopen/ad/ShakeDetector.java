/*
 * Built only through Builder, which fills the private fields and returns the same instance. start
 * registers for accelerometer events at game rate, pause unregisters and clears the shake state,
 * and release also drops the listener and context. onSensorChanged compares each accepted reading
 * with the previous one.
 */
package com.netease.vopen.ad;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer: a reading whose change on the watched axes passes the
 * threshold is one shake, and after shakeCount shakes within a second the listener fires.
 */
public class ShakeDetector implements SensorEventListener {
    private static final long SHAKE_WINDOW_MS = 1000;
    /**
     * Readings less than 50 ms after the last accepted one are dropped, so each change is measured
     * over at least 50 ms.
     */
    private static final long MIN_INTERVAL_MS = 50;

    public enum ShakeAxis {
        ALL,
        EXCEPT_Z
    }

    public interface OnShakeListener {
        void onShake();
    }

    private Context context;
    private ShakeAxis axis = ShakeAxis.ALL;
    private float threshold;
    /**
     * The default is 1, so without setShakeCount a single shake fires the listener.
     */
    private int shakeCount = 1;
    private OnShakeListener listener;

    private SensorManager sensorManager;
    private float lastX, lastY, lastZ;
    private boolean hasLast;
    private long lastTime;
    private long firstShakeTime;
    private int shakes;

    private ShakeDetector() {
    }

    public void start() {
        // Without setContext, or after release, start does nothing.
        if (context == null) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Clearing hasLast keeps the first reading after a restart from being compared with one
        // taken before the pause.
        hasLast = false;
        shakes = 0;
    }

    public void release() {
        pause();
        listener = null;
        context = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        if (now - lastTime < MIN_INTERVAL_MS) {
            return;
        }
        lastTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float dX = x - lastX;
            float dY = y - lastY;
            // With EXCEPT_Z the change on z counts as zero, so only movement in the x-y plane can
            // pass the threshold.
            float dZ = axis == ShakeAxis.EXCEPT_Z ? 0 : z - lastZ;
            // For example, dX 12, dY 5 and dZ 0 give a delta of 13, which counts as a shake when
            // the threshold is 10.
            double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
            if (delta > threshold) {
                // A new window opens on the first shake, or when the window began more than 1000
                // ms ago. With shakeCount 3, shakes at 0, 400 and 1500 ms leave the count at 1
                // after the third.
                if (shakes == 0 || now - firstShakeTime > SHAKE_WINDOW_MS) {
                    shakes = 0;
                    firstShakeTime = now;
                }
                shakes++;
                if (shakes >= shakeCount) {
                    // The count restarts after firing, so continued shaking fires again after
                    // every shakeCount shakes.
                    shakes = 0;
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public static class Builder {
        private final ShakeDetector detector = new ShakeDetector();

        public Builder setContext(Context context) {
            // Stores context.getApplicationContext() in place of the context passed in; a null
            // context throws here.
            detector.context = context.getApplicationContext();
            return this;
        }

        public Builder setAxis(ShakeAxis axis) {
            detector.axis = axis;
            return this;
        }

        public Builder setThreshold(float threshold) {
            detector.threshold = threshold;
            return this;
        }

        public Builder setShakeCount(int count) {
            detector.shakeCount = count;
            return this;
        }

        public Builder setListener(OnShakeListener listener) {
            detector.listener = listener;
            return this;
        }

        public ShakeDetector build() {
            return detector;
        }
    }
}
