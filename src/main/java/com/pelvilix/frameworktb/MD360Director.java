/*
 * Keeps one eye's view state (summed drag angles, a zoom factor and the last sensor rotation) and
 * builds a 3x3 view rotation from it on request. The input methods turn, zoom and
 * updateSensorMatrix only store values. Every reader rebuilds the rotation from the current state,
 * so no derived value goes stale. The synchronized methods share the instance lock, so a write
 * from the touch or sensor thread never interleaves with a read of the rotation. Instances come
 * only from the nested Builder, whose unset fields are 0.
 */
package com.pelvilix.frameworktb;

import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.model.TBQuaternion;

/**
 * The camera of one eye. It looks from its eye towards its look point (eye and look differ only on
 * X; the camera looks down -Z). The world is turned by angleX; the camera is turned by the
 * rotation sensor and by drags, and zoomed by pinches. Rotations are 3x3, row-major.
 */
public class MD360Director {

    private final float mEyeX;
    /**
     * Only the difference lookX − eyeX is used, as the X of the camera's local look direction.
     */
    private final float mLookX;
    /**
     * Degrees of the world's tilt around X; getViewRotation undoes it through the transpose.
     */
    private final float mAngleX;
    /**
     * Drag degrees are summed without bound; cos and sin absorb full turns, so 370 acts as 10.
     */
    private float mDeltaX;
    private float mDeltaY;
    /**
     * Each pinch scale is multiplied in, starting from 1, so getFov starts at
     * MDSettings.VERTICAL_FOV. A scale of 0 leaves it 0 for good, and getFov then divides a float
     * by zero, giving Infinity.
     */
    private float mNearScale = 1f;
    /**
     * Identity until the first sensor update, so without a sensor the view is the drag and the
     * world angle alone.
     */
    private double[] mSensorMatrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private MD360Director(Builder builder) {
        mEyeX = builder.eyeX;
        mLookX = builder.lookX;
        mAngleX = builder.angleX;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Turns the camera by degrees: x around the vertical axis (positive turns left), y around the
     * horizontal one (positive turns up).
     */
    public synchronized void turn(float degreesX, float degreesY) {
        mDeltaX += degreesX;
        mDeltaY += degreesY;
    }

    /**
     * Takes the device's rotation matrix (3x3, device to world with Z up) and keeps it in the
     * scene's axes, where Y is up and -Z points north.
     */
    public synchronized void updateSensorMatrix(float[] m) {
        // Result row 0 is device row 0 (X stays). Row 1 is device row 2 (world Z becomes up Y).
        // Row 2 is device row 1 negated (world north Y becomes −Z). The input must hold at least 9
        // values.
        mSensorMatrix = new double[]{m[0], m[1], m[2], m[6], m[7], m[8], -m[3], -m[4], -m[5]};
    }

    /**
     * A pinch scales the zoom: a scale above 1 narrows the field of view.
     */
    public synchronized void zoom(float scale) {
        mNearScale *= scale;
    }

    /**
     * The vertical field of view in degrees.
     */
    public synchronized float getFov() {
        return MDSettings.VERTICAL_FOV / mNearScale;
    }

    /**
     * The camera's rotation in the world: the world's angle undone, then the sensor, then the drag.
     */
    public synchronized double[] getViewRotation() {
        // drag = Ry(deltaX)·Rx(deltaY): a vector is pitched first and then yawed about the
        // vertical, so drags alone never roll the view.
        double[] drag = multiply(rotation(mDeltaX, 1), rotation(mDeltaY, 0));
        // Read right to left on a vector: drag, then sensor, then the inverse of the world's X
        // tilt, since a rotation's transpose is its inverse. With angleX 0 and no sensor update,
        // the result is the drag alone.
        return multiply(transpose(rotation(mAngleX, 0)), multiply(mSensorMatrix, drag));
    }

    /**
     * The unit vector along which the camera looks.
     */
    public TBCoordinates getForwardVector() {
        // The local look direction is (lookX − eyeX, 0, −1), and rotate normalises it. With eye
        // and look both 0, the result is the rotated −Z. The method is not synchronized, but
        // getViewRotation is, so it reads one consistent state.
        return rotate(getViewRotation(), mLookX - mEyeX, 0, -1);
    }

    /**
     * Pitch, yaw and roll of the view rotation in degrees, taken as yaw, then pitch, then roll.
     */
    public TBCoordinates getEulerAngles() {
        double[] m = getViewRotation();
        // In a yaw-pitch-roll rotation, m[5] is −sin(pitch), so pitch = asin(−m[5]); the clamp
        // stops rounding just past ±1 from giving NaN. Example: a drag of deltaY 30 alone gives
        // m[5] = −0.5 and a pitch of 30. Yaw is atan2(m[2], m[8]) and roll is atan2(m[3], m[4]).
        return new TBCoordinates(Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -m[5])))),
                Math.toDegrees(Math.atan2(m[2], m[8])), Math.toDegrees(Math.atan2(m[3], m[4])));
    }

    /**
     * Converts the view rotation into quaternion parts x, y, z and w. The branch is chosen so the
     * square root is taken of the largest available quantity and never runs near zero: the trace
     * when it is positive, otherwise the biggest diagonal element. Example: the identity has trace
     * 3, so s = 0.5 / 2 = 0.25, giving (0, 0, 0, 1).
     */
    public TBQuaternion getQuaternion() {
        double[] m = getViewRotation();
        double trace = m[0] + m[4] + m[8];
        if (trace > 0) {
            double s = 0.5 / Math.sqrt(trace + 1);
            return new TBQuaternion((m[7] - m[5]) * s, (m[2] - m[6]) * s, (m[3] - m[1]) * s, 0.25 / s);
        } else if (m[0] > m[4] && m[0] > m[8]) {
            double s = 2 * Math.sqrt(1 + m[0] - m[4] - m[8]);
            return new TBQuaternion(0.25 * s, (m[1] + m[3]) / s, (m[2] + m[6]) / s, (m[7] - m[5]) / s);
        } else if (m[4] > m[8]) {
            double s = 2 * Math.sqrt(1 + m[4] - m[0] - m[8]);
            return new TBQuaternion((m[1] + m[3]) / s, 0.25 * s, (m[5] + m[7]) / s, (m[2] - m[6]) / s);
        }
        double s = 2 * Math.sqrt(1 + m[8] - m[0] - m[4]);
        return new TBQuaternion((m[2] + m[6]) / s, (m[5] + m[7]) / s, 0.25 * s, (m[3] - m[1]) / s);
    }

    /**
     * The vector (x, y, z) turned by the rotation, as a unit vector.
     */
    public static TBCoordinates rotate(double[] m, double x, double y, double z) {
        // Plain matrix–vector product with row-major m. A zero input vector gives length 0 and NaN
        // components.
        double rx = m[0] * x + m[1] * y + m[2] * z;
        double ry = m[3] * x + m[4] * y + m[5] * z;
        double rz = m[6] * x + m[7] * y + m[8] * z;
        double length = Math.sqrt(rx * rx + ry * ry + rz * rz);
        return new TBCoordinates(rx / length, ry / length, rz / length);
    }

    /**
     * The rotation by degrees around the X axis (axis 0) or the Y axis (axis 1).
     */
    private static double[] rotation(double degrees, int axis) {
        double c = Math.cos(Math.toRadians(degrees));
        double s = Math.sin(Math.toRadians(degrees));
        // Axis 0 gives the X rotation and any other value gives the Y rotation. Example: 90
        // degrees around Y takes the forward −Z to −X, a turn to the left; around X it takes −Z to
        // +Y, a turn up. This matches the signs of turn.
        return axis == 0 ? new double[]{1, 0, 0, 0, c, -s, 0, s, c} : new double[]{c, 0, s, 0, 1, 0, -s, 0, c};
    }

    private static double[] multiply(double[] a, double[] b) {
        double[] r = new double[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Entry (row, col) is row `row` of a dotted with column col of b, whose elements
                // sit at col, 3 + col and 6 + col.
                r[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col];
            }
        }
        return r;
    }

    private static double[] transpose(double[] m) {
        return new double[]{m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8]};
    }

    /**
     * Every setter is optional and returns the builder. Unset values stay 0, giving a centred eye
     * that looks straight along −Z with no world tilt.
     */
    public static class Builder {
        private float eyeX;
        private float lookX;
        private float angleX;

        public Builder setEyeX(float eyeX) {
            this.eyeX = eyeX;
            return this;
        }

        public Builder setLookX(float lookX) {
            this.lookX = lookX;
            return this;
        }

        public Builder setAngleX(float angleX) {
            this.angleX = angleX;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
