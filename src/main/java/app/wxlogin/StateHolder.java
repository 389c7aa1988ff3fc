package app.wxlogin;

import app.auth.google.AppState;

/**
 * Static holder for an AppState.
 */
public class StateHolder {
    public static AppState state = null;
}
