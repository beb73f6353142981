/*
 * Drives CameraActivity under Robolectric with its shadow camera and checks the capture flow end
 * to end: two shots joined into one picture for SaveActivity, the storage check, the timer, flash,
 * camera switch, picture-size settings, volume-key zoom, and how the camera follows surface,
 * screen and window events. setUp gives each test mounted storage, no chosen picture size and a
 * fully set-up activity with its surface created. Shots complete on the app's worker threads, so
 * results are polled through TestSupport.await, which idles the main looper between checks.
 */
package com.sg.zallatra.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.sg.zallatra.camera.TestSupport.await;
import static com.sg.zallatra.camera.TestSupport.awaitStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera.Parameters;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sg.zallatra.camera.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private ImageView left, right;
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // pictureSize is static and outlives a test, so clearing it keeps a size tapped in one
        // test from changing the 160 pixel half another expects.
        ActivitySettings.pictureSize = null;
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        left = (ImageView) activity.findViewById(R.id.left_image);
        right = (ImageView) activity.findViewById(R.id.right_image);
        // The window system creates the surface and gives it its size.
        holder = shadowOf((SurfaceView) activity.findViewById(R.id.camera_surface))
                .getFakeSurfaceHolder();
        // Each callback gets surfaceCreated before surfaceChanged, as a window delivers them; the
        // lifecycle test later sends surfaceDestroyed through these same callbacks.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 320, 470);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The current device is looked up on every call, so after toggle_camera this is the shadow of
     * the newly opened camera.
     */
    private ShadowCamera device() {
        return shadowOf(Camera.getCamera());
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * The first tap fills only the left half and keeps the preview running; the second starts
     * SaveActivity with one bitmap the size of captured_layout, after which the camera activity
     * finishes.
     */
    @Test
    public void twoShotsMakeOnePictureHandedToSave() throws Exception {
        click(R.id.take_picture);
        await(() -> left.getDrawable() != null);
        // The 320x240 picture chosen for the screen gives a 160 pixel wide half.
        assertEquals(160, width(left));
        assertNull(right.getDrawable());
        assertTrue(device().isPreviewing());

        click(R.id.take_picture);
        Intent save = awaitStarted(activity);
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        View captured = activity.findViewById(R.id.captured_layout);
        assertEquals(captured.getWidth(), SaveActivity.capturedBitmap.getWidth());
        assertEquals(captured.getHeight(), SaveActivity.capturedBitmap.getHeight());
        // The shadow bitmap records its draws as text, so the halves are checked by where they
        // were drawn: 160 wide at x 0 and at x 160, edge to edge.
        String drawn = shadowOf(SaveActivity.capturedBitmap).getDescription();
        assertTrue(drawn, drawn.contains("at (0,0) with width 160"));
        assertTrue(drawn, drawn.contains("at (160,0) with width 160"));
        await(activity::isFinishing);
    }

    @Test
    public void noStorageTakesNoPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.take_picture);
        assertEquals("Please insert SD card!", ShadowToast.getTextOfLatestToast());
        // The sleep lets any worker thread post before the looper runs, so a null left drawable
        // really means no shot was taken.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.getDrawable());

        // The buttons stay free for the next tap.
        click(R.id.camera_timer);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.take_picture);
        await(() -> left.getDrawable() != null);
    }

    /**
     * Getting an instance for a new SurfaceView moves the preview display to that view's holder
     * instead of the one set up in setUp.
     */
    @Test
    public void aNewSurfaceGetsACameraBoundToIt() {
        SurfaceView other = new SurfaceView(activity);
        Camera.getInstance(activity, other).startPreview();
        assertSame(other.getHolder(), device().getPreviewDisplay());
    }

    /**
     * With the first timer item the countdown shows 1 while no half exists yet; the second shot
     * comes at least 900 ms after the first, so the countdown runs again before it.
     */
    @Test
    public void timerCountsDownBeforeEachShot() throws Exception {
        click(R.id.camera_timer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Timer", shadowOf(dialog).getTitle());
        assertEquals("15 seconds", shadowOf(dialog).getItems()[5].toString());
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView timer = (TextView) activity.findViewById(R.id.tv_timer);
        await(() -> "1".contentEquals(timer.getText()));
        assertNull(left.getDrawable());
        await(() -> left.getDrawable() != null);
        long firstShot = System.currentTimeMillis();
        awaitStarted(activity);
        assertTrue(System.currentTimeMillis() - firstShot >= 900);
    }

    /**
     * Cancelling the timer dialog takes no picture and leaves the shutter usable: a plain tap
     * afterwards still fills the left half.
     */
    @Test
    public void timerCancelShootsNothingAndFreesTheButtons() throws Exception {
        click(R.id.camera_timer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.getDrawable());

        click(R.id.take_picture);
        await(() -> left.getDrawable() != null);
    }

    /**
     * Each tap moves the flash one step through off, on and auto, and the icon is checked by the
     * resource it was created from, not by its pixels.
     */
    @Test
    public void flashCyclesOffOnAutoWithItsIcon() {
        ImageView flash = (ImageView) activity.findViewById(R.id.toggle_flash);
        String[] modes = { "off", "on", "auto" };
        int[] icons = { R.drawable.flash_off, R.drawable.flash_on, R.drawable.flash_auto };
        for (int i = 0; i < modes.length; i++) {
            click(R.id.toggle_flash);
            assertEquals(modes[i], Camera.getCamera().getParameters().getFlashMode());
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Each toggle releases the open camera before the other id opens, so the ids run 0, 1, 0 with
     * the preview restarted on the new device.
     */
    @Test
    public void switchReleasesTheCameraAndOpensTheNext() {
        android.hardware.Camera back = Camera.getCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.toggle_camera);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(device().isPreviewing());
        click(R.id.toggle_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * Settings lists three picture sizes with 800 x 600 last; tapping it closes settings, and the
     * next left half is 400 wide, half of 800, where the screen-chosen 320x240 gave 160.
     */
    @Test
    public void pictureSizeTappedInSettingsIsUsedForTheNextShot() throws Exception {
        click(R.id.settings_camera);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        // ActivitySettings builds its list from the static supportedPictureSizes that
        // CameraActivity filled, so it is set up in this process with the recorded intent.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent)
                .setup().get();
        ListView list = (ListView) settings.findViewById(R.id.picture_sizes);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("800 x 600", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        assertTrue(settings.isFinishing());

        click(R.id.take_picture);
        await(() -> left.getDrawable() != null);
        assertEquals(400, width(left));
    }

    @Test
    public void volumeKeysStepTheZoomWithinRange() {
        android.hardware.Camera device = Camera.getCamera();
        Parameters params = device.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.setZoom(0);
        device.setParameters(params);
        // Down at zoom 0 stays 0, each up adds one, and the fourth up stays at max-zoom 3: the
        // zoom is held within 0 to 3 while the key still counts as handled.
        int[] keys = { KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP };
        int[] zooms = { 0, 1, 2, 3, 3 };
        for (int i = 0; i < keys.length; i++) {
            assertTrue(activity.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
            assertEquals(zooms[i], device.getParameters().getZoom());
        }
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(3, device.getParameters().getZoom());

        // The front camera has no zoom, so the keys are left to the system.
        click(R.id.toggle_camera);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /**
     * Checks the sizes chosen for the screen, that screen-off stops and screen-on restarts the
     * preview, that pause drops the brightness override, and that a destroyed surface releases the
     * camera.
     */
    @Test
    public void lifeCycleFollowsSurfaceScreenAndWindow() {
        android.hardware.Camera device = Camera.getCamera();
        Parameters params = device.getParameters();
        // The 470x320 screen is nearest in area to 320x240 among the 4:3 sizes.
        assertEquals("320x240", params.getPreviewSize().width + "x" + params.getPreviewSize().height);
        assertEquals("320x240", params.getPictureSize().width + "x" + params.getPictureSize().height);
        assertEquals(90, device().getDisplayOrientation());
        assertTrue(device().isPreviewing());

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(device().isPreviewing());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device().isPreviewing());

        // While resumed the window forces full brightness; pausing hands it back to the system
        // setting.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        controller.pause();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0f);

        // After the surface is destroyed the device is released and Camera.getCamera is null, so
        // device() can no longer be used here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(device).isReleased());
        assertNull(Camera.getCamera());
    }
}
