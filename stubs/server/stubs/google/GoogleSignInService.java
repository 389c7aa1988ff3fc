// Stand-in for Google's sign-in service behind the Credential Manager, which can't be had here (and
// which Robolectric's framework credential service does not answer): a CredentialManager that answers
// the app's Google ID token request with the signed-in test account, as a Google ID token credential
// whose token is a JWT carrying the account's "sub", email and name; with no account it answers as
// when the user dismisses Google's sheet. Installed in the app's CredentialHelper.client.
package stubs.google;

import android.app.PendingIntent;
import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PrepareGetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnsupportedException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public class GoogleSignInService implements CredentialManager {
    /** The account the user picks on Google's sheet; null = the user dismisses it. */
    public String sub;
    public String email;
    public String name;

    @Override
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancel,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // Only the first credential option is checked, and the Context and CancellationSignal are
        // ignored. The library instead shows Google's sheet and honours cancellation.
        boolean google = !request.getCredentialOptions().isEmpty()
                && request.getCredentialOptions().get(0) instanceof GetGoogleIdOption;
        if (!google) {
            executor.execute(() -> callback.onError(new GetCredentialUnsupportedException("no Google option")));
        } else if (sub == null) {
            executor.execute(() -> callback.onError(new GetCredentialCancellationException("activity is cancelled by the user.")));
        } else {
            String aud = ((GetGoogleIdOption) request.getCredentialOptions().get(0)).getServerClientId();
            String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + aud + "\",\"sub\":\"" + sub
                    + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
            // The token's header says alg "none" and its signature part is empty, unlike the
            // signed ID tokens Google returns.
            String token = part("{\"alg\":\"none\"}") + "." + part(payload) + ".";
            GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                    .setId(email).setIdToken(token).setDisplayName(name).build();
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void getCredentialAsync(Context context, PrepareGetCredentialResponse.PendingGetCredentialHandle handle,
            CancellationSignal cancel, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> callback.onError(new GetCredentialUnsupportedException("not prepared")));
    }

    @Override
    public void prepareGetCredentialAsync(GetCredentialRequest request, CancellationSignal cancel, Executor executor,
            CredentialManagerCallback<PrepareGetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> callback.onError(new GetCredentialUnsupportedException("not prepared")));
    }

    @Override
    public void createCredentialAsync(Context context, CreateCredentialRequest request, CancellationSignal cancel,
            Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // Creating a credential always fails here, whatever the request, where the library would
        // hand it to a provider.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("not a provider")));
    }

    @Override
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancel,
            Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Reports success without clearing any state, unlike the library, which asks the
        // credential providers to clear theirs.
        executor.execute(() -> callback.onResult(null));
    }

    @Override
    public PendingIntent createSettingsPendingIntent() {
        return null;
    }
}
