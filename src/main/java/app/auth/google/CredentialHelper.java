package app.auth.google;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import app.settings.AppInfoUtils;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.velsadex.slib.account.AccountInfoListener;
import com.velsadex.slib.account.FailureCallback;

/**
 * Google sign-in through the Credential Manager: client is the manager, listener the screen that
 * receives the signed-in account (set by SLoginActivity.onStart).
 */
public class CredentialHelper {
    public static CredentialManager client;
    public static AccountInfoListener listener;

    public static CredentialManager getClient(Context context) {
        if (client == null) {
            client = CredentialManager.create(context.getApplicationContext());
        }
        return client;
    }

    /**
     * Asks for a Google ID token for the app's server client id (meta-data slightfun.GOOGLE_CLIENT_ID);
     * the answer goes to GoogleCredentialCallback, a failure to fail.
     */
    public static void signIn(Activity activity, FailureCallback fail) {
        GetGoogleIdOption option = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(AppInfoUtils.getMetaDataString(activity, "slightfun.GOOGLE_CLIENT_ID"))
                .build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();
        getClient(activity).getCredentialAsync(activity, request, null, ContextCompat.getMainExecutor(activity),
                new GoogleCredentialCallback(listener, fail));
    }
}
