/*
 * Wraps an Android Context and exposes it as a public property.
 */
package app.dispatch

import android.content.Context
import base.BaseContextHelper

class ContextHelper(context: Context) : BaseContextHelper(context) {
    val context: Context = context

    companion object
}
