/*
 * Turns a credential provider response into a result for resultHandler, delivered through executor
 * and only if cancellationSignal has not been canceled. Kind 0 reads a CreateResponseData into a
 * RestoreResponse through TorvoToProvider. Any other kind reads a GetResponseData into a
 * restore-type StoredCredential wrapped in CredentialResult. An exception during conversion goes
 * to ErrorDispatcher instead, so failures reach the same handler on the same executor.
 */
package app.credentials.restore

import android.os.CancellationSignal
import body.PurchaseListener
import bridge.CreateResponseData
import bridge.GetResponseData
import common.Done
import credential.CredentialResult
import credential.ResultCallback
import credential.StoredCredential
import functions.UnaryFunction
import java.util.concurrent.Executor
import provider.ProviderController
import provider.ResultDispatcher

class ResponseCallback(val kind: Int, val cancellationSignal: CancellationSignal, val resultHandler: ResultCallback, val executor: Executor, controller: ProviderController) : UnaryFunction {
    override  fun invoke(o: Any?): Any {
        return when (kind) {
            0 -> {
                val response = o as CreateResponseData
                try {
                    val value = TorvoToProvider.toRestoreResponse(response)
                    ProviderController.runUnlessCanceled(cancellationSignal, PurchaseListener(executor, 3, resultHandler, value))
                } catch (exception: Exception) {
                    ProviderController.runUnlessCanceled(cancellationSignal, ErrorDispatcher(executor, resultHandler, exception, 0))
                }
                Done.INSTANCE
            }
            else -> {
                val response = o as GetResponseData
                try {
                    // The restore credential type string tells fromBundle which credential to
                    // build from the bundle, and anything it throws ends in the catch below.
                    val value = StoredCredential.fromBundle(response.data, "androidx.credentials.TYPE_RESTORE_CREDENTIAL")
                    ProviderController.runUnlessCanceled(cancellationSignal, ResultDispatcher(executor, resultHandler, CredentialResult(value), 1))
                } catch (exception: Exception) {
                    ProviderController.runUnlessCanceled(cancellationSignal, ErrorDispatcher(executor, resultHandler, exception, 1))
                }
                Done.INSTANCE
            }
        }
    }
}
