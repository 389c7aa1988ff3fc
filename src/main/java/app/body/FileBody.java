/*
 * Describes a body backed by a BufferedSource: it reports the media type and length given at
 * construction and hands out the source itself.
 */
package app.body;

import app.io.BufferedSource;

public final class FileBody extends ActionCallback {
    public final MediaType contentType;
    /**
     * Taken as given; nothing here measures it against the source.
     */
    public final long length;
    public final BufferedSource source;

    public FileBody(MediaType contentType, long length, BufferedSource source) {
        this.contentType = contentType;
        this.length = length;
        this.source = source;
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
    public final BufferedSource source() {
        return source;
    }
}
