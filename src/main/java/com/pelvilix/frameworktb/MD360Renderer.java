/*
 * Runs the per-frame trace of where the viewer looks. onSurfaceCreated prepares the texture and
 * onSurfaceChanged records the aspect. Each onDrawFrame then reads only the first director: it
 * builds the forward ray and four corner rays from that director's rotation and field of view, and
 * casts each through TBApplication.rayCasting. It then hands the hits, the Euler angles and the
 * quaternion on as one sample.
 */
package com.pelvilix.frameworktb;

import android.opengl.GLSurfaceView;

import com.pelvilix.frameworktb.model.TBCameraDetail;
import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.model.TBFieldOfView;
import com.pelvilix.frameworktb.model.TBFrustum;
import com.pelvilix.frameworktb.model.TBOrientation;
import com.pelvilix.frameworktb.raytracer.Point;
import com.pelvilix.frameworktb.raytracer.RayHit;
import com.pelvilix.frameworktb.texture.MD360Texture;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the GL drawing of the textured sphere: it draws no sphere. On each frame it does the
 * rest of the renderer's work: it updates the texture and traces where the viewer looks (the first
 * director's forward vector and frustum, cast on the sphere, and the camera detail) into
 * TBApplication.addPointOfRayTracing. Under Robolectric no GL thread calls it: runs and tests call
 * its methods as that thread would.
 */
public class MD360Renderer implements GLSurfaceView.Renderer {

    /**
     * Size passed to rayCasting for every cast ray, together with the point (0, 2, 0).
     */
    private static final double sSphereSize = 0.6;

    private final MD360Texture mTexture;
    private final List<MD360Director> mDirectors;
    /**
     * Width over height, 1 until the first onSurfaceChanged. A height of 0 makes this float
     * division give Infinity, or NaN when the width is also 0.
     */
    private float mAspect = 1;

    public MD360Renderer(MD360Texture texture, List<MD360Director> directors) {
        this.mTexture = texture;
        this.mDirectors = directors;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mTexture.create();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mAspect = (float) width / height;
    }

    /**
     * Nothing is traced until the texture holds an image.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mTexture.updateTexture()) {
            return;
        }
        // Only the first director is traced, so with two visible eyes the second one has no effect
        // here. The list must not be empty, or get(0) throws.
        MD360Director director = mDirectors.get(0);
        double[] rotation = director.getViewRotation();
        double vertical = director.getFov() / 2;
        // The corner rays lie on the plane z = −1. The half-height there is tan of half the
        // vertical fov, and the half-width is that times the aspect. Example: fov 90 and aspect 2
        // give up = 1, side = 2, and a half horizontal angle of atan 2 ≈ 63.4 degrees.
        double up = Math.tan(Math.toRadians(vertical));
        double side = up * mAspect;
        double horizontal = Math.toDegrees(Math.atan(side));

        TBCoordinates forward = director.getForwardVector();
        TBFrustum frustum = new TBFrustum();
        frustum.setCenter(cast(forward));
        // Each corner goes through the same rotation as the forward vector, so the frustum follows
        // the sensor and drags; rotate normalises each corner before it is cast.
        frustum.setTopleft(cast(MD360Director.rotate(rotation, -side, up, -1)));
        frustum.setTopright(cast(MD360Director.rotate(rotation, side, up, -1)));
        frustum.setBottomleft(cast(MD360Director.rotate(rotation, -side, -up, -1)));
        frustum.setBottomright(cast(MD360Director.rotate(rotation, side, -up, -1)));

        TBCoordinates angles = director.getEulerAngles();
        TBCameraDetail cameraDetail = new TBCameraDetail(
                new TBFieldOfView(vertical, vertical, horizontal, horizontal), null,
                new TBOrientation(angles, director.getQuaternion()));
        TBApplication.addPointOfRayTracing(forward, frustum, angles, cameraDetail);
    }

    /**
     * Where a look along the unit direction meets the sphere around the viewer.
     */
    private static TBCoordinates cast(TBCoordinates direction) {
        RayHit hit = TBApplication.rayCasting(direction, new Point(0.00, 2, 0.00), sSphereSize);
        // Only the hit point is kept, copied into a new TBCoordinates.
        return new TBCoordinates(hit.point.x, hit.point.y, hit.point.z);
    }
}
