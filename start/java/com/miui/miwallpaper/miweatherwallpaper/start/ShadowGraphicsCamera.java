package com.miui.miwallpaper.miweatherwallpaper.start;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The platform's 3D camera for 2D drawing, which Robolectric leaves without its native part:
 * transforms a drawing plane in 3D (y up, as the platform's camera has it) and projects it back
 * from the camera's location, 72 pixels to the inch.
 */
@Implements(Camera.class)
public class ShadowGraphicsCamera {
    private final Deque<double[]> mSaved = new ArrayDeque<>();
    /** 4x4, row-major, applied to column vectors. */
    private double[] mMatrix = identity();
    private double mLocationZ = -8;

    private static double[] identity() {
        return new double[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    private void concat(double[] op) {
        double[] result = new double[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                for (int k = 0; k < 4; k++) {
                    result[r * 4 + c] += mMatrix[r * 4 + k] * op[k * 4 + c];
                }
            }
        }
        mMatrix = result;
    }

    /** A rotation by deg about axis 0 (x), 1 (y) or 2 (z). */
    private void rotate(int axis, float deg) {
        double cos = Math.cos(Math.toRadians(deg));
        double sin = Math.sin(Math.toRadians(deg));
        int a = (axis + 1) % 3;
        int b = (axis + 2) % 3;
        double[] op = identity();
        op[a * 4 + a] = cos;
        op[a * 4 + b] = -sin;
        op[b * 4 + a] = sin;
        op[b * 4 + b] = cos;
        concat(op);
    }

    @Implementation
    protected void save() {
        mSaved.push(mMatrix.clone());
    }

    @Implementation
    protected void restore() {
        mMatrix = mSaved.pop();
    }

    @Implementation
    protected void translate(float x, float y, float z) {
        double[] op = identity();
        op[3] = x;
        op[7] = y;
        op[11] = z;
        concat(op);
    }

    @Implementation
    protected void rotateX(float deg) {
        rotate(0, deg);
    }

    @Implementation
    protected void rotateY(float deg) {
        rotate(1, deg);
    }

    @Implementation
    protected void rotateZ(float deg) {
        rotate(2, deg);
    }

    @Implementation
    protected void setLocation(float x, float y, float z) {
        mLocationZ = z;
    }

    /**
     * Screen point (x, y) is the plane's point (x, -y, 0); it is transformed, then seen from
     * (0, 0, locationZ) on the screen plane z = 0.
     */
    @Implementation
    protected void getMatrix(Matrix matrix) {
        double d = -mLocationZ * 72;
        double[] m = mMatrix;
        matrix.setValues(new float[]{
                (float) m[0], (float) -m[1], (float) m[3],
                (float) -m[4], (float) m[5], (float) -m[7],
                (float) (m[8] / d), (float) (-m[9] / d), (float) ((m[11] + d) / d)});
    }
}
