package app.dispatch

import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.e_2
import androidx.fragment.app.j1_2
import androidx.room.b0_2
import androidx.room.d0_2
import androidx.room.`d0_2$a`
import androidx.room.p0_2
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.velsadex.slib.account.AccountInfo
import com.velsadex.slib.account.AccountInfoListener
import com.velsadex.slib.account.FailureCallback
import com.velsadex.slib.activity.ImagePreviewFragment
import com.velsadex.slib.core.DataTask
import com.velsadex.slib.core.MainHandler
import errors.ClientException
import errors.FetchException
import errors.LookupException
import failures.ProviderFailure
import fetch.FetchController
import fonts.FontLoader
import java.lang.ref.Reference
import java.util.Arrays
import keys.KeyController
import kotlin.jvm.internal.Ref
import lookup.LookupController
import results.EmptyResult
import results.FetchResult
import results.KeyResult
import results.ResultCallback
import results.SaveResult
import results.SignInResult
import results.StatusResult
import save.SaveController
import signin.SignInController
import strictmode.Violation
import ui.AppDelegate

/**
 * Each kind expects a specific target and argument type; a mismatch throws ClassCastException when
 * run.
 */
class TaskRunnable(
    val target: Any?,
    // Selects the task; target and argument are typed according to it
    val kind: Int,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as ResultCallback
                callback.onError(argument as ProviderFailure?)
            }

            1 -> {
                val callback = target as ResultCallback
                callback.onResult(argument as EmptyResult?)
            }

            2 -> {
                val service = target as JobInfoSchedulerService
                service.jobFinished(argument as JobParameters?, false)
            }

            3 -> {
                val controller: j1_2 = target as e_2
                val operation = argument as j1_2.d_2
                controller.a(operation)
            }

            4 -> {
                val effect = target as e_2.g_2
                val container = argument as ViewGroup
                for (info in effect.c) {
                    val operation = (info as e_2.h_2).a
                    val view = operation.c.Q
                    if (view != null) {
                        operation.a.applyState(view, container)
                    }
                }
            }

            5 -> {
                val client = target as d0_2
                @Suppress("UNCHECKED_CAST")
                val tables = argument as Array<String>
                val tracker = client.b
                // The names are copied before taking the lock, so each observer wrapper gets the
                // same snapshot.
                val tableNames = Arrays.copyOf(tables, tables.size)
                synchronized(tracker.l) {
                    val iterator = tracker.l.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        val observer = entry.key as b0_2.c_2
                        val wrapper = entry.value as b0_2.d_2
                        // Remote observers are not notified here
                        if (observer !is `d0_2$a`) {
                            wrapper.b(tableNames)
                        }
                    }
                }
            }

            6 -> {
                val command = target as Runnable
                val executor = argument as p0_2
                // The finally makes sure the executor moves on even if the command throws, so
                // later queued work is not stalled.
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }

            7 -> TimeLimiter.a(target as TimeLimiter?, argument as StartStopToken?)

            8 -> ConstraintTracker.a(target as List<*>?, argument as ConstraintTracker<*>?)

            9 -> {
                val handler: Handler = target as MainHandler
                // Reposts the argument on the main handler after a 20 ms delay instead of running
                // it now.
                handler.postDelayed(argument as Runnable, 20L)
            }

            10 -> RemovalListeners.b(target as RemovalListener<*, *>?, argument as RemovalNotification<*, *>?)

            11 -> {
                val fragment = target as ImagePreviewFragment
                val imageView = argument as ImageView
                // Rotation is reset before the refresh so the image is redrawn unrotated.
                imageView.rotation = 0f
                fragment.refreshImage(imageView)
            }

            12 -> {
                // The cast only checks the target's type; the target itself is unused.
                target as DataTask
                val task = argument as DataTask.Task?
                if (task != null) {
                    val ref: Reference<*>? = task.containerRef
                    // The container may already have been collected; then nothing is removed.
                    val group = if (ref != null) ref.get() as ViewGroup? else null
                    if (group != null) {
                        val view: View? = group.findViewWithTag("SDataTask")
                        if (view != null) {
                            group.removeView(view)
                        }
                    }
                    // Cleared in every case, so a later run on the same task removes nothing.
                    task.containerRef = null
                }
            }

            13 -> {
                val listener = target as FailureCallback?
                val error = argument as ClientException?
                if (listener != null) {
                    // Failures are reported with code -2001; a null error yields an empty message.
                    // A null listener makes this a no-op.
                    listener.onFailure(-2001, if (error != null) error.message else "")
                }
            }

            14 -> {
                val listener = target as AccountInfoListener?
                val info = argument as AccountInfo?
                listener?.onAccountInfo(info)
            }

            15 -> {
                val executor = target as AppDelegate.SerialExecutor
                val task = argument as Runnable
                // As with kind 6, scheduleNext runs even when the task throws, keeping the serial
                // queue draining.
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            16 -> {
                val name = target as String?
                val violation = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + name, violation)
                // Rethrowing ends whatever thread runs this after the violation has been logged.
                throw violation
            }

            17 -> {
                val callback = target as ResultCallback
                callback.onError(argument)
            }

            18 -> {
                val callback = target as ResultCallback
                callback.onResult(argument as StatusResult?)
            }

            19 -> {
                val controller = target as FetchController
                controller.callback().onError(argument as FetchException?)
            }

            20 -> {
                val controller = target as FetchController
                controller.callback().onResult(argument as FetchResult?)
            }

            21 -> {
                val controller = target as FetchController
                val ref = argument as Ref.ObjectRef<*>
                // Passes the wrapped element, not the Ref holder.
                controller.callback().onError(ref.element)
            }

            22 -> {
                val controller = target as SaveController
                val result = argument as SaveResult?
                controller.callback.onResult(result)
            }

            23 -> {
                val controller = target as KeyController
                val result = argument as KeyResult?
                controller.callback.onResult(result)
            }

            24 -> {
                val controller = target as LookupController
                controller.callback().onError(argument as LookupException?)
            }

            25 -> {
                val controller = target as LookupController
                controller.callback().onResult(argument as FetchResult?)
            }

            26 -> {
                val controller = target as LookupController
                val ref = argument as Ref.ObjectRef<*>
                // Passes the wrapped element, not the Ref holder.
                controller.callback().onError(ref.element)
            }

            27 -> {
                val controller = target as LookupController
                controller.callback().onError(argument as FetchException?)
            }

            28 -> (target as FontLoader.FontCallback).onFontRetrieved(argument as Typeface?)

            else -> {
                // Every kind outside 0..28 is treated as a sign-in result.
                val controller = target as SignInController
                controller.callback().onResult(argument as SignInResult?)
            }
        }
    }
}
