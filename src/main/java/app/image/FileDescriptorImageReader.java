/*
 * Reads image metadata and pixels from a ParcelFileDescriptor that is rewound before each use.
 * Type, orientation and alpha each wrap the rewinder and array pool in a reader and pass it to
 * HeaderParsers along with the parser list. decodeBitmap rewinds and decodes straight from the raw
 * descriptor. On API 34, when a hardware bitmap is requested and DecodeUtils says this source
 * needs it, decoding goes through ARGB_8888 and a hardware copy. fixMarkLimit does nothing here,
 * since this reader keeps no stream buffer of its own.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.header.DescriptorAlphaReader;
import app.header.DescriptorOrientationReader;
import app.header.DescriptorTypeReader;
import app.header.HeaderParser;
import app.header.HeaderParsers;
import app.pool.ArrayPool;
import app.util.Guard;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public final class FileDescriptorImageReader implements ImageReader {
    public final List<HeaderParser> parsers;
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public FileDescriptorImageReader(
            ParcelFileDescriptor fd, List<HeaderParser> parsers, ArrayPool arrayPool) {
        Guard.notNull(arrayPool, "Argument must not be null");
        this.arrayPool = arrayPool;
        Guard.notNull(parsers, "Argument must not be null");
        this.parsers = parsers;
        // The rewinder lets each header query and the decode start from the beginning of the
        // descriptor.
        rewinder = new ParcelFileDescriptorRewinder(fd);
    }

    @Override
    public void fixMarkLimit() {
        // Do nothing.
    }

    @Override
    public ImageHeaderParser$ImageType getImageType() throws IOException {
        DescriptorTypeReader input = new DescriptorTypeReader(rewinder, arrayPool);

        return HeaderParsers.getType(parsers, input);
    }

    @Override
    public int getOrientation() throws IOException {
        DescriptorOrientationReader input = new DescriptorOrientationReader(rewinder, arrayPool);

        return HeaderParsers.getOrientation(parsers, input);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        // Rewinds first, because earlier header queries may have moved the descriptor's position.
        FileDescriptor fileDescriptor = rewinder.rewindAndGet().getFileDescriptor();

        Bitmap result = null;

        // All three conditions must hold; for example, on API 33, or with a non-hardware config,
        // the plain decode in the else branch runs.
        boolean needsSoftwareDecode =
                Build.VERSION.SDK_INT == 34
                        && DecodeUtils.HardwareConfig.isRequested(options)
                        && DecodeUtils.requiresSoftwareDecode(this);
        if (needsSoftwareDecode) {
            // Decode in software first, then copy the result into a hardware bitmap.
            boolean isHardwareConfig = options.inPreferredConfig == Bitmap.Config.HARDWARE;
            // Passes the check that the requested config is HARDWARE to Guard.argument before that
            // config is swapped out.
            Guard.argument("", isHardwareConfig);
            // Decodes into a software ARGB_8888 bitmap first, because the hardware copy is made
            // from it afterwards.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                result = BitmapFactory.decodeFileDescriptor(fileDescriptor, /* outPadding= */ null, options);
                // A failed decode returns null; otherwise the hardware copy is returned, and the
                // software bitmap is recycled in finally.
                return result == null ? null : DecodeUtils.copyToHardware(result);
            } finally {
                if (result != null) {
                    result.recycle();
                }
                // Restores HARDWARE so the caller's options end as they came in, even if decoding
                // throws.
                options.inPreferredConfig = Bitmap.Config.HARDWARE;
            }
        } else {
            // All other cases decode straight from the descriptor with the options unchanged; the
            // result is null if decoding fails.
            result = BitmapFactory.decodeFileDescriptor(fileDescriptor, /* outPadding= */ null, options);
            return result;
        }
    }

    @Override
    public boolean hasAlpha() throws IOException {
        DescriptorAlphaReader input = new DescriptorAlphaReader(rewinder, arrayPool);

        return HeaderParsers.hasAlpha(parsers, input);
    }
}
