/*
 * Adapts a ResultListener to an EmptyCallback: the code and object given to onResult2 are dropped,
 * and the target's onEmpty runs.
 */
package app.core;

import com.velsadex.slib.core.ResultListener;

public final class CallbackAdapter implements ResultListener {
    public final int kind;
    public final EmptyCallback target;

    public CallbackAdapter(EmptyCallback voidCallback2, int kind) {
        this.kind = kind;
        this.target = voidCallback2;
    }

    @Override
    public final void onResult2(int i, Object obj) {
        // Both branches call onEmpty, so the outcome is the same for any kind.
        switch (this.kind) {
            case 0:
                this.target.onEmpty();
                return;
            default:
                this.target.onEmpty();
                return;
        }
    }
}
