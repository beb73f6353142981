/*
 * Clicks each of the launcher's three buttons and reads the intent Robolectric recorded instead of
 * starting it: start opens the camera, view_gallery the gallery, and share_app a chooser wrapped
 * around a plain-text send.
 */
package com.sg.zallatra.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets a freshly set-up
     * activity.
     */
    private final LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);

    private Intent clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what the
        // latest click started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensTheCamera() {
        assertEquals(CameraActivity.class.getName(),
                clickAndGetStarted(R.id.start).getComponent().getClassName());
    }

    @Test
    public void galleryOpensTheGallery() {
        assertEquals(GallerySwitcherActivity.class.getName(),
                clickAndGetStarted(R.id.view_gallery).getComponent().getClassName());
    }

    @Test
    public void shareAppSendsTheCaptionThroughAChooser() {
        Intent chooser = clickAndGetStarted(R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the app name on its own line and contains the store address built
        // from this app's package.
        assertTrue(text, text.startsWith(activity.getString(R.string.app_name) + "\n"));
        assertTrue(text, text.contains("http://play.google.com/store/apps/details?id=com.sg.zallatra.camera"));
    }
}
