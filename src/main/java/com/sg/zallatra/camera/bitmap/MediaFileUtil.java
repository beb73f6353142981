/*
 * Builds timestamped output files under the shared Pictures directory, writes JPEG data into them
 * and asks the media scanner to index them. A File from getOutputMediaFile can be filled by either
 * saveBitmap overload and then passed to scanMediaFile. isExternalStorageMounted reports whether
 * the shared storage is writable-mounted before any of this is tried.
 */
package com.sg.zallatra.camera.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtil {
    private static final String PREFIX_VID = "VID_";
    private static final String PREFIX_IMG = "IMG_";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final String ExtJPEG = ".jpg";
    private static final String ExtMp4 = ".mp4";

    /**
     * endsWith is case-sensitive, so a name ending in .JPG is rejected.
     */
    public static class JpegFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(ExtJPEG);
        }
    }

    /**
     * Wraps the result of getOutputMediaFile as a file Uri, so it inherits that method's null
     * cases.
     */
    public static Uri getOutputMediaFileUri(int type, String folderName) {
        return Uri.fromFile(getOutputMediaFile(type, folderName));
    }

    public static File getOutputMediaFile(int type, File folder) {
        return getOutputMediaFile(type, folder.getAbsolutePath());
    }

    /**
     * Returns null when the folder neither exists nor can be created, or when type is neither
     * MEDIA_TYPE_IMAGE nor MEDIA_TYPE_VIDEO. A null folderName falls back to MyCameraApp. Names
     * have one-second resolution in the default locale, so an image at 14:05:09 becomes
     * IMG_<date>_140509.jpg, and two calls in the same second get the same path.
     */
    public static File getOutputMediaFile(int type, String folderName) {
        File mediaFile = null;
        File mediaStorageDir = getOutputFolder(folderName != null ? folderName
                : "MyCameraApp");
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + PREFIX_IMG + timeStamp + ExtJPEG);
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + PREFIX_VID + timeStamp + ExtMp4);
            }
        }
        return mediaFile;
    }

    /**
     * Only resolves the path under the shared Pictures directory; the folder is not created here.
     */
    public static File getOutputFolder(String folderName) {
        return new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folderName);
    }

    /**
     * Sends a broadcast asking the media scanner to index just this one file.
     */
    public static void scanMediaFile(Context context, File mediaFile) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mediaFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns 0 on success and -1 when either argument is null or the file cannot be opened,
     * because FileNotFoundException leaves ret unchanged. Any other IOException gives -2. The
     * bitmap is always encoded as JPEG at quality 100.
     */
    public static int saveBitmap(Bitmap bitmap, File mediaFile) {
        int ret = -1;
        if ((bitmap != null) && (mediaFile != null)) {
            try {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                BufferedOutputStream outstr = new BufferedOutputStream(fos);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
                outstr.flush();
                outstr.close();
                ret = 0;
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Uses the same return codes as the Bitmap overload, but writes the bytes exactly as given,
     * with no encoding.
     */
    public static int saveBitmap(byte[] bytes, File mediaFile) {
        int ret = -1;
        if ((bytes != null) && (mediaFile != null)) {
            try {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                BufferedOutputStream outstr = new BufferedOutputStream(fos);
                outstr.write(bytes);
                outstr.flush();
                outstr.close();
                ret = 0;
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * A read-only mount reports a different state string, so it yields false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED);
    }
}
