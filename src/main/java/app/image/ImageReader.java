/*
 * Common contract for image sources: header queries for type, orientation and alpha, a bitmap
 * decode, and fixMarkLimit for stream buffering.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;

public interface ImageReader {
    // Stops the buffered stream from growing any further.
    void fixMarkLimit();

    ImageHeaderParser$ImageType getImageType() throws IOException;

    int getOrientation() throws IOException;

    /**
     * The descriptor-backed implementation returns null when BitmapFactory cannot decode.
     */
    Bitmap decodeBitmap(BitmapFactory.Options options);

    boolean hasAlpha() throws IOException;
}
