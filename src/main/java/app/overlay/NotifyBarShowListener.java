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
        SAdNotifyBar sAdNotifyBar = this.bar;
        // 4 is View.INVISIBLE.
        sAdNotifyBar.setVisibility(4);
        sAdNotifyBar.shown = false;
        // The ad is shown only when the bar was not dismissed through click action 1, which set
        // animating.
        if (!sAdNotifyBar.animating) {
            EventHandler eventHandler = sAdNotifyBar.eventHandler;
            if (eventHandler != null) {
                AdSplashController adSplashController = ((AdSplashController) ((TaskAdapter) eventHandler).target);
                adSplashController.showAd(adSplashController.activity);
            }
        }
        sAdNotifyBar.animatorSet = null;
    }
}
