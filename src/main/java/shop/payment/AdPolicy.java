/*
 * Holds the static switches for ads and the base class that ad providers extend. isServerEnabled
 * combines a server flag string from preferences with the static channel. shouldShowAd also
 * returns true for an active member. Subclasses must implement load, show and release; the other
 * hooks do nothing or return false by default.
 */
package shop.payment;

import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;
import app.settings.PrefsStore;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SSplashActivity;

public abstract class AdPolicy {
    public static String channel;

    public static boolean isServerEnabled() {
        // The flags default to an empty string, which gives false, as does any flag string that
        // contains T. For example, flags GH give true with channel Play and false with channel
        // Huawei.
        String flags = PrefsStore.prefs.getString(PrefsStore.PrefKey.SERVER_FLAGS.toString(), "");
        if (flags.isEmpty() || flags.contains("T")) {
            return false;
        }

        String str = channel;
        // A switch on a null String throws, so channel must be set whenever the flags are
        // non-empty and lack T. Any unknown channel follows the Global rule.
        switch (str) {
            case "Global":
            default:
                return !flags.contains("G");
            case "Huawei":
                return !flags.contains("H");
            case "Play":
                return !flags.contains("Y");
        }
    }

    public static boolean shouldShowAd() {
        if (UserAccount.getInstance().isMemberActive()) {
            return true;
        }
        return isServerEnabled();
    }

    public abstract void loadAd(SActivityBase activity);

    public abstract void release();

    public abstract void showAdInternal(SActivityBase sActivityBase);

    public void requestAdInternal(SActivityBase activity, DispatchCallback callback) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void onDismiss(SActivityBase activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * task.target must be an SSplashActivity. Closing the ad moves that splash screen on.
     */
    public void onAdClosed(SActivityBase activity, TaskAdapter task) {
        SSplashActivity splash = (SSplashActivity) task.target;
        splash.finishSplash();
    }
}
