/*
 * Exercises MediaFileUtil under Robolectric's shadowed storage: how new image and video files are
 * named and where they go, their file Uris, writing raw bytes with a 0 or -1 status, and the
 * mounted check driven by ShadowEnvironment's state.
 */
package com.sg.zallatra.camera.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilTest {

    @Test
    public void namesImagesAndVideosByTheTime() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = MediaFileUtil.getOutputMediaFile(MediaFileUtil.MEDIA_TYPE_IMAGE, "App");
        // Files go in a folder named after the given app name inside the public Pictures
        // directory.
        assertEquals(new File(pictures, "App"), image.getParentFile());
        assertTrue(image.getName(), image.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        File video = MediaFileUtil.getOutputMediaFile(MediaFileUtil.MEDIA_TYPE_VIDEO, "App");
        assertTrue(video.getName(), video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        // A type that is neither the image nor the video constant yields null instead of a file.
        assertNull(MediaFileUtil.getOutputMediaFile(3, "App"));
        Uri uri = MediaFileUtil.getOutputMediaFileUri(MediaFileUtil.MEDIA_TYPE_IMAGE, "App");
        assertEquals("file", uri.getScheme());
        assertTrue(uri.getPath(), uri.getPath().endsWith(".jpg"));
    }

    @Test
    public void savesBytesAsTheyAre() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "b.jpg");
        byte[] bytes = { 1, 2, 3 };
        // 0 means the bytes were written as given, and -1 means the save failed.
        assertEquals(0, MediaFileUtil.saveBitmap(bytes, file));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // The cast picks the byte[] overload; null data fails with -1 rather than throwing.
        assertEquals(-1, MediaFileUtil.saveBitmap((byte[]) null, file));
        // b.jpg is now a file, so no path beneath it can be written and the save fails.
        assertEquals(-1, MediaFileUtil.saveBitmap(bytes, new File(file, "not/a/folder.jpg")));
    }

    @Test
    public void onlyMountedStorageCounts() {
        // Read-only storage does not count; only MEDIA_MOUNTED gives true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(MediaFileUtil.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MediaFileUtil.isExternalStorageMounted());
    }
}
