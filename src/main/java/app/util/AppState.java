package app.util;

public class AppState {
    public static AppState instance = null;  // singleton instance

    // Private constructor prevents instantiation
    private AppState() {
    }

    // Global access point
    public static AppState getInstance() {
        // Created on first call; this check is not synchronized.
        if(instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
