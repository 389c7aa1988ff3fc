/*
 * Hands action and callback to the executor as a CallbackTask, tagged 1 when kind is 0 and 2 for
 * any other kind. Done.INSTANCE is returned at once while the task runs on the executor.
 */
package app.credentials.restore

import common.Done
import credential.ResultCallback
import dispatch.CallbackTask
import functions.NullaryFunction
import java.util.concurrent.Executor
import kotlin.jvm.internal.r_2

class ExecutorRunnable(val executor: Executor, val callback: ResultCallback, val action: r_2, val kind: Int) : NullaryFunction {
    override  fun invoke(): Any {
        when (kind) {
            0 -> {
                executor.execute(CallbackTask(callback, action, 1))
                return Done.INSTANCE
            }
            else -> {
                executor.execute(CallbackTask(callback, action, 2))
                return Done.INSTANCE
            }
        }
    }
}
