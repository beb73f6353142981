/*
 * Tests CameraUtils on a 360x640 dp xhdpi device, which is 720x1280 pixels. It covers choosing
 * picture and preview sizes from the lists the camera offers, and setting the display orientation
 * from the camera's facing, its mounting angle and the display rotation.
 */
package com.sg.zallatra.camera.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera.CameraInfo;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraUtilsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static String size(android.hardware.Camera.Size size) {
        return size.width + "x" + size.height;
    }

    @Test
    public void screenSizePicksNearestRatioThenNearestArea() {
        android.hardware.Camera camera = android.hardware.Camera.open(0);
        android.hardware.Camera.Parameters params = camera.getParameters();
        // Replaces the offered picture and preview size lists with these width x height values.
        params.set("picture-size-values", "1280x960,640x360,1600x900");
        params.set("preview-size-values", "640x480,1280x720");
        camera.setParameters(params);

        // The 1280x720 screen: 16:9 wins over the 4:3 size nearest in area, then the nearer area.
        CameraUtils.setCameraSizeFor(camera, CameraUtils.SizeWhat.PICTURE,
                CameraUtils.SizeSource.SCREEN, activity, null, null);
        // Screen area 921600: of the 16:9 sizes 640x360 (230400) and 1600x900 (1440000), 1600x900
        // is nearer; 1280x960 (1228800) is nearer in area but loses on ratio.
        assertEquals("1600x900", size(camera.getParameters().getPictureSize()));
        CameraUtils.setCameraSizeFor(camera, CameraUtils.SizeWhat.PREVIEW,
                CameraUtils.SizeSource.CAMERA, activity, null, null);
        assertEquals("640x480", size(camera.getParameters().getPreviewSize()));
        // A supplied chooser replaces the built-in choice: it returns the first offered size,
        // 640x480, where the 16:9 screen ratio would favour 1280x720.
        CameraUtils.setCameraSizeFor(camera, CameraUtils.SizeWhat.PREVIEW,
                CameraUtils.SizeSource.SCREEN, activity, null, (sizes, w, h) -> sizes.get(0));
        assertEquals("640x480", size(camera.getParameters().getPreviewSize()));
    }

    private int displayOrientation(int facing, int orientation) {
        CameraInfo info = new CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
        android.hardware.Camera camera = android.hardware.Camera.open(0);
        CameraUtils.setCameraDisplayOrientation(activity, 0, camera);
        return shadowOf(camera).getDisplayOrientation();
    }

    @Test
    public void displayOrientationFollowsRotationAndMirrorsTheFrontCamera() {
        // At rotation 0 the back camera keeps its 90, while the front one gives 270, which matches
        // mirroring: (360 - 90) % 360 = 270.
        assertEquals(90, displayOrientation(CameraInfo.CAMERA_FACING_BACK, 90));
        assertEquals(270, displayOrientation(CameraInfo.CAMERA_FACING_FRONT, 90));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Runs pending main-thread work so the new rotation is in effect before the next calls.
        shadowOf(Looper.getMainLooper()).idle();
        // At rotation 90 the back camera gives 90 - 90 = 0, and the front gives 180, matching (90
        // + 90) % 360 = 180 mirrored to (360 - 180) % 360 = 180.
        assertEquals(0, displayOrientation(CameraInfo.CAMERA_FACING_BACK, 90));
        assertEquals(180, displayOrientation(CameraInfo.CAMERA_FACING_FRONT, 90));
    }
}
