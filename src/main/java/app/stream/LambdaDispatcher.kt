/*
 * Routes one callback value according to kind. One branch marks the disk cache as having journal
 * errors, and one forwards an Int to an IntegerConsumer. Several wrap a provider error in a
 * runnable and queue it on the owner's executor, and the fallback turns a collection element into
 * a string. The error branches return as soon as the runnable is queued, so it runs later on
 * whatever thread that executor uses.
 */
package app.stream

import beginsignin.BeginSignInHost
import beginsignin.BeginSignInRunnable
import createunknown.UnknownHost
import createunknown.UnknownRunnable
import credentialerror.ErrorResult
import credentialerror.ProviderResult
import credentialexecutor.ExecutorHost
import credentialexecutor.ExecutorRunnable
import password.PasswordHost
import password.PasswordRunnable
import publickey.SignInHost
import publickey.SignInRunnable
import savepassword.PasswordCreateHost
import savepassword.PasswordCreateRunnable
import signinintent.SignInIntentHost
import signinintent.SignInIntentRunnable

// Single-argument callback shared by several owners; [kind] picks the body, [target] is the captured owner.
class LambdaDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    /**
     * Returns Unit for the action branches, whatever accept returns for the Int branch, and a
     * String for the formatter.
     */
    override fun invoke(value: Any?): Any? =
        when (kind) {
            // value is ignored. The flag is only ever set to true here and is never cleared.
            M_JOURNAL_ERROR -> {
                (target as DiskCache).hasJournalErrors = true
                Unit
            }
            M_BEGIN_SIGN_IN_ERROR -> {
                val host = target as BeginSignInHost
                val error = value as ErrorResult
                // The runnable receives the host, the error and 1. The save-password and
                // executor-host branches pass 0 instead.
                host.executor.execute(BeginSignInRunnable(host, error, 1))
                Unit
            }
            // value must be a non-null Int, since a null or any other type makes the cast throw.
            M_INT_CALLBACK -> (target as IntegerConsumer).accept(value as Int)
            M_CREATE_PASSWORD_ERROR -> {
                val host = target as PasswordHost
                // The create branches cast to ProviderResult, while the begin-sign-in and
                // sign-in-intent branches cast to ErrorResult.
                val error = value as ProviderResult
                host.executor.execute(PasswordRunnable(host, error, 1))
                Unit
            }
            M_CREATE_PUBLIC_KEY_ERROR -> {
                val host = target as SignInHost
                val error = value as ProviderResult
                host.executor.execute(SignInRunnable(host, error, 1))
                Unit
            }
            M_SIGN_IN_INTENT_ERROR -> {
                val host = target as SignInIntentHost
                val error = value as ErrorResult
                host.executor.execute(SignInIntentRunnable(host, error, 1))
                Unit
            }
            M_CREATE_UNKNOWN_ERROR -> {
                val host = target as UnknownHost
                val error = value as ProviderResult
                host.executor.execute(UnknownRunnable(host, error, 1))
                Unit
            }
            M_SAVE_PASSWORD_ERROR -> {
                val host = target as PasswordCreateHost
                val error = value as ProviderResult
                host.executor.execute(PasswordCreateRunnable(host, error, 0))
                Unit
            }
            M_EXECUTOR_HOST_ERROR -> {
                val host = target as ExecutorHost
                val error = value as ProviderResult
                host.executor.execute(ExecutorRunnable(host, error, 0))
                Unit
            }
            // Element formatter for a collection's string form; guards against self-reference.
            else -> if (value === target) "(this Collection)" else value.toString()
        }

    /**
     * A kind of 9, or any other unlisted number, falls through to the formatter, where target is
     * compared by identity with each element.
     */
    private companion object {
        const val M_JOURNAL_ERROR = 0
        const val M_BEGIN_SIGN_IN_ERROR = 1
        const val M_INT_CALLBACK = 2
        const val M_CREATE_PASSWORD_ERROR = 3
        const val M_CREATE_PUBLIC_KEY_ERROR = 4
        const val M_SIGN_IN_INTENT_ERROR = 5
        const val M_CREATE_UNKNOWN_ERROR = 6
        const val M_SAVE_PASSWORD_ERROR = 7
        const val M_EXECUTOR_HOST_ERROR = 8
    }
}
