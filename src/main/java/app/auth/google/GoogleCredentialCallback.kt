/*
 * Handles the result of a Credential Manager sign-in request and turns a Google ID token
 * credential into an AccountInfo. onResult rebuilds a GoogleIdTokenCredential from the
 * credential's bundle and reads the subject claim from the token's payload. It then fills an
 * AccountInfo and posts it with code 14 to accountHandler through a TaskRunnable on a new
 * SMainHandler. onError and any credential of another kind or type post code 13 to signInHandler
 * instead. Either handler may be null and is handed to TaskRunnable as given.
 */
package app.auth.google

import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import app.dispatch.TaskRunnable
import com.velsadex.slib.account.AccountInfo
import com.velsadex.slib.account.AccountInfoListener
import com.velsadex.slib.account.FailureCallback
import com.velsadex.slib.core.SMainHandler
import androidx.credentials.GetCredentialResponse
import androidx.credentials.Credential
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.exceptions.GetCredentialException
import java.nio.charset.StandardCharsets
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

class GoogleCredentialCallback(val accountHandler: AccountInfoListener?,
                               val signInHandler: FailureCallback?) : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    override fun onError(e: GetCredentialException) {
        Log.i("GoogleSignIn", "creds@$e")
        // The exception travels as the task's payload, while the failure paths in onResult pass
        // null.
        SMainHandler().post(TaskRunnable(signInHandler, 13, e))
    }

    override fun onResult(result: GetCredentialResponse) {
//          get the credential from the response
        val credential: Credential = result.credential
        // Check if credential is of type Google ID
        if (credential is CustomCredential) {
            // Only this credential type is handled, and any other custom type falls to the
            // null-payload failure at the end of this branch.
            if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                val data = credential.data
                val googleIdTokenCredential = try {
                    val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                    val token = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                    val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                    val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                    val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                    // SDK 33 and above read the picture URI with the typed getParcelable; older versions use the
                    // untyped one.
                    val photoUri = if (Build.VERSION.SDK_INT >= 33) data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri::class.java)
                    else data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                    val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
                    // A missing id or token throws here and is rethrown below as a parsing exception.
                    GoogleIdTokenCredential(id!!, token!!, displayName, familyName, givenName, photoUri, phoneNumber)
                } catch (e: Exception) {
                    // Any failure while reading the bundle leaves onResult through this exception,
                    // so neither handler receives a task.
                    throw GoogleIdTokenParsingException(e)
                }

                var sub = ""
                // A credential without a picture URI yields an empty string here.
                val photo = googleIdTokenCredential.profilePictureUri?.toString() ?: ""
                val idToken = googleIdTokenCredential.idToken

                // Read the "sub" claim from the token's payload part
                try {
                    // A JWT is split on literal dots into header, payload and signature, so
                    // parts[1] is the payload; fewer than two parts, or any decoding or index
                    // error caught below, leaves sub empty.
                    val parts = idToken.split("\\.".toRegex())
                    if (parts.size >= 2) {
                        // JWT segments are base64url without padding, which is why URL_SAFE is
                        // combined with NO_PADDING.
                        val data: ByteArray = Base64.decode(parts[1], Base64.NO_PADDING or Base64.URL_SAFE)
                        val json = String(data, StandardCharsets.UTF_8)

                        // For the payload {"sub":"123"}, idx points at the quote before sub, idx +
                        // 5 lands on the colon, q1 is the quote that opens 123 and q2 the one that
                        // closes it, so sub becomes 123.
                        val idx = json.indexOf("\"sub\"")
                        val q1 = json.indexOf("\"", idx + 5)
                        val q2 = json.indexOf("\"", q1 + 1)
                        sub = json.substring(q1 + 1, q2)
                    }
                } catch (ex: Exception) {
                    ex.message
                }

                var account = sub
                // When no subject could be read, the credential id is used instead.
                if (account.isEmpty()) {
                    account = googleIdTokenCredential.id
                }
                // The subject or id goes into email, the display name into phone, the id into
                // avatar and the picture string into region, while token and name are fixed
                // strings.
                val info = AccountInfo()
                info.token = "gg"
                info.email = account
                info.name = "unknown"
                info.phone = googleIdTokenCredential.displayName
                info.avatar = googleIdTokenCredential.id
                info.region = photo
                val mainHandler = SMainHandler()
                mainHandler.post(TaskRunnable(accountHandler, 14, info))
            } else {
                // Non-Google custom types here, and non-custom credentials below, fail with a null
                // payload.
                SMainHandler().post(TaskRunnable(signInHandler, 13, null))
            }
        } else {
            SMainHandler().post(TaskRunnable(signInHandler, 13, null))
        }
    }
}
