/*
 * Runs CameraAdvanced through create, resume and the surface callbacks on a fake holder. It then
 * uses the ShadowCamera of the opened device to check that preview frames arrive through one added
 * callback buffer, and that they stop arriving after pause.
 */
package com.sg.zallatra.camera.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraAdvancedTest {

    @Test
    public void framesReachTheCallbackThroughOneQueuedBufferUntilPause() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(new SurfaceView(activity))
                .getFakeSurfaceHolder();
        // A one-slot array lets the lambda store the last frame, since captured locals must be
        // effectively final.
        final byte[][] frames = new byte[1][];
        CameraAdvanced camera = CameraAdvanced.getInstance(activity, holder,
                (data, device) -> frames[0] = data);
        camera.create();
        camera.resume();
        // Each registered callback is invoked by hand with a 640x480 surface, standing in for the
        // surface's own events.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 640, 480);
        }

        ShadowCamera device = shadowOf(CameraAdvanced.getCamera());
        List<byte[]> buffers = device.getAddedCallbackBuffers();
        assertEquals(1, buffers.size());
        // The buffer holds 12 bits per pixel: 640 * 480 * 12 / 8 = 460800 bytes.
        assertEquals(640 * 480 * 12 / 8, buffers.get(0).length);
        device.invokePreviewCallback(buffers.get(0));
        // assertSame shows the callback receives the added buffer itself, not a copy.
        assertSame(buffers.get(0), frames[0]);

        frames[0] = null;
        camera.pause();
        device.invokePreviewCallback(buffers.get(0));
        assertNull(frames[0]);
    }
}
