/*
 * A request body wrapping a ByteString: it reports the ByteString's size as its length and writes
 * the whole ByteString to the sink.
 */
package app.body;

import app.io.BufferedSink;
import app.io.ByteString;

public final class SourceBody extends RequestBody {
    public final MediaType contentType;
    public final ByteString source;

    public SourceBody(MediaType contentType, ByteString source) {
        this.contentType = contentType;
        this.source = source;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final long contentLength() {
        // Read from the ByteString on each call, so it follows the same data writeTo sends.
        return source.size();
    }

    @Override
    public final void writeTo(BufferedSink sink) {
        sink.write(source);
    }
}
