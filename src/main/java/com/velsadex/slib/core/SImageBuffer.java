package com.velsadex.slib.core;

/**
 * The payload transform of the encrypted server calls (app.core.ApiClient sends with processData,
 * DecryptingCallback reads with getRawData). It lives in the native library `moonbook`, which
 * com.velsadex.moonbook.Application loads at start. Both return null on failure.
 */
public final class SImageBuffer {
    public static native byte[] processData(byte[] data);

    public static native byte[] getRawData(byte[] data);
}
