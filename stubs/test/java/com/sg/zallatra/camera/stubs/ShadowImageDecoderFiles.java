/*
 * Stand-in for the part of the host that Robolectric's legacy graphics leave out on SDK 35:
 * decoding a picture from a file descriptor, which ImageView.setImageURI uses for a file Uri.
 * It reads the file and hands its bytes to Robolectric's own byte-array decoder.
 */
package com.sg.zallatra.camera.stubs;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(ImageDecoder.class)
public class ShadowImageDecoderFiles extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) throws IOException {
        byte[] data = new FileInputStream(fd).readAllBytes();
        return nCreate(data, 0, data.length, preferAnimation, src);
    }
}
