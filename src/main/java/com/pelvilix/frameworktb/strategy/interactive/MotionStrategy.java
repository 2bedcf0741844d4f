/*
 * Drives the directors from the rotation vector sensor. onResume registers this listener, and each
 * event becomes a 3x3 rotation matrix passed to every director. onPause unregisters the listener.
 */
package com.pelvilix.frameworktb.strategy.interactive;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvilix.frameworktb.MD360Director;

import java.util.List;

/**
 * Mode 1: the rotation sensor turns the directors. Devices without that sensor don't support it.
 */
public class MotionStrategy extends AbsInteractiveStrategy implements SensorEventListener {

    private final int mMotionDelay;
    /**
     * One array is reused for every event, so all directors receive the same array instance, and
     * the next event overwrites it.
     */
    private final float[] mRotationMatrix = new float[9];

    public MotionStrategy(List<MD360Director> directors, int motionDelay) {
        super(directors);
        this.mMotionDelay = motionDelay;
    }

    @Override
    public boolean handleDrag(int dx, int dy) {
        // Drags are not consumed in this mode.
        return false;
    }

    @Override
    public void onResume(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without the sensor nothing is registered, and the directors are never updated.
        if (sensor != null) {
            // mMotionDelay is passed as the sampling period argument.
            sensorManager.registerListener(this, sensor, mMotionDelay);
        }
    }

    @Override
    public void onPause(Context context) {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public boolean isSupport(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A 9-element array makes getRotationMatrixFromVector write the 3x3 form rather than 4x4.
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
        for (MD360Director director : mDirectors) {
            director.updateSensorMatrix(mRotationMatrix);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
