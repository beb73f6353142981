/*
 * Adds user controls on top of the lifecycle layer: switching cameras, cycling flash modes, taking
 * a picture and stepping zoom with the volume keys. Each control acts on the shared static sCamera
 * and does nothing when it is null. Zoom support is cached in isZoomSupported. toggleCamera resets
 * that cache, so the next zoom key press reads the new camera's limits.
 */
package com.sg.zallatra.camera.hardware;

import android.view.KeyEvent;

import com.sg.zallatra.camera.logging.Log;

abstract class CameraExtended extends CameraLifeCycle {

    private static final String tag = CameraExtended.class.getSimpleName();
    /**
     * This is the cycle order for toggleFlash: auto, off, on, then back to auto.
     */
    public static String[] FLASHES = { android.hardware.Camera.Parameters.FLASH_MODE_AUTO,
        android.hardware.Camera.Parameters.FLASH_MODE_OFF,
        android.hardware.Camera.Parameters.FLASH_MODE_ON };
    /**
     * Starts at 0 (auto), so the first toggleFlash moves to off whatever mode the camera is
     * actually in.
     */
    private int flashIndex = 0;

    /**
     * Picture callback for raw captured images; only logs the data size.
     */
    private android.hardware.Camera.PictureCallback raw = new android.hardware.Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] byteArray, android.hardware.Camera camera) {
            Log.d(tag, "onPictureTaken[raw]:" + ((byteArray != null) ? byteArray.length : byteArray));
        }
    };
    /**
     * Picture callback for postview images; only logs the data size.
     */
    private android.hardware.Camera.PictureCallback postview = new android.hardware.Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] byteArray, android.hardware.Camera camera) {
            Log.d(tag, "onPictureTaken[postview]:" + ((byteArray != null) ? byteArray.length : byteArray));
        }
    };

    /**
     * Stays null until the first zoom key press after a camera is opened or toggled, then holds
     * that camera's zoom support.
     */
    private Boolean isZoomSupported;
    private int maxZoom;
    private int zoomSign;
    private int zoom;

    /**
     * Releases the current camera before opening the next, so only one is held at a time. The
     * index wraps: with two cameras, 0 goes to 1 and 1 goes back to 0. Needs numberOfCameras above
     * zero, which create sets.
     */
    public void toggleCamera() {
        Log.d(tag, "Before toggle camera: " + cameraCurrentlyLocked);
        stopPreview();
        release();
        cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
        isZoomSupported = null;
        open();
        startPreview(surfaceHolder);
        Log.d(tag, "After toggle camera: " + cameraCurrentlyLocked);
    }

    public String toggleFlash() {
        String ret = null;
        if (sCamera != null) {
            android.hardware.Camera.Parameters params = sCamera.getParameters();
            String flashMode = params.getFlashMode();
            // The platform reports a null flash mode when the camera has no flash support, so
            // nothing is changed and null is returned.
            if (flashMode != null) {
                // Wraps after the last entry, so index 2 goes back to 0.
                flashIndex = (flashIndex + 1 < FLASHES.length) ? flashIndex + 1 : 0;
                flashMode = FLASHES[flashIndex];
                params.setFlashMode(flashMode);
                sCamera.setParameters(params);
                ret = flashMode;
            }
            Log.d(tag, "Flashmode: " + flashMode);
        }
        return ret;
    }

    /**
     * Passes this class's logging callbacks for raw and postview data, together with the caller's
     * shutter and jpeg callbacks; the platform delivers the JPEG bytes to jpeg asynchronously.
     */
    public void takePicture(android.hardware.Camera.ShutterCallback shutter,
            android.hardware.Camera.PictureCallback jpeg) {
        Log.d(tag, "takePicture: shutter: " + shutter + ", jpeg: " + jpeg);
        if (sCamera != null) {
            sCamera.takePicture(shutter, raw, postview, jpeg);
            Log.d(tag, "takePicture: Delivered");
        }
    }

    /**
     * Returns true only when a volume key changed zoom on a camera that supports it. Other keys,
     * or no camera, return false.
     */
    public boolean onKeyDownZoom(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (sCamera != null) {
            android.hardware.Camera.Parameters params = sCamera.getParameters();
            // Zoom support and the maximum are read once per camera, on the first key press.
            if (isZoomSupported == null) {
                isZoomSupported = params.isZoomSupported();
                if (isZoomSupported) {
                    maxZoom = params.getMaxZoom();
                    zoom = params.getZoom();
                }
                Log.d(tag, "Zoom Supported: " + isZoomSupported);
                Log.d(tag, "Max Zoom: " + maxZoom);
            }
            if (((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                    (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
                    && isZoomSupported) {
                // Reads the live zoom on each press instead of the cached value, so zoom changes
                // made elsewhere are respected.
                zoom = params.getZoom();
                switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    zoomSign = 1;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    zoomSign = -1;
                    break;
                }
                zoom = zoom + zoomSign;
                // Clamps zoom to the range 0 to maxZoom. For example, with maxZoom 30 a step
                // from 30 to 31 stays at 30.
                zoom = (zoom < 0) ? 0 : ((zoom > maxZoom) ? maxZoom : zoom);
                params.setZoom(zoom);
                sCamera.setParameters(params);
                Log.d(tag, "Zoom:" + zoom);
                ret = true;
            }
        }
        return ret;
    }
}
