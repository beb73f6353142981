/*
 * Ties the camera to an activity and its preview surface. Surface callbacks open the camera when
 * the surface is created, start the preview when it changes, and stop and release it when it is
 * destroyed. Screen on and off broadcasts restart or stop the preview. create must run first,
 * because it registers the receivers, the surface callback and the orientation listener that
 * resume and pause rely on. resume and pause switch orientation tracking and full screen
 * brightness on and off. startPreview applies display orientation, sizes, JPEG quality and NV21
 * format before the plain preview start.
 */
package com.sg.zallatra.camera.hardware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.sg.zallatra.camera.logging.Log;

abstract class CameraLifeCycle extends CameraManager {

    private static final String tag = CameraLifeCycle.class.getSimpleName();
    protected Activity activity;
    protected SurfaceHolder surfaceHolder;
    /**
     * Holds the window brightness from before resume raised it, so pause can write it back.
     */
    private float screenBrightness;
    /**
     * Passed to CameraUtils when preview and picture sizes are chosen; it stays null unless a
     * caller sets it.
     */
    public CameraUtils.SizeFactorAlgorithm algorithm;
    private IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    /**
     * Restarts the preview with the stored holder when the screen turns back on, pairing with
     * screenOffReceiver.
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            startPreview(surfaceHolder);
        }
    };
    private IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            stopPreview();
        }
    };
    private OrientationListener orientationListener;
    /**
     * Size sources passed to CameraUtils for the preview size and the picture size respectively.
     */
    public CameraUtils.SizeSource previewSizeSource = CameraUtils.SizeSource.CAMERA;
    public CameraUtils.SizeSource pictureSizeSource = CameraUtils.SizeSource.CAMERA;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(tag, "surfaceDestroyed");
            // Stops, then releases, leaving sCamera null until the next surfaceCreated opens the
            // camera again.
            stopPreview();
            release();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(tag, "surfaceCreated");
            open();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(tag, "surfaceChanged");
            // Uses the stored holder field; create added this callback to that same holder.
            startPreview(surfaceHolder);
        }
    };

    @Override
    public void create() {
        // Runs first so the camera index is chosen before the surface callback can open the
        // camera. activity and surfaceHolder must already be set by the subclass constructor.
        super.create();
        Log.d(tag, "create");
        activity.registerReceiver(screenOffReceiver, screenOffFilter);
        activity.registerReceiver(screenOnReceiver, screenOnFilter);
        Log.d(tag, "Register screen on/off Receiver");
        orientationListener = new OrientationListener(activity);
        Log.d(tag, "Init orientation event listener");
        surfaceHolder.addCallback(surfaceCallback);
        // Older platforms need the push-buffer type for camera previews; newer ones set it
        // automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Undoes the receiver registration done in create. Calling it without create, or twice, makes
     * unregisterReceiver throw IllegalArgumentException.
     */
    public void destroy() {
        Log.d(tag, "destroy");
        activity.unregisterReceiver(screenOffReceiver);
        activity.unregisterReceiver(screenOnReceiver);
        Log.d(tag, "Unregister screen on/off receiver");
        orientationListener = null;
        Log.d(tag, "Remove orientation event listener");
    }

    public void resume() {
        Log.d(tag, "resume");
        // The listener is enabled only when the sensor can report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        Log.d(tag, "Enabled orientation event listener");
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            screenBrightness = lp.screenBrightness;
            // 1 is full brightness on the 0 to 1 scale. The previous value, which may be the
            // negative no-override setting, is kept for pause.
            lp.screenBrightness = 1;
            activity.getWindow().setAttributes(lp);
            Log.d(tag, "Brightness set to maximum");
        }
    }

    public void pause() {
        Log.d(tag, "pause");
        if (orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }
        Log.d(tag, "Disabled orientation event listener");
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = screenBrightness;
            activity.getWindow().setAttributes(lp);
            Log.d(tag, "Brightness restored to: " + screenBrightness);
        }
    }

    public void startPreview() {
        startPreview(surfaceHolder);
    }

    @Override
    protected void startPreview(SurfaceHolder surfaceHolder) {
        if (sCamera != null) {
            // Only portrait sets a display rotation; otherwise the current setting is left
            // unchanged. Newer platforms compute the angle from the camera info, while older ones
            // use a fixed 90 degrees.
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                if (CameraUtils.isAboveFroyo()) {
                    CameraUtils.setCameraDisplayOrientation(activity, CameraLifeCycle.cameraCurrentlyLocked,
                            sCamera);
                } else {
                    sCamera.setDisplayOrientation(90);
                }
            }
            Log.d(tag, "Rotation and orientation");
            CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PREVIEW, previewSizeSource, activity,
                    surfaceHolder, algorithm);
            CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PICTURE, pictureSizeSource, activity,
                    surfaceHolder, algorithm);
            android.hardware.Camera.Parameters params = sCamera.getParameters();
            params.setJpegQuality(100);
            params.setPreviewFormat(ImageFormat.NV21); // default, single most
                                                       // supported mode
            sCamera.setParameters(params);
            Log.d(tag, "Preview and picture size");
            super.startPreview(surfaceHolder);
            Log.d(tag, "startPreview");
        }
    }

    /**
     * Keeps the rotation stored with captured pictures in step with the device orientation, on
     * platforms new enough to give per-camera info.
     */
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (CameraUtils.isAboveFroyo()) {
                updateCameraOnOrientationChanged(orientation);
            }
        }

        @SuppressLint("NewApi")
        private void updateCameraOnOrientationChanged(int orientation) {
            if (orientation != OrientationListener.ORIENTATION_UNKNOWN) {
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(CameraLifeCycle.cameraCurrentlyLocked, info);
                // round to the nearest multiple of 90 degrees
                orientation = (orientation + 45) / 90 * 90;
                int rotation = 0;
                // Front cameras subtract the device angle from the sensor angle, and back cameras
                // add it. For example, a back sensor at 90 with the device at 90 gives 180, and a
                // front sensor at 270 with the device at 90 gives (270-90+360)%360 = 180.
                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotation = (info.orientation - orientation + 360) % 360;
                } else {
                    rotation = (info.orientation + orientation) % 360;
                }
                // sCamera is null between release and the next open, so the rotation is dropped
                // then and worked out again on the next orientation event.
                if (CameraLifeCycle.sCamera != null) {
                    android.hardware.Camera.Parameters params = CameraLifeCycle.sCamera.getParameters();
                    params.setRotation(rotation);
                    CameraLifeCycle.sCamera.setParameters(params);
                }
            }
        }
    }
}
