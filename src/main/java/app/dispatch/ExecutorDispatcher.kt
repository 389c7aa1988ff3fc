/*
 * Turns a result delivered as a function call into a task posted on the given executor, so the
 * callback runs there. The constructor used fixes kind: the three-argument form handles task
 * outcomes and the two-argument form handles client exceptions.
 */
package app.dispatch

import base.ErrorTask
import errors.ClientException
import java.util.concurrent.Executor
import results.EmptyResult
import results.ResultCallback
import tasks.TaskOutcome

class ExecutorDispatcher : Function1<Any?, Any?> {
    // Selects which of the two callbacks invoke() performs
    val kind: Int
    val executor: Executor
    val callback: ResultCallback

    constructor(executor: Executor, contextHelper: ContextHelper, callback: ResultCallback) {
        kind = 0
        this.executor = executor
        this.callback = callback
    }

    constructor(executor: Executor, callback: ResultCallback) {
        kind = 1
        this.executor = executor
        this.callback = callback
    }

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A null outcome posts a CallbackTask with 0. Any other outcome posts a
                // TaskRunnable of kind 1 carrying a new EmptyResult.
                val outcome = value as TaskOutcome?
                if (outcome == null) {
                    executor.execute(CallbackTask(callback, 0))
                } else {
                    val result = EmptyResult()
                    executor.execute(TaskRunnable(callback, 1, result))
                }
                return Unit
            }
            else -> {
                // A value that is not a ClientException throws here, on the calling thread, before
                // anything is posted.
                val exception = value as ClientException
                executor.execute(ErrorTask(callback, exception, 1))
                return Unit
            }
        }
    }
}
