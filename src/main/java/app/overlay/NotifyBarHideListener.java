/*
 * On animation end, puts the notify bar's inner view back at zero horizontal translation, its
 * laid-out position, and clears the bar's stored animatorSet reference.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsadex.slib.widget.SAdNotifyBar;

public class NotifyBarHideListener extends AnimatorListenerAdapter {
    public final SAdNotifyBar bar;

    public NotifyBarHideListener(SAdNotifyBar sAdNotifyBar) {
        this.bar = sAdNotifyBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.bar.barView.setTranslationX(0.0f);
        this.bar.animatorSet = null;
    }
}
