/*
 * When its animation ends, hides the notify bar and, unless a click marked it as animating, asks
 * the AdSplashController to show its ad.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.dispatch.TaskAdapter;

import com.velsadex.slib.widget.SAdNotifyBar;

import shop.payment.AdSplashController;

public class NotifyBarShowListener extends AnimatorListenerAdapter {
    public final SAdNotifyBar bar;

    public NotifyBarShowListener(SAdNotifyBar sAdNotifyBar) {
        this.bar = sAdNotifyBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // 4 is View.INVISIBLE: hidden but still taking up layout space; shown is cleared alongside
        // it.
        this.bar.setVisibility(4);
        this.bar.shown = false;
        // animating is set to true by NotifyBarClickListener action 1, which suppresses this
        // showAd call.
        if (!this.bar.animating) {
            EventHandler eventHandler = this.bar.eventHandler;
            if (eventHandler != null) {
                AdSplashController adSplashController = ((AdSplashController) ((TaskAdapter) eventHandler).target);
                adSplashController.showAd(adSplashController.activity);
            }
        }
        this.bar.animatorSet = null;
    }
}
