/*
 * Wraps a Context in ContextBase and exposes default flags of zero.
 */
package app.ui

import android.content.Context
import app.core.ContextBase

class ContextCache(val context : Context) : ContextBase(context) {
    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }
}
