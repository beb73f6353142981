/*
 * Writes camera EXIF tags into an existing image file through the platform ExifInterface, using
 * two static helpers that each open the file, set tags and save them in one call.
 */
package com.sg.zallatra.camera.bitmap;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.Date;

public class ExifInfo extends ExifInterface {

    private ExifInfo(String filename) throws IOException {
        super(filename);
    }

    /**
     * Sets maker, model, the current date, the dimensions and the orientation, with the numbers
     * written as decimal strings. Returns true only when saveAttributes completes; an IOException
     * while opening or saving gives false.
     */
    public static boolean saveExifInfo(String file, int width, int height,
            int orientation, String model, String make) {
        boolean ret = false;
        try {
            ExifInfo exif = new ExifInfo(file);
            exif.setAttribute(TAG_MAKE, make);
            exif.setAttribute(TAG_DATETIME, new Date().toString());
            exif.setAttribute(TAG_MODEL, model);
            exif.setAttribute(TAG_IMAGE_WIDTH, "" + width);
            exif.setAttribute(TAG_IMAGE_LENGTH, "" + height);
            exif.setAttribute(TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
            ret = true;
        } catch (IOException ex) {
        }
        return ret;
    }

    public static boolean saveExifInfo(String file, String model, String make) {
        boolean ret = false;
        try {
            ExifInfo exif = new ExifInfo(file);
            exif.setAttribute(TAG_MAKE, make);
            exif.setAttribute(TAG_MODEL, model);
            exif.saveAttributes();
            ret = true;
        } catch (IOException ex) {
        }
        return ret;
    }
}
