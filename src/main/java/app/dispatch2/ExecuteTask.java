/*
 * Kotlin no-argument function that, when invoked, moves dispatch of a request onto the target's
 * executor by submitting a DispatchRunnable, then returns Unit. Whether dispatch has run by the
 * time it returns depends on that executor.
 */
package app.dispatch2;

import app.request.Request;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExecuteTask implements Function0 {
    public final int kind;
    public final DispatchTarget target;
    public final Request request;

    public ExecuteTask(DispatchTarget target, Request request, int kind) {
        this.kind = kind;
        this.target = target;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Request request = this.request;
        DispatchTarget target = this.target;
        // Kind 0 is passed through as 0 and every other kind becomes 2, so kind 1 never reaches
        // DispatchRunnable from here.
        switch (kind) {
            case 0:
                int flag = DispatchTarget.FLAG;
                target.getExecutor().execute(new DispatchRunnable(target, request, 0));
                return Unit.INSTANCE;
            default:
                flag = DispatchTarget.FLAG;
                target.getExecutor().execute(new DispatchRunnable(target, request, 2));
                return Unit.INSTANCE;
        }
    }
}
