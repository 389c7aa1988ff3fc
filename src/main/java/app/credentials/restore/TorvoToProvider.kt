/*
 * Extends ProviderController, keeping the given context as appContext, and offers a static helper
 * that pulls the restore-credential response out of a create response bundle.
 */
package app.credentials.restore

import android.content.Context
import bridge.CreateResponseData
import credential.RestoreResponse
import errors.ResponseParseException
import provider.ProviderController

class TorvoToProvider(context: Context) : ProviderController(context) {
    val appContext: Context = context

    companion object {

        /**
         * A missing key throws ResponseParseException, which ResponseCallback catches and sends to
         * its error path. Otherwise the string and the whole bundle become the RestoreResponse.
         */
        @JvmStatic
        @Throws(ResponseParseException::class)
        fun toRestoreResponse(response: CreateResponseData): RestoreResponse {
            val data = response.data
            val string = data.getString("androidx.credentials.BUNDLE_KEY_CREATE_RESTORE_CREDENTIAL_RESPONSE")
                ?: throw ResponseParseException("The response bundle did not contain the response data. This should not happen.")
            return RestoreResponse(string, data)
        }
    }

}
