/*
 * Handler bound to the main looper, whichever thread constructs it.
 */
package com.velsadex.slib.core;

import android.os.Handler;
import android.os.Looper;

public class SMainHandler extends Handler {
    public SMainHandler() {
        super(Looper.getMainLooper());
    }
}
