/*
 * Checks decodeSampledBitmapFromFile with an 80x80 minimum on real JPEGs: a large picture shrinks
 * by the largest power of two that keeps both sides at least 80, and a small one is left whole.
 */
package com.sg.zallatra.camera.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.sg.zallatra.camera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    /**
     * Each call overwrites the same p.jpg in the cache, so every decode reads only the picture
     * just written.
     */
    private static Bitmap decode(int width, int height) throws Exception {
        File file = TestSupport.writeJpeg(new File(
                RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"), width, height);
        return BitmapUtil.decodeSampledBitmapFromFile(file.getPath(), 80, 80);
    }

    @Test
    public void samplesDownByThePowerOfTwoThatKeepsBothSidesLargeEnough() throws Exception {
        // 1000x700 by 8 is 125x87; by 16 it would be 62x43.
        Bitmap large = decode(1000, 700);
        assertEquals(125, large.getWidth());
        assertEquals(87, large.getHeight());
        // 100x60 is already under 80 high, so the loop never halves and the sample size stays 1.
        Bitmap small = decode(100, 60);
        assertEquals(100, small.getWidth());
        assertEquals(60, small.getHeight());
    }
}
