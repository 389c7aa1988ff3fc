/*
 * Click handler for an SAdNotifyBar that always calls slideBar, with the action code choosing what
 * else happens. Actions 0 and the default clear the animating flag, which lets
 * NotifyBarShowListener show the ad when its animation ends. Action 1 sets the flag, suppressing
 * that ad, and may open JoinMemberDlg instead.
 */
package app.overlay;

import android.view.View;

import app.dialog.JoinMemberDlg;
import app.dispatch.TaskAdapter;
import app.settings.AppInfoUtils;

import com.velsadex.slib.account.ConsentFormCallback;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.SAdNotifyBar;

import shop.payment.AdSplashController;

public final class NotifyBarClickListener implements View.OnClickListener {
    public final int action;
    public final SAdNotifyBar bar;

    public NotifyBarClickListener(SAdNotifyBar bar, int i) {
        this.action = i;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SActivityBase activity;
        switch(action) {
            case 0:
                this.bar.animating = false;
                this.bar.slideBar();
                break;
            case 1:
                this.bar.animating = true;
                EventHandler handler = this.bar.eventHandler;
                if (handler != null) {
                    // The handler must be a TaskAdapter whose target is an AdSplashController; any
                    // other type fails the cast.
                    AdSplashController controller = (AdSplashController)((TaskAdapter)handler).target;
                    activity = controller.activity;
                    // The dialog opens only with an ad provider and either the "Play" channel or a
                    // WXPAY metadata value other than "no"; resumed is cleared before it shows.
                    if (controller.adProvider != null && (AppInfoUtils.getMetaDataString(activity, "CHANNEL").equals("Play") || !AppInfoUtils.getMetaDataString(activity, "slightfun.WXPAY").equals("no"))) {
                        controller.resumed = false;
                        ConsentFormCallback callback = new ConsentFormCallback(controller, true, activity);
                        JoinMemberDlg.show(activity, callback);
                    }
                }

                // The bar slides whether or not the dialog was shown.
                this.bar.slideBar();
                break;
            default:
                this.bar.animating = false;
                this.bar.slideBar();
        }

    }
}
