/*
 * Runnable that, when run, passes one stored request to the dispatcher of a stored DispatchTarget.
 * ExecuteTask builds it with kind 0 or 2 and submits it to the target's executor.
 */
package app.dispatch2;

import app.request.Request;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final DispatchTarget target;
    public final Request request;

    public DispatchRunnable(DispatchTarget target, Request request, int kind) {
        this.kind = kind;
        this.target = target;
        this.request = request;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Request request = this.request;
        DispatchTarget target = this.target;
        // Every branch, for 0, 1 and any other kind, reads DispatchTarget.FLAG and then makes the
        // same dispatch call, so kind does not change what is dispatched.
        switch (kind) {
            case 0:
                int flag = DispatchTarget.FLAG;
                target.getDispatcher().dispatch(request);
                return;
            case 1:
                flag = DispatchTarget.FLAG;
                target.getDispatcher().dispatch(request);
                return;
            default:
                flag = DispatchTarget.FLAG;
                target.getDispatcher().dispatch(request);
        }
    }
}
