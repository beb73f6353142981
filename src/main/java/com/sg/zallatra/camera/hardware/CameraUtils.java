package com.sg.zallatra.camera.hardware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.List;

public class CameraUtils {

    /**
     * Where a size comes from: the camera's own setting, or the supported size that suits the
     * screen.
     */
    public enum SizeSource {
        CAMERA, SCREEN
    }

    public enum SizeWhat {
        PREVIEW, PICTURE
    }

    /**
     * Picks one of the supported sizes for a wanted width and height.
     */
    public interface SizeFactorAlgorithm {
        Size getOptimalSize(List<Size> sizes, int width, int height);
    }

    /**
     * The default rule: the size nearest in aspect ratio, then nearest in area.
     */
    private static final SizeFactorAlgorithm NEAREST = new SizeFactorAlgorithm() {

        @Override
        public Size getOptimalSize(List<Size> sizes, int width, int height) {
            Size optimal = null;
            double ratio = (double) width / height;
            double bestRatio = Double.MAX_VALUE;
            long bestArea = Long.MAX_VALUE;
            if (sizes != null) {
                for (Size size : sizes) {
                    double r = Math.abs((double) size.width / size.height - ratio);
                    long a = Math.abs((long) size.width * size.height - (long) width * height);
                    if (r < bestRatio || (r == bestRatio && a < bestArea)) {
                        optimal = size;
                        bestRatio = r;
                        bestArea = a;
                    }
                }
            }
            return optimal;
        }
    };

    /**
     * Camera ids and CameraInfo exist above API level 8 (FROYO).
     */
    public static boolean isAboveFroyo() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    /**
     * Turns the preview upright for the display's rotation, the front camera mirrored.
     */
    @SuppressLint("NewApi")
    public static void setCameraDisplayOrientation(Activity activity, int cameraId,
            android.hardware.Camera camera) {
        CameraInfo info = new CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * With SCREEN, sets the supported preview or picture size that the rule (the default when
     * null) picks for the screen, its longer side as width; with CAMERA, leaves the camera's own.
     */
    public static void setCameraSizeFor(android.hardware.Camera camera, SizeWhat what,
            SizeSource source, Activity activity, SurfaceHolder surfaceHolder,
            SizeFactorAlgorithm algorithm) {
        if (source != SizeSource.SCREEN) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        android.hardware.Camera.Parameters params = camera.getParameters();
        List<Size> sizes = (what == SizeWhat.PREVIEW) ? params.getSupportedPreviewSizes()
                : params.getSupportedPictureSizes();
        Size size = (algorithm != null ? algorithm : NEAREST).getOptimalSize(sizes, width, height);
        if (size != null) {
            if (what == SizeWhat.PREVIEW) {
                params.setPreviewSize(size.width, size.height);
            } else {
                params.setPictureSize(size.width, size.height);
            }
            camera.setParameters(params);
        }
    }
}
