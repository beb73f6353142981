/*
 * Holds the single process-wide camera handle and the index of the camera to use, in static fields
 * shared by every subclass instance. create picks the first camera with the wanted facing, and
 * open acquires it. startPreview attaches it to a surface, while stopPreview and release undo
 * those steps in reverse.
 */
package com.sg.zallatra.camera.hardware;

import android.annotation.SuppressLint;
import android.view.SurfaceHolder;

import com.sg.zallatra.camera.logging.Log;

import java.io.IOException;

abstract class CameraManager extends ConstantCamera {

    private static final String tag = CameraManager.class.getSimpleName();
    /**
     * Null whenever no camera is open, including after release or a failed open; the methods here
     * check it before use.
     */
    public static android.hardware.Camera sCamera;
    public static int numberOfCameras = 0;
    public static int defaultCameraFacing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Stays at 0 if no camera matches defaultCameraFacing, so the first camera is used.
     */
    protected static int cameraCurrentlyLocked;

    public static android.hardware.Camera getCamera() {
        return sCamera;
    }

    @SuppressLint("NewApi")
    protected void create() {
        if (CameraUtils.isAboveFroyo()) {
            numberOfCameras = android.hardware.Camera.getNumberOfCameras();
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
            for (int index = 0; index < numberOfCameras; index++) {
                android.hardware.Camera.getCameraInfo(index, cameraInfo);
                // The index of the first camera with the wanted facing is stored.
                if (cameraInfo.facing == defaultCameraFacing) {
                    cameraCurrentlyLocked = index;
                    break;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    protected void open() {
        // Any exception leaves sCamera unchanged, which after release means it stays null.
        try {
            if (CameraUtils.isAboveFroyo()) {
                // Open currently active camera
                sCamera = android.hardware.Camera.open(cameraCurrentlyLocked);
            } else {
                sCamera = android.hardware.Camera.open();
            }
        } catch (Exception ex) {
        }
        Log.d(tag, "Camera: " + sCamera);
    }

    protected void startPreview(SurfaceHolder surfaceHolder) {
        if (sCamera != null) {
            try {
                sCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException ex) {
            }
            sCamera.startPreview();
            Log.d(tag, "startPreview");
        }
    }

    public void stopPreview() {
        if (sCamera != null) {
            sCamera.stopPreview();
            Log.d(tag, "stopPreview");
        }
    }

    protected void release() {
        if (sCamera != null) {
            sCamera.release();
            // Cleared after release so later calls skip the released handle and open can assign a
            // new one.
            sCamera = null;
            Log.d(tag, "Camera released.");
        }
    }
}
