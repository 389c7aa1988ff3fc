/*
 * Coordinates one shared splash ad flow. getInstance lazily creates a single controller, and its
 * flags track the request, start, pause and timeout state. Work is forwarded to the current
 * AdPolicy. Requests and shows go ahead only when adProvider is set and AdPolicy.shouldShowAd
 * returns false. cancelTimeout clears the timeout handler, the armed flag and the retry count.
 */
package shop.payment;

import android.os.Handler;

import app.dispatch.DispatchCallback;
import app.util.DelayedRunnable;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;

public class AdSplashController {
    public static AdSplashController instance;
    public boolean adShown;
    public boolean dismissed;
    public boolean paused;
    public boolean resumed;
    public boolean skipJoinDialog;
    public boolean started;
    public boolean timerArmed;
    public SActivityBase activity;
    public AdPolicy adProvider;
    public int retryCount;
    public SMainHandler timer;
    public boolean requesting;
    public boolean waiting;
    /**
     * Built with this controller and kind 14; this is the task that cancelTimeout removes from
     * timer.
     */
    public final DelayedRunnable timeoutTask = new DelayedRunnable(this, 14);

    private AdSplashController() {
    }

    public static AdSplashController getInstance() {
        if (instance == null) {
            instance = new AdSplashController();
        }
        return instance;
    }

    public final void requestAd(SActivityBase activity, BoolCallback callback) {
        if (this.adProvider != null && !AdPolicy.shouldShowAd()) {
            // If a request is already in flight, a second request is answered at once with the
            // current adShown value and the provider is not asked again. If adProvider is null or
            // shouldShowAd is true, the callback is never called.
            if (this.requesting) {
                callback.onResult(this.adShown);
                return;
            }
            this.adShown = false;
            this.requesting = true;
            this.adProvider.requestAdInternal(activity, new DispatchCallback(this, 21, callback));
        }
    }

    public final void markReady() {
        // Only the first call takes effect: it clears paused and cancels any armed timeout.
        if (!this.started) {
            this.started = true;
            this.paused = false;
            if (this.timerArmed) {
                cancelTimeout();
            }
        }
    }

    public final void showAd(SActivityBase activity) {
        if (this.adProvider != null) {
            cancelTimeout();
            this.adProvider.getClass();
            if (!AdPolicy.shouldShowAd()) {
                this.timerArmed = true;
                this.adProvider.onDismiss(activity);
            }
        }
    }

    /**
     * An interstitial was closed: the resume that follows does not request again.
     */
    public final void onInterstitialClosed() {
        this.dismissed = true;
    }

    /**
     * Starts loading the next interstitial, e.g. after the membership offer was turned down.
     */
    public final void loadAds(SActivityBase activity) {
        if (this.adProvider != null) {
            this.adProvider.showAdInternal(activity);
        }
    }

    public final void cancelTimeout() {
        Handler handler = this.timer;
        if (handler != null) {
            handler.removeCallbacks(this.timeoutTask);
            this.timer = null;
        }
        this.timerArmed = false;
        this.retryCount = 0;
    }
}
