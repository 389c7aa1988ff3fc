/*
 * Adapts one target object to three callback interfaces, casting it to a different type in each
 * method. onEmpty reports a null path, getValue runs a VoidCallback's onDone and returns null, and
 * onResult forwards to a CallbackForwarder2's delegate. Each instance must be built with the
 * target type its caller will invoke.
 */
package app.core;

import com.velsadex.slib.account.CallbackForwarder2;
import com.velsadex.slib.core.Provider;

public final class TransportHandler implements ResultCallback, EmptyCallback, Provider {
    public final int kind;
    /**
     * Cast to PathCallback or PhotoPickerManager in onEmpty, VoidCallback in getValue, and
     * CallbackForwarder2 in onResult. A null target is skipped in onEmpty kind 1, getValue and
     * onResult.
     */
    public final Object target;

    public TransportHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reports "nothing selected" by passing null. With kind 1, target is the PathCallback itself.
     * With any other kind, target is a PhotoPickerManager whose listener is notified. A null
     * callback is skipped.
     */
    @Override
    public final void onEmpty() {
        switch (this.kind) {
            case 1: {
                PathCallback pathCallback = (PathCallback) this.target;
                if (pathCallback != null) {
                    pathCallback.onPathSelected(null);
                }
                return;
            }
            default: {
                // The listener is read at call time, so one set after this handler was built is
                // still used.
                PathCallback pathCallback = ((PhotoPickerManager) this.target).listener;
                if (pathCallback != null) {
                    pathCallback.onPathSelected(null);
                }
                return;
            }
        }
    }

    @Override
    public final Object getValue() {
        // Runs onDone synchronously before returning, so the caller sees its effects. The return
        // value is always null.
        VoidCallback voidCallback = (VoidCallback) this.target;
        if (voidCallback != null) {
            voidCallback.onDone();
        }
        return null;
    }

    @Override
    public final void onResult(int i, Object obj) {
        // The code and object passed in are ignored. Only the forwarder's delegate is called, and
        // only when both the forwarder and the delegate are non-null.
        CallbackForwarder2 callbackForwarder2 = (CallbackForwarder2) this.target;
        if (callbackForwarder2 == null) {
            return;
        }
        if (callbackForwarder2.delegate != null) {
            callbackForwarder2.delegate.onDone2();
        }
    }
}
