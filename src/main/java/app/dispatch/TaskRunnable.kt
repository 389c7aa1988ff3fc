/*
 * Runs one of several small UI or callback actions, chosen by kind, when posted to a handler or
 * executor. Target and argument are cast to the types that kind expects, so a mismatched pair
 * fails with a cast error inside run().
 */
package app.dispatch

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velsadex.slib.account.AccountInfo
import com.velsadex.slib.account.AccountInfoListener
import com.velsadex.slib.account.FailureCallback
import com.velsadex.slib.activity.ImagePreviewFragment
import com.velsadex.slib.core.SDataTask
import java.lang.ref.Reference

class TaskRunnable(
    val target: Any?,
    // Selects the task; target and argument are typed according to it
    val kind: Int,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            9 -> {
                val handler: Handler = target as Handler
                // Reposts the argument runnable on the same handler after a 20 ms delay.
                handler.postDelayed(argument as Runnable, 20L)
            }

            11 -> {
                val fragment = target as ImagePreviewFragment
                val imageView = argument as ImageView
                // Rotation is set back to zero before the fragment refreshes the image.
                imageView.rotation = 0f
                fragment.refreshImage(imageView)
            }

            12 -> {
                target as SDataTask
                val task = argument as SDataTask.TaskEntry?
                if (task != null) {
                    // The view group is held only through a reference and may already be gone; in
                    // that case only the link is cleared.
                    val ref: Reference<*>? = task.targetView
                    val group = if (ref != null) ref.get() as ViewGroup? else null
                    if (group != null) {
                        val view: View? = group.findViewWithTag("SDataTask")
                        if (view != null) {
                            group.removeView(view)
                        }
                    }
                    // Cleared even when no tagged view was found, so later runs for this entry
                    // skip the lookup.
                    task.targetView = null
                }
            }

            13 -> {
                val listener = target as FailureCallback?
                val error = argument as Throwable?
                if (listener != null) {
                    // A null error is reported with an empty message.
                    listener.onFailure(-2001, if (error != null) error.message else "")
                }
            }

            14 -> {
                val listener = target as AccountInfoListener?
                val info = argument as AccountInfo?
                listener?.onAccountInfo(info)
            }

            else -> {
                // Other kinds are not used by the app.
            }
        }
    }
}
