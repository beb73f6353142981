/*
 * Stand-in for the camera device under Robolectric: on top of Robolectric's ShadowCamera it takes
 * the picture that the four-argument takePicture asks for, a real JPEG of the camera's picture
 * size filled with the scene colour, and presents a back camera (id 0) and a front camera (id 1)
 * when none was added.
 */
package com.sg.zallatra.camera.stubs;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    private static int sceneColor = 0x808080;

    @RealObject
    private Camera camera;

    /** The colour, 0xRRGGBB, that fills the next pictures. */
    public static void setSceneColor(int rgb) {
        sceneColor = rgb;
    }

    @Resetter
    public static void reset() {
        sceneColor = 0x808080;
        ShadowCamera.clearCameraInfo();
    }

    @Implementation
    protected static int getNumberOfCameras() {
        presentCameras();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, CameraInfo cameraInfo) {
        presentCameras();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    private static void presentCameras() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            CameraInfo back = new CameraInfo();
            back.facing = CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            CameraInfo front = new CameraInfo();
            front.facing = CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
        }
    }

    /** As a device does: the preview stops, the shutter fires, then the JPEG arrives. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        stopPreview();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(jpeg(size.width, size.height), camera);
        }
    }

    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(sceneColor));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
