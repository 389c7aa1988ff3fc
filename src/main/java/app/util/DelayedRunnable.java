/*
 * Runs one of several deferred steps, chosen by kind, on target: kind 14 checks an ad's readiness,
 * 15 to 17 reset a finished payment and refresh a purchase dialog, 18 fires the photo picker's
 * result callback, 19 clears a report flag, 21 hides the ad bar, 22 places a background shadow,
 * and 23 raises a prompt layout. Kind 14 reposts this same instance on the controller's timer, so
 * one object drives the whole retry loop. Any other kind does nothing.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

import app.core.PhotoPickerManager;
import app.core.ReportManager;
import app.dialog.BuyMemberDialog;
import app.dialog.DonateDialog;
import app.dialog.JoinMemberDlg;
import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;
import app.overlay.PromptWindow;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.SAdNotifyBar;
import com.velsadex.slib.widget.SBgView;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import shop.payment.PaymentManager;

/**
 * One Runnable for several delayed jobs; kind selects what target is and what runs.
 */
public final class DelayedRunnable implements Runnable {
    /**
     * Cast to the type its kind expects inside run, so a mismatched target and kind pair throws
     * ClassCastException there.
     */
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14: {
                // AdSplashController: once the interstitial is loaded, the ad notify bar announces
                // it (its slide-out shows the ad); until then the load is retried a few times, through
                // DispatchCallback kind 20, which keeps the no-ads window after install.
                AdSplashController controller = (AdSplashController) target;
                AdPolicy provider = controller.adProvider;
                SActivityBase activity = controller.activity;
                // Without a provider or an activity, nothing is reposted, so the retry loop ends
                // here.
                if (provider == null || activity == null) {
                    break;
                }
                if (provider.isReady()) {
                    // An id of 0 means the activity has no bar, and the lookup can still come back
                    // null.
                    SAdNotifyBar bar = activity.adNotifyBarId != 0 ? activity.findViewById(activity.adNotifyBarId) : null;
                    // The shown check keeps a later run from re-arming the bar and its hide timer.
                    if (bar != null && !bar.shown) {
                        bar.setEventHandler(new TaskAdapter(controller, 14));
                        bar.animating = false;
                        bar.shown = true;
                        bar.setVisibility(View.VISIBLE);
                        bar.handler = new com.velsadex.slib.core.SMainHandler();
                        // A fresh handler schedules the bar's hideRunnable five seconds after it
                        // appears.
                        bar.handler.postDelayed(bar.hideRunnable, 5000L);
                    }
                } else if (controller.retryCount < 5 && controller.timer != null) {
                    controller.retryCount++;
                    new DispatchCallback(controller, 20, activity).onResult(true);
                    // Reposting this instance keeps kind 14 and the same controller for the next
                    // check.
                    controller.timer.postDelayed(this, 2000L);
                }
                break;
            }
            case 15: {
                // BuyMemberDialog: a finished payment makes way for the next one.
                BuyMemberDialog dialog = (BuyMemberDialog) target;
                // The reset runs before the dialog check, so the payment state is cleared even if
                // the dialog has been closed.
                resetFinishedPayment();
                Dialog d = dialog.getDialog();
                if (d != null) {
                    // The state is set first so that the two refresh calls after it work from the
                    // new value.
                    dialog.state = 2;
                    dialog.refreshCards(d);
                    dialog.updatePayButtons(d);
                }
                break;
            }
            case 16: {
                // DonateDialog: same as 15.
                DonateDialog dialog = (DonateDialog) target;
                resetFinishedPayment();
                Dialog d = dialog.getDialog();
                if (d != null) {
                    dialog.state = 2;
                    dialog.updateCards(d);
                    dialog.updatePayUi(d);
                }
                break;
            }
            case 17: {
                // JoinMemberDlg: the fail or paid view gives way to the offer again.
                JoinMemberDlg dialog = (JoinMemberDlg) target;
                resetFinishedPayment();
                if (dialog.getDialog() != null) {
                    JoinMemberDlg.updatePaymentStatus(dialog.getDialog());
                }
                break;
            }
            case 18: {
                PhotoPickerManager manager = (PhotoPickerManager) target;
                // With no result callback registered, this step does nothing.
                if (manager.resultCallback != null) {
                    manager.resultCallback.onDone();
                }
                break;
            }
            case 19:
                // ReportManager: the next report may be sent.
                ((ReportManager) target).pending = false;
                break;
            case 21:
                // SAdNotifyBar's timed auto-hide.
                ((SAdNotifyBar) target).slideBar();
                break;
            case 22:
                SBgView.positionShadow((SBgView) target);
                break;
            case 23: {
                PromptWindow window = (PromptWindow) target;
                if (window.layout != null) {
                    window.layout.bringToFront();
                }
                break;
            }
            default:
                break;
        }
    }

    private static void resetFinishedPayment() {
        PaymentManager manager = PaymentManager.getInstance();
        // Only a finished payment is put back to state 0; a payment still in progress is left as
        // it is.
        if (manager.isFinished()) {
            manager.state = 0;
        }
    }
}
