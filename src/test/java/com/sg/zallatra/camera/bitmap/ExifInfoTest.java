/*
 * Checks that ExifInfo.saveExifInfo writes make, model, width, length, orientation and date-time
 * into an existing JPEG, reading them back through ExifInterface. It also checks that saving to a
 * file that does not exist returns false instead of throwing.
 */
package com.sg.zallatra.camera.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;

import com.sg.zallatra.camera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExifInfoTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void savesTheSixTags() throws Exception {
        String path = TestSupport.writeJpeg(new File(dir, "p.jpg"), 40, 30).getPath();
        // Arguments run path, width, height, orientation, then model before make; true means the
        // tags were written.
        assertTrue(ExifInfo.saveExifInfo(path, 40, 30, 6, "Model", "Make"));
        ExifInterface exif = new ExifInterface(path);
        assertEquals("Make", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("Model", exif.getAttribute(ExifInterface.TAG_MODEL));
        // The JPEG's own frame also gives its size when read back.
        assertEquals(40, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        assertEquals(30, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
        assertEquals(6, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // Only the presence of the date-time tag is checked, not its value.
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME) != null);
    }

    @Test
    public void aMissingFileIsNotTagged() {
        // Nothing creates none.jpg in the cache directory, so the save fails.
        assertFalse(ExifInfo.saveExifInfo(new File(dir, "none.jpg").getPath(), 1, 1, 1, "m", "m"));
    }
}
