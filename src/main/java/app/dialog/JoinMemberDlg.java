/*
 * Shows the join-member prompt. show() records the show time and opens the dialog only when
 * payment is available; otherwise it calls the listener's onDismiss at once. On creation it wires
 * the join, join-now and skip buttons, resets two member slots and fetches the "members" items.
 * Each time the dialog is shown it fills the ad text, the member offer line and the payment status
 * panels. Once a payment has finished it posts hideRunnable one second later; dismissal cancels
 * that post and notifies dismissListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.calendar.DateTimeUtils;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import text.IntegerText;
import app.gallery.listener.ToggleClickListener;
import app.util.DelayedRunnable;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.ShopItemsManager;

public class JoinMemberDlg extends BaseDonateDialog {
    /**
     * Two slots, reset in onDialogCreated; only index 1 feeds the offer line.
     */
    public final OrderItem[] memberInfos = new OrderItem[2];
    public DismissListener dismissListener;
    public SMainHandler handler;

    /**
     * Posted 1000 ms after a finished payment is seen. It is removed on dismissal and before each
     * new post.
     */
    public final DelayedRunnable hideRunnable = new DelayedRunnable(this, 17);

    public static void show(SActivityBase act, DismissListener listener) {
        if (!PaymentManager.getInstance().available) {
            // When payment is unavailable, no dialog appears and no timestamp is written.
            listener.onDismiss();
        } else {
            long now = DateTimeUtils.nowSeconds();
            SharedPreferences.Editor editor = PrefsStore.prefs.edit();
            // The timestamp is stored in seconds.
            editor.putLong(PrefsStore.PrefKey.MEM_DLG_SHOW_TIMESTAMP_LONG.toString(), now);
            editor.apply();

            BaseDonateDialog.showFragment(act, new JoinMemberFactory(listener));
        }
    }

    public static void updatePaymentStatus(Dialog dialog) {
        // State 0 is the idle layout. Any other state hides join-now and sets skip to INVISIBLE,
        // so the button keeps its space but cannot be seen.
        if (PaymentManager.getInstance().state == 0) {
            dialog.findViewById(R.id.slib_dlg_jm_stb_skip).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.slib_dlg_jm_tv_pay_fail).setVisibility(View.GONE);
            dialog.findViewById(R.id.slib_dlg_jm_lay_paying).setVisibility(View.GONE);
            dialog.findViewById(R.id.slib_dlg_jm_lay_join_now).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.slib_dlg_jm_stb_skip).setVisibility(View.INVISIBLE);

            TextView tvFail = dialog.findViewById(R.id.slib_dlg_jm_tv_pay_fail);
            // An active payment shows the paying panel. Otherwise the fail text appears: the
            // cancelled message for state 7, the generic failure message for any other state.
            if (PaymentManager.getInstance().isActive()) {
                tvFail.setVisibility(View.GONE);

                TextView tvPaying = dialog.findViewById(R.id.slib_dlg_jm_tv_paying);
                tvPaying.setText(dialog.getContext().getString(R.string.slib_pay_paying));
                dialog.findViewById(R.id.slib_dlg_jm_lay_paying).setVisibility(View.VISIBLE);
            } else {
                String failTips;
                if (PaymentManager.getInstance().state == 7) {
                    failTips = dialog.getContext().getString(R.string.slib_pay_payment_cancelled);
                } else {
                    failTips = dialog.getContext().getString(R.string.slib_pay_payment_failed);
                }
                tvFail.setText(failTips);
                tvFail.setVisibility(View.VISIBLE);

                dialog.findViewById(R.id.slib_dlg_jm_lay_paying).setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.slib_dlg_jm_lay_join_now).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.slib_dialog_join_member;
    }

    @Override
    public int getWindowMode() {
            return 0;
    }

    @Override
    public void onDialogDismissed() {
        AdSplashController.getInstance();
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        // Touching outside the dialog does not close it, so it can only be closed through its
        // buttons or dismiss().
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.slib_dlg_jm_stb_join_member).setOnClickListener(
                new JoinMemberClickListener(this, dialog, 0));

        dialog.findViewById(R.id.slib_dlg_jm_lay_join_now).setOnClickListener(
                new JoinMemberClickListener(this, dialog, 1));

        dialog.findViewById(R.id.slib_dlg_jm_stb_skip).setOnClickListener(
                new ToggleClickListener(this, 5));


        // Both slots are replaced before the fetch, so values from an earlier creation are not
        // shown while the fetch runs.
        for (int i = 0; i < memberInfos.length; i++) {
            memberInfos[i] = new OrderItem();
        }

        ShopItemsManager.getInstance().fetchItems(
                "members",
                new JoinMemberCallback(this, dialog, 2),
                new JoinMemberCallback(this, dialog, 3)
        );
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        TextView tv = dialog.findViewById(R.id.slib_dlg_jm_tv_text);
        String text = dialog.getContext().getString(R.string.slib_ad_dlg_text);
        AdPolicy adPolicy = AdSplashController.getInstance().adProvider;
        String tag = dialog.getContext().getString(R.string.slib_ad_dlg_ad);
        // The "XXX" placeholder in the template is replaced with the ad label string.
        text = text.replace("XXX", tag);
        tv.setText(text);

        updateMemberText(dialog);
        updatePaymentStatus(dialog);

        if (PaymentManager.getInstance().isFinished()) {
            // The pending hide is removed and the handler replaced, so repeated onDialogShown
            // calls leave only one hide queued.
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
                handler = null;
            }
            handler = new SMainHandler();
            handler.postDelayed(hideRunnable, 1000L);
        }
    }

    public void updateMemberText(Dialog dialog) {
        TextView tv = dialog.findViewById(R.id.slib_dlg_jm_stb_join_member);
        OrderItem item = memberInfos[1];
        // A missing or invalid item hides the line but keeps its space in the layout.
        if (item == null || item.isInvalid()) {
            tv.setVisibility(View.INVISIBLE);
            return;
        }

        tv.setVisibility(View.VISIBLE);
        String text = "";
        Context context = dialog.getContext();
        if (context != null) {
            String rate = "";
            int res;
            // A null code or "WEEKMEMBER" uses the week template with an empty name. Any other
            // code uses the VIP template with a built display name and an optional rate.
            if (item.code == null || item.code.equals("WEEKMEMBER")) {
                item.displayName = "";
                res = R.string.slib_ad_dlg_week_member;
            } else {
                item.displayName = item.buildDisplayName(context);
                int discount = item.rate;
                // A rate is shown only for 1 to 99. For Chinese the rate is divided by 10 when it
                // is a multiple of 10 (80 becomes "8", 85 stays "85"). For other languages 100
                // minus the rate is shown (80 becomes "20").
                if (discount > 0 && discount < 100) {
                    if (AppInfoUtils.getLanguageTag().startsWith("zh")) { //chinese
                        if ((discount % 10) == 0) {
                            discount /= 10;
                        }
                    } else {
                        discount = 100 - discount;
                    }
                    rate = IntegerText.format(discount, "");
                }
                res = R.string.slib_ad_dlg_vip_member;
            }
            text = context.getString(res);
            String price = item.formatPrice(true);
            // VV, XX and RR in the template become name, price and rate. With a null context the
            // line is set to empty text.
            text = text.replace("VV", item.displayName).
                    replace("XX", price).
                    replace("RR", rate);
        }
        tv.setText(text);
    }
}
