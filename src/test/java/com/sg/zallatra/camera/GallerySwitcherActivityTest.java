/*
 * Checks that the gallery screen lists only the JPEG files in the app's pictures folder, shows the
 * first one in the switcher, decodes thumbnails at a reduced size, and shares whichever picture is
 * shown. The folder is the app name under the public Pictures directory, the same place
 * SaveActivity's tests write to. Each test prepares the folder before starting the activity.
 */
package com.sg.zallatra.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GallerySwitcherActivityTest {

    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void listsTheJpegsAndSharesTheOneShown() throws Exception {
        TestSupport.writeJpeg(new File(folder, "IMG_1.jpg"), 400, 300);
        TestSupport.writeJpeg(new File(folder, "IMG_2.jpg"), 400, 300);
        // A file that is not a JPEG sits in the same folder and must not be listed, which keeps
        // the count at 2.
        new File(folder, "notes.txt").createNewFile();
        GallerySwitcherActivity activity = Robolectric.setupActivity(GallerySwitcherActivity.class);
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_image);
        ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.gallery_image_switcher);
        assertEquals(2, gallery.getAdapter().getCount());
        // The switcher keeps the shown File as its tag, which is where the share click reads the
        // path from; at start it holds the first item.
        assertEquals(gallery.getAdapter().getItem(0), ((File) switcher.getTag()).getPath());
        // 400x300 halves once: a further halving would leave less than 80 pixels high.
        ImageView thumbnail = (ImageView) gallery.getAdapter().getView(0, null, gallery);
        assertEquals(200, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Clicking item 1 moves the tag to the second file, and a click on the switcher then
        // passes that path as the output extra to ShareActivity.
        gallery.performItemClick(null, 1, 1);
        String second = (String) gallery.getAdapter().getItem(1);
        assertEquals(second, ((File) switcher.getTag()).getPath());
        switcher.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second, share.getStringExtra("output"));
    }

    /**
     * With the folder present but empty the switcher has no tag, and a click on it starts nothing.
     */
    @Test
    public void anEmptyFolderShowsNothingToShare() {
        folder.mkdirs();
        GallerySwitcherActivity activity = Robolectric.setupActivity(GallerySwitcherActivity.class);
        ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.gallery_image_switcher);
        assertNull(switcher.getTag());
        switcher.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
