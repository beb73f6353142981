/*
 * Checks that ShareActivity loads the picture named by the output extra into its image, and that
 * each share button sends that file as an image/jpeg stream. Three buttons aim the send at one app
 * package each, and the last wraps an unaimed send in a chooser.
 */
package com.sg.zallatra.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void eachButtonSendsThePictureToItsApp() throws Exception {
        // A real JPEG in the cache gives the activity a file it can decode, which the non-null
        // drawable below depends on.
        File picture = TestSupport.writeJpeg(new File(
                RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg"), 40, 30);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("output", picture.getAbsolutePath())).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.shared_image)).getDrawable());

        int[] buttons = { R.id.share_on_whatsapp, R.id.share_on_twitter, R.id.share_on_instagram,
                R.id.share_on_others };
        String[] packages = { "com.whatsapp", "com.twitter.android", "com.instagram.android", null };
        // For the chooser button the inner send is unwrapped first, so the action, type and stream
        // checks apply alike to all four, with a null package expected there.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
                assertNull(send.getPackage());
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(packages[i], send.getPackage());
        }
    }
}
