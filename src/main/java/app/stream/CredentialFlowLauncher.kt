/*
 * Each call to invoke takes the value a request delivers and either releases a disk cache editor
 * or starts a helper activity for one credential flow. The kind passed to the constructor picks
 * the branch, and that branch casts signal, owner and value to its own types, so a mismatched set
 * fails with a ClassCastException on the first call. A credential branch reads the owner's context
 * and result receiver, puts them into an Intent together with the pending intent, and starts it.
 * In the branches that wrap the start in a try, a failed start passes a callback built from the
 * owner to CancelSignalHolder, together with the same token.
 */
package app.stream

import android.app.PendingIntent
import android.content.Intent
import android.os.CancellationSignal
import androidx.activity.d_2
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import androidx.credentials.playservices.controllers.identitycredentials.IdentityCredentialApiHiddenActivity
import authresult.CreatePasswordResponse
import authresult.CredentialResponse
import beginsignin.BeginSignInHost
import controllers.CancelSignalHolder
import controllers.IntentExtras
import createunknown.UnknownHost
import identityget.GetRequestHost
import identityresult.CreateCredentialResult
import identityresult.GetCredentialResult
import password.PasswordHost
import publickey.SignInHost
import savepassword.PasswordCreateCallback
import savepassword.PasswordCreateHost
import signinintent.SignInIntentHost

// Two-capture callback: detaches a cache editor, or launches the hidden activity of a credential flow
// with the received pending intent unless the request was cancelled.
class CredentialFlowLauncher(
    @JvmField val signal: Any,
    @JvmField val kind: Int,
    @JvmField val owner: Any,
) : (Any?) -> Any? {

    /**
     * Every branch returns Unit, so the caller learns nothing about whether an activity was
     * started. The value must be the result type that the chosen branch casts to, or the call
     * throws before any work is done.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        // In this branch value is ignored: signal is the DiskCache and owner is the editor to
        // detach.
        M_DETACH_EDITOR -> {
            val cache = signal as DiskCache
            val editor = owner as DiskCache.Editor
            // Detaching holds the cache's monitor, so it cannot interleave with other code that
            // synchronizes on the same DiskCache instance.
            synchronized(cache) {
                editor.detach()
            }
            Unit
        }

        // When the companion's check on the token returns true, the branch returns Unit without
        // building or starting anything.
        M_BEGIN_SIGN_IN -> (signal as CancellationSignal).let { token ->
            (owner as BeginSignInHost).let { beginSignInHost ->
                val ctx = beginSignInHost.context
                // Only the response's pendingIntent is read. The rest of the response is not used.
                val response = value as CredentialResponse
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        // The owner's result receiver and the BEGIN_SIGN_IN tag go to
                        // addHiddenActivityExtras along with the intent, and the pending intent is
                        // stored under EXTRA_FLOW_PENDING_INTENT so the started activity can read
                        // it.
                        val launchIntent = Intent(ctx, HiddenActivity::class.java).also { intent ->
                            IntentExtras.addHiddenActivityExtras(beginSignInHost.resultReceiver, intent, "BEGIN_SIGN_IN")
                            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", response.pendingIntent)
                        }
                        try {
                            // Started from the owner's context. The catch below takes any
                            // Exception, not just one kind of launch failure.
                            ctx.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // On a failed start the owner is wrapped with d_2 and 9. The other
                            // HiddenActivity branches pass 10, 11 and 12, so each number stays
                            // paired with its owner type.
                            CancelSignalHolder.Companion.invokeUnlessCanceled(
                                token,
                                d_2(beginSignInHost, 9),
                            )
                        }
                        // Reached both after a successful start and after a caught failure.
                        Unit
                    }
                }
            }
        }

        // Same steps as the sign-in branch, but with a PasswordHost owner, a
        // CreatePasswordResponse value and the CREATE_PASSWORD tag.
        M_CREATE_PASSWORD -> (signal as CancellationSignal).let { token ->
            (owner as PasswordHost).let { passwordHost ->
                val ctx = passwordHost.context
                val response = value as CreatePasswordResponse
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        val launchIntent = Intent(ctx, HiddenActivity::class.java).also { intent ->
                            IntentExtras.addHiddenActivityExtras(passwordHost.resultReceiver, intent, "CREATE_PASSWORD")
                            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", response.pendingIntent)
                        }
                        try {
                            ctx.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // The fallback for this owner is built with d_2 and 10.
                            CancelSignalHolder.Companion.invokeUnlessCanceled(
                                token,
                                d_2(passwordHost, 10),
                            )
                        }
                        Unit
                    }
                }
            }
        }

        // Here value is already the PendingIntent rather than a response wrapper, so it is stored
        // in the intent exactly as received.
        M_CREATE_PUBLIC_KEY -> (signal as CancellationSignal).let { token ->
            (owner as SignInHost).let { signInHost ->
                val ctx = signInHost.context
                val pending = value as PendingIntent
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        val launchIntent = Intent(ctx, HiddenActivity::class.java).also { intent ->
                            IntentExtras.addHiddenActivityExtras(signInHost.resultReceiver, intent, "CREATE_PUBLIC_KEY_CREDENTIAL")
                            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pending)
                        }
                        try {
                            ctx.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // The fallback for the public-key owner uses d_2 with 11.
                            CancelSignalHolder.Companion.invokeUnlessCanceled(
                                token,
                                d_2(signInHost, 11),
                            )
                        }
                        Unit
                    }
                }
            }
        }

        // The sign-in-intent flow also receives a bare PendingIntent and is tagged SIGN_IN_INTENT.
        M_SIGN_IN_INTENT -> (signal as CancellationSignal).let { token ->
            (owner as SignInIntentHost).let { host ->
                val ctx = host.context
                val pending = value as PendingIntent
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        val launchIntent = Intent(ctx, HiddenActivity::class.java).also { intent ->
                            IntentExtras.addHiddenActivityExtras(host.resultReceiver, intent, "SIGN_IN_INTENT")
                            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pending)
                        }
                        try {
                            ctx.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // The fallback for this owner uses d_2 with 12.
                            CancelSignalHolder.Companion.invokeUnlessCanceled(
                                token,
                                d_2(host, 12),
                            )
                        }
                        Unit
                    }
                }
            }
        }

        // This branch targets IdentityCredentialApiHiddenActivity and fills in its extras inline
        // instead of calling addHiddenActivityExtras.
        M_CREATE_UNKNOWN -> (signal as CancellationSignal).let { token ->
            (owner as UnknownHost).let { unknownHost ->
                val ctx = unknownHost.context
                val response = value as CreateCredentialResult
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        ctx.startActivity(
                            Intent(ctx, IdentityCredentialApiHiddenActivity::class.java).also { intent ->
                                intent.setFlags(65_536)
                                // The receiver goes through toParcelableReceiver before it is
                                // stored under RESULT_RECEIVER.
                                intent.putExtra("RESULT_RECEIVER", IntentExtras.toParcelableReceiver(unknownHost.resultReceiver))
                                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", response.pendingIntent)
                                // The flow tag travels under EXTRA_ERROR_NAME here, in place of
                                // the tag argument that the HiddenActivity launches pass.
                                intent.putExtra("EXTRA_ERROR_NAME", "CREATE_UNKNOWN")
                            },
                        )
                        Unit
                    }
                }
            }
        }

        // Builds the same intent as the create-password branch, including the CREATE_PASSWORD tag,
        // but the owner is a PasswordCreateHost and value is a CreateCredentialResult.
        M_SAVE_PASSWORD -> (signal as CancellationSignal).let { token ->
            (owner as PasswordCreateHost).let { passwordCreateHost ->
                val ctx = passwordCreateHost.context
                val response = value as CreateCredentialResult
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        val launchIntent = Intent(ctx, HiddenActivity::class.java).also { intent ->
                            IntentExtras.addHiddenActivityExtras(passwordCreateHost.resultReceiver, intent, "CREATE_PASSWORD")
                            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", response.pendingIntent)
                        }
                        try {
                            ctx.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // The fallback here is a PasswordCreateCallback built with 0, not a
                            // d_2 wrapper.
                            CancelSignalHolder.Companion.invokeUnlessCanceled(
                                token,
                                PasswordCreateCallback(passwordCreateHost, 0),
                            )
                        }
                        Unit
                    }
                }
            }
        }

        else -> (signal as CancellationSignal).let { token ->
            (owner as GetRequestHost).let { host ->
                val ctx = host.context
                // Every kind not matched above lands here, including negative and out-of-range
                // numbers, so the owner must then be a GetRequestHost and value a
                // GetCredentialResult.
                val response = value as GetCredentialResult
                CredentialProviderPlayServicesImpl.Companion.let { impl ->
                    if (impl.a(token)) {
                        Unit
                    } else {
                        ctx.startActivity(
                            Intent(ctx, IdentityCredentialApiHiddenActivity::class.java).also { intent ->
                                intent.setFlags(65_536)
                                intent.putExtra("RESULT_RECEIVER", IntentExtras.toParcelableReceiver(host.resultReceiver))
                                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", response.pendingIntent)
                                // The tag for this flow is GET_UNKNOWN, carried the same way as in
                                // the create-unknown branch.
                                intent.putExtra("EXTRA_ERROR_NAME", "GET_UNKNOWN")
                            },
                        )
                        Unit
                    }
                }
            }
        }
    }

    /**
     * These are the selectors for kind. The value 7 and any unlisted number take the get-request
     * branch.
     */
    private companion object {
        const val M_DETACH_EDITOR = 0
        const val M_BEGIN_SIGN_IN = 1
        const val M_CREATE_PASSWORD = 2
        const val M_CREATE_PUBLIC_KEY = 3
        const val M_SIGN_IN_INTENT = 4
        const val M_CREATE_UNKNOWN = 5
        const val M_SAVE_PASSWORD = 6
    }
}
