package app.wxlogin;

import androidx.credentials.CredentialManager;

/**
 * Static holder for the credential client of the login screen.
 */
public class StateHolder {
    public static CredentialManager state = null;
}
