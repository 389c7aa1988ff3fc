package app.auth.google

import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.activity.j_2
import app.dispatch.TaskRunnable
import com.velsadex.slib.account.AccountInfo
import com.velsadex.slib.account.AccountInfoListener
import com.velsadex.slib.account.FailureCallback
import com.velsadex.slib.core.MainHandler
import h0.b0_2
import h0.m_2
import h0.p_2
import h0.y_2
import i0.o_2
import java.nio.charset.StandardCharsets
import app.error.c_2
import app.error.d_2

class GoogleCredentialCallback(val accountHandler: AccountInfoListener?,
                               val signInHandler: FailureCallback?) : p_2<b0_2, o_2> {
    override fun a(e: o_2) {
        iLog { "creds@$e" }
        MainHandler().post(TaskRunnable(signInHandler, 13, e))
    }

    override fun onResult(result: b0_2) {
//          get the credential from the response
        val credential: m_2 = result.a
        // Check if credential is of type Google ID
        if (credential is y_2) {
            if (credential.a == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                val data = credential.b
                val googleIdTokenCredential = try {
                    val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                    val token = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                    val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                    val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                    val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                    // SDK 33 and above read the picture URI through j_2.o; older versions use the
                    // untyped getParcelable.
                    val photoUri = if (Build.VERSION.SDK_INT >= 33) j_2.o(data) as Uri?
                    else data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                    val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
                    // A missing id or token throws here and is rethrown below as d_2.
                    c_2(id!!, token!!, displayName, familyName, givenName, photoUri, phoneNumber)
                } catch (e: Exception) {
                    throw d_2(e)
                }

                var sub = ""
                val photo = googleIdTokenCredential.g?.toString() ?: ""
                val idToken = googleIdTokenCredential.e

                // Read the "sub" claim from the token's payload part
                try {
                    // A token is dot-separated; with fewer than two parts sub stays empty.
                    val parts = idToken.split("\\.".toRegex())
                    if (parts.size >= 2) {
                        // The token payload is base64url without padding, hence both flags.
                        val data: ByteArray = Base64.decode(parts[1], Base64.NO_PADDING or Base64.URL_SAFE)
                        val json = String(data, StandardCharsets.UTF_8)

                        val idx = json.indexOf("\"sub\"")
                        val q1 = json.indexOf("\"", idx + 5)
                        val q2 = json.indexOf("\"", q1 + 1)
                        // Takes the text between the next two quotes after the key, e.g.
                        // {"sub":"123"} gives idx 1, q1 7, q2 11, sub "123".
                        sub = json.substring(q1 + 1, q2)
                    }
                } catch (ex: Exception) {
                    // Any decode or parse failure leaves sub empty so the id fallback below
                    // applies.
                    ex.message
                }

                var account = sub
                // Falls back to the credential id when no sub was read.
                if (account.isEmpty()) {
                    account = googleIdTokenCredential.d
                }
                val info = AccountInfo()
                info.token = "gg"
                info.email = account
                info.name = "unknown"
                info.phone = googleIdTokenCredential.f
                info.avatar = googleIdTokenCredential.d
                info.region = photo
                val mainHandler = MainHandler()
                mainHandler.post(TaskRunnable(accountHandler, 14, info))
            } else {
                // Code 0 means an unexpected credential type string; code 1 means another
                // credential class.
                MainHandler().post(LoginResultTask(signInHandler, 0))
            }
        } else {
            MainHandler().post(LoginResultTask(signInHandler, 1))
        }
    }
}
