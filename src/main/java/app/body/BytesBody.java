/*
 * A request body over a slice of a byte array: contentLength reports length, and writeTo hands the
 * sink content starting at offset for length bytes.
 */
package app.body;

import app.io.BufferedSink;

public final class BytesBody extends RequestBody {
    public final MediaType contentType;
    public final int length;
    /**
     * Stored by reference without copying, so later changes to the array change what writeTo
     * sends.
     */
    public final byte[] content;
    public final int offset;

    public BytesBody(MediaType contentType, int length, byte[] content, int offset) {
        this.contentType = contentType;
        this.length = length;
        this.content = content;
        this.offset = offset;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final long contentLength() {
        return length;
    }

    @Override
    public final void writeTo(BufferedSink sink) {
        sink.write(content, offset, length);
    }
}
