/*
 * Provides one cached camera controller bound to an activity and its preview surface. All camera
 * behaviour comes from CameraExtended and its parents; this class only builds the instance and
 * reuses it.
 */
package com.sg.zallatra.camera.hardware;

import android.app.Activity;
import android.view.SurfaceView;

import com.sg.zallatra.camera.logging.Log;

public final class Camera extends CameraExtended {

    private static final String tag = Camera.class.getSimpleName();
    private static Camera camera = null;

    private Camera() {
    }

    /**
     * Keeps the screen on while the surface is shown. Stores the surface's holder, which
     * getInstance later compares by identity.
     */
    private Camera(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        surfaceView.setKeepScreenOn(true);
        this.surfaceHolder = surfaceView.getHolder();
        Log.d(tag, "new camera instance created");
    }

    /**
     * The cached instance is replaced when the activity or the holder differs.
     */
    public static Camera getInstance(Activity activity, SurfaceView surfaceView) {
        if (camera == null) {
            camera = new Camera(activity, surfaceView);
        } else if ((camera.activity != activity)
                || (camera.surfaceHolder != surfaceView.getHolder())) {
            camera = new Camera(activity, surfaceView);
        } else {
            Log.d(tag, "using existing camera instance");
        }
        return camera;
    }
}
