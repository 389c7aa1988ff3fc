/*
 * Reads image metadata and pixels from an InputStream wrapped in a rewindable BufferedStream. Each
 * query resets the buffer to its mark before reading, so type, orientation, alpha and decode all
 * start from the same point. hasAlpha also sets a new mark with a 5 MiB limit. fixMarkLimit pins
 * the mark limit to the length of the buffer's current array.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.header.HeaderParser;
import app.header.HeaderParsers;
import app.header.StreamAlphaReader;
import app.pool.ArrayPool;
import app.util.Guard;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.bumptech.glide.load.data.InputStreamRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class StreamImageReader implements ImageReader {
    public final List<HeaderParser> parsers;
    public final InputStreamRewinder stream;
    public final ArrayPool arrayPool;

    public StreamImageReader(InputStream argument, List<HeaderParser> parsers, ArrayPool arrayPool) {
        Guard.notNull(arrayPool, "Argument must not be null");
        this.arrayPool = arrayPool;

        Guard.notNull(parsers, "Argument must not be null");
        this.parsers = parsers;

        // The rewinder owns the BufferedStream that every method here resets and reads.
        stream = new InputStreamRewinder(argument, arrayPool);
    }

    @Override
    public void fixMarkLimit() {
        BufferedStream buffer = stream.bufferedStream;
        synchronized (buffer) {
            // Locks the buffer so markLimit and buf are read and written together; for example, if
            // buf currently holds 65536 bytes, the limit becomes 65536.
            buffer.markLimit = buffer.buf.length;
        }
    }

    @Override
    public ImageHeaderParser$ImageType getImageType() throws IOException {
        BufferedStream buffer = stream.bufferedStream;
        // Reset returns to the last mark, so reads made by earlier queries don't move where this
        // one starts.
        buffer.reset();

        return HeaderParsers.getType(buffer, parsers, arrayPool);
    }

    @Override
    public int getOrientation() throws IOException {
        BufferedStream buffer = stream.bufferedStream;
        buffer.reset();

        return HeaderParsers.getOrientation(buffer, parsers, arrayPool);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        BufferedStream buffer = stream.bufferedStream;
        buffer.reset();

        // DecodeUtils receives this reader along with the buffer and decodes from the reset
        // position.
        return DecodeUtils.decodeStream(buffer, options, this);
    }

    @Override
    public boolean hasAlpha() throws IOException {
        BufferedStream buffer = stream.bufferedStream;
        buffer.reset();
        // Re-marks at the reset position with a 5 * 1024 * 1024 = 5,242,880 byte read limit, so
        // later resets return here as long as no more than that has been read.
        buffer.mark(5 * 1024 * 1024);

        StreamAlphaReader input = new StreamAlphaReader(buffer, arrayPool);

        return HeaderParsers.hasAlpha(parsers, input);
    }
}
