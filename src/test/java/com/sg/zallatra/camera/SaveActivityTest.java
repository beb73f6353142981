/*
 * Covers SaveActivity, which shows the static capturedBitmap and, on OK, writes it as a JPEG into
 * the app's pictures folder, tags it, asks the media scanner to pick it up and passes the file on
 * to ShareActivity; Cancel closes without writing. setUp mounts storage and puts a 40x30 bitmap in
 * the static field before the activity starts, since the shown image is that same bitmap.
 */
package com.sg.zallatra.camera;

import static com.sg.zallatra.camera.TestSupport.await;
import static com.sg.zallatra.camera.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private SaveActivity activity;
    private File folder;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The field is static and shared with CameraActivity's tests, so each test sets its own
        // bitmap instead of relying on whatever was left there.
        SaveActivity.capturedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        activity = Robolectric.setupActivity(SaveActivity.class);
        folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
    }

    @Test
    public void okSavesTheTaggedPictureAndOpensShare() throws Exception {
        ImageView shown = (ImageView) activity.findViewById(R.id.captured_image);
        assertSame(SaveActivity.capturedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        activity.findViewById(R.id.ok).performClick();
        // The write completes on a worker thread, so the start of ShareActivity is polled for.
        Intent share = awaitStarted(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("output"));
        assertEquals(folder, file.getParentFile());
        // Only the pattern of the name is checked, since its digits vary between runs.
        assertTrue(file.getName(), file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Decoding the file back gives the 40 pixel width, so the bitmap's real pixels were
        // written.
        assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getWidth());
        ExifInterface exif = new ExifInterface(file.getPath());
        assertEquals(activity.getString(R.string.app_name), exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(activity.getString(R.string.app_name), exif.getAttribute(ExifInterface.TAG_MODEL));
        assertEquals("Saved: " + file, ShadowToast.getTextOfLatestToast());
        // The first broadcast is the media scan request for exactly the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertTrue(activity.isFinishing());
    }

    /**
     * Both failures, a null bitmap and a folder that cannot be made, show the error toast, start
     * nothing and keep the screen open.
     */
    @Test
    public void aPictureNotWrittenIsReported() throws Exception {
        SaveActivity.capturedBitmap = null;
        activity.findViewById(R.id.ok).performClick();
        await(() -> "Error saving file.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The app's folder can't be made: its name is taken by a link that leads into a file.
        SaveActivity.capturedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Deleting first clears any empty folder or file at that path so the link can take its
        // name.
        folder.delete();
        Files.createSymbolicLink(folder.toPath(),
                new File(File.createTempFile("file", null), "folder").toPath());
        // Clearing the toasts makes the await below wait for a new error toast, not the one from
        // the null bitmap case.
        ShadowToast.reset();
        activity.findViewById(R.id.ok).performClick();
        await(() -> "Error saving file.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutWriting() {
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        // Nothing in setUp creates the folder, so its absence shows Cancel wrote nothing.
        assertFalse(folder.exists());
    }
}
