/*
 * Completion callback for a TaskRunner task: it puts its PhotoPickerManager back into the IDLE
 * state and then notifies an optional EmptyCallback.
 */
package app.core;

import com.velsadex.slib.core.TaskRunner;

public class IdleStateListener extends TaskRunner.TaskCallback {
    public final EmptyCallback callback;
    public final PhotoPickerManager picker;

    public IdleStateListener(PhotoPickerManager photoPickerManager, EmptyCallback voidCallback2) {
        this.callback = voidCallback2;
        this.picker = photoPickerManager;
    }

    @Override
    public final void onResult(Object obj) {
        // The state is reset before the callback runs, so the callback already sees IDLE. A null
        // callback is skipped.
        this.picker.state = PhotoPickerManager.PickerState.IDLE;
        if (this.callback != null) {
            this.callback.onEmpty();
        }
    }
}
