/*
 * Turns phone orientation changes into a pointer position on a remote screen of pcW by pcH pixels
 * and sends each new position through PptSender. Each accelerometer or magnetometer event stores
 * that sensor's latest reading and recomputes azimuth and pitch. The change in azimuth moves x and
 * the change in pitch moves y, each clamped to the screen. Angle changes are scaled by a virtual
 * distance that is worked out from a 45-degree angle and the screen size.
 */
package com.pelnemex.vnc.ppt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.pelnemex.mirrorcast.screencast.process.PptSender;

public class PointSensorEventListener implements SensorEventListener {
    private final String TAG = "MySensorEventListener";

    private final int degree = 45;
    Object mSensorLock = new Object();
    float[] magneticValues = new float[3];
    float[] acceleromterValues = new float[3];
    private int x;
    private int y;
    int pcW;
    int pcH;

    private double distanceX = 2000;
    private double distanceY = 2000;

    private double lastDegreeZ = 0;
    private double lastDegreeX = 0;

    private float lastRotateDegree;

    public PointSensorEventListener(int pcW, int pcH, int x, int y) {
        this.x = x;
        this.y = y;
        this.pcH = pcH;
        this.pcW = pcW;

        // PI/360*45 is 22.5 degrees in radians, whose tan is about 0.4142. With pcW 1920,
        // distanceX is about 795.3.
        distanceX = Math.tan(Math.PI / 360 * degree) * pcW;
        distanceY = Math.tan(Math.PI / 360 * degree) * pcH;
        Log.d(TAG, "distanceX:" + distanceX + "distanceY:" + distanceY + "pcW:" + pcW + "pcH:" + pcH);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Serializes events so the two readings and the last angles are updated together.
        synchronized (mSensorLock) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Until the other sensor has reported, its array stays all zeros.
                acceleromterValues = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values.clone();
            }
            float[] R = new float[9];
            float[] values = new float[3];
            SensorManager.getRotationMatrix(R, null, acceleromterValues, magneticValues);
            SensorManager.getOrientation(R, values);
            // getOrientation gives azimuth in values[0] and pitch in values[1], both in radians.
            double degreez = values[0];
            double degreex = values[1];

            // Zero means no previous angle yet, so the first event only records angles.
            if (lastDegreeZ != 0) {
                double dZ = degreez - lastDegreeZ;
                // Example: dZ of 0.1 rad gives tan about 0.1003, times 795.3 is about 79.8, and
                // the cast moves x by 79. Moves under one pixel are dropped on each event.
                double dx = Math.tan(Math.abs(dZ)) * distanceX;
                Log.d(TAG, "dx:" + dx + "Math.tan(Math.abs(dZ)):" + Math.tan(Math.abs(dZ)));
                if (dZ < 0) {
                    x -= (int) dx;
                } else {
                    x += (int) dx;
                }
                // The upper bound follows pcW.
                if (x > pcW - 1) {
                    // Math.max keeps x at 0 rather than -1 when pcW is 0.
                    x = Math.max(pcW - 1, 0);
                } else if (x < 0) {
                    x = 0;
                }
            }


            if (lastDegreeX != 0) {
                double dX = degreex - lastDegreeX;
                double dy = Math.tan(Math.abs(dX)) * distanceY;
                Log.d(TAG, "dy:" + dy + "Math.tan(Math.abs(dX)):" + Math.tan(Math.abs(dX)));
                if (dX < 0) {
                    y -= (int) dy;
                } else {
                    y += (int) dy;
                }
                if (y > pcH - 1) {
                    y = Math.max(pcH - 1, 0);
                } else if (y < 0) {
                    y = 0;
                }
            }
            // Stored after both axes so the next event measures change from this one.
            lastDegreeX = degreex;
            lastDegreeZ = degreez;

            Log.d(TAG, "onSensorChanged degreeZ:" + degreez);
            Log.d(TAG, "onSensorChanged degreeX:" + degreex);
            // Sent on every event, even when x and y did not change.
            PptSender.getInstance().sendMouseMove(x, y);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor events, int accuracy) {

    }
}
