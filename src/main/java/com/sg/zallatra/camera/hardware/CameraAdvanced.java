/*
 * Streams preview frames into a caller-supplied callback through a preallocated buffer.
 * getInstance caches one instance per activity and holder. startPreview installs the callback and
 * sizes the buffer. pause detaches both before the inherited pause runs.
 */
package com.sg.zallatra.camera.hardware;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.sg.zallatra.camera.logging.Log;

public class CameraAdvanced extends CameraExtended {

    private static final String tag = CameraAdvanced.class.getSimpleName();
    private static CameraAdvanced cameraAdvanced = null;
    /**
     * Receives preview frames; it is attached again on every startPreview.
     */
    private android.hardware.Camera.PreviewCallback previewCallback;

    private CameraAdvanced() {
    }

    private CameraAdvanced(Activity activity, SurfaceHolder surfaceHolder,
            android.hardware.Camera.PreviewCallback previewCallback) {
        this.activity = activity;
        this.surfaceHolder = surfaceHolder;
        this.previewCallback = previewCallback;
        Log.d(tag, "new advanced camera instance created");
    }

    /**
     * Same rule as Camera: the cached instance is replaced when the activity or the holder
     * differs.
     */
    public static CameraAdvanced getInstance(Activity activity, SurfaceHolder surfaceHolder,
            android.hardware.Camera.PreviewCallback previewCallback) {
        if (cameraAdvanced == null) {
            cameraAdvanced = new CameraAdvanced(activity, surfaceHolder, previewCallback);
        } else if ((cameraAdvanced.activity != activity)
                || (cameraAdvanced.surfaceHolder != surfaceHolder)) {
            cameraAdvanced = new CameraAdvanced(activity, surfaceHolder, previewCallback);
        } else {
            Log.d(tag, "using existing advanced camera instance");
        }
        return cameraAdvanced;
    }

    @Override
    public void startPreview(SurfaceHolder surfaceHolder) {
        // Starts and then stops the preview once, so the inherited setup (orientation, sizes, NV21
        // format) is applied before the buffer is sized from the resulting parameters.
        if (sCamera != null) {
            sCamera.setPreviewCallbackWithBuffer(previewCallback);
            super.startPreview(surfaceHolder);
            super.stopPreview();

            android.hardware.Camera.Parameters parameters = sCamera.getParameters();
            android.hardware.Camera.Size size = parameters.getPreviewSize();
            PixelFormat pixelformat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(sCamera.getParameters()
                    .getPreviewFormat(), pixelformat);
            // For example, a 640x480 NV21 preview at 12 bits per pixel needs 640*480*12/8 = 460800
            // bytes. With only this one buffer queued, the platform discards frames that arrive
            // while no buffer is available.
            int bufferSize = size.width * size.height
                    * pixelformat.bitsPerPixel / 8;
            byte[] byteBuffers = new byte[bufferSize];
            sCamera.addCallbackBuffer(byteBuffers);

            super.startPreview(surfaceHolder);
        }
    }

    @Override
    public void pause() {
        // Detaches the frame callback before the inherited pause restores brightness and disables
        // orientation tracking.
        if (sCamera != null) {
            sCamera.setPreviewCallbackWithBuffer(null);
            sCamera.addCallbackBuffer(null);
        }
        super.pause();
    }

}
